/*
 * Stand-in for the old JDK JPEG codec (com.sun.image.codec.jpeg), gone since Java 7: the work is
 * handed to javax.imageio.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
    float quality = 0.75f;

    /** quality goes from 0 (smallest file) to 1 (best picture). */
    public void setQuality(float quality, boolean forceBaseline)
    {
        this.quality = quality;
    }
}
