/*
 * Forwards the Help Web menu action to the main frame's handler. It keeps no state beyond the
 * frame reference.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*package*/ class HelpWebListener implements ActionListener
{
    private final JAlbumFrame frame;

    HelpWebListener(JAlbumFrame frame)
    {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e)
    {
        frame.jMenuHelpWeb_actionPerformed(e);
    }
}
