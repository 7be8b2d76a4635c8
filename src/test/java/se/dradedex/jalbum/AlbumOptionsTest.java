/*
 * Exercises the album engine's options end to end. Each test builds a fresh AlbumBean over a
 * temporary photo tree, sets some options, calls makeAlbum and then inspects the pages and image
 * files written. The shared setup makes two 400x300 pictures in the top directory and a small one
 * in a subdirectory, and limits scaled images to 200x200. A listener records each reported error
 * as "name: message", so a test can check that none was raised or exactly which one was.
 */
package se.dradedex.jalbum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AlbumOptionsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File photos, album;
    AlbumBean engine = new AlbumBean();
    List<String> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception
    {
        photos = tmp.newFolder("photos");
        album = new File(tmp.getRoot(), "album");
        // The dates are far apart and run against name order, so the ordering test can tell date
        // ordering from name ordering; a.jpg is the newer file.
        TestFiles.picture(new File(photos, "a.jpg"), 400, 300).setLastModified(3000000000000L);
        // The space in this name exercises URL encoding, which shows up later as b%20c in links.
        TestFiles.picture(new File(photos, "b c.png"), 400, 300).setLastModified(2000000000000L);
        TestFiles.picture(new File(photos, "sub/d.jpg"), 40, 30);
        engine.setDirectory(photos.getPath());
        engine.setOutputDirectory(album.getPath());
        // For the 400x300 originals this gives 200x150 scaled images, since a scale of 0.5 fits
        // the 200-wide box and keeps the 4:3 ratio.
        engine.setImageSize("200x200");
        engine.addAlbumBeanListener(new AlbumBeanListener()
        {
            public void imageProcessingStarted(AlbumBeanEvent e) {}
            public void imageProcessingFinished(AlbumBeanEvent e) {}
            public void errorOccured(Exception ex, File f)
            {
                // Each error becomes one string, so errors.toString() is "[]" exactly when nothing
                // was reported.
                errors.add(f.getName() + ": " + ex.getMessage());
            }
        });
    }

    /**
     * Reads a generated page by its path relative to the album output directory.
     */
    String page(String name) throws Exception
    {
        return TestFiles.read(new File(album, name));
    }

    @Test
    public void linkingToOriginalsMakesNoScaledImages() throws Exception
    {
        engine.setImageLinking(AlbumBean.LINK_ORIGINALS);
        engine.makeAlbum();
        // The slide page points straight at the original, two levels up from album/slides, at its
        // full 400 width.
        assertTrue(page("slides/a.html").contains("src=\"../../photos/a.jpg\" width=\"400\""));
        assertFalse(new File(album, "slides/a.jpg").exists());
        File thumb = new File(album, "thumbs/a.jpg");
        // Dating the thumbnail before its source (2900000000000 < 3000000000000) makes it look
        // stale, so the append run must remake it.
        thumb.setLastModified(2900000000000L);
        engine.setAppendImages(true);
        engine.makeAlbum();
        assertEquals("[]", errors.toString());
        assertTrue(thumb.lastModified() != 2900000000000L);
    }

    @Test
    public void linkingToOriginalsViaScaledImages() throws Exception
    {
        engine.setImageLinking(AlbumBean.LINK_ORIGINALS_VIA_SCALED);
        engine.setSlides(false);
        engine.makeAlbum();
        String slide = page("slides/a.html");
        // The 200x150 scaled image, from 400x300 at 0.5, is wrapped in a link to the original.
        assertTrue(slide, slide.contains("<A href=\"../../photos/a.jpg\"><IMG src=\"a.jpg\" width=\"200\" height=\"150\""));
        assertTrue(new File(album, "slides/a.jpg").exists());
    }

    @Test
    public void linkingToScaledImagesOnly() throws Exception
    {
        engine.makeAlbum();
        String slide = page("slides/a.html");
        assertTrue(slide, slide.contains("<IMG src=\"a.jpg\" width=\"200\" height=\"150\""));
        // With the default linking only the scaled image is shown, so no path into the photos
        // directory appears.
        assertFalse(slide, slide.contains("photos/a.jpg"));
    }

    @Test
    public void copiedOriginalsAreLinkedInTheOutputDirectory() throws Exception
    {
        engine.setImageLinking(AlbumBean.LINK_ORIGINALS_VIA_SCALED);
        engine.setCopyOriginals(true);
        engine.makeAlbum();
        assertTrue(new File(album, "a.jpg").exists());
        // Copied originals land at the album root, one level above the slide pages.
        assertTrue(page("slides/a.html").contains("<A href=\"../a.jpg\">"));
    }

    @Test
    public void outputToTheImageDirectory() throws Exception
    {
        // Output goes into the photos directory itself, so the slide reaches the original one
        // level up and the album directory is never made.
        engine.setSameDirectory(true);
        engine.setImageLinking(AlbumBean.LINK_ORIGINALS);
        engine.makeAlbum();
        assertTrue(TestFiles.read(new File(photos, "slides/a.html")).contains("src=\"../a.jpg\""));
        assertTrue(new File(photos, "sub/index.html").exists());
        assertFalse(album.exists());
    }

    @Test
    public void orderByDateOrNameAndReverse() throws Exception
    {
        engine.makeAlbum();
        String byDate = page("index.html");
        // By the default ordering the older b c.png comes first.
        assertTrue(byDate.indexOf("thumbs/b%20c.jpg") < byDate.indexOf("thumbs/a.jpg"));
        engine.setImageOrdering(AlbumBean.ORDER_BY_NAME);
        engine.setReverseOrder(true);
        engine.makeAlbum();
        String byNameReversed = page("index.html");
        // Reversed name order also puts b c first, so only the third run tells name ordering from
        // date ordering.
        assertTrue(byNameReversed.indexOf("thumbs/b%20c.jpg") < byNameReversed.indexOf("thumbs/a.jpg"));
        engine.setReverseOrder(false);
        engine.makeAlbum();
        String byName = page("index.html");
        assertTrue(byName.indexOf("thumbs/a.jpg") < byName.indexOf("thumbs/b%20c.jpg"));
        // In the name-ordered index the subdirectory comes before the pictures.
        assertTrue(byName.indexOf("sub/index.html") < byName.indexOf("thumbs/a.jpg"));
    }

    @Test
    public void subdirectoriesCanBeLeftOutOfTheIndexOrTheAlbum() throws Exception
    {
        // The subdirectory is dropped from the parent index, yet its own album is still made and
        // links back up.
        engine.setIncludeDirectories(false);
        engine.makeAlbum();
        assertFalse(page("index.html").contains("sub/"));
        assertTrue(page("sub/index.html").contains("<A href=\"../index.html\">Up</A>"));

        // A fresh output directory keeps the first run's sub directory from hiding what
        // setSubdirs(false) does.
        engine.setOutputDirectory(new File(tmp.getRoot(), "album2").getPath());
        engine.setSubdirs(false);
        engine.makeAlbum();
        assertFalse(new File(tmp.getRoot(), "album2/sub").exists());
    }

    @Test
    public void anOutputDirectoryAmongThePicturesLeavesOutItselfAlone() throws Exception
    {
        // The output lies inside the scanned tree; the second assertion checks that the output is
        // not taken as a picture subdirectory and nested inside itself.
        engine.setOutputDirectory(new File(photos, "subalbum").getPath());
        engine.makeAlbum();
        assertTrue(new File(photos, "subalbum/sub/index.html").exists());
        assertFalse(new File(photos, "subalbum/subalbum").exists());
    }

    @Test
    public void namingOptionsAndUserVariables() throws Exception
    {
        engine.setIndexPageName("start");
        engine.setPageExtension(".htm");
        // With encoding off, the space in "b c" stays literal in the link.
        engine.setUrlEncode(false);
        Map<String, String> vars = new HashMap<>();
        vars.put("title", "My trip");
        engine.setUserVariables(vars);
        engine.makeAlbum();
        String index = page("start.htm");
        assertTrue(index, index.contains("<TITLE>My trip</TITLE>"));
        assertTrue(index, index.contains("href=\"slides/b c.htm\""));
        assertTrue(index, index.contains("href=\"sub/start.htm\""));
        assertTrue(page("slides/a.htm").contains("href=\"../start.htm\""));
    }

    @Test
    public void appendImagesSkipsUnchangedPicturesAndRebuildScalesAgain() throws Exception
    {
        engine.makeAlbum();
        File thumb = new File(album, "thumbs/a.jpg");
        File scaled = new File(album, "slides/a.jpg");
        // Dating both outputs after their source (3100000000000 > 3000000000000) makes them look
        // current, so the append run must leave them alone while the full rebuild rewrites them.
        thumb.setLastModified(3100000000000L);
        scaled.setLastModified(3100000000000L);
        engine.setAppendImages(true);
        engine.makeAlbum();
        assertEquals(3100000000000L, thumb.lastModified());
        assertEquals(3100000000000L, scaled.lastModified());
        engine.setAppendImages(false);
        engine.makeAlbum();
        assertTrue(thumb.lastModified() != 3100000000000L);
        assertTrue(scaled.lastModified() != 3100000000000L);
    }

    @Test
    public void aBrokenPictureIsReportedAndTheRestIsMade() throws Exception
    {
        // A .jpg holding plain text cannot be loaded; it is reported once through the listener and
        // left out, and the other pictures are still made.
        java.nio.file.Files.writeString(new File(photos, "broken.jpg").toPath(), "not a picture");
        engine.makeAlbum();
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith("broken.jpg: "));
        assertFalse(page("index.html").contains("broken"));
        assertTrue(new File(album, "slides/a.html").exists());
    }

    @Test
    public void aListenerCanAbortTheBuild() throws Exception
    {
        engine.addAlbumBeanListener(new AlbumBeanListener()
        {
            public void imageProcessingStarted(AlbumBeanEvent e)
            {
                // Image 0 is let through and the second image aborts the run, so makeAlbum must
                // throw OperationAbortedException.
                if (e.imageNum > 0)
                    e.abortProcessing();
            }
            public void imageProcessingFinished(AlbumBeanEvent e) {}
            public void errorOccured(Exception ex, File f) {}
        });
        try
        {
            engine.makeAlbum();
            fail("not aborted");
        }
        catch (OperationAbortedException ex)
        {
        }
        // a.jpg comes second by date and is the picture the abort stopped, so it has no thumbnail,
        // and the subdirectory is never reached.
        assertFalse(new File(album, "thumbs/a.jpg").exists());
        assertFalse(new File(album, "sub").exists());
    }
}
