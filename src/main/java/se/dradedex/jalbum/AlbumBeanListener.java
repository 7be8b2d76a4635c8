/*
 * Receives album progress events around image processing, and errors together with the affected
 * file.
 */
package se.dradedex.jalbum;

import java.io.File;
import java.util.EventListener;

public interface AlbumBeanListener extends EventListener
{
	public void imageProcessingStarted(AlbumBeanEvent e);
	public void imageProcessingFinished(AlbumBeanEvent e);
	public void errorOccured(Exception e, File f);
}
