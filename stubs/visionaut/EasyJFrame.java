/*
 * Stand-in for the visionaut GUI library, which no registry serves: a JFrame with modal message
 * boxes.
 */
package visionaut;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class EasyJFrame extends JFrame
{
    /** Flags: buttons OK 1, Cancel 2, Yes 4, No 8 (none given: OK alone); icons warning 16, error 32. */
    private static final int[] BUTTON_FLAGS = {4, 8, 1, 2};
    private static final String[] BUTTON_NAMES = {"Yes", "No", "OK", "Cancel"};

    public int messageBox(String msg)
    {
        return messageBox(msg, 0);
    }

    public int messageBox(String msg, int flags)
    {
        return messageBox(msg, flags, getTitle());
    }

    /**
     * Shows a box modal on this frame and returns the flag of the button pressed, 0 when the box
     * is closed.
     */
    public int messageBox(String msg, int flags, String title)
    {
        if ((flags & 15) == 0)
            flags |= 1;
        List flagList = new ArrayList();
        List names = new ArrayList();
        for (int i = 0; i < BUTTON_FLAGS.length; i++)
        {
            if ((flags & BUTTON_FLAGS[i]) != 0)
            {
                flagList.add(new Integer(BUTTON_FLAGS[i]));
                names.add(BUTTON_NAMES[i]);
            }
        }
        int type = (flags & 32) != 0 ? JOptionPane.ERROR_MESSAGE
                : (flags & 16) != 0 ? JOptionPane.WARNING_MESSAGE
                : (flags & 4) != 0 ? JOptionPane.QUESTION_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
        int choice = JOptionPane.showOptionDialog(this, msg, title, JOptionPane.DEFAULT_OPTION, type, null,
                names.toArray(), names.get(0));
        return choice < 0 ? 0 : ((Integer)flagList.get(choice)).intValue();
    }
}
