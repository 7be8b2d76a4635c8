/*
 * Thread that shows the progress dialog, so the blocking setVisible call of a modal dialog runs
 * off the engine thread.
 */
package se.dradedex.jalbum;

/*package*/ class ShowDialogThread extends Thread
{
    private final ProgressDialog dialog;

    ShowDialogThread(ProgressDialog dialog)
    {
        this.dialog = dialog;
    }

    public void run()
    {
        dialog.setVisible(true);
    }
}
