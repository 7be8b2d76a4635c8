package se.dradedex.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A Java JMenu component that handles a "recent files" list.
 *
 * <p>NOTE! No menu button is added, you have to add one in the app.</p>
 *
 * <p>This component also installs a shutdown hook that saves the recent file
 * list when the app exits.</p>
 *
 * <p>To update the recent file list in your application, just create a listener
 * using the addFileListMenuListener method, and add the selected filename to the
 * list using the addFileName method with the filename of the selected new file,
 * in the action method.</p>
 */
public class JFileListMenu
        extends JMenu
        implements ActionListener
{
    /**
     * The names of the files
     */
    Vector names;

    /**
     * The max number of files in the list
     */
    private int maxFiles = 8;

    /**
     * The file where the list is stored
     */
    private File storeFile;

    /**
     * The label of the list menu button
     */
    private String label;

    /**
     * Replaced by a fresh copy on every add or remove, so a fire already in progress keeps
     * iterating the vector it started with.
     */
    private transient Vector fileListMenuListeners;

    /**
     * Hash of the list as loaded from disk; save() compares against it to skip writing when
     * nothing changed.
     */
    private int loadedHashCode;

    private final String CLEAR_LIST = "<< Clear list >>";

    /**
     * Creates an instance of this component with default label "Recent files"
     * and using the file 'RecentFileList.cfg' in the java home directory
     * to store the list.
     */
    public JFileListMenu()
    {
        label = "Recent files";
        storeFile = new File(System.getProperty("java.home"), "RecentFileList.cfg");
        init();
    }

    /**
     * Creates an instance of this component with the label <b>label</b>
     * and using the file 'RecentFileList.cfg' in the java home directory
     * to store the list.
     *
     * @param label
     */
    public JFileListMenu(String label)
    {
        this.label = label;
        storeFile = new File(System.getProperty("java.home"), "RecentFileList.cfg");
        init();
    }

    /**
     * Creates an instance of this component with the label <b>label</b>
     * and using the file <b>storeFile</b> to store the list.
     *
     * @param label
     * @param storeFile
     */
    public JFileListMenu(String label, File storeFile)
    {
        this.label = label;
        this.storeFile = storeFile;
        init();
    }
    
    /**
     * Loads the stored list, builds the menu and registers a shutdown hook. A missing or
     * unreadable store file leaves the list empty and the menu without items.
     */
    private void init()
    {
        names = new Vector();
        setText(label);
		int i = 1;
        Properties props = new Properties();
        try
        {
            FileInputStream fis = new FileInputStream(storeFile);
            try
            {
                props.load(fis);
            }
            finally
            {
                fis.close();
            }
            // Keys are File1, File2, ... read in order; the first missing number ends the list, so
            // a gap hides every later entry.
            for ( ; ; i++)
            {
                String name = props.getProperty("File" + i);
                if (name != null)
                    names.add(name);
                else
                {
                    // Set only when the file was read; if loading failed it stays 0, which differs
                    // from the hash of an empty Vector (1), so an empty list is still written on
                    // exit.
                    loadedHashCode = names.hashCode();
                    rebuildMenu();
                    break;
                }
            }
        }
        catch (IOException e) { }
        // A malformed unicode escape in the file
        catch (IllegalArgumentException e) { }
        
        // Install a shutdown hook in the JVM to save the file list when the app exits
        Runtime.getRuntime().addShutdownHook(new Thread()
            {
                public void run()
                {
                    save();
                }
            });
    }
    
    /**
     * Saves the file list to disk
     * @return true if the list was saved because it needed to be
     */
    public boolean save()
    {
        // Equal hashes are taken as "unchanged"; a different list with the same hash is not
        // written.
        if (names.hashCode() == loadedHashCode)
            return false;   // nothing happens...
        Properties props = new Properties();
        try
        {
            // The file is truncated here, before the properties are written, so a failure below
            // can leave it empty.
            FileOutputStream fos = new FileOutputStream(storeFile);
            for (int i = 0; i < names.size(); i++)
                props.setProperty("File" + (i+1), (String)names.get(i));
            try
            {
                props.store(fos, "Recent file list");
            }
            finally
            {
                fos.close();
            }
        }
        catch (IOException ex)
        {
            System.err.println(ex.getMessage());
        }
        // Returns true even when writing failed with an IOException.
        return true;
    }

    /**
     * Adds a filename to the file list. Should be done when an open/save
     * is done in the app.
     *
     * @param fileName  the filename to add
     */
    public void addFileName(String fileName)
    {
        // Removes by equals, so a name already present moves to the front instead of appearing
        // twice.
        names.remove(fileName);         // Remove if already in list (to move to front)
        names.add(0, fileName);
        // Adding is one at a time, so at most one entry over the limit exists; with maxFiles 8 the
        // ninth item (index 8) is dropped.
        if (names.size() > maxFiles)    // Keep max list size
            names.removeElementAt(maxFiles);
        rebuildMenu();
    }
    
    /**
     * Recreates every item from names; called after each change so the menu matches the list.
     */
    protected void rebuildMenu()
    {
        this.removeAll();
        for (int i = 0; i < names.size(); i++)
        {
            JMenuItem item = new JMenuItem((String)names.get(i));
            item.addActionListener(this);
            this.add(item);
        }
        // The clear entry is shown only when there is something to clear, and it does not notify
        // file listeners.
        if (names.size() > 0)
        {
            JMenuItem item = new JMenuItem(CLEAR_LIST);
            item.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        names.removeAllElements();
                        rebuildMenu();
                    }
                });
            this.add(item);
        }
    }

    /**
     * For internal use, when an item in the list is selected, the events are
     * forwarded to the FileListMenuListeners, if any.
     *
     * @param e
     */
    public void actionPerformed(ActionEvent e)
    {
        fireFileSelected(e);
    }

    /**
     * Remove an Object as a Listener of the component
     *
     * @param l the listener to remove
     */
    public synchronized void removeFileListMenuListener(FileListMenuListener l)
    {
        if (fileListMenuListeners != null && fileListMenuListeners.contains(l))
        {
            // Copy-on-write: the old vector is left untouched for any iteration already running.
            Vector v = (Vector)fileListMenuListeners.clone();
            v.removeElement(l);
            fileListMenuListeners = v;
        }
    }

    /**
     * Add an Object as a Listener of the component
     *
     * @param l the object to add as a listener of this component
     */
    public synchronized void addFileListMenuListener(FileListMenuListener l)
    {
        // Copies even when l is already present, but only installs the copy if it actually
        // changed.
        Vector v = (fileListMenuListeners == null) ? new Vector(2) : (Vector)fileListMenuListeners.clone();
        if (!v.contains(l))
        {
            v.addElement(l);
            fileListMenuListeners = v;
        }
    }

    /**
     * Tell all listeners that a file in the list was selected.
     */
    protected void fireFileSelected(ActionEvent e)
    {
        if (fileListMenuListeners != null)
        {
            // Local reference so listeners added or removed during the loop do not affect this
            // notification.
            Vector listeners = fileListMenuListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++)
                ((FileListMenuListener)listeners.elementAt(i)).fileSelected(e);
        }
    }
}
