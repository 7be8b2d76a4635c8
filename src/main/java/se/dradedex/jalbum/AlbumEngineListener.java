/*
 * Relays album engine progress events to the main frame and collects per-file errors in the
 * frame's shared error buffer. When debug mode is selected, runtime exceptions are rethrown
 * instead of being recorded.
 */
package se.dradedex.jalbum;

import java.io.File;

class AlbumEngineListener implements AlbumBeanListener
{
    private final JAlbumFrame frame;

    AlbumEngineListener(JAlbumFrame frame)
    {
        this.frame = frame;
    }

    public void imageProcessingStarted(AlbumBeanEvent e)
    {
        frame.engine_imageProcessingStarted(e);
    }

    public void imageProcessingFinished(AlbumBeanEvent e)
    {
        frame.engine_imageProcessingFinished(e);
    }

    public void errorOccured(Exception e, File f)
    {
        // Maybe rethrow exception, if in debug mode
        if (e instanceof RuntimeException && 
                frame.debugMode.isSelected())
            throw (RuntimeException)e;

        // The header line is added only before the first recorded error, so an empty buffer means
        // no error has been collected yet.
        if (frame.errorBuffer.length() == 0)
            frame.errorBuffer.append("The following files could not be processed due to errors:\n");

        String msg = e.getMessage();
        // Runtime exceptions use toString so their class name appears, e.g. a NullPointerException
        // without a message still yields readable text.
        if (msg == null || e instanceof RuntimeException)
            msg = e.toString();
        frame.errorBuffer.append(f.getName() + ": " + msg + "\n");
    }

}
