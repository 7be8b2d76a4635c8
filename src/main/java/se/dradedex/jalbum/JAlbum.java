package se.dradedex.jalbum;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Starts JAlbum's window.
 */
public class JAlbum
{
    /**
     * The component that the frame publishes for the engine, which hands it to templates as
     * "window".
     */
    static Component comp;

    public static void main(String[] args)
    {
        JAlbumFrame frame = new JAlbumFrame();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();
        // Centres the frame. On a 1920x1080 screen an 800x600 frame goes to (560, 240); a frame
        // larger than the screen gets a negative offset.
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);
    }
}
