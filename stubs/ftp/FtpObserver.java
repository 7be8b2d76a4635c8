/*
 * Stand-in for the FTP bean library, which no registry serves: told of the progress of a
 * transfer.
 */
package ftp;

public interface FtpObserver
{
    /** bytes read so far of the current file. */
    public void byteRead(int bytes);

    /** bytes sent so far of the current file. */
    public void byteWrite(int bytes);
}
