/*
 * Stand-in for the old JDK JPEG codec (com.sun.image.codec.jpeg), gone since Java 7: the work is
 * handed to javax.imageio.
 */
package com.sun.image.codec.jpeg;

public class JPEGDecodeParam
{
    private final int encodedColorID;

    JPEGDecodeParam(int encodedColorID)
    {
        this.encodedColorID = encodedColorID;
    }

    /** The colour space the file is stored in: 1 grey, 3 YCbCr, 4 CMYK. */
    public int getEncodedColorID()
    {
        return encodedColorID;
    }
}
