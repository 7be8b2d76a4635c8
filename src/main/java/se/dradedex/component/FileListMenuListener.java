package se.dradedex.component;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Told when a file is picked from a JFileListMenu; the event's action command is the file name.
 */
public interface FileListMenuListener extends EventListener
{
    /**
     * Called once for each pick; read the picked file's name with e.getActionCommand().
     */
    public void fileSelected(ActionEvent e);
}
