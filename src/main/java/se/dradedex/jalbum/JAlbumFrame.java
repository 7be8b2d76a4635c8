/*
 * Builds and runs the main window of a desktop tool that turns a directory of images into a web
 * album and can upload it over FTP. An AlbumBean held in engine is the single settings model:
 * bean2UI copies it into the window's controls and UI2Bean copies the controls back, both through
 * BeanBinder, and every load, save and album run passes through one of the two. Projects are
 * java.util.Properties files with the .jap extension, and the user-variable table is flattened
 * into keys prefixed "user.". Album generation runs on a worker thread held in processThread,
 * which the progress callbacks check so that clearing the field aborts a run, and uploads run on
 * an UploadThread.
 */
package se.dradedex.jalbum;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import edu.stanford.ejalbert.BrowserLauncher;

import ftp.FtpBean;
import ftp.FtpException;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileFilter;

import se.dradedex.component.FileListMenuListener;
import se.dradedex.component.JDirectoryChooser;
import se.dradedex.component.JFileListMenu;
import se.dradedex.component.JMapTable;
import se.dradedex.util.BeanBinder;
import se.dradedex.util.BeanBinderException;
import se.dradedex.util.IO;

import visionaut.EasyJFrame;
import visionaut.component.dnd.FileDropEvent;
import visionaut.component.dnd.FileDropListener;
import visionaut.component.dnd.JFileDropPanel;

/**
 * Main application frame; it owns the engine, both file choosers, the FTP bean and all widgets,
 * and routes every Swing event to a handler method named after its component.
 */
public class JAlbumFrame extends EasyJFrame {

