package se.dradedex.component;

import javax.swing.JFileChooser;

/**
 * A file chooser for choosing directories.
 */
public class JDirectoryChooser extends JFileChooser
{
    public JDirectoryChooser()
    {
        // Set here so every instance starts in this mode, where plain files can't be picked.
        setFileSelectionMode(DIRECTORIES_ONLY);
    }
}
