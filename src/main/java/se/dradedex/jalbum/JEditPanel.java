/*
 * A Swing panel that steps through a sorted list of image files one at a time, showing a scaled
 * preview, the file's comment and its base name. It also writes comments back, renames files and
 * applies lossless JPEG transforms with a single-level undo. setFiles installs a list and wakes
 * the ImageCacheUpdater thread, which fills imageCache with scaled previews; startPreview shows a
 * cached image or starts one loader thread. Comments and transforms rewrite the image through a
 * temp file and then restore its modification date, handing failures to DateResetter for retries.
 * setJAlbumFrame must be called before any file is loaded, because most paths read parent's
 * controls, engine or status bar.
 */
package se.dradedex.jalbum;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDirectory;
import com.drew.metadata.iptc.IptcDirectory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import photoorganizer.formats.StrippedJpeg;

import se.dradedex.util.FileFilters;
import se.dradedex.util.IO;
import se.dradedex.util.ImageAndParam;

import visionaut.component.dnd.FileDropEvent;
import visionaut.component.dnd.FileDropListener;
import visionaut.component.dnd.JFileDropPanel;

/**
 * This component lets you manipulate images.
 * This includes some lossless image transformations and the ability to read and
 * write comments from/to JPEG images and text files.
 */
public class JEditPanel extends JFileDropPanel {

  /**
   * The file whose preview, comment and name are shown; it equals files[current] whenever the list
   * is non-empty and is null otherwise.
   */
  File editingFile = null;
  /**
   * The current list in display order, replaced as a whole by setFiles; ImageCacheUpdater compares
   * this reference to detect a new list.
   */
  File[] files = new File[]{};
  /**
   * Index into files of the file being shown, kept equal to the scrollbar value.
   */
  int current = 0;
  /**
   * Set once the user confirms the warning in doOp, so the dialog appears only before the first
   * transform on this panel.
   */
  boolean safetyQuestionAnswered = false;
  /**
   * Non-null while a preview loader thread is running; startPreview starts a new one only when
   * this is null.
   */
  Thread displayThread = null;
  JAlbumFrame parent;
  DateResetter dateResetter = new DateResetter();
  /**
   * A single backup slot in the system temp directory; each transform overwrites it with the
   * image's pre-transform bytes.
   */
  File undoTempFile = new File(System.getProperty("java.io.tmpdir"),"JAlbumUndoFile");
  /**
   * The image whose previous contents sit in undoTempFile, or null when there is nothing to undo;
   * undo is enabled only while this is set.
   */
  File undoFile;
  /**
   * Maps each File to its preview scaled to previewPanel's size; written by both the preview
   * thread and the caching thread, and Hashtable's synchronized methods let them share it.
   */
  Map imageCache =  new Hashtable();
  /**
   * Constructing the updater starts its thread at once, while this panel's fields are still being
   * initialized.
   */
  ImageCacheUpdater imageCacheUpdater = new ImageCacheUpdater(this);
  /**
   * The comment text as last loaded or written; when the scrollbar moves, text that differs from
   * it is saved to the file being left.
   */
  String initialComment = "";

 	BorderLayout borderLayout1 = new BorderLayout();
 	JScrollBar scroller = new JScrollBar();
 	JPanel detailPanel = new JPanel();
	XYLayout xYLayout1 = new XYLayout();
 	JPanel topPanel = new JPanel();
 	JButton getImagesButton = new JButton();
 	FlowLayout flowLayout1 = new FlowLayout();
	JLabel reminderLabel = new JLabel();
	ImageIcon albumIcon;
	ImageIcon tipIcon;
	ImageIcon saveIcon;
	ImageIcon rotateLeftIcon;
	ImageIcon rotateRightIcon;
	ImageIcon mirrorIcon;
	ImageIcon flipIcon;
	JLabel locationLabel = new JLabel();
	JTextField fileNameField = new JTextField();
	JPanel previewPanel = new JPanel();
	JLabel commentLabel = new JLabel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTextArea commentArea = new JTextArea();
	JButton writeButton = new JButton();
	JButton readEXIFCommentButton = new JButton();
	JButton readJpegCommentButton = new JButton();
	JButton readFileCommentButton = new JButton();
	JButton readIptcCommentButton = new JButton();
	BorderLayout borderLayout2 = new BorderLayout();
	JLabel imageLabel = new JLabel();
	JButton renameFileButton = new JButton();
	JButton rotateLeftButton = new JButton();
	JButton rotateRightButton = new JButton();
	JButton mirrorButton = new JButton();
	JButton flipButton = new JButton();
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1;
	FlowLayout flowLayout2 = new FlowLayout();
	JPanel jPanel2 = new JPanel();
	TitledBorder titledBorder2;
	FlowLayout flowLayout3 = new FlowLayout();
	JButton undoButton = new JButton();
	JLabel jLabel1 = new JLabel();

