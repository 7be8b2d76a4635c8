/*
 * Stand-in for the visionaut GUI library, which no registry serves: the files of one drop.
 */
package visionaut.component.dnd;

import java.io.File;
import java.util.EventObject;
import java.util.List;

public class FileDropEvent extends EventObject
{
    private final List files;
    private final int operation;

    public FileDropEvent(Object source, List files, int operation)
    {
        super(source);
        this.files = files;
        this.operation = operation;
    }

    /** The dropped files, a List of File. */
    public List getFiles()
    {
        return files;
    }

    public File getFirstFile()
    {
        return (File)files.get(0);
    }

    /** The DnDConstants action the drop was accepted with. */
    public int getOperation()
    {
        return operation;
    }
}
