/*
 * Forwards window-closing events to the progress dialog, which treats closing its window as a
 * request to abort.
 */
package se.dradedex.jalbum;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*package*/ class WindowClosingListener extends WindowAdapter
{
    private final ProgressDialog dialog;

    WindowClosingListener(ProgressDialog dialog)
    {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e)
    {
        dialog.this_windowClosing(e);
    }
}
