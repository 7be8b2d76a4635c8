/*
 * Drives the edit panel of a real JAlbumFrame through Swing. Each test makes pictures in a
 * temporary directory, loads them with getImages and steps through them by setting the scroller.
 * Gui.onEdt runs steps on the event thread and returns once they are done. For actions that open a
 * modal box, Gui.later queues the click and Gui.answer presses the named button and returns the
 * box's text. tearDown disposes all frames so no window outlives its test.
 */
package se.dradedex.jalbum;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.dnd.DnDConstants;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.ImageIcon;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.dradedex.util.FileFilters;
import se.dradedex.util.ImageAndParam;
import visionaut.component.dnd.FileDropEvent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EditPanelTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    JAlbumFrame frame;
    JEditPanel edit;
    File photos;

    @Before
    public void setUp() throws Exception
    {
        photos = tmp.newFolder("photos");
        frame = Gui.newFrame(tmp.newFolder("home"));
        edit = frame.editPanel;
    }

    @After
    public void tearDown() throws Exception
    {
        // Frame.getFrames covers every frame the application made, including any opened during the
        // test, not only the one from setUp.
        for (Frame f : Frame.getFrames())
            Gui.onEdt(f::dispose);
    }

    void getImages() throws Exception
    {
        Gui.onEdt(() -> {
            // All three steps run in one event-thread task, so the directory is chosen before Get
            // images fires.
            frame.directory.setText(photos.getPath());
            frame.directorySelected();
            edit.getImagesButton.doClick();
        });
    }

    void show(int index) throws Exception
    {
        // The scroller value is the zero-based file index, while the label's "File n of m" is
        // one-based.
        Gui.onEdt(() -> edit.scroller.setValue(index));
    }

    @Test
    public void getImagesFromAlbumInTheMainTabsOrder() throws Exception
    {
        TestFiles.picture(new File(photos, "b.png"), 640, 480).setLastModified(1000000000000L);
        TestFiles.picture(new File(photos, "a.jpg"), 40, 30).setLastModified(2000000000000L);
        TestFiles.picture(new File(photos, "sub/c.jpg"), 40, 30).setLastModified(3000000000000L);
        Files.writeString(new File(photos, "notes.txt").toPath(), "not a picture");
        // Reverse date order puts sub/c.jpg (newest) first and b.png (oldest) last; notes.txt is
        // no picture, which leaves 3 files.
        Gui.onEdt(() -> frame.reverseOrder.setSelected(true));

        getImages();

        assertEquals("File 1 of 3: " + new File(photos, "sub/c.jpg").getAbsolutePath(), edit.locationLabel.getText());
        assertEquals("c", edit.fileNameField.getText());
        show(2);
        assertEquals("File 3 of 3: " + new File(photos, "b.png").getAbsolutePath(), edit.locationLabel.getText());
        assertEquals("b", edit.fileNameField.getText());
        // b.png's own preview: scaled from 640x480, so wider than the 40x30 JPEGs
        Gui.waitFor(() -> edit.imageLabel.getIcon() != null && edit.imageLabel.getIcon().getIconWidth() > 40, "the preview of b.png");
        // The preview is loaded off the event thread; only b.png's 640x480 scaling gives an icon
        // wider than 40, and the wait above wants exactly that.
        BufferedImage preview = (BufferedImage)((ImageIcon)edit.imageLabel.getIcon()).getImage();
        // The low (blue) byte of the bottom-right pixel must be full, which shows the preview
        // reached its last corner.
        assertEquals(0xff, preview.getRGB(preview.getWidth() - 1, preview.getHeight() - 1) & 0xff);

        // A tab switch interrupts the cache thread: the scaled picture is still whole, and the
        // interrupt is kept
        ImageAndParam ip = FileFilters.loadImage(new File(photos, "b.png"));
        // Interrupting the test thread before scaleToFit, then checking Thread.interrupted
        // afterwards, shows the flag survived scaling; the check also clears the flag for the rest
        // of the test.
        Thread.currentThread().interrupt();
        BufferedImage scaled = frame.engine.scaleToFit(ip.image, new Dimension(200, 200), false);
        assertTrue(Thread.interrupted());
        assertEquals(0xff, scaled.getRGB(scaled.getWidth() - 1, scaled.getHeight() - 1) & 0xff);
        // The cache and preview threads each load and flush the same picture: one's flush leaves
        // the other's whole
        FileFilters.loadImage(new File(photos, "b.png")).image.flush();
        // A separately loaded copy was flushed just before, yet ip.image still scales to 640x480
        // with its last pixel (639,479) intact.
        BufferedImage whole = frame.engine.scaleToFit(ip.image, new Dimension(640, 480), false);
        assertEquals(0xff, whole.getRGB(639, 479) & 0xff);

        // setUp ticked reverse order earlier and the box keeps its state, so it is cleared here
        // before a.jpg can come first by name.
        Gui.onEdt(() -> {
            frame.orderByName.setSelected(true);
            frame.reverseOrder.setSelected(false);
            edit.getImagesButton.doClick();
        });
        assertEquals("a", edit.fileNameField.getText());
    }

    @Test
    public void eachCommentSourceIsReadInTurn() throws Exception
    {
        File jpeg = TestFiles.exifJpeg(new File(photos, "a.jpg"));
        byte[] original = Files.readAllBytes(jpeg.toPath());
        TestFiles.picture(new File(photos, "b.png"), 40, 30).setLastModified(4000000000000L);
        Files.writeString(new File(photos, "b.txt").toPath(), "From the text file");
        Gui.onEdt(() -> frame.orderByName.setSelected(true));
        getImages();

        // For a.jpg the EXIF comment is shown first; each read button then replaces the area with
        // its own source, and the JPEG comment is empty.
        assertEquals("Exif comment here", edit.commentArea.getText());
        Gui.onEdt(() -> edit.readIptcCommentButton.doClick());
        assertEquals("Iptc caption here", edit.commentArea.getText());
        Gui.onEdt(() -> edit.readJpegCommentButton.doClick());
        assertEquals("", edit.commentArea.getText());
        Gui.onEdt(() -> edit.readEXIFCommentButton.doClick());
        assertEquals("Exif comment here", edit.commentArea.getText());
        show(1);
        // Reading comments and moving away without edits leaves the JPEG unchanged byte for byte.
        assertArrayEquals(original, Files.readAllBytes(jpeg.toPath()));
        assertEquals("From the text file", edit.commentArea.getText());
        // b.png is no JPEG, so its comment comes from b.txt beside it and the JPEG comment button
        // is off.
        assertTrue(!edit.readJpegCommentButton.isEnabled());
    }

    @Test
    public void writeCommentIntoTheJpegOrTheTextFileBesideIt() throws Exception
    {
        File jpeg = TestFiles.exifJpeg(new File(photos, "a.jpg"));
        // a.jpg is older than b.png, so it is index 0 and b.png index 1.
        jpeg.setLastModified(1500000000000L);
        TestFiles.picture(new File(photos, "b.png"), 40, 30).setLastModified(1600000000000L);
        getImages();

        Gui.onEdt(() -> {
            edit.commentArea.setText("A new comment");
            edit.writeButton.doClick();
        });
        // Writing the comment into the JPEG keeps its modification time.
        assertEquals(1500000000000L, jpeg.lastModified());
        show(1);
        // Stepping away and back reloads the comment from disk, showing it was stored.
        show(0);
        assertEquals("A new comment", edit.commentArea.getText());
        Gui.onEdt(() -> edit.readEXIFCommentButton.doClick());
        // The EXIF comment survives the write.
        assertEquals("Exif comment here", edit.commentArea.getText());

        show(1);
        // A PNG's comment is saved to b.txt when the view moves away, with no button pressed.
        Gui.onEdt(() -> edit.commentArea.setText("Written on leaving"));
        show(0);
        assertEquals("Written on leaving", TestFiles.read(new File(photos, "b.txt")));

        // Names that differ only after their first dot have text files of their own
        TestFiles.picture(new File(photos, "c.1.png"), 40, 30).setLastModified(1700000000000L);
        TestFiles.picture(new File(photos, "c.2.png"), 40, 30).setLastModified(1800000000000L);
        // c.1.png and c.2.png are the newest, so after reloading they become indexes 2 and 3.
        getImages();
        show(2);
        Gui.onEdt(() -> edit.commentArea.setText("First"));
        show(3);
        Gui.onEdt(() -> edit.commentArea.setText("Second"));
        show(2);
        assertEquals("First", edit.commentArea.getText());
        // Leaving index 3 saved "Second" to c.2.txt, and "First" came back from its own file.
        assertEquals("Second", TestFiles.read(new File(photos, "c.2.txt")));
    }

    @Test
    public void newFilesAreTakenWhileTheLastOnesAreBeingCached() throws Exception
    {
        File other = tmp.newFolder("other");
        File[] next = new File[4];
        for (int i = 0; i < 4; i++)
        {
            // Tiny date offsets fix the order a0 to a3, and each b picture is as large, so caching
            // takes time.
            TestFiles.picture(new File(photos, "a" + i + ".png"), 640, 480).setLastModified(1000000000000L + i);
            next[i] = TestFiles.picture(new File(other, "b" + i + ".png"), 640, 480);
        }
        getImages();
        // Once a1.png is in the cache, the caching pass over the first set is under way.
        Gui.waitFor(() -> edit.imageCache.containsKey(new File(photos, "a1.png")), "the caching pass");

        // A one-element array lets the event-thread lambda hand its result back.
        boolean[] allCached = new boolean[1];
        Gui.onEdt(() -> {
            edit.setFiles(next);
            // This runs in the same task as setFiles, so it sees the cache just as setFiles
            // returns, before any background work on the new files.
            allCached[0] = Arrays.stream(next).allMatch(edit.imageCache::containsKey);
        });
        assertFalse(allCached[0]);
        // The new files' previews are still cached later, in the background.
        Gui.waitFor(() -> Arrays.stream(next).allMatch(edit.imageCache::containsKey), "the new files' previews");
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnExistingName() throws Exception
    {
        TestFiles.picture(new File(photos, "a.jpg"), 40, 30).setLastModified(1000000000000L);
        TestFiles.picture(new File(photos, "b.jpg"), 40, 30).setLastModified(2000000000000L);
        getImages();

        Gui.onEdt(() -> {
            edit.fileNameField.setText("renamed");
            edit.renameFileButton.doClick();
        });
        assertTrue(new File(photos, "renamed.jpg").exists());
        // The typed name gets the original .jpg extension added.
        assertEquals("File renamed to renamed.jpg", frame.statusBar.getText());

        // A clashing name opens a modal box that would block onEdt, so the click is queued with
        // Gui.later and Gui.answer presses OK.
        Gui.later(() -> {
            edit.fileNameField.setText("b");
            edit.renameFileButton.doClick();
        });
        String box = Gui.answer("OK");
        assertTrue(box, box.contains("File b.jpg already exists"));
        // The refused rename leaves the file under its earlier name.
        assertTrue(new File(photos, "renamed.jpg").exists());
    }

    /** The colour of the red quarter's corner: where it went after the operation. */
    static String redCorner(File f) throws Exception
    {
        BufferedImage image = TestFiles.image(f);
        int w = image.getWidth() - 1, h = image.getHeight() - 1;
        int[][] corners = {{0, 0}, {w, 0}, {0, h}, {w, h}};
        String[] names = {"top left", "top right", "bottom left", "bottom right"};
        // A red channel above 200 marks the red quarter; the first corner found, in this order, is
        // returned with the size, so a rotation shows both as a moved corner and as swapped
        // dimensions.
        for (int i = 0; i < 4; i++)
            if (((image.getRGB(corners[i][0], corners[i][1]) >> 16) & 0xff) > 200)
                return names[i] + " " + image.getWidth() + "x" + image.getHeight();
        return "none";
    }

    @Test
    public void rotateMirrorFlipAndUndo() throws Exception
    {
        File jpeg = TestFiles.picture(new File(photos, "a.jpg"), 160, 120);
        jpeg.setLastModified(1500000000000L);
        byte[] original = Files.readAllBytes(jpeg.toPath());
        getImages();

        // The first rotation warns in a modal box, so its click is queued and the box answered.
        Gui.later(() -> edit.rotateRightButton.doClick());
        String warning = Gui.answer("OK");
        assertTrue(warning, warning.contains("If the image gets distorted, use undo!"));
        // Rotating right moves the red corner from top left to top right and swaps 160x120 to
        // 120x160.
        assertEquals("top right 120x160", redCorner(jpeg));
        // The rotation keeps the file's modification time.
        assertEquals(1500000000000L, jpeg.lastModified());

        Gui.onEdt(() -> edit.undoButton.doClick());
        // Undo restores the exact original bytes and date.
        assertArrayEquals(original, Files.readAllBytes(jpeg.toPath()));
        assertEquals(1500000000000L, jpeg.lastModified());

        // Run with onEdt, as the test expects no warning box after the first one.
        Gui.onEdt(() -> edit.rotateLeftButton.doClick());
        assertEquals("bottom left 120x160", redCorner(jpeg));
        // Each transform is undone before the next one, so every check starts from the original
        // picture.
        Gui.onEdt(() -> edit.undoButton.doClick());
        Gui.onEdt(() -> edit.mirrorButton.doClick());
        assertEquals("top right 160x120", redCorner(jpeg));
        Gui.onEdt(() -> edit.undoButton.doClick());
        Gui.onEdt(() -> edit.flipButton.doClick());
        assertEquals("bottom left 160x120", redCorner(jpeg));
    }

    @Test
    public void droppedDirectoriesAndPicturesAreLoaded() throws Exception
    {
        File a = TestFiles.picture(new File(photos, "a.jpg"), 40, 30);
        TestFiles.picture(new File(photos, "sub/b.jpg"), 40, 30);
        File notes = tmp.newFile("notes.txt");

        // A dropped directory loads its pictures and those in sub, giving 2 files.
        Gui.onEdt(() -> edit.this_filesDropped(new FileDropEvent(edit, Arrays.asList(photos), DnDConstants.ACTION_COPY_OR_MOVE)));
        assertTrue(edit.locationLabel.getText(), edit.locationLabel.getText().startsWith("File 1 of 2: "));

        // Dropped files are filtered to pictures, so notes.txt is skipped and only a.jpg remains.
        Gui.onEdt(() -> edit.this_filesDropped(new FileDropEvent(edit, Arrays.asList(a, notes), DnDConstants.ACTION_COPY_OR_MOVE)));
        assertEquals("File 1 of 1: " + a.getAbsolutePath(), edit.locationLabel.getText());
    }
}
