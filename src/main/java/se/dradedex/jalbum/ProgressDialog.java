/*
 * Progress window for album generation that listens to engine events. Each processing-started
 * event updates the directory, file, counter and progress bar, and starts a thread to show the
 * dialog if needed. Each finished event re-estimates the remaining time from the elapsed timer.
 * The Abort button and window closing set a volatile flag, and the next engine event turns it into
 * abortProcessing on that event. Every showing re-centers the dialog and resets its labels, its
 * timer and the abort flag.
 */
package se.dradedex.jalbum;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import se.dradedex.util.Timer;

public class ProgressDialog extends JDialog implements AlbumBeanListener
{
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel mainPanel = new JPanel();
    JPanel ButtonPanel = new JPanel();
    JButton abortButton = new JButton();
    JButton peekButton = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JLabel directory = new JLabel();
    JProgressBar progressBar = new JProgressBar();
    JLabel file = new JLabel();
    JLabel timeLeft = new JLabel();
    Timer timer = new Timer();
    /**
     * The UI thread writes this flag from the Abort button and window closing, and the engine
     * thread reads it in the event callbacks, hence volatile. Showing the dialog clears it again.
     */
    volatile boolean abort = false;
    /**
     * The thread that shows the dialog; it lives as long as the modal dialog is shown.
     */
    Thread showThread;
    JLabel count = new JLabel();
    JAlbumFrame parent;

    public ProgressDialog(JAlbumFrame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        this.parent = parent;
        // Layout failures are only printed, so the dialog may be left partly built.
        try
        {
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception
    {
        panel1.setLayout(borderLayout1);
        abortButton.setText("Abort");
        abortButton.addActionListener(new AbortButtonListener(this));
        peekButton.setText("Peek");
        peekButton.addActionListener(new PeekButtonListener(this));
        peekButton.setIcon(new ImageIcon(JAlbumFrame.class.getResource("view.gif")));
        ButtonPanel.setLayout(flowLayout1);
        mainPanel.setLayout(verticalFlowLayout1);
        directory.setText("Processing ");
        file.setText("File");
        timeLeft.setText("Estimated time left:");
        count.setText("Count");
        panel1.setPreferredSize(new Dimension(300, 151));
        this.addWindowListener(new WindowClosingListener(this));
        this.getContentPane().add(panel1);
        panel1.add(mainPanel, BorderLayout.CENTER);
        mainPanel.add(directory, null);
        mainPanel.add(file, null);
        mainPanel.add(progressBar, null);
        mainPanel.add(count, null);
        mainPanel.add(timeLeft, null);
        panel1.add(ButtonPanel, BorderLayout.SOUTH);
        ButtonPanel.add(peekButton, null);
        ButtonPanel.add(abortButton, null);
    }

    private static String twoDigits(int x)
    {
        if (x < 10)
            return "0" + x;
        else
            return "" + x;
    }

    /**
     * Formats seconds as h:mm:ss with unpadded hours, e.g. 3725 gives 1:02:05 because 3725/3600 =
     * 1, 125/60 = 2 and 3725%60 = 5.
     */
    public static String timerFormat(int secs)
    {
        int hours = (secs / 3600);
        int minutes = ((secs % 3600) / 60);
        int seconds = (secs % 60);

        return "" + hours + ":" + twoDigits(minutes) + ":"
                + twoDigits(seconds);
    }

    public void imageProcessingStarted(AlbumBeanEvent e)
    {
        // The dialog is shown from a separate thread so that a modal dialog does not block the
        // engine thread. Events that come before it is visible start no second thread.
        if (!isVisible() && !abort && (showThread == null || !showThread.isAlive()))
            (showThread = new ShowDialogThread(this)).start();

        // The abort flag is checked before any show thread starts, because showing resets the flag
        // to false and would lose a pending abort. The abort itself goes through the event, so it
        // takes effect only at the engine's next event.
        if (abort)
            e.abortProcessing();

        directory.setText("Processing " + e.dir.getName());
        progressBar.setValue(e.processedFiles);
        progressBar.setMaximum(e.totalFiles);
        file.setText(e.msg);
        count.setText(e.processedFiles + " of " + e.totalFiles);
    }
    public void imageProcessingFinished(AlbumBeanEvent e)
    {
        if (abort)
            e.abortProcessing();

        long elapsed = timer.getMillis();
        // Extrapolates total time linearly from the elapsed time per processed file, e.g. 10 of 40
        // files after 5000 ms gives 20000 ms in total, so 15 s are left.
        long totalMillis = e.totalFiles * elapsed / e.processedFiles;
        // The cast applies to the millisecond difference; integer division then drops the
        // fraction, e.g. 15999 ms becomes 15 s.
        int secsLeft = (int)(totalMillis - elapsed) / 1000; // Truncate

        timeLeft.setText("Estimated time left: " +
            timerFormat(secsLeft));
    }

    /**
     * The dialog ignores errors and shows nothing for them.
     */
    public void errorOccured(Exception e, File f)
    {
    }

    /**
     * Hiding the dialog also returns the show thread from its modal setVisible call. The engine
     * stops at its next event, when it sees the flag.
     */
    void abortButton_actionPerformed(ActionEvent e)
    {
        abort = true;
        setVisible(false);
    }

    void peekButton_actionPerformed(ActionEvent e)
    {
        parent.viewAlbumButton_actionPerformed(e);
    }

    /**
     * Overridden so every showing centers the dialog on the parent and starts from a clean state;
     * hiding just delegates to the superclass.
     */
    public void setVisible(boolean b)
    {
        if (b)
        {
            // Align with parent frame
            Dimension parentSize = parent.getSize();
            Dimension mySize = getSize();
            Point loc = parent.getLocation();
            // Centers the dialog using its packed size, e.g. a parent at x 100 with width 800 and
            // a dialog of width 300 gives x 350.
            setLocation(loc.x + (parentSize.width - mySize.width) / 2, 
                loc.y + (parentSize.height - mySize.height)/ 2);

            // Reset all relevant values
            directory.setText(" ");
            file.setText(" ");
            count.setText(" ");
            timeLeft.setText(" ");
            progressBar.setValue(0);
            timer.reset();
            timer.start();
            abort = false;
        }

        super.setVisible(b);
    }

    /**
     * Closing the window only sets the flag and does not hide the dialog itself, unlike the Abort
     * button.
     */
    void this_windowClosing(WindowEvent e)
    {
        abort = true;
    }
}
