/*
 * Stand-in for the visionaut GUI library, which no registry serves: told when files are dropped
 * on a JFileDropPanel.
 */
package visionaut.component.dnd;

import java.util.EventListener;

public interface FileDropListener extends EventListener
{
    public void filesDropped(FileDropEvent e);
}
