/*
 * Exercises project handling in JAlbumFrame: the user-variable table's blank row, Save as, Open,
 * Save and the recent projects menu, saving a project into the image folder, default settings,
 * presets, skins with their styles and hint files, dropped settings files, and the Help menu.
 * setUp makes a frame whose user.home is a temporary folder, so defaults and the recent list are
 * written there. tearDown disposes every frame and deletes the zz-hints-test skin that one test
 * writes into the working skins folder. Clicks that open a modal box or file chooser run through
 * Gui.later while Gui.answer or Gui.choose deals with the window.
 */
package se.dradedex.jalbum;

import java.awt.Frame;
import java.awt.dnd.DnDConstants;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.dradedex.component.JMapTable;
import se.dradedex.util.IO;
import visionaut.component.dnd.FileDropEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProjectTest
{
    /**
     * Lives under the working folder's skins directory, not tmp, because the frame lists skins
     * from there, so tearDown must remove it by hand.
     */
    static final File HINTS_SKIN = new File("skins/zz-hints-test");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File home, photos;
    JAlbumFrame frame;

    @Before
    public void setUp() throws Exception
    {
        home = tmp.newFolder("home");
        photos = tmp.newFolder("photos");
        frame = Gui.newFrame(home);
    }

    @After
    public void tearDown() throws Exception
    {
        for (Frame f : Frame.getFrames())
            Gui.onEdt(f::dispose);
        // Deleted deepest first, because File.delete does nothing to a directory that still holds
        // files.
        for (File f : new File[] {new File(HINTS_SKIN, "styles/Other.css"), new File(HINTS_SKIN, "styles"),
            new File(HINTS_SKIN, "skinhints.properties"), HINTS_SKIN})
            f.delete();
    }

    List<String> recent(JAlbumFrame f)
    {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < f.jMenuFileRecentProjects.getItemCount(); i++)
            names.add(f.jMenuFileRecentProjects.getItem(i).getText());
        return names;
    }

    void drop(File file) throws Exception
    {
        // Calls the frame's drop handler directly with a built event, so no real drag and drop is
        // needed.
        Gui.onEdt(() -> frame.jFileDropPanel1_filesDropped(new FileDropEvent(frame, Arrays.asList(file), DnDConstants.ACTION_COPY_OR_MOVE)));
    }

    @Test
    public void aVariableTypedIntoTheBlankRowGetsABlankRowBelowIt() throws Exception
    {
        JMapTable table = frame.userVariablesTable;
        List<TableModelEvent> events = new ArrayList<>();
        Gui.onEdt(() -> {
            table.getModel().addTableModelListener(events::add);
            // Row 0 is the blank row; typing a key there and committing the edit adds that key.
            table.editCellAt(0, 0);
            ((JTextField)table.getEditorComponent()).setText("title");
            table.getCellEditor().stopCellEditing();
        });
        // A key entered without a value is stored with an empty string.
        assertEquals("", table.getMap().get("title"));
        // The table is told of the new blank row
        assertEquals(1, events.size());
        // The single event must be an insert at row 1, the new blank row below the edited one.
        assertEquals(TableModelEvent.INSERT, events.get(0).getType());
        assertEquals(1, events.get(0).getFirstRow());
    }

    @Test
    public void saveAsOpenAndRecentProjects() throws Exception
    {
        TestFiles.picture(new File(photos, "a.jpg"), 40, 30);
        Gui.onEdt(() -> {
            frame.cols.setText("3");
            frame.directory.setText(photos.getPath());
            frame.sameDirectory.setSelected(true);
            frame.userVariablesTable.put("title", "Holiday");
        });
        Gui.later(() -> frame.jMenuFileSaveAs.doClick());
        // Chosen without an extension; the save adds .jap, as the next line expects.
        Gui.choose(new File(tmp.getRoot(), "trip"));
        File project = new File(tmp.getRoot(), "trip.jap");
        Properties saved = IO.readPropertyFile(project);
        assertEquals("3", saved.getProperty("cols"));
        // User variables are stored in the project with a user. prefix.
        assertEquals("Holiday", saved.getProperty("user.title"));

        Gui.onEdt(() -> frame.jMenuFileNew.doClick());
        // New resets the form to defaults: 6 columns and no variables.
        assertEquals("6", frame.cols.getText());
        assertEquals(0, frame.userVariablesTable.getMap().size());
        Gui.later(() -> frame.jMenuFileOpen.doClick());
        Gui.choose(project);
        assertEquals("3", frame.cols.getText());
        assertEquals("Holiday", frame.userVariablesTable.getMap().get("title"));

        Gui.onEdt(() -> {
            frame.cols.setText("5");
            frame.jMenuFileSave.doClick();
        });
        assertEquals("5", IO.readPropertyFile(project).getProperty("cols"));

        // Runs the saved project from the command line; run[0] is the exit code and run[1] is the
        // output, shown if the code is not 0.
        String[] run = TestFiles.console("-projectFile", project.getPath());
        assertEquals(run[1], "0", run[0]);
        assertTrue(TestFiles.read(new File(photos, "index.html")).contains("<TITLE>Holiday</TITLE>"));

        // Nine more projects are loaded. The menu keeps nine items, newest first, and the last is
        // Clear list, so only p9 down to p2 remain; p1 and trip.jap are pushed out.
        for (int i = 1; i <= 9; i++)
        {
            File copy = new File(tmp.getRoot(), "p" + i + ".jap");
            Files.copy(project.toPath(), copy.toPath());
            Gui.onEdt(() -> frame.loadProject(copy));
        }
        List<String> names = recent(frame);
        assertEquals(9, names.size());
        assertEquals(new File(tmp.getRoot(), "p9.jap").getAbsolutePath(), names.get(0));
        assertEquals("<< Clear list >>", names.get(8));
        assertFalse(names.contains(project.getAbsolutePath()));

        // Written to the home folder, so a new frame with the same home must list the same items.
        frame.jMenuFileRecentProjects.save();
        JAlbumFrame restarted = Gui.newFrame(home);
        assertEquals(names, recent(restarted));
        // Item 7 is the oldest entry kept, p2, and clicking it loads that project.
        Gui.onEdt(() -> restarted.jMenuFileRecentProjects.getItem(7).doClick());
        assertEquals("Project loaded from " + new File(tmp.getRoot(), "p2.jap").getAbsolutePath(), restarted.statusBar.getText());
    }

    @Test
    public void saveProjectInAlbumIsOfferedWhenTheDirectoryIsChosenAgain() throws Exception
    {
        Gui.onEdt(() -> {
            frame.directory.setText(photos.getPath());
            frame.sameDirectory.setSelected(true);
            frame.directorySelected();
            frame.rows.setText("4");
        });
        Gui.later(() -> frame.jMenuFileSaveProjectInAlbum.doClick());
        // Saves jalbum-settings.jap in the image folder.
        assertTrue(Gui.answer("OK").contains("has now been saved in the image directory"));
        assertTrue(new File(photos, "jalbum-settings.jap").exists());

        Gui.onEdt(() -> frame.jMenuFileNew.doClick());
        // Choosing that folder again finds the project file there, and answering Yes loads it,
        // bringing back rows 4.
        Gui.later(() -> frame.chooseDirectoryButton.doClick());
        Gui.choose(photos);
        assertTrue(Gui.answer("Yes").contains("A JAlbum project file was found in this image directory."));
        assertEquals("4", frame.rows.getText());
    }

    @Test
    public void saveAsDefaultIsWhereNewProjectsStart() throws Exception
    {
        Gui.onEdt(() -> {
            frame.qualityPercent.setText("90");
            frame.jMenuFileSaveAsDefault.doClick();
        });
        // Saved as .jalbum-defaults.jap in home; New loads it, so 90 returns over the 50 typed
        // afterwards.
        assertTrue(new File(home, ".jalbum-defaults.jap").exists());
        Gui.onEdt(() -> {
            frame.qualityPercent.setText("50");
            frame.jMenuFileNew.doClick();
        });
        assertEquals("90", frame.qualityPercent.getText());
    }

    @Test
    public void presetsSetTheirFields() throws Exception
    {
        // Each preset selects a link mode and checkboxes; some also disable fields, such as the
        // image size field here and the output folder for the HQ web album.
        Gui.onEdt(() -> frame.jCDROMIndexMenuItem.doClick());
        assertTrue(frame.linkOriginals.isSelected() && !frame.sameDirectory.isSelected() && !frame.urlEncode.isSelected());
        assertFalse(frame.imageSize.isEnabled());
        Gui.onEdt(() -> frame.jSmallSizeWebAlbumMenuItem.doClick());
        assertTrue(frame.linkScaled.isSelected() && frame.urlEncode.isSelected() && frame.imageSize.isEnabled());
        Gui.onEdt(() -> frame.jHQWebAlbumMenuItem.doClick());
        assertTrue(frame.linkOriginalsViaScaled.isSelected() && frame.sameDirectory.isSelected());
        assertFalse(frame.outputDirectory.isEnabled());
        Gui.onEdt(() -> frame.jWebAlbumMenuItem.doClick());
        assertTrue(frame.linkOriginals.isSelected() && frame.sameDirectory.isSelected() && frame.urlEncode.isSelected());
        Gui.onEdt(() -> frame.jHardDiskAlbumMenuItem.doClick());
        assertTrue(frame.linkOriginalsViaScaled.isSelected() && frame.sameDirectory.isSelected() && !frame.urlEncode.isSelected());
        Gui.onEdt(() -> frame.jSmallIndexMenuItem.doClick());
        // The index presets set columns, rows and thumbnail size together.
        assertEquals("2 2 360x360", frame.cols.getText() + " " + frame.rows.getText() + " " + frame.thumbSize.getText());
        Gui.onEdt(() -> frame.jMediumIndexMenuItem.doClick());
        assertEquals("4 3 180x180", frame.cols.getText() + " " + frame.rows.getText() + " " + frame.thumbSize.getText());
        Gui.onEdt(() -> frame.jLargeIndexMenuItem.doClick());
        assertEquals("6 30 120x120", frame.cols.getText() + " " + frame.rows.getText() + " " + frame.thumbSize.getText());
    }

    static List<Object> items(JComboBox combo)
    {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++)
            items.add(combo.getItemAt(i));
        return items;
    }

    @Test
    public void skinsStylesHintsAndDroppedSettings() throws Exception
    {
        assertTrue(items(frame.skin).contains("standard"));
        // The standard skin offers only Plain.css.
        assertEquals(Arrays.asList("Plain.css"), items(frame.style));

        new File(HINTS_SKIN, "styles").mkdirs();
        Files.writeString(new File(HINTS_SKIN, "styles/Other.css").toPath(), "");
        Files.writeString(new File(HINTS_SKIN, "skinhints.properties").toPath(), "cols=2\nuser.greeting=hi\n");
        Gui.onEdt(() -> {
            // Called before the selection so that the combo lists the skin folder written just
            // above.
            frame.skin_mouseEntered(null);
            frame.skin.setSelectedItem("zz-hints-test");
        });
        assertEquals(Arrays.asList("Other.css"), items(frame.style));
        // The hints file is applied on selection: cols=2 sets the field, and user.greeting becomes
        // the variable greeting.
        assertEquals("2", frame.cols.getText());
        assertEquals("hi", frame.userVariablesTable.getMap().get("greeting"));
        Gui.onEdt(() -> {
            frame.cols.setText("4");
            frame.skin.setSelectedItem("standard");
        });
        assertEquals("standard", frame.skin.getSelectedItem());
        assertEquals(Arrays.asList("Plain.css"), items(frame.style));
        // The 4 typed after the hints is kept when switching back to standard.
        assertEquals("4", frame.cols.getText());

        File hints = tmp.newFile("more.properties");
        Files.writeString(hints.toPath(), "rows=7\n");
        // A dropped .properties file asks to import its settings, while a dropped .jap file asks
        // to open it as a project.
        drop(hints);
        assertTrue(Gui.answer("Yes").contains("Do you wish to import the settings found in"));
        assertEquals("7", frame.rows.getText());

        File project = tmp.newFile("dropped.jap");
        Files.writeString(project.toPath(), "thumbSize=99x99\n");
        drop(project);
        assertTrue(Gui.answer("Yes").contains("Do you wish to open the JAlbum project"));
        assertEquals("99x99", frame.thumbSize.getText());
    }

    @Test
    public void helpTopicsWebPagesAndAbout() throws Exception
    {
        File log = Gui.fakeBrowser(tmp.getRoot());
        List<String> helpItems = new ArrayList<>();
        for (int i = 0; i < frame.jMenuHelp.getItemCount(); i++)
            if (frame.jMenuHelp.getItem(i) != null)
                helpItems.add(frame.jMenuHelp.getItem(i).getText());
        // Null entries, which are separators, are skipped.
        assertEquals(Arrays.asList("Help Topics", "JAlbum on the Web", "Supporting JAlbum", "About"), helpItems);

        // Each item sends an address to the fake browser, but the lines may arrive in any order,
        // so the test waits for three lines and compares them as sets.
        for (JMenuItem item : new JMenuItem[] {frame.jMenuHelpTopics, frame.jMenuHelpWeb, frame.jMenuHelpSupporting})
            Gui.onEdt(item::doClick);
        String expected = new File("help/index.html").getAbsoluteFile().toURI() + "\nhttp://www.webalbum.example/album\n"
            + "http://www.webalbum.example/album/supporting.html\n";
        Gui.waitFor(() -> {
            try
            {
                return log.exists() && TestFiles.read(log).split("\n").length == 3;
            }
            catch (Exception ex)
            {
                return false;
            }
        }, "the browser");
        assertEquals(new java.util.HashSet<>(Arrays.asList(expected.split("\n"))),
            new java.util.HashSet<>(Arrays.asList(TestFiles.read(log).split("\n"))));
        assertTrue(new File("help/index.html").exists());

        Gui.later(() -> frame.jMenuHelpAbout.doClick());
        String about = Gui.answer("OK");
        // The About box must show the version text.
        assertTrue(about, about.contains("Version 3.1"));
    }
}
