/*
 * Stand-in for the FTP bean library, which no registry serves: a reply of the server that its
 * command did not expect. The message is the server's reply.
 */
package ftp;

public class FtpException extends Exception
{
    public FtpException(String reply)
    {
        super(reply);
    }
}
