/*
 * Forwards the Help Supporting menu action to the main frame's handler. It keeps no state beyond
 * the frame reference.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpSupportingListener implements ActionListener
{
    private final JAlbumFrame frame;

    HelpSupportingListener(JAlbumFrame frame)
    {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e)
    {
        frame.jMenuHelpSupporting_actionPerformed(e);
    }
}
