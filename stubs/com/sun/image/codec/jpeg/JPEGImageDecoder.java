/*
 * Stand-in for the old JDK JPEG codec (com.sun.image.codec.jpeg), gone since Java 7: the work is
 * handed to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class JPEGImageDecoder
{
    private final InputStream in;
    private JPEGDecodeParam param;

    JPEGImageDecoder(InputStream in)
    {
        this.in = in;
    }

    /** Reads a JPEG only; anything else throws ImageFormatException. */
    public BufferedImage decodeAsBufferedImage() throws IOException
    {
        ImageInputStream iis = ImageIO.createImageInputStream(in);
        ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
        try
        {
            reader.setInput(iis);
            BufferedImage image = reader.read(0);
            param = new JPEGDecodeParam(image.getRaster().getNumBands());
            return image;
        }
        catch (IOException ex)
        {
            throw new ImageFormatException("Not a readable JPEG file: " + ex.getMessage());
        }
        finally
        {
            reader.dispose();
            iis.close();
        }
    }

    public JPEGDecodeParam getJPEGDecodeParam()
    {
        return param;
    }
}
