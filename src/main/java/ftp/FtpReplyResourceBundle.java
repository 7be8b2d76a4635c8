/*
 * Provides a resource bundle keyed by FTP command prefixes, most ending in a space, whose values
 * are arrays of single-digit reply-code strings; for example, a lookup of "PASS " yields "2" and
 * "3".
 */
package ftp;

import java.util.ListResourceBundle;

/**
 * ListResourceBundle builds its key lookup from the rows returned by getContents, so each row must
 * be a key followed by its value, and keys should not repeat.
 */
class FtpReplyResourceBundle extends ListResourceBundle {

    public Object[][] getContents() {
        // Returns the shared static table itself rather than a copy, so every instance is backed
        // by the same rows.
        return cmdGrps;
    }

    // Maps each FTP command prefix to the leading reply-code digits expected for it
    static final Object[][] cmdGrps = new Object[][]{
            { "FTP_INIT", new String[]{ "2" } },
            { "ACCT ", new String[]{ "2" } },
            { "APPE ", new String[]{ "1", "2" } },
            { "CDUP", new String[]{ "2" } },
            { "CWD ", new String[]{ "2" } },
            { "DELE ", new String[]{ "2" } },
            { "LIST", new String[]{ "1", "2" } },
            { "MKD ", new String[]{ "2" } },
            { "PASV", new String[]{ "2" } },
            { "PASS ", new String[]{ "2", "3" } },
            { "PORT ", new String[]{ "2" } },
            { "PWD", new String[]{ "2" } },
            { "QUIT", new String[]{ "2" } },
            { "RETR ", new String[]{ "1", "2" } },
            { "RNFR ", new String[]{ "3" } },
            { "RNTO ", new String[]{ "2" } },
            { "REST ", new String[]{ "3" } },
            { "RMD ", new String[]{ "2" } },
            { "SITE ", new String[]{ "2" } },
            { "STOR ", new String[]{ "1", "2" } },
            { "SYST", new String[]{ "2" } },
            { "TYPE ", new String[]{ "2" } },
            { "USER ", new String[]{ "3", "2" } }
    };
}
