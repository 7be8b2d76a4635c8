/*
 * Stand-in for the FTP bean library, which no registry serves: the entries of a remote
 * directory, stepped through with next().
 */
package ftp;

import java.util.Date;

import org.apache.commons.net.ftp.FTPFile;

public class FtpListResult
{
    public static final int DIRECTORY = 1;
    public static final int FILE = 2;

    private final FTPFile[] files;
    private int index = -1;

    FtpListResult(FTPFile[] files)
    {
        this.files = files;
    }

    public boolean next()
    {
        return ++index < files.length;
    }

    public String getName()
    {
        return files[index].getName();
    }

    public int getType()
    {
        return files[index].isDirectory() ? DIRECTORY : FILE;
    }

    public long getSize()
    {
        return files[index].getSize();
    }

    public String getDate()
    {
        return files[index].getTimestamp() == null ? "" : new Date(files[index].getTimestamp().getTimeInMillis()).toString();
    }
}
