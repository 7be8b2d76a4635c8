/*
 * Stand-in for the FTP bean library, which no registry serves. The protocol is handed to
 * commons-net's FTPClient; after each command the reply is checked against
 * FtpReplyResourceBundle and an unexpected one is thrown as FtpException.
 */
package ftp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.io.CopyStreamAdapter;

public class FtpBean
{
    private final FtpReplyResourceBundle replies = new FtpReplyResourceBundle();
    private FTPClient client;
    private boolean passive = true;

    /** server is a host name, or host:port (default port 21). */
    public void ftpConnect(String server, String user, String password) throws IOException, FtpException
    {
        close();
        client = new FTPClient();
        client.setConnectTimeout(20000);
        client.setDefaultTimeout(60000);
        int colon = server.lastIndexOf(':');
        if (colon == -1)
            client.connect(server);
        else
            client.connect(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
        client.setSoTimeout(60000);
        check("FTP_INIT");
        if (client.user(user) / 100 == 3)
        {
            check("USER ");
            client.pass(password);
            check("PASS ");
        }
        else
            check("USER ");
        client.setFileType(FTP.BINARY_FILE_TYPE);
        check("TYPE ");
        if (passive)
            client.enterLocalPassiveMode();
        else
            client.enterLocalActiveMode();
    }

    public void setPassiveModeTransfer(boolean passive)
    {
        this.passive = passive;
    }

    public void setDirectory(String directory) throws IOException, FtpException
    {
        client.cwd(directory);
        check("CWD ");
    }

    public void toParentDirectory() throws IOException, FtpException
    {
        client.cdup();
        check("CDUP");
    }

    public void makeDirectory(String directory) throws IOException, FtpException
    {
        client.mkd(directory);
        check("MKD ");
    }

    public void putBinaryFile(String localPath, String remoteName, final FtpObserver observer)
        throws IOException, FtpException
    {
        client.setCopyStreamListener(observer == null ? null : new CopyStreamAdapter()
        {
            public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize)
            {
                observer.byteWrite((int)totalBytesTransferred);
            }
        });
        InputStream in = new FileInputStream(localPath);
        try
        {
            client.storeFile(remoteName, in);
        }
        finally
        {
            in.close();
        }
        check("STOR ");
    }

    public FtpListResult getDirectoryContent() throws IOException, FtpException
    {
        FTPFile[] files = client.listFiles();
        check("LIST");
        return new FtpListResult(files);
    }

    public void close() throws IOException, FtpException
    {
        if (client == null || !client.isConnected())
            return;
        try
        {
            client.quit();
            check("QUIT");
        }
        finally
        {
            client.disconnect();
        }
    }

    /** Throws the last reply when its leading digit isn't one that the command expects. */
    private void check(String command) throws FtpException
    {
        String reply = String.valueOf(client.getReplyCode());
        String[] expected = replies.getStringArray(command);
        for (int i = 0; i < expected.length; i++)
            if (reply.startsWith(expected[i]))
                return;
        throw new FtpException(client.getReplyString().trim());
    }
}
