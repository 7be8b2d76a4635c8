/*
 * Stand-in for the old JDK JPEG codec (com.sun.image.codec.jpeg), gone since Java 7: the work is
 * handed to javax.imageio.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException
{
    public ImageFormatException(String msg)
    {
        super(msg);
    }
}
