package se.dradedex.jalbum;

import java.io.File;

import se.dradedex.util.FileFilters;

/** Simple class for finding all media files.
 */
class MediaFileFilter implements java.io.FileFilter
{
    /**
     * Accepts supported image files and a fixed set of video extensions, never directories.
     */
    public boolean accept(File file)
    {
        String name = file.getName();

        // Don't accept directories
        if (file.isDirectory())
            return false;

        // Don't accept hidden files or files whose name
        // starts with an underscore
        if (name.startsWith(".") || name.startsWith("_"))
            return false;

        // Files that FileFilters does not support are still accepted when their extension is a
        // known video format.
        if (FileFilters.isFileSupported(file))
            return true;
        else
        {
            // Supported video formats ...

            String ext = FileFilters.getExtensionOf(file);

            // The match is case-sensitive, so "AVI" is rejected unless FileFilters normalises the
            // extension.
            if (ext.equals("avi") || ext.equals("mpg")
                    || ext.equals("mpeg") || ext.equals("mov")
                    || ext.equals("wmv") || ext.equals("qt"))
                return true;
        }

        return false;
    }
}
