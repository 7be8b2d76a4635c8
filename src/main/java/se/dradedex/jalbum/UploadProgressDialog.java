/*
 * Swing dialog that shows upload progress, fed by album events from the uploader and byte counts
 * from the FTP transfer. The first started event makes it visible. Its setVisible override centres
 * it on the parent, clears the labels and restarts the timer behind the time estimate. Pressing
 * Abort or closing the window sets a flag, which the next started or finished event hands back
 * through abortProcessing.
 */
package se.dradedex.jalbum;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ftp.FtpObserver;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import se.dradedex.util.Timer;

public class UploadProgressDialog extends JDialog implements AlbumBeanListener, FtpObserver
{
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel mainPanel = new JPanel();
	JPanel ButtonPanel = new JPanel();
	JButton abortButton = new JButton();
	FlowLayout flowLayout1 = new FlowLayout();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	JLabel directory = new JLabel();
	JProgressBar progressBar = new JProgressBar();
	JLabel file = new JLabel();
	JLabel timeLeft = new JLabel();
	/**
	 * Restarted on every show; its elapsed milliseconds feed the remaining-time estimate.
	 */
	Timer timer = new Timer();

	/**
	 * Written on the Swing event thread and read on the upload thread when the next event arrives.
	 */
	boolean abort = false;
	JLabel count = new JLabel();
	JAlbumFrame parent;
	/**
	 * Keeps the current file text so byteWrite can append the byte count to it.
	 */
	String lastMsg = "";
	
	public UploadProgressDialog(JAlbumFrame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		this.parent = parent;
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
		abortButton.addActionListener
		(
		new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				abortButton_actionPerformed(e);
			}
		}
		);
		ButtonPanel.setLayout(flowLayout1);
		mainPanel.setLayout(verticalFlowLayout1);
		directory.setText("Processing ");
		file.setText("File");
		timeLeft.setText("Estimated time left:");
		count.setText("Count");
		panel1.setPreferredSize(new Dimension(300, 151));
		addWindowListener
		(
		new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				this_windowClosing(e);
			}
		}
		);
		getContentPane().add(panel1);
		panel1.add(mainPanel, BorderLayout.CENTER);
		mainPanel.add(directory, null);
		mainPanel.add(file, null);
		mainPanel.add(progressBar, null);
		mainPanel.add(count, null);
		mainPanel.add(timeLeft, null);
		panel1.add(ButtonPanel, BorderLayout.SOUTH);
		ButtonPanel.add(abortButton, null);
	}

	/**
	 * Pads values below 10 with a leading zero, so 5 gives "05".
	 */
	private static String twoDigits(int x)
	{
		if(x < 10)
			return "0" + x;
		else
			return "" + x;
	}

	/**
	 * Example: 3725 seconds gives 1 hour, (125)/60 = 2 minutes and 5 seconds, shown as "1:02:05".
	 */
	public static String timerFormat(int secs)
	{
		int hours = secs / 3600;
		int minutes = (secs % 3600) / 60;
		int seconds = secs % 60;

		return "" + hours + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
	}

	public void imageProcessingStarted(AlbumBeanEvent e)
	{
		// The dialog is shown only while it is hidden and no abort is pending, so after Abort it
		// stays hidden for the rest of the upload.
		if(!isVisible() && !abort)
		{
			// Show the dialog from a separate thread so a modal dialog doesn't block the upload
			new Thread()
			{
				public void run()
				{
					setVisible(true);
				}
			}.start();
		}
		if(abort)
			e.abortProcessing();
		directory.setText("Processing " + e.dir.getName());
		progressBar.setValue(e.processedFiles);
		progressBar.setMaximum(e.totalFiles);
		file.setText(e.msg);
		lastMsg = e.msg;
		count.setText("" + e.processedFiles + " of " + e.totalFiles);
	}
	
	public void imageProcessingFinished(AlbumBeanEvent e)
	{
		if(abort)
			e.abortProcessing();
		long elapsed = timer.getMillis();
		// Linear estimate from files done: after 4 of 10 files in 20000 ms, the total is
		// 10*20000/4 = 50000 ms, leaving 30000 ms, shown as "0:00:30". The event's processedFiles
		// counts the current file, so it is at least 1.
		long totalMillis = (e.totalFiles * elapsed) / e.processedFiles;
		int secsLeft = (int) (totalMillis - elapsed) / 1000;
		timeLeft.setText("Estimated time left: " + timerFormat(secsLeft));
	}
	
	public void errorOccured(Exception ex, File f)
	{
	}
	
	/**
	 * Called by the FTP transfer with a byte count, which is shown after the current file message.
	 */
	public void byteWrite(int bytes)
	{
		file.setText(lastMsg + " " + bytes + " bytes");
	}

	public void byteRead(int bytes)
	{
	}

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
	 * Showing also clears abort, so a new upload starts un-aborted even after an earlier abort.
	 */
	public void setVisible(boolean show)
	{
		if(show)
		{
			Dimension parentSize = parent.getSize();
			Dimension mySize = getSize();
			Point loc = parent.getLocation();
			setLocation(loc.x + (parentSize.width-mySize.width)/2,loc.y + (parentSize.height-mySize.height)/2);		
			directory.setText("Comparing files...");
			file.setText(" ");
			count.setText(" ");
			timeLeft.setText(" ");
			progressBar.setValue(0);
			timer.reset();
			timer.start();
			abort = false;
		}
		super.setVisible(show);
	}

	/**
	 * Only marks the abort; the upload stops when it delivers its next event.
	 */
	void this_windowClosing(WindowEvent e)
	{
		abort = true;
	}
}
