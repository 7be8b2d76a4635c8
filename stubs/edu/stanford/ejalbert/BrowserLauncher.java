/*
 * Stand-in for the web browser launcher, a host program: runs the command named by the system
 * property "browser" (default xdg-open) with the URL.
 */
package edu.stanford.ejalbert;

import java.io.File;
import java.io.IOException;

public class BrowserLauncher
{
    public static void openURL(String url) throws IOException
    {
        new ProcessBuilder(System.getProperty("browser", "xdg-open"), url).start();
    }

    /** Opens a local file by its file: URL. */
    public static void openLocal(File file) throws IOException
    {
        openURL(file.getAbsoluteFile().toURI().toString());
    }
}
