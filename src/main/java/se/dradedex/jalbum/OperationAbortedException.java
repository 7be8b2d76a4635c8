/*
 * Checked exception signalling that an operation was aborted; the upload thread catches it to
 * report the abort.
 */
package se.dradedex.jalbum;

public class OperationAbortedException extends Exception
{
    public OperationAbortedException() {}

    public OperationAbortedException(String msg)
    {
        super(msg);
    }

}
