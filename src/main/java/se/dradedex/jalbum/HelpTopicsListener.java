/*
 * Forwards the Help Topics menu action to the main frame's handler. It keeps no state beyond the
 * frame reference.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*package*/ class HelpTopicsListener implements ActionListener
{
    private final JAlbumFrame frame;

    HelpTopicsListener(JAlbumFrame frame)
    {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e)
    {
        frame.jMenuHelpTopics_actionPerformed(e);
    }
}
