/*
 * Stand-in for the old JDK JPEG codec (com.sun.image.codec.jpeg), gone since Java 7: the work is
 * handed to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder
{
    private final OutputStream out;

    JPEGImageEncoder(OutputStream out)
    {
        this.out = out;
    }

    /**
     * The image argument is ignored and a fixed default is returned. The JDK codec derived its
     * parameters, such as the colour space, from the image.
     */
    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image)
    {
        return new JPEGEncodeParam();
    }

    public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException
    {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        writeParam.setCompressionQuality(Math.max(0f, Math.min(1f, param.quality)));
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try
        {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(image, null, null), writeParam);
        }
        finally
        {
            writer.dispose();
            ios.flush();
        }
    }
}
