/*
 * Checks that EXIF fields read from a picture reach the slide page made for it, that
 * ImageInfoFormatter.main prints a listing that names a file's tags, and that one tag value is
 * formatted as a word. The first test builds an album through AlbumBean with a small skin whose
 * slide template prints camera make, model, original date and comment and, when a meta object
 * exists, its Make entry. A listener gathers any processing errors so the test can require that
 * there are none. The second test swaps System.out to capture the listing.
 */
package se.dradedex.jalbum;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDirectory;

import se.dradedex.imaging.exif.ImageInfoFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExifTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void photographicDataReachesTheSlide() throws Exception
    {
        File photos = tmp.newFolder("photos");
        // a.jpg carries EXIF data and b.png has none, so b's slide shows what the template gives
        // when no camera data is found.
        TestFiles.exifJpeg(new File(photos, "a.jpg"));
        TestFiles.picture(new File(photos, "b.png"), 40, 30);
        AlbumBean engine = new AlbumBean();
        engine.setDirectory(photos.getPath());
        // With sameDirectory the slides/ folder is written inside the photo folder, which is where
        // the asserts read from.
        engine.setSameDirectory(true);
        // The pattern must match the date part of the expected text in the first assert.
        engine.setDateFormat("yyyy-MM-dd HH:mm");
        // The trailing part appears only inside the ja:if block, so a final TestMake in the slide
        // proves that the meta map reached the script.
        engine.setSkin(TestFiles.skin("exif", "<ja:rowiterator><ja:coliterator>$label</ja:coliterator></ja:rowiterator>",
            "$cameraMake|$cameraModel|$originalDate|$comment<ja:if exists=\"meta\">|<%= meta.get(\"Make\") %></ja:if>"));
        StringBuilder errors = new StringBuilder();
        engine.addAlbumBeanListener(new AlbumBeanListener()
        {
            public void imageProcessingStarted(AlbumBeanEvent e) {}
            public void imageProcessingFinished(AlbumBeanEvent e) {}
            public void errorOccured(Exception ex, File f)
            {
                errors.append(f + ": " + ex);
            }
        });

        engine.makeAlbum();

        assertEquals("TestMake|TestModel|2024-06-15 14:30|Exif comment here|TestMake",
            TestFiles.read(new File(photos, "slides/a.html")));
        assertEquals("", errors.toString());
        // For the PNG the variables stay as literal text and the meta block is dropped.
        assertEquals("$cameraMake|$cameraModel|$originalDate|$comment", TestFiles.read(new File(photos, "slides/b.html")));
    }

    @Test
    public void theListingShowsTheTagsOfAFile() throws Exception
    {
        File photo = TestFiles.exifJpeg(tmp.newFile("a.jpg"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // The listing goes to standard out; the finally block restores it so that a failing call
        // cannot leave later tests writing into this buffer.
        System.setOut(new PrintStream(out));
        try
        {
            ImageInfoFormatter.main(new String[] {photo.getPath()});
        }
        finally
        {
            System.setOut(stdout);
        }
        assertTrue(out.toString(), out.toString().contains("Exif 0x010f Make TestMake"));
        assertTrue(out.toString(), out.toString().contains("User Comment Exif comment here"));
    }

    @Test
    public void theFocalPlaneResolutionUnitTwoIsInch() throws Exception
    {
        Metadata info = new Metadata();
        // The tag value is set directly on an empty Metadata, so the formatter is tested without
        // any file.
        info.getDirectory(ExifDirectory.class).setInt(41488, 2);
        assertEquals("Inch", new ImageInfoFormatter(info).format(41488));
    }
}
