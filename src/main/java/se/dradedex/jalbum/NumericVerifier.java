package se.dradedex.jalbum;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Lets the focus leave a text field only while it holds an integer.
 */
class NumericVerifier extends InputVerifier
{
    public boolean verify(JComponent input)
    {
        try
        {
            // Empty text, blanks and values past the int range (e.g. 3000000000) fail; a leading +
            // or - passes.
            Integer.parseInt(((JTextField)input).getText());
            return true;
        }
        catch (NumberFormatException ex)
        {
            return false;
        }
    }
}
