package se.dradedex.jalbum;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

/** Pictures, skins and console runs for the tests. */
class TestFiles
{
    /** A picture whose top left quarter is red and the rest blue, in the format of its name. */
    static File picture(File file, int width, int height) throws Exception
    {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.blue);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.red);
        g.fillRect(0, 0, width / 2, height / 2);
        String name = file.getName();
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }

    /** A copy of exif.jpg: EXIF make, model, date and user comment, and an IPTC caption. */
    static File exifJpeg(File file) throws Exception
    {
        file.getParentFile().mkdirs();
        Files.copy(TestFiles.class.getResourceAsStream("/exif.jpg"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** A skin under target/ with the given templates, named as AlbumBean's skin setting takes it. */
    static String skin(String name, String index, String slide) throws Exception
    {
        File dir = new File("target/test-skins/" + name);
        new File(dir, "gifs").mkdirs();
        for (String gif : new String[] {"folder.gif", "movie.gif"})
            Files.copy(new File("skins/standard/gifs/" + gif).toPath(), new File(dir, "gifs/" + gif).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(new File(dir, "index.htt").toPath(), index);
        Files.writeString(new File(dir, "slide.htt").toPath(), slide);
        return "../target/test-skins/" + name;
    }

    /** Runs the console mode as a process of its own; returns its exit code, output after it. */
    static String[] console(String... args) throws Exception
    {
        String[] command = new String[args.length + 4];
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = JAlbumConsole.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        return new String[] {String.valueOf(p.waitFor()), output};
    }

    static BufferedImage image(File f) throws Exception
    {
        BufferedImage image = ImageIO.read(f);
        if (image == null)
            throw new AssertionError("not a picture: " + f);
        return image;
    }

    static String read(File f) throws Exception
    {
        return Files.readString(f.toPath());
    }
}
