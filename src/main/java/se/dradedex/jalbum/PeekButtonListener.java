/*
 * Forwards clicks on the Peek button to the progress dialog, which passes them to the main frame's
 * view-album handler.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*package*/ class PeekButtonListener implements ActionListener
{
    private final ProgressDialog dialog;

    PeekButtonListener(ProgressDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.peekButton_actionPerformed(e);
    }
}
