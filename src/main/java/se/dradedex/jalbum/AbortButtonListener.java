/*
 * Forwards clicks on the Abort button to the progress dialog's abort handler. That handler sets
 * the dialog's abort flag and hides the dialog.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AbortButtonListener implements ActionListener
{
    private final ProgressDialog dialog;

    AbortButtonListener(ProgressDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.abortButton_actionPerformed(e);
    }
}
