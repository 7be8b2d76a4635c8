/*
 * Forwards the Help About menu action to the main frame's handler. It keeps no state beyond the
 * frame reference.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpAboutListener implements ActionListener
{
    private final JAlbumFrame frame;

    HelpAboutListener(JAlbumFrame frame)
    {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e)
    {
        frame.jMenuHelpAbout_actionPerformed(e);
    }

}
