package se.dradedex.jalbum;

import java.io.File;

import se.dradedex.util.FileFilters;

/** Simple class for finding all media files and directories.
 */
class MediaOrDirectoryFileFilter implements java.io.FileFilter
{
    /**
     * Absolute path of the output directory, which is excluded from scanning.
     */
    private String outputPath;

    /** Creates a new MediaOrDirectoryFileFilter.
     * @param outputDir The absolute path which shouldn't be matched.
     * This is normally the output directory
     */
    public MediaOrDirectoryFileFilter(File outputDir)
    {
        this.outputPath = outputDir.getAbsolutePath();
    }

    /**
     * Accepts media files and subdirectories, but skips earlier output folders, hidden or
     * underscore names, and the output path.
     */
    public boolean accept(File file)
    {
        String name = file.getName();

        // Don't accept directories from previous JAlbum processing
        if (name.equalsIgnoreCase("gifs") || name.equals("thumbs") || 
                name.equals("slides"))
            return false;

        // Don't accept hidden files or directories or files whose name
        // starts with an underscore
        if (name.startsWith(".") || name.startsWith("_"))
            return false;

        // Don't accept the ouput path since this is normally a subdirectory of the input, nor a
        // directory that holds it; a sibling whose name only begins the same is accepted
        if ((outputPath + File.separator).startsWith(file.getAbsolutePath() + File.separator))
            return false;

        // Directories that pass the exclusions above are always accepted, so the caller can
        // recurse into them.
        if (file.isDirectory())
            return true;

        if (FileFilters.isFileSupported(file))
            return true;
        else
        {
            // Supported video formats ...

            String ext = FileFilters.getExtensionOf(file);

            if (ext.equals("avi") || ext.equals("mpg")
                    || ext.equals("mpeg") || ext.equals("mov")
                    || ext.equals("wmv") || ext.equals("qt"))
                return true;
        }

        return false;
    }
}