  /**
   * Class constructor.
   */
  public JEditPanel() {
    try  {
      jbInit();
      disableEnableControls();
    }
    catch (Exception ex)  {
      ex.printStackTrace();
    }
  }

   void jbInit() throws Exception {
  		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Lossless manipulation");
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Comment extraction");
 		this.setLayout(borderLayout1);
	 	this.setComponent(topPanel);
		this.setComponent(detailPanel);
 		this.setComponent(imageLabel);
 		this.setComponent(fileNameField);
 		this.setComponent(reminderLabel);
 		// Dropped files and folders are routed to this_filesDropped, which turns them into a new
 		// file list.
 		this.addFileDropListener(new FileDropListener() {
 			public void filesDropped(FileDropEvent e){
 				this_filesDropped(e);
 			}
 		});
  		detailPanel.setLayout(xYLayout1);
  		albumIcon = new ImageIcon(JAlbumFrame.class.getResource("smallicon.gif"));
  		tipIcon = new ImageIcon(JAlbumFrame.class.getResource("tip.gif"));
  		saveIcon = new ImageIcon(JAlbumFrame.class.getResource("save.gif"));
   		rotateLeftIcon = new ImageIcon(JAlbumFrame.class.getResource("rotleft.gif"));
   		rotateRightIcon = new ImageIcon(JAlbumFrame.class.getResource("rotright.gif"));
   		mirrorIcon = new ImageIcon(JAlbumFrame.class.getResource("mirror.gif"));
   		flipIcon = new ImageIcon(JAlbumFrame.class.getResource("flip.gif"));
		getImagesButton.setIcon(albumIcon);
		getImagesButton.setText("Get images from album");
		getImagesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getImagesButton_actionPerformed(e);
			}
		});
		topPanel.setLayout(flowLayout1);
 		reminderLabel.setIcon(tipIcon);
	reminderLabel.setText("Drag and drop works too!");
 		locationLabel.setText("No files loaded");
		previewPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		previewPanel.setLayout(borderLayout2);
		commentLabel.setLabelFor(commentArea);
		commentLabel.setText("Comment");
		writeButton.setIcon(saveIcon);
		writeButton.setMnemonic('W');
		writeButton.setText("Write comment");
		writeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				writeButton_actionPerformed(e);
			}
		});
		readEXIFCommentButton.setToolTipText("Read comments from EXIF user comment section within image");
		readEXIFCommentButton.setMargin(new Insets(2, 5, 2, 5));
		readEXIFCommentButton.setText("EXIF");
		readEXIFCommentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readEXIFCommentButton_actionPerformed(e);
			}
		});
		readJpegCommentButton.setToolTipText("Read comments from JPEG comment section within image");
		readJpegCommentButton.setMargin(new Insets(2, 5, 2, 5));
		readJpegCommentButton.setText("JPEG");
		readJpegCommentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readJpegCommentButton_actionPerformed(e);
			}
		});
		commentArea.setLineWrap(true);
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setText("Drop images here");
		renameFileButton.setMargin(new Insets(2, 5, 2, 5));
		renameFileButton.setText("Rename");
		renameFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				renameFileButton_actionPerformed(e);
			}
		});
		scroller.setOrientation(JScrollBar.HORIZONTAL);
		// With maximum equal to the file count and a visible amount of 1, the scrollbar's values
		// run from 0 to count-1, one per file; setFiles adjusts the maximum.
		scroller.setMaximum(1);
		scroller.setVisibleAmount(1);
		scroller.setBlockIncrement(1);
		scroller.setEnabled(false);
		scroller.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				scroller_adjustmentValueChanged(e);
			}
		});
		rotateLeftButton.setToolTipText("Rotate 90° left");
		rotateLeftButton.setIcon(rotateLeftIcon);
		rotateLeftButton.setMargin(new Insets(2, 4, 2, 4));
		rotateLeftButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rotateLeftButton_actionPerformed(e);
			}
		});
		rotateRightButton.setToolTipText("Rotate 90° right");
		rotateRightButton.setIcon(rotateRightIcon);
		rotateRightButton.setMargin(new Insets(2, 4, 2, 4));
		rotateRightButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rotateRightButton_actionPerformed(e);
			}
		});
		mirrorButton.setMargin(new Insets(2, 4, 2, 4));
		mirrorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mirrorButton_actionPerformed(e);
			}
		});
		mirrorButton.setToolTipText("Mirror");
		mirrorButton.setIcon(mirrorIcon);
		flipButton.setMargin(new Insets(2, 4, 2, 4));
		flipButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				flipButton_actionPerformed(e);
			}
		});
		flipButton.setToolTipText("Flip");
		flipButton.setIcon(flipIcon);
		jPanel1.setBorder(titledBorder1);
		jPanel1.setLayout(flowLayout2);
		jPanel2.setBorder(titledBorder2);
		jPanel2.setLayout(flowLayout3);
		readFileCommentButton.setToolTipText("Read comment from text file");
		readFileCommentButton.setMargin(new Insets(2, 5, 2, 5));
		readFileCommentButton.setText("File");
		readFileCommentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readFileCommentButton_actionPerformed(e);
			}
		});
		undoButton.setMargin(new Insets(2, 5, 2, 5));
		undoButton.setText("Undo");
		undoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				undoButton_actionPerformed(e);
			}
		});
		readIptcCommentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readIptcCommentButton_actionPerformed(e);
			}
		});
		readIptcCommentButton.setText("IPTC");
		readIptcCommentButton.setMargin(new Insets(2, 5, 2, 5));
		readIptcCommentButton.setToolTipText("Read comments from IPTC comment section within image");
		jLabel1.setLabelFor(fileNameField);
	jLabel1.setText("Label");
	add(topPanel, BorderLayout.NORTH);
		topPanel.add(getImagesButton, null);
		this.add(detailPanel, BorderLayout.CENTER);
		detailPanel.add(previewPanel, new XYConstraints(11, 90, 220, 165));
		previewPanel.add(imageLabel, BorderLayout.CENTER);
		detailPanel.add(commentLabel, new XYConstraints(11, 268, -1, -1));
		detailPanel.add(jScrollPane1, new XYConstraints(11, 288, 528, 77));
		detailPanel.add(writeButton, new XYConstraints(402, 374, -1, -1));
		detailPanel.add(reminderLabel, new XYConstraints(11, 374, -1, -1));
		detailPanel.add(locationLabel, new XYConstraints(11, 0, -1, -1));
		detailPanel.add(scroller, new XYConstraints(11, 20, 527, 21));
		detailPanel.add(jPanel1, new XYConstraints(246, 90, 293, 82));
		jPanel1.add(rotateLeftButton, null);
		jPanel1.add(rotateRightButton, null);
		jPanel1.add(mirrorButton, null);
		jPanel1.add(flipButton, null);
		jPanel1.add(undoButton, null);
		detailPanel.add(fileNameField, new XYConstraints(62, 54, 396, -1));
		detailPanel.add(renameFileButton, new XYConstraints(473, 54, -1, -1));
		detailPanel.add(jLabel1, new XYConstraints(11, 56, -1, -1));
		detailPanel.add(jPanel2, new XYConstraints(246, 177, 293, 78));
		jPanel2.add(readJpegCommentButton, null);
		jPanel2.add(readEXIFCommentButton, null);
		jPanel2.add(readFileCommentButton, null);
		jPanel2.add(readIptcCommentButton, null);
		jScrollPane1.getViewport().add(commentArea, null);
	}

	/**
	 * Sets the parent frame for this component.
	 */
	public void setJAlbumFrame(JAlbumFrame parent) {
		this.parent = parent;
	}

	/**
	 * Update the GUI for a single file.
	 */
	public void setFile(File f) {
		File files[] = new File[1];
		files[0] = f;
		setFiles(files);
	}

    /**
     * Update the GUI for a list of files.
     */
    public void setFiles(File[] files) {

        // Sort files
        boolean reverseOrder = parent.reverseOrder.isSelected();
        // The parent frame's order controls decide the sort, so parent must be set before this
        // runs.
        Comparator fileComparator;
        if (parent.orderByDate.isSelected())
            fileComparator = new FileDateComparator(reverseOrder);
        else
            fileComparator = new FileNameComparator(reverseOrder);
        Arrays.sort(files, fileComparator);

        // Each new list starts at its first file.
        current = 0;
        this.files = files;
        if (files.length > 0)
            editingFile = files[current];
        else
			editingFile = null;

        // Update the scrollbar
        scroller.setValue(0);
        // For 5 files the maximum becomes 5, so the value ranges over 0..4; an empty list keeps a
        // maximum of 1 and disables the bar.
        scroller.setMaximum((files.length > 0) ?
                            files.length : 1);
        scroller.setEnabled(files.length > 0);

        //Notify image caching thread
        synchronized(imageCacheUpdater) { imageCacheUpdater.notify();}
        // The caching thread has just been woken for the new list. updateGUI loads the first
        // file's comment, and it is captured afterwards so that an unedited comment is not written
        // back when scrolling away.
        updateGUI();
        initialComment = commentArea.getText();
    }

    /**
     * Returns the name up to its last dot, e.g. "photo.jpg" gives "photo"; a name without a dot is
     * returned whole.
     */
    private static String baseOf(File f) {
        String name = f.getName();
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex == -1) dotIndex = name.length();
        return name.substring(0, dotIndex);
    }

    /**
     * Returns the text after the last dot, e.g. "photo.jpg" gives "jpg"; with no dot, lastIndexOf
     * gives -1 and the whole name is returned.
     */
    private static String extensionOf(File f) {
        String name = f.getName();
        int dotIndex = name.lastIndexOf('.');
        return name.substring(dotIndex+1);
    }

    /**
     * Updates the GUI to display the current file.
     */
    private void updateGUI() {
        try {
            clearGUI();
            disableEnableControls();
            if (files.length > 0)
				locationLabel.setText("File "+(current+1)+
						" of "+files.length+": "+
						editingFile.getAbsolutePath());
			else
				locationLabel.setText("No files loaded");
            // The rename field shows only the base name; renameFileButton_actionPerformed appends
            // the old extension again.
            fileNameField.setText(baseOf(editingFile));

            startPreview();

            // Extract comment
            StrippedJpeg jpeg = new StrippedJpeg(editingFile);
            // Comment sources are tried in a fixed order (JPEG comment segment, EXIF user comment,
            // a .txt file beside the image, IPTC caption), and the first non-empty one is shown.
            // Any exception ends the update and shows its message in the status bar.
            String comment = jpeg.getComment();
            if (comment.equals(""))
                comment = readEXIFComment(editingFile);
            if (comment.equals(""))
                comment = readTextFileComment(editingFile);
            if (comment.equals(""))
                comment = readIptcComment(editingFile);
            commentArea.setText(comment);
        }
        catch (Exception ex) {
            parent.statusBar.setText(ex.getMessage());
        }
    }

    /**
     * JPEG-only actions (transforms and the three embedded-comment readers) depend on the
     * extension being "jpeg" or "jpg"; the name, text-file comment and write controls need only a
     * current file.
     */
    private void disableEnableControls() {
        fileNameField.setEnabled(editingFile != null);
        renameFileButton.setEnabled(editingFile != null);

        boolean jpegEditing = false;
        if (editingFile != null) {
            String ext = FileFilters.getExtensionOf(editingFile);
            if (ext.equals("jpeg") || ext.equals("jpg"))
                jpegEditing = true;
        }
        rotateLeftButton.setEnabled(jpegEditing);
        rotateRightButton.setEnabled(jpegEditing);
        mirrorButton.setEnabled(jpegEditing);
        flipButton.setEnabled(jpegEditing);
        // Undo depends only on undoFile, so it stays enabled after moving to another file and
        // restores the file that was last transformed.
        undoButton.setEnabled(undoFile != null);

        readJpegCommentButton.setEnabled(jpegEditing);
		readEXIFCommentButton.setEnabled(jpegEditing);
		readIptcCommentButton.setEnabled(jpegEditing);
		readFileCommentButton.setEnabled(editingFile != null);
		commentArea.setEnabled(editingFile != null);
		writeButton.setEnabled(editingFile != null);
	}

	/**
	 * Also clears the parent's status bar, so parent must already be set.
	 */
	private void clearGUI() {
		imageLabel.setText("");
		imageLabel.setIcon(null);
		commentArea.setText("");
		parent.statusBar.setText(" ");
	}

	/**
	 * Walks the directory depth first, adding each accepted file and descending into each
	 * subdirectory; listFiles returning null, for example on an unreadable directory, adds
	 * nothing. The order found here does not matter because setFiles sorts the result.
	 */
	void getFilesRecursively(File dir, LinkedList fileList) {
		File[] filesDirs = dir.listFiles(new MediaOrDirectoryFileFilter(dir));
		if (filesDirs == null) return;
		for (int i=0; i<filesDirs.length; i++) {
			if (filesDirs[i].isDirectory()) {
				getFilesRecursively(filesDirs[i], fileList);
			}
			else {
				fileList.addLast(filesDirs[i]);
			}
		}
	}

	/**
	 * If the first dropped item is a directory, only that directory is scanned recursively and any
	 * other dropped items are ignored; otherwise the dropped items are kept where MediaFileFilter
	 * accepts them.
	 */
	void this_filesDropped(FileDropEvent e){
		File droppedFile = e.getFirstFile();
		LinkedList fileList;
		if(droppedFile.isDirectory()){
			fileList = new LinkedList();
			getFilesRecursively(droppedFile, fileList);
		}
		else {
			FileFilter filter = new MediaFileFilter();
			fileList = new LinkedList(e.getFiles());
			for (Iterator it = fileList.listIterator(); it.hasNext(); ) {
				File f = (File)it.next();
				if (!filter.accept(f)) it.remove();
			}
		}
		File[] files = new File[fileList.size()];
		for (int i=0; i<files.length; i++) files[i] = (File)fileList.get(i);
		setFiles(files);
	}

    /**
     * Starts a thread to generate a preview image.
     */
    void startPreview() {
        // A cache hit, whether from an earlier preview or from the background caching thread, is
        // shown immediately without starting a thread.
        Image cachedImage = (Image)imageCache.get(editingFile);
        if (cachedImage != null) {
            imageLabel.setText("");
            imageLabel.setIcon(new ImageIcon(cachedImage));
            return;
        }

        imageLabel.setIcon(null);
        imageLabel.setText("Preparing preview...");

        // At most one preview thread runs at a time; a file change during loading is picked up by
        // the do-while loop, or once the loop is left by the thread's call to startPreview.
        if (displayThread == null) {
            displayThread = new Thread() {
                File f;
                public void run() {
                    try {
                        Image im;
                        do {
                            // Repeat until the previewed file is still the current one
                            f = editingFile;

                            ImageAndParam ip = FileFilters.loadImage(f);

                            // The preview is scaled to previewPanel's current size, so images
                            // cached before a resize keep their old size.
                            im = parent.engine.scaleToFit(ip.image,
                                    previewPanel.getSize(), false);
                            // Each loaded preview is cached even if the user has already moved on,
                            // so coming back to that file needs no reload.
                            imageCache.put(f, im);
                            ip.image.flush();
                        } while (!this.f.equals(editingFile));
                        imageLabel.setText("");
                        imageLabel.setIcon(new ImageIcon(im));
                    }
                    catch (Exception ex) {
                        imageLabel.setText("Can't preview image");
                        ex.printStackTrace(System.out);
                    }
                    finally {
                        // Cleared on every exit path, including failure, so the next call to
                        // startPreview can start a new thread. A file change after the loop's
                        // last check is picked up here.
                        displayThread = null;
                        if (editingFile != null && !editingFile.equals(f))
                            startPreview();
                    }
                }
            };
            displayThread.start();
        }
    }

  /**
   * Reads contents of the EXIF user comment section from the specified file.
   */
  String readEXIFComment(File file) throws Exception {
    Metadata imageInfo;
    // The metadata library signals a non-JPEG input with JpegProcessingException; any other
    // exception is passed on to the caller.
    try { imageInfo = JpegMetadataReader.readMetadata(file); }
    catch (JpegProcessingException ex) { return ""; } // not a JPEG: no such comment
    String comment = null;
    if (imageInfo != null)
    if (imageInfo.containsDirectory(ExifDirectory.class))
      comment = imageInfo.getDirectory(ExifDirectory.class).
									getDescription(ExifDirectory.TAG_USER_COMMENT);
    // Returns the EXIF user-comment description, or "" when there is no metadata, no EXIF
    // directory or no such tag.
    return comment != null ? comment : "";
  }

  /**
   * Reads contents of the IPTC comment section from the specified file.
   */
  String readIptcComment(File file) throws Exception {
    Metadata imageInfo;
    try { imageInfo = JpegMetadataReader.readMetadata(file); }
    catch (JpegProcessingException ex) { return ""; } // not a JPEG: no such comment
    String comment = null;
    if (imageInfo != null)
    if (imageInfo.containsDirectory(IptcDirectory.class))
      comment = imageInfo.getDirectory(IptcDirectory.class)
									.getDescription(IptcDirectory.TAG_CAPTION);
    // Returns the IPTC caption, or "" when there is no metadata, no IPTC directory or no caption.
    return comment != null ? comment : "";
  }

	/**
	 * Reads contents of a text file with the same base name as the image.
	 */
	String readTextFileComment(File file) {
		// Reads the .txt file that textEquivalent derives from editingFile; a missing or
		// unreadable file gives "".
		String comment = "";
		try { comment = IO.readTextFile(textEquivalent(editingFile)); }
		catch (IOException e) { }
		return comment;
	}

	/**
	 * Handler for "Read comment from JPEG comment section" button.
	 */
	void readJpegCommentButton_actionPerformed(ActionEvent e) {
		StrippedJpeg jpeg = new StrippedJpeg(editingFile);
		commentArea.setText(jpeg.getComment());
	}

	/**
	 * Handler for "Read comment from EXIF user comment section" button.
	 */
	void readEXIFCommentButton_actionPerformed(ActionEvent e) {
		try  {
			commentArea.setText(readEXIFComment(editingFile));
		}
		catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.toString(),
										  "An error occured",
										  JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Handler for "Read IPTC comment" comment button.
	 */
	void readIptcCommentButton_actionPerformed(ActionEvent e) {
		try  {
			commentArea.setText(readIptcComment(editingFile));
		}
		catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.toString(),
										  "An error occured",
										  JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Replaces the extension of the absolute path with ".txt", e.g. "/a.b/photo.jpg" gives
	 * "/a.b/photo.txt".
	 */
	private static File textEquivalent(File imageFile) {
		String name = imageFile.getAbsolutePath();
		// Only look for the last dot within the file name, not in directory names
		int pos = name.lastIndexOf('.');
		// For "/a.b/photo" the last dot is at index 2, before the last separator at index 4, so
		// the whole path is kept and "/a.b/photo.txt" results.
		if (pos <= name.lastIndexOf(File.separatorChar)) pos = name.length();
		name = name.substring(0, pos)+".txt";
		return new File(name);
	}


	/**
	 * Handler for "Read comment from text file" button.
	 */
	void readFileCommentButton_actionPerformed(ActionEvent e) {
		try {
			String s = IO.readTextFile(textEquivalent(editingFile));
			commentArea.setText(s);
		}
		catch (IOException ex) {
			commentArea.setText("");
		}
	}

	/**
	 * Handler for "Write text to comment section" button.
	 */
	void writeButton_actionPerformed(ActionEvent e) {
		// JPEG files get the comment embedded through a rewrite to a temp file; any other file
		// gets it in a .txt file beside it.
		File tmpFile = null;
		try {
			String ext = FileFilters.getExtensionOf(editingFile);
			if (ext.equals("jpeg") || ext.equals("jpg")) {
				// Captured before the rewrite so the original date can be put back afterwards.
				long lastModified = editingFile.lastModified();
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				StrippedJpeg jpeg = new StrippedJpeg(editingFile);
				jpeg.setComment(commentArea.getText());
				tmpFile = File.createTempFile("JAlbum", "JPG");
				// The JPEG is rewritten with the new comment into the temp file, so a failure here
				// leaves the original untouched.
				jpeg.transform(tmpFile.getAbsolutePath(), 8);
				// A result less than half the original size is rejected before it is copied, e.g.
				// a 2,000,000-byte image whose rewrite is 900,000 bytes is left unchanged.
				if (tmpFile.length() < editingFile.length()/2) {
					throw new Exception("Comment could not be written to file");
				}
				// Only at this point is the original overwritten, by copying the temp file's bytes
				// over it.
				IO.copyFile(tmpFile, editingFile);

				// Try to restore file modification date, add file to
				// to DateResetter list if it fails.
				if(!editingFile.setLastModified(lastModified)) {
					dateResetter.addFile(editingFile, lastModified);
				}

				tmpFile.delete();
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			else {
				IO.writeTextFile(commentArea.getText(), textEquivalent(editingFile));
			}
			// Recording the saved text stops the scrollbar handler from writing the same comment
			// again.
			initialComment = commentArea.getText();
		}
		catch (Exception ex) {
			if (tmpFile != null) tmpFile.delete();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			JOptionPane.showMessageDialog(this, ex.toString(), "An error occured",
					JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 * Handler for the "Rename file button".
	 */
	void renameFileButton_actionPerformed(ActionEvent e) {
		try {
			// The new name is the edited base name plus the current extension, so the extension
			// can't be changed here.
			String newName = fileNameField.getText() + "." +
					extensionOf(editingFile);
			if (!editingFile.getName().equals(newName)) {
				File newFile = new File(editingFile.getParentFile(), newName);
				// An existing target is refused, so another file is never overwritten.
				if (newFile.exists())
					throw new IOException("File "+newName+" already exists");
				if (!editingFile.renameTo(newFile))
					throw new IOException("File could not be renamed to "+newName);
				// Both the current file and its list entry are updated, so scrolling away and back
				// finds the renamed file; the preview cache is still keyed by the old File.
				editingFile = newFile;
				files[current] = newFile;
				parent.statusBar.setText("File renamed to "+newName);
			}
		}
		catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Rename file",
					JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 * Handler for the "Get images from album" button.
	 */
	void getImagesButton_actionPerformed(ActionEvent e) {
		// Loads every accepted file under the album directory named in the parent frame; a path
		// that is not a directory does nothing.
		File dir = new File(parent.directory.getText());
		if (dir.isDirectory()) {
			LinkedList fileList = new LinkedList();
			getFilesRecursively(dir, fileList);
			File[] files = new File[fileList.size()];
			for (int i=0; i<files.length; i++) files[i] = (File)fileList.get(i);
			setFiles(files);
		}
	}

	/**
	 * Handler for the scroller bar.
	 */
	void scroller_adjustmentValueChanged(AdjustmentEvent e) {
        // The scrollbar value is used directly as the index into files.
        int newPos = e.getValue();
        if (newPos == current) return;

        // Edited text is saved to the file being left before switching, using the same path as the
        // Write button.
        if (!commentArea.getText().equals(initialComment))
            writeButton_actionPerformed(null);

        clearGUI();
        // The index changes before updateGUI so that it loads the new file.
        current = newPos;
        if (files.length > 0)
            editingFile = files[current];
        updateGUI();
        initialComment = commentArea.getText();
    }

    /**
     * Applies a lossless JPEG transform, given as a StrippedJpeg.transform code, to the current
     * file in place. A backup copy is taken first for undo, and the file's modification date is
     * kept.
     */
    private void doOp(int operation, String desc) {
        File tmpFile = null;
        try {
            // Show safety warning
            if (!safetyQuestionAnswered) {
                // Cancelling returns before anything is changed, and the question is asked again
                // next time.
                int answer = JOptionPane.showConfirmDialog(this,
                        "These operations directly manipulate"+
                        " the original image file.\n"+
                        "If the image gets distorted, use undo!\n" +
                        "(Keeping a backup is of course always recommended.)\n" +
                        " Continue?", "Lossless manipulation", JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                if (answer != JOptionPane.OK_OPTION) return;
                safetyQuestionAnswered = true;
            }

            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            parent.statusBar.setText(desc + "...");
            long lastModified = editingFile.lastModified();

            // Save original file
            IO.copyFile(editingFile, undoTempFile);
            // The backup is taken before the transform, so it holds the pre-transform bytes even
            // if a later step fails; a new operation replaces any earlier backup.
            undoFile = editingFile;

            // Perform operation
            StrippedJpeg jpeg = new StrippedJpeg(editingFile);
            // The transform writes into a temp file first and is copied over the original only if
            // no exception occurred.
            tmpFile = File.createTempFile("JAlbum", "JPG");
            jpeg.transform(tmpFile.getAbsolutePath(), operation);

            parent.statusBar.setText("Saving...");
            // The original is overwritten here; from now on only undo restores its old contents.
            IO.copyFile(tmpFile, editingFile);

            // Try to restore file modification date, add file to
            // to DateResetter list if it fails.
            if(!editingFile.setLastModified(lastModified)) {
                dateResetter.addFile(editingFile, lastModified);
            }

            tmpFile.delete();
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            parent.statusBar.setText("Done");

            // Clear old preview and start a new one
            imageCache.remove(editingFile);
            updateGUI();
        }
        catch (Exception ex) {
            // The temp file is removed and the cursor reset on failure as well as on success.
            if (tmpFile != null) tmpFile.delete();
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            JOptionPane.showMessageDialog(this, ex.toString(), "An error occured",
                    JOptionPane.ERROR_MESSAGE);
        }
    }



    /**
     * Handler for the "rotate left" button.
     */
    void rotateLeftButton_actionPerformed(ActionEvent e) {
        // The rotate, mirror and flip handlers differ only in the operation code and the status
        // text they pass to doOp.
        doOp(7, "Rotating left");
    }

    /**
     * Handler for the "rotate right" button.
     */
    void rotateRightButton_actionPerformed(ActionEvent e) {
        doOp(5, "Rotating right");
    }

    /**
     * Handler for the "mirror" button.
     */
    void mirrorButton_actionPerformed(ActionEvent e) {
        doOp(1, "Mirroring");
    }

    /**
     * Handler for the "flip" button.
     */
    void flipButton_actionPerformed(ActionEvent e) {
        doOp(2, "Flipping");
    }

    /**
     * Handler for the "undo" button.
     */
    void undoButton_actionPerformed(ActionEvent e) {
        try {
            // Restores the copy taken before the last operation and disables undo until another
            // operation is done, keeping the file's modification date.
            long lastModified = undoFile.lastModified();
            IO.copyFile(undoTempFile, undoFile);
            if(!undoFile.setLastModified(lastModified)) {
                dateResetter.addFile(undoFile, lastModified);
            }
            imageCache.remove(undoFile);
            undoFile = null;
            updateGUI();
        }
        catch (IOException ex) {
            JOptionPane.showMessageDialog(this, ex.toString(), "An error occured",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * A low-priority background thread that fills the panel's imageCache with previews of every
     * file in the current list, sleeping between lists.
     */
    static class ImageCacheUpdater extends Thread {

        private final JEditPanel editPanel;

        /**
         * Konstruktor.
         */
        public ImageCacheUpdater(JEditPanel editPanel) {
            // The thread starts itself in the constructor, so creating an instance is enough to
            // run it.
            super("ImageCacheUpdater");
            this.editPanel = editPanel;
            // The lowest priority keeps caching from competing with the interface and the preview
            // thread.
            setPriority(Thread.MIN_PRIORITY);
            start();
        }

        public void run() {
            File currentFiles[] = null;
            while(true) {
                try {
                    // Sleeps until setFiles calls notify on this object, unless it installed
                    // a new list during the last pass. The lock is held only while waiting, so
                    // setFiles never waits for a caching pass.
                    synchronized(this) {
                        if (editPanel.files == currentFiles) wait();
                    }
                    currentFiles = editPanel.files;

                    // Each pass reads the live files field, so a newly installed list is seen
                    // while the loop runs.
                    for (int i=0; i<editPanel.files.length; i++) {

                        System.out.println("Cacheing: "+editPanel.files[i]);

                        // Check if image is already cached, otherwise cache it
                        if (!editPanel.imageCache.containsKey(editPanel.files[i])) {
                            // A file that fails to load is skipped silently; an interrupt is
                            // rethrown and ends the pass, after which the outer loop waits again.
                            try {
                                ImageAndParam ip = FileFilters.loadImage(editPanel.files[i]);
                                Image im = editPanel.parent.engine.scaleToFit(ip.image,
                                    editPanel.previewPanel.getSize(), false);
                                editPanel.imageCache.put(editPanel.files[i], im);
                                ip.image.flush();

                                // The 200 ms pause follows only images that were actually loaded,
                                // so already cached files are passed over without delay.
                                Thread.sleep(200); // short pause between images
                            }
                            catch (InterruptedException ex) {throw ex;}
                            catch (Throwable t) {}

                            // Reset caching loop if file list has changed
                            if (editPanel.files != currentFiles) {
                                currentFiles = editPanel.files;
                                // Setting i to -1 makes the loop's increment restart at index 0 of
                                // the new list.
                                i = -1;
                            }
                        }
                    }
                }
                catch (InterruptedException e) {
                }
            }
        }

    }

    /**
     * Keeps retrying to restore the last modified date of files for which
     * setting it failed.
     */
    class DateResetter implements Runnable {

        /**
         * Maps each File to the modification time to put back; all access holds its lock.
         */
        Map files = new HashMap();
        Thread resetThread = null;
        public void run() {
            try {
                // The thread runs while resetThread is set and clears it once the map is empty, so
                // a later addFile starts a fresh thread.
                while (resetThread != null) {
                    Thread.sleep(500);
                    synchronized (files) {
                        for (Iterator it = files.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry e = (Map.Entry)it.next();
                            File f = (File)e.getKey();
                            Long l = (Long)e.getValue();
                            System.out.println("Attempting on " + f.getName());
                            // Entries whose date is restored are removed; the rest are retried on
                            // the next pass, every 500 ms.
                            if (f.setLastModified(l.longValue())) {
                                it.remove();
                                System.out.println("We succeeded");
                            }
                        }
                        if (files.size() == 0) resetThread = null;
                    }
                }
            }
            catch (InterruptedException ex) { }
            finally {
                // A thread started by addFile while this one was ending keeps running
                if (resetThread == Thread.currentThread()) resetThread = null;
                System.out.println("Quitting thread");
            }
        }

        /**
         * Queues a file for date restoration and returns false if it is already queued, in which
         * case the first date is kept.
         */
        public boolean addFile(File f, long lastModified) {
            synchronized (files) {
                if (files.containsKey(f)) return false;
                files.put(f, new Long(lastModified));
            }
            // A retry thread is started only when none is running, so at most one is normally
            // active.
            if (resetThread == null) {
                resetThread = new Thread(this, "FileDateResetter");
                resetThread.start();
                System.out.println("Starting thread");
            }
            return true;
        }
    }

}
