/*
 * Forwards the File Exit menu action to the main frame's exit handler. It keeps no state beyond
 * the frame reference.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*package*/ class ExitMenuListener implements ActionListener
{
    private final JAlbumFrame frame;

    ExitMenuListener(JAlbumFrame frame)
    {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e)
    {
        frame.jMenuFileExit_actionPerformed(e);
    }

}
