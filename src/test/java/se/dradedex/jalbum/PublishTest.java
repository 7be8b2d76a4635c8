/*
 * Tests uploading an album to an Apache FtpServer started in setUp on a free local port, with one
 * user whose home is the remote folder and who may write there. The album holds four files on two
 * levels, and uploaded() is true only when the remote site folder has all four with the same text.
 * Uploads are driven either through AlbumBean and UploadBean directly or through the frame's
 * buttons, with boxes answered by Gui. spoil rewrites a remote file with bytes of the same size,
 * so a smart upload, which these tests show skips files of equal size, can be told apart from a
 * full one.
 */
package se.dradedex.jalbum;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Uploads to an FTP server started on this machine, with a user whose home is a temporary folder. */
public class PublishTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    FtpServer server;
    int port;
    File remote, album;

    @Before
    public void setUp() throws Exception
    {
        remote = tmp.newFolder("remote");
        // site is the remote folder that both engine() and frame() use.
        new File(remote, "site").mkdir();
        album = tmp.newFolder("album");
        write("index.html", "<HTML>index</HTML>");
        write("thumbs/a.jpg", "aaaa");
        write("sub/index.html", "<HTML>sub</HTML>");
        write("sub/thumbs/b.jpg", "bbbbbb");

        // Opening and closing a socket on port 0 yields a port that was free just now, which the
        // server then binds.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("anna");
        user.setPassword("secret");
        user.setHomeDirectory(remote.getAbsolutePath());
        // WritePermission lets the user store files and create folders.
        user.setAuthorities(Arrays.asList(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception
    {
        server.stop();
        for (Frame f : Frame.getFrames())
            Gui.onEdt(f::dispose);
    }

    void write(String path, String text) throws Exception
    {
        File f = new File(album, path);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
    }

    String remote(String path) throws Exception
    {
        File f = new File(remote, "site/" + path);
        // Returns null for a missing file, so uploaded() is simply false rather than failing.
        return f.exists() ? TestFiles.read(f) : null;
    }

    boolean uploaded()
    {
        try
        {
            return "<HTML>index</HTML>".equals(remote("index.html")) && "aaaa".equals(remote("thumbs/a.jpg"))
                && "<HTML>sub</HTML>".equals(remote("sub/index.html")) && "bbbbbb".equals(remote("sub/thumbs/b.jpg"));
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    AlbumBean engine(String password)
    {
        AlbumBean engine = new AlbumBean();
        engine.setOutputDirectory(album.getAbsolutePath());
        // The server is given as host:port.
        engine.setFtpServer("localhost:" + port);
        engine.setFtpUser("anna");
        engine.setFtpPassword(password);
        engine.setRemoteDirectory("site");
        return engine;
    }

    JAlbumFrame frame(String server, String password) throws Exception
    {
        JAlbumFrame frame = Gui.newFrame(tmp.newFolder("home"));
        Gui.onEdt(() -> {
            frame.outputDirectory.setText(album.getAbsolutePath());
            frame.ftpServer.setText(server);
            frame.ftpUser.setText("anna");
            frame.ftpPassword.setText(password);
            frame.remoteDirectory.setText("site");
        });
        return frame;
    }

    /** Overwrites the server's copy with other bytes of the same size. */
    void spoil(String path) throws Exception
    {
        File f = new File(remote, "site/" + path);
        // Keeps the length, so "aaaa" becomes "####" and a size comparison sees no change.
        Files.writeString(f.toPath(), "#".repeat((int)f.length()));
    }

    @Test
    public void testConnectionOffersToCreateTheRemoteDirectory() throws Exception
    {
        JAlbumFrame frame = frame("localhost:" + port, "secret");
        Gui.onEdt(() -> frame.remoteDirectory.setText("newdir"));

        // Answering Yes to the box makes the client create newdir, after which the status bar
        // reports the connection.
        Gui.later(() -> frame.testConnectionButton.doClick());
        String box = Gui.answer("Yes");

        assertTrue(box, box.contains("The remote directory newdir doesn't exist."));
        assertTrue(new File(remote, "newdir").isDirectory());
        assertEquals("Connected ok", frame.statusBar.getText());
    }

    @Test
    public void uploadAllAndSmartUploadFromTheWindow() throws Exception
    {
        JAlbumFrame frame = frame("localhost:" + port, "secret");

        Gui.later(() -> frame.uploadAll.doClick());
        String box = Gui.answer("OK");
        assertTrue(box, box.contains("upload the whole contents of the output directory"));
        Gui.waitFor(this::uploaded, "the upload");

        // After the full upload, a.jpg is spoiled at the same size and should stay spoiled, while
        // b.jpg grows from 6 to 8 bytes and should be sent again.
        spoil("thumbs/a.jpg");
        write("sub/thumbs/b.jpg", "bbbbbbbb");
        Gui.later(() -> frame.smartUploadButton.doClick());
        box = Gui.answer("OK");
        assertTrue(box, box.contains("upload the changes of the output directory"));
        Gui.waitFor(() -> {
            try
            {
                return "bbbbbbbb".equals(remote("sub/thumbs/b.jpg"));
            }
            catch (Exception ex)
            {
                return false;
            }
        }, "the smart upload");
        // Waits until no upload dialog shows, so the upload has ended before the final assert.
        Gui.waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof UploadProgressDialog && w.isShowing())
                    return false;
            return true;
        }, "the upload to end");
        // a.jpg is still spoiled, so the smart upload skipped it.
        assertEquals("####", remote("thumbs/a.jpg"));
    }

    @Test
    public void smartUploadSkipsEqualSizesAndSendsPagesAgain() throws Exception
    {
        AlbumBean engine = engine("secret");
        // true uploads everything; false in the later calls uploads only changes.
        new UploadBean().uploadAlbum(engine, true);
        assertTrue(uploaded());
        for (String path : new String[] {"index.html", "thumbs/a.jpg", "sub/index.html", "sub/thumbs/b.jpg"})
            spoil(path);
        // a.jpg grows from 4 to 5 bytes, so the smart upload must send it even though every remote
        // file is spoiled.
        write("thumbs/a.jpg", "aaaaa");

        engine.setAlwaysUploadPages(false);
        new UploadBean().uploadAlbum(engine, false);
        assertEquals("aaaaa", remote("thumbs/a.jpg"));
        // With pages not forced, the 18-byte index.html spoiled at the same size is left as it is.
        assertEquals("##################", remote("index.html"));

        engine.setAlwaysUploadPages(true);
        // With pages forced, both HTML pages are sent again, while b.jpg, at an unchanged size,
        // stays spoiled.
        new UploadBean().uploadAlbum(engine, false);
        assertEquals("<HTML>index</HTML>", remote("index.html"));
        assertEquals("<HTML>sub</HTML>", remote("sub/index.html"));
        assertEquals("######", remote("sub/thumbs/b.jpg"));
    }

    @Test
    public void theProgressDialogsAbortStopsTheUpload() throws Exception
    {
        JAlbumFrame frame = frame("localhost:" + port, "secret");
        // The dialog listens to the uploader and observes FTP transfers; the extra listener
        // presses Abort after the first finished item.
        UploadProgressDialog dialog = new UploadProgressDialog(frame, "Uploading album", false);
        UploadBean uploader = new UploadBean();
        uploader.addAlbumBeanListener(dialog);
        uploader.setFtpObserver(dialog);
        uploader.addAlbumBeanListener(new AlbumBeanListener()
        {
            public void imageProcessingStarted(AlbumBeanEvent e) {}
            public void imageProcessingFinished(AlbumBeanEvent e)
            {
                try
                {
                    Gui.waitFor(dialog::isVisible, "the upload dialog");
                    SwingUtilities.invokeAndWait(() -> dialog.abortButton.doClick());
                }
                catch (Exception ex)
                {
                    throw new RuntimeException(ex);
                }
            }
            public void errorOccured(Exception ex, File f) {}
        });
        try
        {
            uploader.uploadAlbum(engine("secret"), true);
            // Reaching this line means the upload ran to the end without the abort taking effect.
            fail("not aborted");
        }
        catch (OperationAbortedException ex)
        {
        }
        assertFalse(dialog.isVisible());
        assertFalse(uploaded());
        // The site folder holds a single entry, so the upload stopped after its first item.
        assertEquals(1, new File(remote, "site").list().length);
    }

    @Test
    public void failuresEndInAMessageAndTheStatusBar() throws Exception
    {
        // The wrong password makes the server answer 530. The first OK confirms the upload, and
        // the second box reports the failure, which also reaches the status bar.
        JAlbumFrame frame = frame("localhost:" + port, "wrong");
        Gui.later(() -> frame.uploadAll.doClick());
        Gui.answer("OK");
        String box = Gui.answer("OK");
        assertTrue(box, box.contains("530"));
        Gui.waitFor(() -> frame.statusBar.getText().startsWith("530"), "the status bar");

        int closed;
        // No server listens on this port after the socket closes, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0))
        {
            closed = socket.getLocalPort();
        }
        int closedPort = closed;
        Gui.onEdt(() -> {
            frame.ftpServer.setText("localhost:" + closedPort);
            frame.testConnectionButton.doClick();
        });
        // Checked right after the click, without waiting, so the failed test connection must set
        // the status bar before the click returns.
        assertTrue(frame.statusBar.getText(), frame.statusBar.getText().contains("Connection refused"));
    }
}