  /**
   * Project file extension; the chooser filter tests it ignoring case, while the drop handler and
   * saveProject test it case-sensitively.
   */
  final static public String PROJECT_EXTENSION = ".jap";
  /**
   * Fixed name of the project file kept inside an image directory; scanImageDirectory offers to
   * load it and "Save project in album" writes it.
   */
  final static public String PROJECT_FILE_NAME = "jalbum-settings" + PROJECT_EXTENSION;
  /**
   * Per-user defaults project in the home directory; jMenuFileNew loads it when it exists, and
   * loading or saving it never adds it to the recent-projects menu.
   */
  final File defaultProjectFile = new File(System.getProperty("user.home"), ".jalbum-defaults" + PROJECT_EXTENSION);
  /**
   * Worker thread of the current album run, or null; a non-null value blocks doMakeAlbum from
   * starting another run, and setting it to null is how a run is asked to stop.
   */
  Thread processThread = null;
  JPanel contentPane;
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpTopics = new JMenuItem();
  JMenuItem jMenuHelpWeb = new JMenuItem();
  JMenuItem jMenuHelpSupporting = new JMenuItem();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  ImageIcon openIcon;
  ImageIcon engineIcon;
  ImageIcon uploadIcon;
  ImageIcon editIcon;
  ImageIcon viewIcon;
  ImageIcon tipIcon;
  ImageIcon saveIcon; 
  ImageIcon previousIcon;
  ImageIcon nextIcon;
  ImageIcon windowIcon;
  /**
   * Modal progress dialog created in jbInit; each new engine registers it as a listener, and
   * doMakeAlbum clears its abort flag before a run.
   */
  ProgressDialog progressDialog;
  JLabel statusBar = new JLabel();
  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Current settings model and album generator; jMenuFileNew replaces it, so any listeners must be
   * registered again on each new instance.
   */
  AlbumBean engine;
  StringBuffer errorBuffer = new StringBuffer();
  JPanel mainPanel = new JPanel();
  XYLayout xYLayout1 = new XYLayout();
  JLabel jLabel1 = new JLabel();
  JTextField directory = new JTextField();
  JButton chooseDirectoryButton = new JButton();
  JCheckBox subdirs = new JCheckBox();
  JPanel indexPagePanel = new JPanel();
  XYLayout xYLayout2 = new XYLayout();
  TitledBorder titledBorder1;
  JLabel jLabel2 = new JLabel();
  JTextField cols = new JTextField();
  JTextField thumbSize = new JTextField();
  JLabel jLabel3 = new JLabel();
  JTextField imageSize = new JTextField();
  JLabel imageSizeLabel = new JLabel();
  TitledBorder titledBorder2;
  TitledBorder titledBorder3;
  TitledBorder titledBorder4;
  JButton makeAlbumButton = new JButton();
  /**
   * Image-directory chooser, limited to directories in jbInit and pre-positioned on the current
   * directory field when that is an existing directory.
   */
  JFileChooser directoryChooser = new JDirectoryChooser();
  JFileChooser outputDirectoryChooser = new JDirectoryChooser();
  /**
   * Chooser for .jap files; its selected file doubles as the "current project" that Save writes
   * to, and a null selection disables Save.
   */
  JFileChooser projectChooser = new JFileChooser();
  JFileDropPanel jFileDropPanel1 = new JFileDropPanel();
  JTabbedPane tabbedPanel = new JTabbedPane();
  JPanel advancedPanel = new JPanel();
  XYLayout xYLayout5 = new XYLayout();
  JCheckBox slides = new JCheckBox();
  TitledBorder titledBorder5;
  JPanel imageOrderingPanel = new JPanel();
  TitledBorder titledBorder6;
  JRadioButton orderByDate = new JRadioButton();
  JRadioButton orderByName = new JRadioButton();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  ButtonGroup imageOrdering = new ButtonGroup();
  JTextField dateFormat = new JTextField();
  JLabel dateFormatLabel = new JLabel();
  TitledBorder titledBorder7;
  JCheckBox urlEncode = new JCheckBox();
  JPanel namingPanel = new JPanel();
  JTextField indexPageName = new JTextField();
  JLabel jLabel5 = new JLabel();
  XYLayout xYLayout6 = new XYLayout();
  ButtonModel buttonModel1;
  JButton viewAlbumButton = new JButton();
  JCheckBox metaData = new JCheckBox();
  JLabel dateFormatTemplateLabel = new JLabel();
  JButton rebuildAllButton = new JButton();
  JTextField rows = new JTextField();
  JLabel jLabel8 = new JLabel();
  JPanel stylePanel = new JPanel();
  TitledBorder titledBorder8;
  XYLayout xYLayout3 = new XYLayout();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel9 = new JLabel();
  JComboBox skin = new JComboBox();
  /**
   * Refreshes the style list whenever the skin selection fires an action; scanSkins detaches it
   * while repopulating the skin combo.
   */
  ActionListener skinActionListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      skin_actionPerformed(e);
    }
  };
  /**
   * On a skin change, imports skins/<skin>/skinhints.properties (relative to the working
   * directory) into the settings when that file exists; any failure inside the try is ignored.
   */
  ActionListener skinHintListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      File skinDir = new File("skins", skin.getSelectedItem().toString());
      try {
        File hintsFile = new File(skinDir, "skinhints.properties");
        if (hintsFile.exists())
          loadHints(hintsFile);
      }
      catch (Exception ex) {}
    }
  };
  JComboBox style = new JComboBox();
  XYLayout xYLayout7 = new XYLayout();
  JTextField outputDirectory = new JTextField();
  JFileDropPanel outputDirectoryPanel = new JFileDropPanel();
  JLabel outputDirectoryLabel = new JLabel();
  TitledBorder titledBorder9;
  JButton chooseOutputDirectoryButton = new JButton();
  JCheckBox copyOriginals = new JCheckBox();
  JCheckBox sameDirectory = new JCheckBox();
  JPanel imageLinkingPanel = new JPanel();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  JRadioButton linkOriginals = new JRadioButton();
  JRadioButton linkOriginalsViaScaled = new JRadioButton();
  JRadioButton linkScaled = new JRadioButton();
  TitledBorder titledBorder10;
  JPanel imageGenerationPanel = new JPanel();
  XYLayout xYLayout4 = new XYLayout();
  JLabel jLabel6 = new JLabel();
  JTextField qualityPercent = new JTextField();
  JCheckBox highQualityScaling = new JCheckBox();
  ButtonGroup imageLinking = new ButtonGroup();
  JMenu jMenuPresets = new JMenu();
  JMenuItem jSmallSizeWebAlbumMenuItem = new JMenuItem();
  JMenuItem jHQWebAlbumMenuItem = new JMenuItem();
  JMenuItem jWebAlbumMenuItem = new JMenuItem();
  JMenuItem jCDROMIndexMenuItem = new JMenuItem();
  JMenuItem jHardDiskAlbumMenuItem = new JMenuItem();
  JTextField pageExtension = new JTextField();
  JLabel jLabel10 = new JLabel();
  JMenuItem jLargeIndexMenuItem = new JMenuItem();
  JMenuItem jMediumIndexMenuItem = new JMenuItem();
  JMenuItem jSmallIndexMenuItem = new JMenuItem();
  JCheckBox includeDirectories = new JCheckBox();
  JMenuItem jMenuFileNew = new JMenuItem();
  JMenuItem jMenuFileOpen = new JMenuItem();
  /**
   * Recent-projects submenu backed by a properties file in the user's home directory; loadProject
   * and saveProject add absolute paths to it.
   */
  JFileListMenu jMenuFileRecentProjects = new JFileListMenu("Recent projects", new File(System.getProperty("user.home"),
      ".jalbum-recent-projects.properties"));
  JMenuItem jMenuFileSave = new JMenuItem();
  JMenuItem jMenuFileSaveAs = new JMenuItem();
  JMenuItem jMenuFileSaveAsDefault = new JMenuItem();
  JMenuItem jMenuFileSaveProjectInAlbum = new JMenuItem();
  JButton editSkinButton = new JButton();
  JLabel jLabel4 = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Editable key/value table of user variables; its map is what gets copied into the engine before
   * a run and flattened to "user.*" keys when saving.
   */
  JMapTable userVariablesTable = new JMapTable();
  /**
   * Edit tab; it receives a back-reference to this frame in jbInit and its getImagesButton is
   * enabled by directorySelected.
   */
  JEditPanel editPanel = new JEditPanel();
  JPanel publishPanel = new JPanel();
  XYLayout xYLayout8 = new XYLayout();
  JPanel connectionPanel = new JPanel();
  TitledBorder titledBorder11;
  JLabel jLabel11 = new JLabel();
  JTextField ftpServer = new JTextField();
  JLabel jLabel12 = new JLabel();
  JTextField ftpUser = new JTextField();
  JLabel jLabel13 = new JLabel();
  JPasswordField ftpPassword = new JPasswordField();
  JLabel jLabel14 = new JLabel();
  JTextField remoteDirectory = new JTextField();
  XYLayout xYLayout9 = new XYLayout();
  JCheckBox passiveMode = new JCheckBox();
  JButton testConnectionButton = new JButton();
  JCheckBox savePassword = new JCheckBox();
  JButton smartUploadButton = new JButton();
  JButton uploadAll = new JButton();
  /**
   * FTP client used by the connection test, which always closes it again when it returns.
   */
  FtpBean ftpBean = new FtpBean();
  JPanel jPanel1 = new JPanel();
  TitledBorder titledBorder12;
  JCheckBox alwaysUploadPages = new JCheckBox();
  VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  JCheckBox reverseOrder = new JCheckBox();
  JCheckBox debugMode = new JCheckBox();
  XYLayout xYLayout10 = new XYLayout();
  TitledBorder imageTitle;
  TitledBorder titledBorder14;
  JLabel rememberLabel = new JLabel();
  /**
   * Last reminder-blinking thread started; kept so a new one starts only after the previous one
   * has finished.
   */
  BlinkerThread rememberDNDblinker;
  XYLayout xYLayout11 = new XYLayout();

  public JAlbumFrame() {
    // Without this mask processWindowEvent would not receive window events, and closing the window
    // would not reach the exit handler.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      // Must run first: it creates progressDialog and the widgets that jMenuFileNew and its
      // bean2UI call then need.
      jbInit();
      // Numeric verifiers guard the column count and JPEG quality fields against non-numeric input
      // when focus leaves them.
      cols.setInputVerifier(new NumericVerifier());
      qualityPercent.setInputVerifier(new NumericVerifier());
      // Starts the window in the same state as File > New: a fresh engine, listeners attached and
      // defaults loaded; the null event is never read.
      jMenuFileNew_actionPerformed(null);
    }
    catch (Exception e) {
      // Any setup failure is only printed, so the frame may still be shown in a partly built
      // state.
      e.printStackTrace();
    }

  }

  /**
   * Adds all names of files that is contained in the directory
   * specified in path to the combo.
   */
  private static void fillCombo(JComboBox combo, String path) {
    // Does nothing when the path is not a directory, so a missing skins or styles folder leaves
    // the combo unchanged; every entry, file or subdirectory, is added by its bare name, e.g. a
    // "skins" folder holding "Plain" and "Dark" adds those two names in the order listFiles
    // returns them.
    File dir = new File(path);
    if (!dir.isDirectory()) return;
    File[] files = dir.listFiles();
    for (int i = 0; i < files.length; i++) {
      combo.addItem(files[i].getName());
    }
  }

  /**
   * Creates borders, icons, listeners, menus and the four tabs, placing widgets with fixed XY
   * coordinates; it ends by wiring the preset menu items.
   */
  private void jbInit() throws Exception {
    // The dialog is modal and titled for album generation; storing it in JAlbum.comp hands it to
    // the static field on that class.
    progressDialog = new ProgressDialog(this, "Generating album", true);
    JAlbum.comp = progressDialog;
    titledBorder11 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "FTP connection properties");
    titledBorder12 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Smart upload");
    imageTitle = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Image:");
    titledBorder14 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Comment");
    // Directories are accepted so the user can navigate; file names are lowercased before the
    // test, so "Trip.JAP" is listed too.
    projectChooser.setFileFilter(new FileFilter() {
      public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(PROJECT_EXTENSION);
      }
      public String getDescription() {
        return "JAlbum Project Files";
      }
    });

    // Fills the skin combo and attaches both skin listeners; it has to follow the creation of the
    // skin combo, which happens as a field initializer.
    scanSkins(); // must be called after skin object has been created
    // Hovering over the skin combo rescans the skins folder, so skins copied there while the
    // program runs appear without a restart.
    skin.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        skin_mouseEntered(e);
      }
    });
    windowIcon = new ImageIcon(JAlbumFrame.class.getResource("smallicon.gif"));
    titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Image generation");
    titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Image ordering");
    titledBorder7 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Naming");
    buttonModel1 = orderByDate.getModel();
    titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Appearance");
    titledBorder9 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Output directory");
    titledBorder10 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Image linking");
    setIconImage(windowIcon.getImage());
    openIcon = new ImageIcon(JAlbumFrame.class.getResource("openFile.gif"));
    engineIcon = new ImageIcon(JAlbumFrame.class.getResource("engine.gif"));
    uploadIcon = new ImageIcon(JAlbumFrame.class.getResource("upload.gif"));
    editIcon = new ImageIcon(JAlbumFrame.class.getResource("edit.gif"));
    viewIcon = new ImageIcon(JAlbumFrame.class.getResource("view.gif"));
    tipIcon = new ImageIcon(JAlbumFrame.class.getResource("tip.gif"));
    saveIcon = new ImageIcon(JAlbumFrame.class.getResource("save.gif"));
    previousIcon = new ImageIcon(JAlbumFrame.class.getResource("previous.gif"));
    nextIcon = new ImageIcon(JAlbumFrame.class.getResource("next.gif"));

    contentPane = (JPanel)this.getContentPane();
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Index page(s)");
    titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Slides");
    titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Overall");
    titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Slide page");
    contentPane.setLayout(borderLayout1);
    this.setSize(new Dimension(562, 559));
    this.setTitle(" JAlbum - The Java web album creator");
    statusBar.setBorder(BorderFactory.createLoweredBevelBorder());
    jMenuFile.setText("File");
    jMenuFileExit.setText("Exit");
    jMenuFileExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileExit_actionPerformed(e);
      }
    });
    jMenuHelp.setText("Help");
    jMenuHelpTopics.setText("Help Topics");
    // F1 with no modifier opens the local help index.
    jMenuHelpTopics.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false));
    jMenuHelpTopics.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuHelpTopics_actionPerformed(e);
      }
    });
    jMenuHelpWeb.setText("JAlbum on the Web");
    jMenuHelpWeb.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuHelpWeb_actionPerformed(e);
      }
    });
    jMenuHelpSupporting.setText("Supporting JAlbum");
    jMenuHelpSupporting.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuHelpSupporting_actionPerformed(e);
      }
    });
    jMenuHelpAbout.setText("About");
    jMenuHelpAbout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuHelpAbout_actionPerformed(e);
      }
    });
    mainPanel.setLayout(xYLayout1);
    jLabel1.setLabelFor(directory);
    jLabel1.setText("Image directory");
    chooseDirectoryButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chooseDirectoryButton_actionPerformed(e);
      }
    });
    subdirs.setSelected(true);
    subdirs.setText("Process subdirectories");
    subdirs.setToolTipText("Search recursively through subdirectories when looking for images");
    indexPagePanel.setLayout(xYLayout2);
    indexPagePanel.setBorder(titledBorder1);
    jLabel2.setLabelFor(cols);
    jLabel2.setText("Columns");
    jLabel3.setLabelFor(thumbSize);
    jLabel3.setText("Thumbnail size");
    imageSizeLabel.setLabelFor(imageSize);
    imageSizeLabel.setText("Max image size");
    // The three album buttons start disabled; directorySelected enables them once an image
    // directory and an output location (or "Output to image directory") are set.
    makeAlbumButton.setEnabled(false);
    makeAlbumButton.setToolTipText("Make album rescaling new and updated images only (faster). Original files are not touched");
    makeAlbumButton.setIcon(engineIcon);
    makeAlbumButton.setMargin(new Insets(2, 5, 2, 5));
    makeAlbumButton.setMnemonic('M');
    makeAlbumButton.setText("Make album");
    makeAlbumButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        makeAlbumButton_actionPerformed(e);
      }
    });
    // Re-evaluates button enabling after every keystroke, so typing or clearing the path
    // immediately enables or disables the album actions.
    directory.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        directory_keyReleased(e);
      }
    });
    // Both directory choosers accept only directories, so getSelectedFile always returns a folder
    // on approval.
    directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    outputDirectoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooseDirectoryButton.setToolTipText("Select directory");
    chooseDirectoryButton.setIcon(openIcon);
    chooseDirectoryButton.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        chooseDirectoryButton_mouseEntered(e);
      }
    });
    jFileDropPanel1.setComponent(directory);
    jFileDropPanel1.setComponent(indexPagePanel);
    jFileDropPanel1.setComponent(mainPanel);
    outputDirectoryPanel.setComponent(outputDirectory);
    outputDirectoryPanel.setComponent(outputDirectoryPanel);
    // Drops on the image-directory panel are routed to jFileDropPanel1_filesDropped, which decides
    // by file type what to do.
    jFileDropPanel1.addFileDropListener(new FileDropListener() {
      public void filesDropped(FileDropEvent e) {
        jFileDropPanel1_filesDropped(e);
      }
    });
    directory.setToolTipText("Select directory containing jpeg images or drag and drop a directory");
    contentPane.setMinimumSize(new Dimension(551, 488));
    contentPane.setPreferredSize(new Dimension(450, 328));
    imageSize.setToolTipText("Specifies bounding box. Images will maintain aspect ratio");
    thumbSize.setToolTipText("Specifies bounding box. Images will maintain aspect ratio");
    advancedPanel.setLayout(xYLayout5);
    style.setToolTipText("Styles defined for the current skin");
    style.setSelectedItem("Plain.css");
    slides.setText("Make slides");
    slides.setToolTipText("Link images together for easy sequential access");
    imageOrderingPanel.setBorder(titledBorder6);
    imageOrderingPanel.setLayout(verticalFlowLayout1);
    // Date ordering and scaled-only linking are the initial radio choices until bean2UI applies
    // the engine's values.
    orderByDate.setSelected(true);
    orderByDate.setText("By date");
    orderByDate.setActionCommand("OrderByDate");
    orderByName.setText("By name");
    orderByName.setActionCommand("OrderByName");
    dateFormatLabel.setLabelFor(dateFormat);
    dateFormatLabel.setText("Custom date format");
    urlEncode.setText("URL-encode file names");
    urlEncode.setToolTipText("Check in order to make links with spaces and international characters work with the web. Uncheck for local browsing");
    namingPanel.setBorder(titledBorder7);
    namingPanel.setLayout(xYLayout6);
    jLabel5.setLabelFor(indexPageName);
    jLabel5.setText("Index page name");
    viewAlbumButton.setEnabled(false);
    viewAlbumButton.setToolTipText("View generated or existing web album");
    viewAlbumButton.setIcon(viewIcon);
    viewAlbumButton.setMargin(new Insets(2, 5, 2, 5));
    viewAlbumButton.setMnemonic('V');
    viewAlbumButton.setText("View album");
    viewAlbumButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        viewAlbumButton_actionPerformed(e);
      }
    });
    metaData.setText("Extract photographic data (EXIF)");
    dateFormatTemplateLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
    dateFormatTemplateLabel.setText("Example: yyyy-MM-dd HH:mm:ss");
    dateFormat.setToolTipText("Leave blank to use standard date format for this region");
    rebuildAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rebuildAllButton_actionPerformed(e);
      }
    });
    rebuildAllButton.setText("Rebuild all");
    rebuildAllButton.setMargin(new Insets(2, 5, 2, 5));
    rebuildAllButton.setMnemonic('R');
    rebuildAllButton.setIcon(engineIcon);
    rebuildAllButton.setToolTipText("Rebuild album rescaling all images. Original files are not touched");
    rebuildAllButton.setEnabled(false);
    jLabel8.setText("Max rows");
    jLabel8.setLabelFor(rows);
    stylePanel.setLayout(xYLayout3);
    stylePanel.setBorder(titledBorder8);
    stylePanel.setToolTipText("The choices here can be extended by adding new skins to the skins directory of JAlbum");
    jLabel7.setLabelFor(skin);
    jLabel7.setText("Skin");
    jLabel9.setLabelFor(style);
    jLabel9.setText("Style");
    outputDirectoryPanel.setBorder(titledBorder9);
    // Drops on the output panel go to outputDirectoryPanel_filesDropped, which only accepts
    // directories.
    outputDirectoryPanel.addFileDropListener(new FileDropListener() {
      public void filesDropped(FileDropEvent e) {
        outputDirectoryPanel_filesDropped(e);
      }
    });
    outputDirectoryPanel.setLayout(xYLayout7);
    outputDirectoryLabel.setLabelFor(outputDirectory);
    outputDirectoryLabel.setText("Location");
    chooseOutputDirectoryButton.setIcon(openIcon);
    chooseOutputDirectoryButton.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        chooseOutputDirectoryButton_mouseEntered(e);
      }
    });
    chooseOutputDirectoryButton.setToolTipText("Select output directory");
    chooseOutputDirectoryButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chooseOutputDirectoryButton_actionPerformed(e);
      }
    });
    copyOriginals.setText("Copy original images");
    sameDirectory.setText("Output to image directory");
    // Toggling "Output to image directory" re-applies the enabling rules, which disable the whole
    // output-directory panel while it is checked.
    sameDirectory.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        sameDirectory_actionPerformed(e);
      }
    });
    imageLinkingPanel.setLayout(verticalFlowLayout2);
    imageLinkingPanel.setBorder(titledBorder10);
    linkOriginals.setText("Link to originals");
    linkOriginals.setActionCommand("LinkOriginals");
    // Each image-linking radio re-applies the enabling rules, because linking to originals
    // disables the max image size field.
    linkOriginals.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        linkOriginals_actionPerformed(e);
      }
    });
    linkOriginalsViaScaled.setText("Link to originals via scaled images");
    linkOriginalsViaScaled.setActionCommand("LinkOriginalsViaScaled");
    linkOriginalsViaScaled.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        linkOriginalsViaScaled_actionPerformed(e);
      }
    });
    linkScaled.setSelected(true);
    linkScaled.setText("Link to scaled-down images only");
    linkScaled.setActionCommand("LinkScaled");
    linkScaled.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        linkScaled_actionPerformed(e);
      }
    });
    verticalFlowLayout2.setVgap(0);
    verticalFlowLayout1.setVgap(0);
    imageGenerationPanel.setBorder(titledBorder5);
    imageGenerationPanel.setLayout(xYLayout4);
    jLabel6.setLabelFor(qualityPercent);
    jLabel6.setText("JPEG quality (%)");
    highQualityScaling.setText("High quality scaling");
    highQualityScaling.setToolTipText("Smoother but slower image scaling");
    outputDirectory.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        outputDirectory_keyReleased(e);
      }
    });
    // A rows value of 0 means no row limit; otherwise the album is split into several index pages.
    rows.setToolTipText("Limit table rows. JAlbum will use several index pages if needed. 0 = unlimited number of rows");
    jMenuPresets.setText("Presets");
    jSmallSizeWebAlbumMenuItem.setText("Small size web album from large originals");
    jSmallSizeWebAlbumMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jSmallSizeWebAlbumMenuItem_actionPerformed(e);
      }
    });
    jHQWebAlbumMenuItem.setText("High quality web album from large originals");
    jHQWebAlbumMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jHQWebAlbumMenuItem_actionPerformed(e);
      }
    });
    jWebAlbumMenuItem.setText("Web album from small originals");
    jWebAlbumMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jWebAlbumMenuItem_actionPerformed(e);
      }
    });
    jCDROMIndexMenuItem.setText("Index with links to CD-ROM originals");
    jCDROMIndexMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCDROMIndexMenuItem_actionPerformed(e);
      }
    });
    jHardDiskAlbumMenuItem.setText("Local (hard disk) album");
    jHardDiskAlbumMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jHardDiskAlbumMenuItem_actionPerformed(e);
      }
    });
    qualityPercent.setToolTipText("Balance image quality versus image file size");
    jLabel10.setLabelFor(pageExtension);
    jLabel10.setText("Page extension");
    // Labels carry the arithmetic of the index presets: 6 columns × 30 rows = 180 thumbnails per
    // page, 4 × 3 = 12 and 2 × 2 = 4.
    jLargeIndexMenuItem.setText("180 images index (6 x 30)");
    jLargeIndexMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jLargeIndexMenuItem_actionPerformed(e);
      }
    });
    jMediumIndexMenuItem.setText("12 images index (4 x 3)");
    jMediumIndexMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMediumIndexMenuItem_actionPerformed(e);
      }
    });
    jSmallIndexMenuItem.setText("4 images index (2 x 2)");
    jSmallIndexMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jSmallIndexMenuItem_actionPerformed(e);
      }
    });
    includeDirectories.setText("Include subdirectories in index pages");
    jMenuFileNew.setText("New project");
    // Ctrl+N, Ctrl+O and Ctrl+S are bound to New, Open and Save; Save As and the other save items
    // have no shortcut.
    jMenuFileNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK,  false ));
    jMenuFileNew.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileNew_actionPerformed(e);
      }
    });
    jMenuFileOpen.setText("Open project...");
    jMenuFileOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK, false ));
    jMenuFileOpen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileOpen_actionPerformed(e);
      }
    });
    jMenuFileSave.setText("Save project");
    jMenuFileSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK, false ));
    jMenuFileSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileSave_actionPerformed(e);
      }
    });
    jMenuFileSaveAs.setText("Save project as...");
    jMenuFileSaveAs.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileSaveAs_actionPerformed(e);
      }
    });
    jMenuFileSaveAsDefault.setText("Save as default");
    jMenuFileSaveAsDefault.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileSaveAsDefault_actionPerformed(e);
      }
    });
    // Choosing a recent project delivers its path as the action command, which
    // jMenuFileRecentProjects_fileSelected loads.
    jMenuFileRecentProjects.addFileListMenuListener(new FileListMenuListener() {
      public void fileSelected(ActionEvent e) {
        jMenuFileRecentProjects_fileSelected(e);
      }
    });
    jMenuFileSaveProjectInAlbum.setText("Save project in album");
    jMenuFileSaveProjectInAlbum.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileSaveProjectInAlbum_actionPerformed(e);
      }
    });
    editSkinButton.setToolTipText("Edit skin");
    editSkinButton.setIcon(editIcon);
    editSkinButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editSkinButton_actionPerformed(e);
      }
    });
    jLabel4.setText("User defined variables");
    userVariablesTable.setToolTipText("Variables to be replaced or overridden during album generation. Override \"title\" in order to set your own page title");
    publishPanel.setLayout(xYLayout8);
    connectionPanel.setBorder(titledBorder11);
    connectionPanel.setLayout(xYLayout9);
    jLabel11.setText("FTP server");
    ftpServer.setMinimumSize(new Dimension(100, 21));
    ftpServer.setPreferredSize(new Dimension(180, 21));
    ftpServer.setToolTipText("Host name of FTP server");
    jLabel12.setText("Username");
    ftpUser.setPreferredSize(new Dimension(100, 21));
    ftpUser.setToolTipText("Username/login");
    jLabel13.setText("Password");
    ftpPassword.setPreferredSize(new Dimension(100, 21));
    jLabel14.setText("Remote directory");
    remoteDirectory.setPreferredSize(new Dimension(150, 21));
    passiveMode.setText("Passive mode");
    passiveMode.setToolTipText("Try this switch if you are having trouble connecting through a firewall");
    testConnectionButton.setMnemonic('T');
    testConnectionButton.setText("Test connection");
    testConnectionButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        testConnectionButton_actionPerformed(e);
      }
    });
    // The save-password box is disabled and pre-checked, so the user sees it as always on and
    // cannot change it.
    savePassword.setEnabled(false);
    savePassword.setSelected(true);
    savePassword.setText("Save password");
    smartUploadButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        smartUploadButton_actionPerformed(e);
      }
    });
    smartUploadButton.setText("Smart upload");
    // Smart upload reuses mnemonic M, the same letter as the Make album button on the Main tab.
    smartUploadButton.setMnemonic('M');
    smartUploadButton.setMargin(new Insets(2,5,2,5));
    smartUploadButton.setIcon(uploadIcon);
    smartUploadButton.setToolTipText("Attempts to speed up uploading by skipping files with equal size");
    uploadAll.setToolTipText("Upload the full contents of the output directory to the ftp server");
    uploadAll.setIcon(uploadIcon);
    uploadAll.setMnemonic('U');
    uploadAll.setMargin(new Insets(2,5,2,5));
    uploadAll.setText("Upload all");
    uploadAll.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        uploadAll_actionPerformed(e);
      }
    });
    jPanel1.setBorder(titledBorder12);
    jPanel1.setToolTipText("Smart upload is an attempt to speed up uploading by skipping files with equal size");
    jPanel1.setLayout(verticalFlowLayout3);
    alwaysUploadPages.setText("Always upload pages");
    alwaysUploadPages.setToolTipText("Upload html pages even if file size is equal");
    reverseOrder.setText("Reverse");
    debugMode.setText("Debug mode");
    debugMode.setToolTipText("Halt on internal errors and display stack trace");
    rememberLabel.setIcon(tipIcon);
    rememberLabel.setText("Drag and drop works!");
    // Every tab switch interrupts the edit panel's imageCacheUpdater thread (see
    // tabbedPanel_stateChanged).
    tabbedPanel.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        tabbedPanel_stateChanged(e);
      }
    });
    outputDirectory.setToolTipText("Output directory relative to image directory (if relative). Accepts drag and drop too!");
    // Menu order: New, Open, Recent, then the four save commands, then Exit, with separators
    // between groups.
    jMenuFile.add(jMenuFileNew);
    jMenuFile.add(jMenuFileOpen);
    jMenuFile.add(jMenuFileRecentProjects);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuFileSave);
    jMenuFile.add(jMenuFileSaveAs);
    jMenuFile.add(jMenuFileSaveProjectInAlbum);
    jMenuFile.add(jMenuFileSaveAsDefault);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuFileExit);
    jMenuHelp.add(jMenuHelpTopics);
    jMenuHelp.add(jMenuHelpWeb);
    jMenuHelp.add(jMenuHelpSupporting);
    jMenuHelp.addSeparator();
    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuPresets);
    jMenuBar1.add(jMenuHelp);
    this.setJMenuBar(jMenuBar1);
    mainPanel.add(directory, new XYConstraints(121, 17, 365, -1));
    mainPanel.add(jLabel1, new XYConstraints(13, 20, -1, -1));
    mainPanel.add(outputDirectoryPanel, new XYConstraints(8, 75, 538, 83));
    outputDirectoryPanel.add(outputDirectoryLabel, new XYConstraints(6, 1, -1, -1));
    outputDirectoryPanel.add(copyOriginals, new XYConstraints(6, 24, -1, -1));
    outputDirectoryPanel.add(outputDirectory, new XYConstraints(104, 0, 365, -1));
    outputDirectoryPanel.add(chooseOutputDirectoryButton, new XYConstraints(482, 0, 30, 23));
    mainPanel.add(sameDirectory, new XYConstraints(12, 45, -1, -1));
    mainPanel.add(chooseDirectoryButton, new XYConstraints(499, 17, 30, 23));
    mainPanel.add(slides, new XYConstraints(430, 47, -1, -1));
    mainPanel.add(subdirs, new XYConstraints(229, 45, -1, -1));
    mainPanel.add(imageGenerationPanel, new XYConstraints(304, 165, 243, 112));
    imageGenerationPanel.add(imageSizeLabel, new XYConstraints(5, 0, -1, -1));
    imageGenerationPanel.add(imageSize, new XYConstraints(143, 1, 74, -1));
    imageGenerationPanel.add(qualityPercent, new XYConstraints(143, 29, 36, -1));
    imageGenerationPanel.add(jLabel6, new XYConstraints(6, 29, -1, -1));
    imageGenerationPanel.add(highQualityScaling, new XYConstraints(5, 52, -1, -1));
    mainPanel.add(imageLinkingPanel, new XYConstraints(9, 165, 286, 112));
    imageLinkingPanel.add(linkOriginals, null);
    imageLinkingPanel.add(linkOriginalsViaScaled, null);
    imageLinkingPanel.add(linkScaled, null);
    mainPanel.add(indexPagePanel, new XYConstraints(9, 285, 204, 120));
    indexPagePanel.add(jLabel3, new XYConstraints(3, 0, -1, -1));
    indexPagePanel.add(jLabel2, new XYConstraints(3, 29, -1, -1));
    indexPagePanel.add(jLabel8, new XYConstraints(3, 58, -1, -1));
    indexPagePanel.add(thumbSize, new XYConstraints(107, 0, 74, -1));
    indexPagePanel.add(cols, new XYConstraints(107, 28, 29, -1));
    indexPagePanel.add(rows, new XYConstraints(107, 57, 29, -1));
    mainPanel.add(stylePanel, new XYConstraints(355, 285, 192, 120));
    stylePanel.add(jLabel7, new XYConstraints(7, 3, 42, -1));
    stylePanel.add(jLabel9, new XYConstraints(7, 35, 42, -1));
    stylePanel.add(skin, new XYConstraints(57, 2, 110, -1));
    stylePanel.add(style, new XYConstraints(57, 33, 110, -1));
    stylePanel.add(editSkinButton, new XYConstraints(137, 63, 30, 23));
    mainPanel.add(viewAlbumButton, new XYConstraints(438, 411, 107, -1));
    mainPanel.add(makeAlbumButton, new XYConstraints(309, 411, 118, -1));
    mainPanel.add(rebuildAllButton, new XYConstraints(187, 411, 112, -1));
    mainPanel.add(imageOrderingPanel, new XYConstraints(225, 285, 118, 120));
    imageOrderingPanel.add(orderByDate, null);
    imageOrderingPanel.add(orderByName, null);
    imageOrderingPanel.add(reverseOrder, null);
    mainPanel.add(rememberLabel, new XYConstraints(22, 414, -1, -1));
    advancedPanel.add(namingPanel, new XYConstraints(8, 23, 238, 129));
    namingPanel.add(urlEncode, new XYConstraints(6, 3, -1, -1));
    namingPanel.add(jLabel5, new XYConstraints(7, 37, -1, -1));
    namingPanel.add(jLabel10, new XYConstraints(7, 67, -1, -1));
    namingPanel.add(indexPageName, new XYConstraints(135, 35, 78, -1));
    namingPanel.add(pageExtension, new XYConstraints(135, 65, 53, -1));
    advancedPanel.add(jLabel4, new XYConstraints(12, 224, 151, -1));
    advancedPanel.add(dateFormat, new XYConstraints(148, 168, 144, -1));
    advancedPanel.add(dateFormatLabel, new XYConstraints(11, 170, -1, -1));
    advancedPanel.add(dateFormatTemplateLabel, new XYConstraints(148, 194, 176, -1));
    advancedPanel.add(jScrollPane1, new XYConstraints(12, 246, 528, 184));
    advancedPanel.add(includeDirectories, new XYConstraints(259, 59, -1, -1));
    advancedPanel.add(metaData, new XYConstraints(259, 30, -1, -1));
    advancedPanel.add(debugMode, new XYConstraints(259, 88, -1, -1));
    // Enlarges table rows by a third using integer arithmetic, e.g. a default height of 16 becomes
    // 64 / 3 = 21 pixels.
    userVariablesTable.setRowHeight(userVariablesTable.getRowHeight() * 4 / 3);
    jScrollPane1.getViewport().add(userVariablesTable, null);
    contentPane.add(tabbedPanel, BorderLayout.CENTER);
    contentPane.add(statusBar, BorderLayout.SOUTH);
    // Grouping the radio buttons makes each set mutually exclusive; reverseOrder is a plain
    // checkbox and stays outside the ordering group.
    imageOrdering.add(orderByName);
    imageOrdering.add(orderByDate);
    imageLinking.add(linkOriginals);
    imageLinking.add(linkOriginalsViaScaled);
    imageLinking.add(linkScaled);
    // Tab indices follow insertion order: 0 Main, 1 Edit, 2 Publish, 3 Advanced.
    tabbedPanel.add(mainPanel, "Main ");
    tabbedPanel.add(editPanel, "Edit ");
    // The edit panel needs this frame as soon as it is on a tab, so the back-reference is set
    // right after adding it.
    editPanel.setJAlbumFrame(this);
    tabbedPanel.add(publishPanel, "Publish ");
    publishPanel.add(connectionPanel, new XYConstraints(8, 23, 337, 269));
    connectionPanel.add(jLabel13, new XYConstraints(8, 68, -1, -1));
    connectionPanel.add(jLabel12, new XYConstraints(8, 37, -1, -1));
    connectionPanel.add(ftpServer, new XYConstraints(132, 4, -1, -1));
    connectionPanel.add(ftpUser, new XYConstraints(132, 35, -1, -1));
    connectionPanel.add(ftpPassword, new XYConstraints(132, 66, -1, -1));
    connectionPanel.add(jLabel11, new XYConstraints(8, 6, -1, -1));
    connectionPanel.add(remoteDirectory, new XYConstraints(132, 128, 182, -1));
    connectionPanel.add(passiveMode, new XYConstraints(8, 160, -1, -1));
    connectionPanel.add(jLabel14, new XYConstraints(8, 130, -1, -1));
    connectionPanel.add(savePassword, new XYConstraints(8, 97, -1, -1));
    connectionPanel.add(testConnectionButton, new XYConstraints(187, 201, 127, -1));
    publishPanel.add(jPanel1, new XYConstraints(8, 304, 337, 87));
    jPanel1.add(alwaysUploadPages, null);
    publishPanel.add(smartUploadButton, new XYConstraints(421, 411, 123, -1));
    publishPanel.add(uploadAll, new XYConstraints(299, 411, 112, -1));
    tabbedPanel.add(advancedPanel, "Advanced ");
    jMenuPresets.add(jSmallSizeWebAlbumMenuItem);
    jMenuPresets.add(jHQWebAlbumMenuItem);
    jMenuPresets.add(jWebAlbumMenuItem);
    jMenuPresets.add(jCDROMIndexMenuItem);
    jMenuPresets.add(jHardDiskAlbumMenuItem);
    jMenuPresets.addSeparator();
    jMenuPresets.add(jLargeIndexMenuItem);
    jMenuPresets.add(jMediumIndexMenuItem);
    jMenuPresets.add(jSmallIndexMenuItem);
  }

  /**
   * Exits the JVM at once without prompting to save the project; window closing calls this too, so
   * unsaved settings are lost either way.
   */
  public void jMenuFileExit_actionPerformed(ActionEvent e) {
    System.exit(0);
  }

  void jMenuHelpWeb_actionPerformed(ActionEvent e) {
    try {
      // A browser failure is reported in a message box with the exception text; the same pattern
      // is used for the other help items.
      BrowserLauncher.openURL("http://www.webalbum.example/album");
    }
    catch (IOException ex) {
      messageBox(ex.getMessage(), 32);
    }
  }

  void jMenuHelpSupporting_actionPerformed(ActionEvent e) {
    try {
      BrowserLauncher.openURL("http://www.webalbum.example/album/supporting.html");
    }
    catch (IOException ex) {
      messageBox(ex.getMessage(), 32);
    }
  }

  void jMenuHelpTopics_actionPerformed(ActionEvent e) {
    try {
      // Opens help/index.html relative to the process working directory, so it resolves only when
      // started from the install folder.
      BrowserLauncher.openLocal(new File("help/index.html"));
    }
    catch (IOException ex) {
      messageBox(ex.getMessage(), 32);
    }
  }

  /**
   * Centers the About dialog over the frame: a 562×559 frame at (100, 50) and a 300×200 dialog
   * give x = (562−300)/2+100 = 231 and y = (559−200)/2+50 = 229.
   */
  public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    JAlbumFrame_AboutBox dlg = new JAlbumFrame_AboutBox(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = this.getSize();
    Point loc = this.getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    // Modal, so show() blocks this handler until the dialog is closed.
    dlg.setModal(true);
    dlg.show();
  }

  protected void processWindowEvent(WindowEvent e) {
    // The superclass call runs first so normal window handling still happens before the frame
    // exits on a close request.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit_actionPerformed(null);
    }
  }

  /**
   * Make album and Rebuild all differ only in this flag: true keeps existing output and, as the
   * tooltips say, rescales only new and updated images.
   */
  void makeAlbumButton_actionPerformed(ActionEvent e) {
    engine.setAppendImages(true);
    doMakeAlbum();
  }

  /**
   * Confirms with the user when needed, copies the UI into the engine and starts, or asks to
   * abort, the background run.
   */
  void doMakeAlbum() {
    boolean warn = false;
    String dir;
    // The comparison uses the engine's values from before this run, because the UI is copied into
    // the engine only later at the BeanBinder call; so the notice appears only when the target
    // differs from the last loaded or bound location, e.g. engine output "album" and field
    // "album2".
    if (sameDirectory.isSelected()) {
      dir = directory.getText();
      if (!dir.equals(engine.getDirectory())) warn = true;
    }
    else {
      dir = outputDirectory.getText();
      if (!dir.equals(engine.getOutputDirectory())) warn = true;
    }

    // Warns when the output location text differs from the image directory, linking to originals
    // is chosen and originals are not copied, e.g. images in "C:\pics", output "C:\pics\album",
    // Link to originals; the test is textual, so a relative "album" also counts as different.
    if (!directory.getText().equals(dir) && !linkScaled.isSelected()
        && !copyOriginals.isSelected()) {
      int res = messageBox("The created album will contain links to original files outside the output directory!\n"
          + "If you are uploading the album to a web server, make sure you also upload the original\n"
          + " files and not just the output directory. Broken links will otherwise appear.\n\n"
          + "As an alternative, you may consider the following:\n"
          + "Select \"Link to scaled-down images only\", or\n"
          + "select \"Output to image directory\", or\n"
          + "select \"Copy originals\" (links to copies will be used instead).", 19,
          "Make album");
      // Only a messageBox result of 1 continues; any other answer cancels before anything is bound
      // or started.
      if (res != 1) return;
    }

    if (warn) {
      int res = messageBox("JAlbum will now create some files and directories under\n"
          + dir + "\nOriginal images will not be touched",
          3,
          "Make album");
      if (res != 1) return;
    }
    try {
      // UI values go into the engine first, then the user-variable table, so the table's map is
      // what the run uses.
      BeanBinder.setProperties(engine, this);
      engine.setUserVariables(userVariablesTable.getMap());
      // With no run in progress a new low-priority worker is started after clearing the dialog's
      // abort flag; otherwise the field is cleared, which the image progress handlers below turn
      // into an abort. The field has to be null again after a run ends before another run can
      // start.
      if (processThread == null) {
        processThread = new JAlbumFrame$45(this);
        processThread.setPriority(Thread.MIN_PRIORITY);
        progressDialog.abort = false;
        processThread.start();
      }
      else
        processThread = null;
    }
    catch (BeanBinderException ex) {
      // A binding error is only shown in the status bar, and no thread is started.
      statusBar.setText(ex.getMessage());
    }

  }

  void directory_keyReleased(KeyEvent e) {
    directorySelected();
  }

  /**
   * Enables actions from the text fields: the edit panel's get-images button needs a non-empty
   * image directory, and the album buttons and Save-in-album also need either "Output to image
   * directory" or a non-empty output field; e.g. "C:\pics" with that box unchecked and an empty
   * output keeps them disabled.
   */
  final void directorySelected() {
    editPanel.getImagesButton.setEnabled(directory.getText().length() > 0);
    if (directory.getText().length() > 0
        && (sameDirectory.isSelected() || outputDirectory.getText().length() > 0)) {
      rebuildAllButton.setEnabled(true);
      makeAlbumButton.setEnabled(true);
      viewAlbumButton.setEnabled(true);
      jMenuFileSaveProjectInAlbum.setEnabled(true);
    }
    else {
      rebuildAllButton.setEnabled(false);
      makeAlbumButton.setEnabled(false);
      viewAlbumButton.setEnabled(false);
      jMenuFileSaveProjectInAlbum.setEnabled(false);
    }
  }

  /**
   * Starts the chooser in the typed directory only when it exists; after approval the path is
   * shown, buttons are re-evaluated and the folder is checked for a saved project.
   */
  void chooseDirectoryButton_actionPerformed(ActionEvent e) {
    String dir = directory.getText();
    if (dir.length() > 0) {
      File d = new File(dir);
      if (d.isDirectory())
        directoryChooser.setCurrentDirectory(d);
    }
    int returnVal = directoryChooser.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      directory.setText(directoryChooser.getSelectedFile().getAbsolutePath());
      directorySelected();
      scanImageDirectory();
    }
  }

  /**
   * Shows e.g. "Processing image 3 of 10 in holiday..."; a null processThread means the user asked
   * to stop, so the event is told to abort processing.
   */
  void engine_imageProcessingStarted(AlbumBeanEvent e) {
    statusBar.setText("Processing image " + e.imageNum + " of " + e.imageSum + " in "
        + e.dir.getName() + "...");
    if (processThread == null) {
      // processing has been aborted
      e.abortProcessing();
      statusBar.setText("Processing aborted");
    }
  }

  /**
   * Same abort check as at start of processing, so a stop request is honoured between images at
   * either callback.
   */
  void engine_imageProcessingFinished(AlbumBeanEvent e) {
    statusBar.setText("Processing image " + e.imageNum + " of " + e.imageSum + " in " + e.dir.getName()
        + " Done");
    if (processThread == null) {
      // processing has been aborted
      e.abortProcessing();
      statusBar.setText("Processing aborted");
    }
  }

  /**
   * Work is deferred onto the Swing event thread because it updates widgets and may open modal
   * dialogs; the event is final so the runnable can read it.
   */
  void jFileDropPanel1_filesDropped(final FileDropEvent e) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        // Only copy-or-move drops are handled, and only the first dropped file is considered;
        // other files of the drop are ignored.
        if (e.getOperation() == DnDConstants.ACTION_COPY_OR_MOVE) {
          File file = e.getFirstFile();
          // A directory becomes the image directory exactly as if chosen in the dialog, including
          // the check for a saved project in it.
          if (file.isDirectory()) {
            directory.setText(file.getAbsolutePath());
            directorySelected();
            scanImageDirectory();
          }
          else
            if (file.getName().endsWith(PROJECT_EXTENSION)) {
              int result = messageBox("Do you wish to open the JAlbum project\n" + file.getAbsolutePath()
                  + "?", 12);
              if (result == 4) {
                loadProject(file);
              }
            }
            else
              if (file.getName().endsWith(".properties")) {
                int result = messageBox("Do you wish to import the settings found in\n" + file.getAbsolutePath()
                    + "?", 12);
                if (result == 4) {
                  loadHints(file);
                }
              }
        }
      }
    });
  }

  /**
   * Resolves the album folder and opens its index page in the browser; a failure only updates the
   * status bar.
   */
  void viewAlbumButton_actionPerformed(ActionEvent e) {
    try {
      File dir = new File(sameDirectory.isSelected() ? directory.getText() : outputDirectory.getText());
      // A relative output location is resolved against the image directory, e.g. "C:\pics" +
      // "album" + "index" + ".html" gives C:\pics\album\index.html.
      if (!dir.isAbsolute())
        dir = new File(directory.getText(), outputDirectory.getText());
      File indexFile = new File(dir, indexPageName.getText() + pageExtension.getText());
      BrowserLauncher.openLocal(indexFile);
    }
    catch (IOException ex) {
      statusBar.setText(ex.getMessage());
    }
  }

  /**
   * Rebuild clears the append flag, so the run regenerates all images instead of only new ones.
   */
  void rebuildAllButton_actionPerformed(ActionEvent e) {
    engine.setAppendImages(false);
    doMakeAlbum();
  }

  /**
   * Pre-positions the chooser using the same relative-to-image-directory rule as viewing, then
   * stores the chosen folder as an absolute path.
   */
  void chooseOutputDirectoryButton_actionPerformed(ActionEvent e) {
    if (outputDirectory.getText().length() > 0) {
      File dir = new File(outputDirectory.getText());
      if (!dir.isAbsolute())
        dir = new File(directory.getText(), outputDirectory.getText());
      outputDirectoryChooser.setCurrentDirectory(dir);
    }
    // A save dialog is used so the user can also pick or type a folder that does not exist yet.
    int returnVal = outputDirectoryChooser.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      outputDirectory.setText(outputDirectoryChooser.getSelectedFile().getAbsolutePath());
      directorySelected();
    }
  }

  /**
   * Recursively sets the enabled state on a component and every JComponent below it; plain AWT
   * children are neither changed nor descended into.
   */
  private static void enableComponents(JComponent comp, boolean enable) {
    comp.setEnabled(enable);
    Component[] components = comp.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof JComponent) {
        enableComponents((JComponent)components[i], enable);
      }
    }
  }

  void sameDirectory_actionPerformed(ActionEvent e) {
    fixUIdisabling();
  }

  void outputDirectory_keyReleased(KeyEvent e) {
    directorySelected();
  }

  /**
   * Runs directly in the drop callback, unlike the image-directory drop; only a directory is
   * accepted, and a plain file only brings up a message.
   */
  void outputDirectoryPanel_filesDropped(FileDropEvent e) {
    if (e.getFirstFile().isDirectory()) {
      outputDirectory.setText(e.getFirstFile().getAbsolutePath());
      directorySelected();
    }
    else {
      messageBox("You may drop directories/folders but not plain files");
    }
  }

  void linkOriginals_actionPerformed(ActionEvent e) {
    fixUIdisabling();
  }

  void linkOriginalsViaScaled_actionPerformed(ActionEvent e) {
    fixUIdisabling();
  }

  void linkScaled_actionPerformed(ActionEvent e) {
    fixUIdisabling();
  }

  /**
   * Presets set radio buttons programmatically, which fires no action events, so each one calls
   * the matching handler itself to re-apply the enabling rules. This preset leaves the output
   * location choice unchanged.
   */
  void jSmallSizeWebAlbumMenuItem_actionPerformed(ActionEvent e) {
    urlEncode.setSelected(true);
    linkScaled.setSelected(true);
    linkScaled_actionPerformed(null);
  }

  /**
   * High-quality web preset: URL-encoded names, originals reached via scaled images, output
   * written into the image directory.
   */
  void jHQWebAlbumMenuItem_actionPerformed(ActionEvent e) {
    urlEncode.setSelected(true);
    linkOriginalsViaScaled.setSelected(true);
    linkOriginalsViaScaled_actionPerformed(null);
    sameDirectory.setSelected(true);
    sameDirectory_actionPerformed(null);
  }

  /**
   * Web preset for small originals: URL-encoded names, direct links to originals, output into the
   * image directory.
   */
  void jWebAlbumMenuItem_actionPerformed(ActionEvent e) {
    urlEncode.setSelected(true);
    linkOriginals.setSelected(true);
    linkOriginals_actionPerformed(null);
    sameDirectory.setSelected(true);
    sameDirectory_actionPerformed(null);
  }

  /**
   * CD-ROM preset: separate output directory, direct links to originals and no URL encoding, which
   * suits local browsing per the urlEncode tooltip.
   */
  void jCDROMIndexMenuItem_actionPerformed(ActionEvent e) {
    urlEncode.setSelected(false);
    sameDirectory.setSelected(false);
    sameDirectory_actionPerformed(null);
    linkOriginals.setSelected(true);
    linkOriginals_actionPerformed(null);
  }

  /**
   * Local disk preset: no URL encoding, output into the image directory, links to originals via
   * scaled images.
   */
  void jHardDiskAlbumMenuItem_actionPerformed(ActionEvent e) {
    urlEncode.setSelected(false);
    sameDirectory.setSelected(true);
    sameDirectory_actionPerformed(null);
    linkOriginalsViaScaled.setSelected(true);
    linkOriginalsViaScaled_actionPerformed(null);
  }

  /**
   * Index presets only fill text fields; thumbnail size is a "width×height" bounding box string
   * such as "120x120".
   */
  void jLargeIndexMenuItem_actionPerformed(ActionEvent e) {
    cols.setText("6");
    rows.setText("30");
    thumbSize.setText("120x120");
  }

  void jMediumIndexMenuItem_actionPerformed(ActionEvent e) {
    cols.setText("4");
    rows.setText("3");
    thumbSize.setText("180x180");
  }

  void jSmallIndexMenuItem_actionPerformed(ActionEvent e) {
    cols.setText("2");
    rows.setText("2");
    thumbSize.setText("360x360");
  }

  /**
   * Repopulates styles from skins/<skin>/styles and keeps the old style when the new skin has one
   * with the same name; otherwise the first listed style is chosen, and with an empty folder
   * nothing is selected.
   */
  void skin_actionPerformed(ActionEvent e) {
    Object selected = style.getSelectedItem();
    style.removeAllItems();
    fillCombo(style, "skins/" + (String)skin.getSelectedItem() + "/styles");
    style.setSelectedItem(selected);
    if (style.getSelectedIndex() == -1) {
      if (style.getItemCount() > 0)
        style.setSelectedIndex(0);
    }
  }

  /**
   * Replaces the engine with a fresh one and registers the progress dialog and an
   * AlbumEngineListener on it, since listeners of the old engine do not carry over.
   */
  void jMenuFileNew_actionPerformed(ActionEvent e) {
    engine = new AlbumBean();
    engine.addAlbumBeanListener(progressDialog);
    engine.addAlbumBeanListener(new AlbumEngineListener(this));
    fillCombo(style, "skins/" + engine.getSkin() + "/styles");
    // Clearing the chooser selection makes the project untitled, so fixUIdisabling will disable
    // Save until Save As or Open picks a file.
    projectChooser.setSelectedFile(null);
    // Settings come from the defaults file when present; otherwise the new engine's built-in
    // values are pushed to the UI.
    if (defaultProjectFile.exists())
      loadProject(defaultProjectFile);
    else
      bean2UI();
    statusBar.setText("Select or drag and drop an image directory, then press Make album");
  }

  void jMenuFileOpen_actionPerformed(ActionEvent e) {
    int returnVal = projectChooser.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      loadProject(projectChooser.getSelectedFile());
    }
  }

  /**
   * Saves silently to the current project file; with no current file the command does nothing.
   */
  void jMenuFileSave_actionPerformed(ActionEvent e) {
    if (projectChooser.getSelectedFile() != null)
      saveProject(projectChooser.getSelectedFile());
  }

  void jMenuFileSaveAs_actionPerformed(ActionEvent e) {
    int returnVal = projectChooser.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      saveProject(projectChooser.getSelectedFile());
    }
  }

  /**
   * Writes jalbum-settings.jap into the image directory; the confirmation message appears only
   * when the write succeeded.
   */
  void jMenuFileSaveProjectInAlbum_actionPerformed(ActionEvent e) {
    File projectFile = new File(directory.getText(), PROJECT_FILE_NAME);
    if (saveProject(projectFile)) {
      messageBox("The project settings for this album has now been saved in the image directory\n"
          + "JAlbum will optionally load settings from this file when you open this image directory again");
    }
  }

  /**
   * Saving to the defaults file makes these settings the starting point of every later New project
   * and program start.
   */
  void jMenuFileSaveAsDefault_actionPerformed(ActionEvent e) {
    saveProject(defaultProjectFile);
  }

  void jMenuFileRecentProjects_fileSelected(ActionEvent e) {
    loadProject(new File(e.getActionCommand()));
  }

  /**
   * Looks for jalbum-settings.jap in the image directory and loads it only when the messageBox
   * result equals 4; a missing directory or file does nothing.
   */
  final void scanImageDirectory() {
    File dir = new File(directory.getText());
    if (!dir.isDirectory())
      return;
    File projectFile = new File(dir, PROJECT_FILE_NAME);
    if (projectFile.exists()) {
      int answer = messageBox("A JAlbum project file was found in this image directory.\n"
          + "Do you want to load these settings?", 12);
      if (answer == 4)
        loadProject(projectFile);
    }
  }

  /**
   * Loads hints that suggest how JAlbum should be configured for a particular skin.
   */
  final void loadHints(File hintsFile) {
    Properties props;
    try {
      props = IO.readPropertyFile(hintsFile);
      UI2Bean();
      BeanBinder.setProperties(engine, props);
      Map userVariables = engine.getUserVariables();
      userVariables.putAll(getUserVariables(props));
      engine.setUserVariables(userVariables);
      statusBar.setText("Layout hints loaded from " + hintsFile.getAbsolutePath());
      bean2UI();
    }
    catch (IOException ex) {
      // An unreadable hints file is ignored apart from refreshing the UI; other errors are shown
      // in a message box and the status bar.
      bean2UI();
    }
    catch (Exception ex) {
      messageBox(ex.getMessage(), 32);
      statusBar.setText(ex.getMessage());
    }
  }

  /**
   * Loads all the settings from a JAlbum project file.
   */
  final void loadProject(File projectFile) {
    Properties props;
    try {
      props = IO.readPropertyFile(projectFile);
      BeanBinder.setProperties(engine, props);
      engine.setUserVariables(getUserVariables(props));
      // The defaults file is applied without being listed as a recent project or becoming the
      // current project, so Save cannot overwrite it by accident.
      if (!projectFile.equals(defaultProjectFile)) {
        jMenuFileRecentProjects.addFileName(projectFile.getAbsolutePath());
        projectChooser.setSelectedFile(projectFile);
        statusBar.setText("Project loaded from " + projectFile.getAbsolutePath());
      }
      bean2UI();
    }
    catch (IOException ex) {
      bean2UI();
    }
    catch (Exception ex) {
      messageBox(ex.getMessage(), 32);
      statusBar.setText(ex.getMessage());
    }
  }

  /**
   * Saves all settings to a JAlbum project file.
   * @return true if the project file was saved, otherwise false.
   */
  private boolean saveProject(File projectFile) {
    String fileName = projectFile.getName();
    if (!fileName.endsWith(PROJECT_EXTENSION))
      fileName += PROJECT_EXTENSION;
    projectFile = new File(projectFile.getParentFile(), fileName);

    FileOutputStream fos = null;
    try {
      // The UI is copied into the engine before reading it back, so the file reflects what is on
      // screen, not the last loaded state.
      UI2Bean();
      Properties props = BeanBinder.getProperties(engine);
      // The map-valued userVariables property is dropped and replaced by one "user.<name>" key per
      // table entry, e.g. title → "Trip" is stored as user.title=Trip, matching what
      // getUserVariables reads back.
      props.remove("userVariables");
      addUserVariables(props);
      fos = new FileOutputStream(projectFile);
      props.store(fos, "JAlbum Project");
      if (!projectFile.equals(defaultProjectFile))
        jMenuFileRecentProjects.addFileName(projectFile.getAbsolutePath());
      // Enables Save once there is a current project; saving to a path that did not come from the
      // chooser does not change which file is current.
      if (projectChooser.getSelectedFile() != null)
        jMenuFileSave.setEnabled(true);
      statusBar.setText("Project saved to " + projectFile.getAbsolutePath());
      return true;
    }
    catch (Exception ex) {
      messageBox(ex.getMessage(), 32);
      statusBar.setText(ex.getMessage());
      return false;
    }
    finally {
      // The stream is closed whether or not writing succeeded; close tolerates null, which covers
      // a failure before the stream was opened.
      close(fos);
    }
  }

  /**
   * Null-tolerant close that swallows IOException; the OutputStream overload below behaves the
   * same way.
   */
  private void close(InputStream is) {
    try {
      if (is != null)
        is.close();
    }
    catch (IOException ex) {}
  }

  private void close(OutputStream os) {
    try {
      if (os != null)
        os.close();
    }
    catch (IOException ex) {}
  }

  /**
   * Sets the user defined variables to the properties.
   */
  private Properties addUserVariables(Properties props) {
    Iterator it = userVariablesTable.getMap().entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry item = (Map.Entry)it.next();
      props.setProperty("user." + item.getKey(), item.getValue().toString());
    }
    return props;
  }

  /**
   * Retrieves the user defined variables from the properties.
   */
  static Map getUserVariables(Properties props) {
    Map theMap = new HashMap();
    Iterator it = props.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry item = (Map.Entry)it.next();
      String name = item.getKey().toString();
      if (name.startsWith("user.")) {
        theMap.put(name.substring(5), item.getValue().toString());
      }
    }
    return theMap;
  }

  /**
   * Initializes UI with settings from bean.
   */
  final void bean2UI() {
    try {
      skin.removeActionListener(skinHintListener);
      BeanBinder.getProperties(engine, this);
      skin.addActionListener(skinHintListener);
      // The table is cleared and refilled, so entries no longer in the engine disappear from the
      // UI.
      userVariablesTable.clear();
      userVariablesTable.putAll(engine.getUserVariables());
      userVariablesTable.updateUI();
      // Enabling rules run after binding because they read the checkboxes and radios that binding
      // just set.
      fixUIdisabling();
      this.repaint();
    }
    catch (Exception ex) {
      messageBox(ex.getMessage(), 32);
      statusBar.setText(ex.getMessage());
    }
  }

  /**
   * Initializes bean with settings from UI.
   */
  final void UI2Bean() {
    // Binding failures are reported but not rethrown, so callers carry on with whatever the engine
    // held before.
    try {
      BeanBinder.setProperties(engine, this);
    }
    catch (BeanBinderException ex) {
      messageBox(ex.getMessage(), 32);
      statusBar.setText(ex.getMessage());
    }
  }

  /**
   * Applies disabling rules on UI elements.
   */
  private void fixUIdisabling() {
    jMenuFileSave.setEnabled(projectChooser.getSelectedFile() != null);
    enableComponents(this.outputDirectoryPanel, !sameDirectory.isSelected());
    imageSize.setEnabled(!linkOriginals.isSelected());
    directorySelected();
  }

  void skin_mouseEntered(MouseEvent e) {
    scanSkins();
  }

  /**
   * Both skin listeners are detached while the combo is emptied and refilled, so the intermediate
   * selections fire neither a style refresh nor a hint import.
   */
  void scanSkins() {
    skin.removeActionListener(skinActionListener);
    skin.removeActionListener(skinHintListener);
    Object selected = skin.getSelectedItem();
    skin.removeAllItems();
    fillCombo(skin, "skins");
    // Restores the previous skin if it still exists; otherwise the combo keeps the first added
    // entry.
    skin.setSelectedItem(selected);
    skin.addActionListener(skinActionListener);
    skin.addActionListener(skinHintListener);
    Object newSelected = skin.getSelectedItem();
    // When the selection ended up different, e.g. the old skin was removed or there was none
    // before, re-selecting it with the listeners attached fires an action event, so styles and
    // hints for the new skin are loaded.
    if (newSelected != null && !newSelected.equals(selected)) {
      skin.setSelectedItem(skin.getSelectedItem());
    }
  }

  /**
   * Opens skins/<skin> through BrowserLauncher; an IOException is ignored without any message.
   */
  void editSkinButton_actionPerformed(ActionEvent e) {
    try {
      File skinLocation = new File("skins", skin.getSelectedItem().toString());
      BrowserLauncher.openLocal(skinLocation);
    }
    catch (IOException ex) {}
  }

  /**
   * Smart upload passes false, meaning only changes are sent; per its tooltip it skips files whose
   * size is equal on the server.
   */
  void smartUploadButton_actionPerformed(ActionEvent e) {
    doUploadAlbum(false);
  }

  void uploadAll_actionPerformed(ActionEvent e) {
    doUploadAlbum(true);
  }

  /**
   * Asks for confirmation (only a result of 1 proceeds), then starts an upload thread that is not
   * tracked, so the user may keep working or start another upload.
   */
  void doUploadAlbum(final boolean fullUpdate) {
    int res = messageBox("JAlbum will now upload the " + (fullUpdate ? "whole contents" : "changes")
        + " of the output directory to the ftp server.\n"
        + "You can continue working with JAlbum during upload", 3, "Upload album");
    if (res != 1) return;

    new UploadThread(this, fullUpdate, "FTP upload").start();
  }

  /**
   * Runs on the event thread and blocks the window while it connects; it connects with the typed
   * credentials, then changes to the remote directory if one is given.
   */
  void testConnectionButton_actionPerformed(ActionEvent e) {
    try {
      statusBar.setText("Connecting to " + ftpServer.getText() + "...");
      statusBar.repaint();
      ftpBean.ftpConnect(ftpServer.getText(), ftpUser.getText(), new String(ftpPassword.getPassword()));
      if (remoteDirectory.getText().length() > 0) {
        try {
          ftpBean.setDirectory(remoteDirectory.getText());
        }
        catch (FtpException ex) {
          int answer = messageBox("The remote directory " + remoteDirectory.getText()
              + " doesn't exist.\nDo you wish to have it created?", 12);
          if (answer == 4) {
            ftpBean.makeDirectory(remoteDirectory.getText());
          }
        }
      }
      statusBar.setText("Connected ok");
    }
    catch (Exception ex) {
      // Any connection or login error is shown as its message in the status bar.
      statusBar.setText(ex.getMessage());
    }
    finally {
      // The FTP session is closed on every path, and errors while closing are ignored.
      try {
        ftpBean.close();
      }
      catch (Exception ex) {}
    }
  }

  void chooseDirectoryButton_mouseEntered(MouseEvent e) {
    // Starts a new blink only when none is running, so hovering repeatedly over the choose buttons
    // does not stack threads on the reminder label.
    if (rememberDNDblinker == null || !rememberDNDblinker.isAlive()) {
      rememberDNDblinker = new BlinkerThread(rememberLabel);
      rememberDNDblinker.start();
    }
  }

  void chooseOutputDirectoryButton_mouseEntered(MouseEvent e) {
    chooseDirectoryButton_mouseEntered(e);
  }

  /**
   * Thread that flashes a component's visibility to draw attention to it, then leaves it as it
   * found it.
   */
  class BlinkerThread extends Thread {
    Component comp;
    int nblinks;

    public BlinkerThread(Component comp, int nblinks) {
      super("ReminderAnimatorThread");
      this.comp = comp;
      this.nblinks = nblinks;
    }

    /**
     * Defaults to 3 blinks; each blink is 250 ms toggled plus 250 ms restored, so 3 blinks last
     * about 1.5 seconds.
     */
    public BlinkerThread(Component comp) {
      this(comp, 3);
    }

    public void run() {
      // The starting visibility is captured once so the component ends in its original state even
      // if it was hidden to begin with.
      boolean visible = comp.isVisible();
      try {
        for (int i = 0; i < nblinks; i++) {
          comp.setVisible(!visible);
          sleep(250);
          comp.setVisible(visible);
          sleep(250);
        }
      }
      catch (InterruptedException ex) {
        // An interrupt stops blinking early and restores the captured visibility.
        comp.setVisible(visible);
      }
    }

  }

  /**
   * Any tab switch, including into the Edit tab, interrupts the edit panel's imageCacheUpdater
   * thread.
   */
  void tabbedPanel_stateChanged(ChangeEvent e) {
    editPanel.imageCacheUpdater.interrupt();
  }
}
