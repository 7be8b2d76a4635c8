/*
 * Stand-in for the visionaut GUI library, which no registry serves: a panel whose chosen
 * components accept drops of files.
 */
package visionaut.component.dnd;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class JFileDropPanel extends JPanel
{
    private final Vector listeners = new Vector();

    private final DropTargetAdapter dropHandler = new DropTargetAdapter()
    {
        public void drop(DropTargetDropEvent e)
        {
            if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
            {
                e.rejectDrop();
                return;
            }
            e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            try
            {
                List files = (List)e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                fireFilesDropped(new FileDropEvent(JFileDropPanel.this, files, DnDConstants.ACTION_COPY_OR_MOVE));
                e.dropComplete(true);
            }
            catch (Exception ex)
            {
                e.dropComplete(false);
            }
        }
    };

    /** Makes c one more drop target for lists of files. */
    public void setComponent(Component c)
    {
        new DropTarget(c, DnDConstants.ACTION_COPY_OR_MOVE, dropHandler, true);
    }

    public void addFileDropListener(FileDropListener l)
    {
        listeners.addElement(l);
    }

    protected void fireFilesDropped(FileDropEvent e)
    {
        for (int i = 0; i < listeners.size(); i++)
            ((FileDropListener)listeners.elementAt(i)).filesDropped(e);
    }
}
