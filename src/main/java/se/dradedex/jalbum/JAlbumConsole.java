/*
 * Builds an album without the GUI. Command-line options are parsed into Properties, an optional
 * project file is merged beneath them, and the result is bound onto the AlbumBean. The album is
 * then made, progress is printed through this class's listener callbacks, and the program exits.
 * The help options instead list the bean's properties with their current values and return without
 * building.
 */
package se.dradedex.jalbum;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import se.dradedex.util.BeanBinder;

/**
 * Handles console mode for JAlbum
 */
public class JAlbumConsole implements AlbumBeanListener
{
	AlbumBean engine = new AlbumBean();

    public static void main(String[] args) throws Exception
    {
        Properties commandLineProperties = BeanBinder.parseArgsOptions(args);
        new JAlbumConsole(commandLineProperties);
    }

	public JAlbumConsole(Properties props) throws Exception
	{
		// Registered before any processing so that the progress callbacks below receive events.
		engine.addAlbumBeanListener(this);
		System.out.println("JAlbum v3.1 started in console mode");
        if (props.containsKey("help") || props.containsKey("?"))
        {
            // The bean's current values serve as the defaults shown; projectFile is added so that
            // it appears in the listing with an empty value.
            Properties defs = BeanBinder.getProperties(engine, true);
            defs.setProperty("projectFile", "");
            System.out.println("\nOptions and their default values:");
            for (Iterator it = defs.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Map.Entry)it.next();
                // class and userVariables are skipped; user variables are described by the -user.
                // line printed after the loop.
                if (e.getKey().equals("class") || e.getKey().equals("userVariables"))
                    continue;
                System.out.println("-" + e.getKey() + " " + e.getValue());
            }
            System.out.println("-user.<your variable> <value>");
            System.out.println("Required arguments are -directory and (-outputDirectory or -sameDirectory)");
            return;
        }

        if (props.containsKey("projectFile"))
        {
            Properties nprops = new Properties();
            FileInputStream fis = new FileInputStream(props.getProperty("projectFile"));
            nprops.load(fis);
            fis.close();
            // Command-line values are put over the file's values, so for a key present in both
            // (file directory=a, option -directory b) the command line wins with b.
            nprops.putAll(props);
            props = nprops;
        }
        BeanBinder.setProperties(engine, props);
        engine.setUserVariables(JAlbumFrame.getUserVariables(props));
		// Blocks until the album is done; the exit afterwards happens only if makeAlbum returns
		// without throwing.
		engine.makeAlbum();
		System.out.println("Album created in " + engine.getOutputDirectory());
		System.exit(0);
	}

	public void imageProcessingStarted(AlbumBeanEvent e)
	{
		// An imageNum of 0 gets the directory heading and message; any other value prints a
		// per-file line without a newline, which imageProcessingFinished ends with "Done".
		if (e.imageNum == 0)
		{
			System.out.println("\nProcessing " + e.dir.getAbsolutePath() + " writing to " + engine.getOutputDirectory());
			System.out.println(e.msg);
		}
		else
		{
			System.out.print("File " + e.msg + " (" + e.processedFiles + "/" + e.totalFiles + ") ");
		}
	}

	public void imageProcessingFinished(AlbumBeanEvent e)
	{
		System.out.println("Done");
	}

	public void errorOccured(Exception ex, File f)
	{
		System.err.println("Error processing " + f + ": " + ex);
	}
}
