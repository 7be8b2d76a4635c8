/*
 * Builds one album with fixed settings outside the GUI and prints progress for each image.
 */
package se.dradedex.jalbum;

import java.io.File;

/**
 * A test class used to debug AlbumBean independently of the GUI interface.
 */
public class AlbumTest
{
	AlbumBean ab = new AlbumBean();

	public AlbumTest()
	{
		try
		{
			// Settings and the listener must be in place before makeAlbum; System.exit runs only
			// if makeAlbum returns, otherwise the stack trace is printed.
			jbInit();
			ab.makeAlbum();
			System.exit(0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		new AlbumTest();
	}

	private void jbInit() throws Exception
	{
		ab.setDirectory("E:\\Kodak kameran\\Hundfj\u00e4llet01\\landskap");
		ab.setThumbSize("120 x 120");
		ab.setSlides(true);
		ab.setHighQualityScaling(false);
		ab.addAlbumBeanListener(new AlbumBeanListener()
		{
			public void imageProcessingStarted(AlbumBeanEvent e)
			{
				ab_imageProcessingStarted(e);
			}

			public void imageProcessingFinished(AlbumBeanEvent e)
			{
				ab_imageProcessingFinished(e);
			}

			// Errors are ignored here.
			public void errorOccured(Exception e, File f)
			{
			}
		});
	}

	void ab_imageProcessingStarted(AlbumBeanEvent e)
	{
		// Printed without a newline so that "Done" from the finished event completes the same
		// line.
		System.out.print("Processing " + e.dir.getName() + " (" + e.imageNum + "/" + e.imageSum + ")...");
	}

	void ab_imageProcessingFinished(AlbumBeanEvent e)
	{
		System.out.println("Done");
	}
}
