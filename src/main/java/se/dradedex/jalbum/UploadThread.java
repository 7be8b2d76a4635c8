/*
 * Runs an album upload on its own thread. It copies the frame's UI settings into the engine, then
 * uploads through an upload bean whose progress and FTP activity feed a non-modal dialog, and
 * hides that dialog afterwards. Parameter, FTP and I/O failures go to a message box and the status
 * bar. An abort is reported only in the status bar. Anything else is printed and shown in a
 * scrollable dialog with the stack trace.
 */
package se.dradedex.jalbum;

import ftp.FtpException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class UploadThread extends Thread
{
    private final boolean fullUpdate;
    private final JAlbumFrame frame;

    UploadThread(JAlbumFrame frame, boolean fullUpdate, String name)
    {
        super(name);
        this.frame = frame;
        this.fullUpdate = fullUpdate;
    }

    public void run()
    {
        try
        {
            UploadBean uploader = new UploadBean();
            UploadProgressDialog uploadProgress = new UploadProgressDialog(frame, "Uploading album", false);
            uploader.addAlbumBeanListener(uploadProgress);
            uploader.setFtpObserver(uploadProgress);
            frame.UI2Bean();
            uploader.uploadAlbum(frame.engine, fullUpdate);
            // The dialog is hidden only after a successful upload; none of the catch branches
            // below hide it.
            uploadProgress.setVisible(false);
        }
        catch (ParameterException ex)
        {
            frame.messageBox(ex.getMessage(), 32);
            frame.statusBar.setText(ex.getMessage());
        }
        catch (FtpException ex)
        {
            frame.messageBox(ex.getMessage(), 32);
            frame.statusBar.setText(ex.getMessage());
        }
        catch (IOException ex)
        {
            frame.messageBox(ex.getMessage(), 32);
            frame.statusBar.setText(ex.getMessage());
        }
        catch (OperationAbortedException ex)
        {
            frame.statusBar.setText("Upload aborted");
        }
        catch (Throwable t)
        {
            t.printStackTrace(System.out);
            String msg = t.getMessage();
            if (msg == null || msg.equals(""))
                msg = t.toString();

            JScrollPane sp = new JScrollPane();

            StringWriter sw = new StringWriter();
            PrintWriter err = new PrintWriter(sw);
            err.println("An unrecoverable error occured. "
                    + "Please see detailed description below:");
            err.println("");
            t.printStackTrace(err);
            err.close();

            JTextArea ta = new JTextArea(sw.toString());
            ta.setEditable(false);
            sp.getViewport().add(ta, null);
            JOptionPane.showMessageDialog(frame, sp, 
                    "Unrecoverable error occured", 
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
