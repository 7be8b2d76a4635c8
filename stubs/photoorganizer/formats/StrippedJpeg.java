/*
 * Stand-in for the photo organizer's JPEG tools, which no registry serves. The comment (COM)
 * segment is read and written byte for byte. Mirror, flip and the rotations are not lossless
 * here: the picture is decoded and encoded again at quality 0.95 with javax.imageio, while the
 * file's APPn segments (EXIF, IPTC) and its comment, or the one set, are kept in the output.
 */
package photoorganizer.formats;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

public class StrippedJpeg
{
    private static final String CHARSET = "ISO-8859-1";
    private final File file;
    private String comment;

    public StrippedJpeg(File file)
    {
        this.file = file;
    }

    /** The text of the JPEG comment segment, "" when there is none or the file can't be read. */
    public String getComment()
    {
        try
        {
            List segments = new ArrayList();
            split(Files.readAllBytes(file.toPath()), segments);
            for (int i = 0; i < segments.size(); i++)
            {
                byte[] s = (byte[])segments.get(i);
                if ((s[1] & 0xff) == 0xFE)
                    return new String(s, 4, s.length - 4, CHARSET);
            }
        }
        catch (IOException ex)
        {
        }
        return "";
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    /**
     * Writes the JPEG to outputPath. op: 8 comment only, 1 mirror, 2 flip, 5 rotate 90 degrees
     * right, 7 rotate 90 degrees left.
     */
    public void transform(String outputPath, int op) throws IOException
    {
        byte[] original = Files.readAllBytes(file.toPath());
        List segments = new ArrayList();
        byte[] image = split(original, segments);
        if (op != 8)
        {
            BufferedImage picture = ImageIO.read(file);
            if (picture == null)
                throw new IOException("Can't read " + file);
            ByteArrayOutputStream encoded = new ByteArrayOutputStream();
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(encoded);
            JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(picture);
            param.setQuality(0.95f, true);
            encoder.encode(turn(picture, op), param);
            List newSegments = new ArrayList();
            image = split(encoded.toByteArray(), newSegments);
            // The tables and frame header come from the new encoding, the rest from the original.
            for (int i = segments.size() - 1; i >= 0; i--)
                if (!isKept((byte[])segments.get(i)))
                    segments.remove(i);
            for (int i = 0; i < newSegments.size(); i++)
                if (!isKept((byte[])newSegments.get(i)))
                    segments.add(newSegments.get(i));
        }
        if (comment != null)
        {
            int at = 0;
            for (int i = segments.size() - 1; i >= 0; i--)
            {
                int marker = ((byte[])segments.get(i))[1] & 0xff;
                if (marker == 0xFE)
                    segments.remove(i);
                else if (marker >= 0xE0 && marker <= 0xEF && at == 0)
                    at = i + 1;
            }
            byte[] text = comment.getBytes(CHARSET);
            byte[] com = new byte[text.length + 4];
            com[0] = (byte)0xFF;
            com[1] = (byte)0xFE;
            com[2] = (byte)((text.length + 2) >> 8);
            com[3] = (byte)(text.length + 2);
            System.arraycopy(text, 0, com, 4, text.length);
            segments.add(at, com);
        }
        OutputStream out = new FileOutputStream(outputPath);
        try
        {
            out.write(0xFF);
            out.write(0xD8);
            for (int i = 0; i < segments.size(); i++)
                out.write((byte[])segments.get(i));
            out.write(image);
        }
        finally
        {
            out.close();
        }
    }

    /** APPn and comment segments are carried over from the original file. */
    private static boolean isKept(byte[] segment)
    {
        int marker = segment[1] & 0xff;
        return marker == 0xFE || (marker >= 0xE0 && marker <= 0xEF);
    }

    private static BufferedImage turn(BufferedImage picture, int op) throws IOException
    {
        int w = picture.getWidth(), h = picture.getHeight();
        AffineTransform t;
        if (op == 1)
            t = new AffineTransform(-1, 0, 0, 1, w, 0);
        else if (op == 2)
            t = new AffineTransform(1, 0, 0, -1, 0, h);
        else if (op == 5)
            t = new AffineTransform(0, 1, -1, 0, h, 0);
        else if (op == 7)
            t = new AffineTransform(0, -1, 1, 0, 0, w);
        else
            throw new IOException("Unsupported operation " + op);
        boolean turned = op == 5 || op == 7;
        BufferedImage result = new BufferedImage(turned ? h : w, turned ? w : h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(picture, t, null);
        g.dispose();
        return result;
    }

    /**
     * Puts each marker segment between SOI and SOS, marker and length included, into segments,
     * and returns the rest of the file from SOS on.
     */
    private static byte[] split(byte[] data, List segments) throws IOException
    {
        if (data.length < 4 || (data[0] & 0xff) != 0xFF || (data[1] & 0xff) != 0xD8)
            throw new IOException("Not a JPEG file");
        int pos = 2;
        while (pos + 4 <= data.length)
        {
            if ((data[pos] & 0xff) != 0xFF)
                throw new IOException("Corrupt JPEG file");
            int marker = data[pos + 1] & 0xff;
            if (marker == 0xFF)
            {
                pos++;
                continue;
            }
            if (marker == 0xDA || marker == 0xD9)
                break;
            int end = pos + 2 + (((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff));
            if (end > data.length)
                throw new IOException("Corrupt JPEG file");
            byte[] segment = new byte[end - pos];
            System.arraycopy(data, pos, segment, 0, segment.length);
            segments.add(segment);
            pos = end;
        }
        byte[] rest = new byte[data.length - pos];
        System.arraycopy(data, pos, rest, 0, rest.length);
        return rest;
    }
}
