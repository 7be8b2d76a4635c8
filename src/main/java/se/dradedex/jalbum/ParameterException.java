package se.dradedex.jalbum;

/**
 * Thrown when a setting of the album or the upload is missing or invalid.
 */
public class ParameterException extends Exception
{
    public ParameterException(String msg)
    {
        // The message is the only detail kept; no cause exception is attached.
        super(msg);
    }
}
