/*
 * Runs the program through its command line via TestFiles.console, which gives back a result in
 * run[0] (compared with "0" on success) and the printed text in run[1]. The test then checks the
 * files written. Cases cover a full build with paging and scaling, the help text, a project file
 * overridden by a command-line option, and a template error that ends the run.
 */
package se.dradedex.jalbum;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConsoleModeTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void buildsTheAlbumWithSubdirectoriesAndSeveralIndexPages() throws Exception
    {
        File photos = tmp.newFolder("photos");
        TestFiles.picture(new File(photos, "a.jpg"), 1600, 1200);
        TestFiles.picture(new File(photos, "b.png"), 400, 300);
        TestFiles.picture(new File(photos, "sub/c.jpg"), 300, 200);
        File album = new File(tmp.getRoot(), "album");

        // One row of two columns allows two cells per index page, so the entries spill over into
        // index2.html, where b.png's thumbnail lands.
        String[] run = TestFiles.console("-directory", photos.getPath(), "-outputDirectory", album.getPath(),
            "-rows", "1", "-cols", "2", "-thumbSize", "100x100", "-imageSize", "640x480");

        // run[1] is the assertion message, so a failed run shows its own output.
        assertEquals(run[1], "0", run[0]);
        String index = TestFiles.read(new File(album, "index.html"));
        assertTrue(index, index.contains("href=\"sub/index.html\""));
        assertTrue(index, index.contains("src=\"thumbs/a.jpg\""));
        assertTrue(index, index.contains("href=\"index2.html\""));
        assertTrue(index, index.contains("<LINK rel=\"stylesheet\" type=\"text/css\" href=\"styles.css\">"));
        assertTrue(new File(album, "styles.css").exists());
        assertTrue(TestFiles.read(new File(album, "index2.html")).contains("src=\"thumbs/b.jpg\""));
        BufferedImage thumb = TestFiles.image(new File(album, "thumbs/a.jpg"));
        // 1600x1200 fits the 100x100 box at a scale of 1/16, giving 100x75.
        assertEquals(100, thumb.getWidth());
        assertEquals(75, thumb.getHeight());
        BufferedImage slide = TestFiles.image(new File(album, "slides/a.jpg"));
        // 1600x1200 at a scale of 0.4 gives exactly 640x480.
        assertEquals(640, slide.getWidth());
        assertEquals(480, slide.getHeight());
        // b.png at 400x300 already fits 640x480, so it keeps its width and is still written as a
        // JPEG slide.
        assertEquals(400, TestFiles.image(new File(album, "slides/b.jpg")).getWidth());
        assertTrue(TestFiles.read(new File(album, "slides/a.html")).contains("src=\"a.jpg\""));
        assertTrue(TestFiles.read(new File(album, "sub/index.html")).contains("href=\"../index.html\""));
        assertTrue(new File(album, "sub/slides/c.html").exists());
    }

    @Test
    public void helpListsTheOptionsAndBuildsNothing() throws Exception
    {
        File album = new File(tmp.getRoot(), "album");
        String[] run = TestFiles.console("-help", "-outputDirectory", album.getPath());
        assertEquals("0", run[0]);
        assertTrue(run[1], run[1].contains("-directory "));
        // The help text prints each option with its default, here the 120x120 thumbnail size.
        assertTrue(run[1], run[1].contains("-thumbSize 120x120"));
        assertTrue(run[1], run[1].contains("-projectFile"));
        // Help ends the run before any build, even when an output directory is given.
        assertFalse(album.exists());
    }

    @Test
    public void projectFileAndSameDirectoryWithCommandLineUserVariables() throws Exception
    {
        File photos = tmp.newFolder("photos");
        TestFiles.picture(new File(photos, "a.jpg"), 400, 300);
        File project = tmp.newFile("p.jap");
        // The project sets both the thumbnail size and the title; only the title is given again on
        // the command line.
        Files.writeString(project.toPath(), "thumbSize=40x40\nuser.title=From project\n");

        String[] run = TestFiles.console("-projectFile", project.getPath(), "-directory", photos.getPath(),
            "-sameDirectory", "-user.title", "From command line");

        assertEquals(run[1], "0", run[0]);
        // The command-line value wins over the project's title.
        assertTrue(TestFiles.read(new File(photos, "index.html")).contains("<TITLE>From command line</TITLE>"));
        // The project's 40x40 still applies where the command line is silent, so the 400-wide
        // picture gets a 40-wide thumbnail.
        assertEquals(40, TestFiles.image(new File(photos, "thumbs/a.jpg")).getWidth());
    }

    @Test
    public void aTemplateErrorEndsTheRunWithItsMessage() throws Exception
    {
        File photos = tmp.newFolder("photos");
        TestFiles.picture(new File(photos, "a.jpg"), 40, 30);
        // The skin's index template has no ja:rowiterator element, which the run reports as an
        // error.
        String skin = TestFiles.skin("console-norows", "<HTML>$title</HTML>", "");

        String[] run = TestFiles.console("-directory", photos.getPath(), "-sameDirectory", "-skin", skin);

        // A template error gives a result other than "0", and its message is printed.
        assertFalse(run[1], run[0].equals("0"));
        assertTrue(run[1], run[1].contains("No ja:rowiterator element in index page"));
    }
}
