/*
 * Drives JAlbumFrame through Gui to check the main window: the tabs that JAlbum.main opens, a full
 * build with its confirmation box, a second build that leaves unchanged thumbnails alone, Rebuild
 * all, opening the result in a browser, and how a broken picture, a script error and an abort are
 * reported. Each test gets a fresh user.home and a browser property that points at a script
 * logging addresses. tearDown disposes every frame on the event thread so that windows do not
 * carry over between tests. Builds run on the frame's processThread, so the tests wait on that
 * thread, the progress dialog and index.html rather than on the click.
 */
package se.dradedex.jalbum;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainWindowTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    JAlbumFrame frame;
    File photos, album, browserLog;

    @Before
    public void setUp() throws Exception
    {
        photos = tmp.newFolder("photos");
        album = new File(tmp.getRoot(), "album");
        // View album and Peek then append the address to browserLog instead of starting a real
        // browser.
        browserLog = Gui.fakeBrowser(tmp.getRoot());
        // The frame keeps its settings under user.home, so a fresh home keeps the tests apart.
        System.setProperty("user.home", tmp.newFolder("home").getPath());
    }

    @After
    public void tearDown() throws Exception
    {
        for (Frame f : Frame.getFrames())
            Gui.onEdt(f::dispose);
    }

    void openFrame() throws Exception
    {
        frame = Gui.newFrame(new File(System.getProperty("user.home")));
        Gui.onEdt(() -> {
            frame.directory.setText(photos.getPath());
            frame.outputDirectory.setText(album.getPath());
            // Called after the fields are filled so the frame reacts as if the folder had been
            // picked in the chooser.
            frame.directorySelected();
        });
    }

    /**
     * Presses Make album, confirms the new output directory and waits for the build to end. With
     * no box to confirm, the press is done on the event thread before the wait, so the wait sees
     * this build's thread and not the end of the last one.
     */
    String makeAlbum(boolean confirm) throws Exception
    {
        String box = "";
        if (confirm)
        {
            // Gui.later rather than onEdt, because the click opens a modal box that holds the
            // event thread until answer presses OK; invokeAndWait would never return.
            Gui.later(() -> frame.makeAlbumButton.doClick());
            box = Gui.answer("OK");
        }
        else
            Gui.onEdt(() -> frame.makeAlbumButton.doClick());
        // processThread alone can be null before the first build thread has started, so the
        // existence of index.html is also required.
        Gui.waitFor(() -> frame.processThread == null && !frame.progressDialog.isVisible()
            && new File(album, "index.html").exists(), "the build to end");
        return box;
    }

    @Test
    public void startsFromJAlbumWithItsTabs() throws Exception
    {
        Gui.onEdt(() -> JAlbum.main(new String[0]));
        JAlbumFrame started = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof JAlbumFrame && f.isShowing())
                started = (JAlbumFrame)f;
        assertTrue(started != null);
        JTabbedPane tabs = started.tabbedPanel;
        assertEquals(4, tabs.getTabCount());
        // The last title carries a trailing space, which the expected text keeps.
        assertEquals("Main Edit Publish Advanced ", tabs.getTitleAt(0) + tabs.getTitleAt(1) + tabs.getTitleAt(2) + tabs.getTitleAt(3));
        // The progress dialog of the started frame must be the one that JAlbum keeps in comp.
        assertEquals(started.progressDialog, JAlbum.comp);
    }

    @Test
    public void makeAlbumViewAlbumPeekAndRebuildAll() throws Exception
    {
        TestFiles.picture(new File(photos, "a.jpg"), 1000, 800);
        TestFiles.picture(new File(photos, "b.jpg"), 400, 300);
        openFrame();

        // The first build into a new album folder asks to confirm creating it, so the box is
        // answered and its text is returned.
        String box = makeAlbum(true);

        assertTrue(box, box.contains("JAlbum will now create some files and directories under"));
        assertTrue(new File(album, "slides/b.html").exists());
        assertEquals("2 of 2", frame.progressDialog.count.getText());
        assertTrue(frame.statusBar.getText(), frame.statusBar.getText().endsWith(" Done"));

        File thumb = new File(album, "thumbs/a.jpg");
        // The thumbnail is stamped with a distinct time: a plain build must keep it, and only
        // Rebuild all may replace it.
        thumb.setLastModified(4000000000000L);
        makeAlbum(false);
        assertEquals(4000000000000L, thumb.lastModified());
        Gui.later(() -> frame.rebuildAllButton.doClick());
        Gui.waitFor(() -> thumb.lastModified() != 4000000000000L && frame.processThread == null, "the rebuild");

        Gui.onEdt(() -> frame.viewAlbumButton.doClick());
        Gui.onEdt(() -> frame.progressDialog.peekButton.doClick());
        // View album and Peek both open index.html, so the log must hold the same address twice.
        String url = new File(album, "index.html").toURI().toString();
        Gui.waitFor(() -> {
            try
            {
                return TestFiles.read(browserLog).equals(url + "\n" + url + "\n");
            }
            catch (Exception ex)
            {
                return false;
            }
        }, "the browser to open " + url + " twice");
    }

    @Test
    public void aBrokenPictureIsListedAndTheRestIsMade() throws Exception
    {
        TestFiles.picture(new File(photos, "a.jpg"), 100, 80);
        Files.writeString(new File(photos, "bad.jpg").toPath(), "broken");
        openFrame();

        Gui.later(() -> frame.makeAlbumButton.doClick());
        // The first OK confirms the new output folder, and the second box lists the picture that
        // failed.
        Gui.answer("OK");
        String errors = Gui.answer("OK");

        assertTrue(errors, errors.startsWith("Errors during album generation"));
        assertTrue(errors, errors.contains("bad.jpg: "));
        assertTrue(new File(album, "slides/a.html").exists());
    }

    @Test
    public void aScriptingErrorIsShownInItsBox() throws Exception
    {
        TestFiles.picture(new File(photos, "a.jpg"), 100, 80);
        openFrame();
        // A script with a syntax error in the title variable fails when the build evaluates it.
        Gui.onEdt(() -> frame.userVariablesTable.put("title", "<%= 1 + %>"));

        Gui.later(() -> frame.makeAlbumButton.doClick());
        Gui.answer("OK");
        String error = Gui.answer("OK");

        assertTrue(error, error.startsWith("Scripting error"));
        assertTrue(error, error.contains("Error evaluating"));
    }

    @Test
    public void abortStopsTheBuild() throws Exception
    {
        for (int i = 1; i <= 4; i++)
            TestFiles.picture(new File(photos, i + ".jpg"), 200, 150);
        openFrame();
        frame.engine.addAlbumBeanListener(new AlbumBeanListener()
        {
            public void imageProcessingStarted(AlbumBeanEvent e)
            {
                // The listener runs on the build thread, so on image 1 it can block until the
                // dialog shows and then press Abort on the event thread; thumbnail 1 is finished,
                // but thumbnail 2 is never made.
                if (e.imageNum != 1)
                    return;
                try
                {
                    Gui.waitFor(() -> frame.progressDialog.isVisible(), "the progress dialog");
                    SwingUtilities.invokeAndWait(() -> frame.progressDialog.abortButton.doClick());
                }
                catch (Exception ex)
                {
                    throw new RuntimeException(ex);
                }
            }
            public void imageProcessingFinished(AlbumBeanEvent e) {}
            public void errorOccured(Exception ex, File f) {}
        });

        makeAlbum(true);

        Gui.waitFor(() -> frame.statusBar.getText().equals("Operation aborted"), "the abort");
        assertTrue(new File(album, "thumbs/1.jpg").exists());
        assertFalse(new File(album, "thumbs/2.jpg").exists());
    }
}
