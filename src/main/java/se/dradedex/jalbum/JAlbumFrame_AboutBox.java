/*
 * Builds a small, non-resizable dialog owned by the given frame. It shows the program's title
 * above a version line, with an OK button below them, and pressing OK disposes the dialog. The
 * constructor only lays the dialog out and sizes it, so the caller must still make it visible.
 */
package se.dradedex.jalbum;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Help > About box: the program's name and version, closed by OK.
 */
public class JAlbumFrame_AboutBox extends JDialog implements ActionListener
{
    JButton okButton = new JButton("OK");

    public JAlbumFrame_AboutBox(Frame parent)
    {
        super(parent, "About JAlbum");
        JPanel textPanel = new JPanel(new BorderLayout());
        textPanel.setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));
        textPanel.add(new JLabel("JAlbum - The Java web album creator"), BorderLayout.NORTH);
        textPanel.add(new JLabel("Version " + AlbumBean.PRODUCT_DISPLAY_VERSION), BorderLayout.SOUTH);
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(okButton);
        // The dialog is its own listener, and OK is the only source registered, so every action
        // event it gets means close.
        okButton.addActionListener(this);
        getContentPane().add(textPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setResizable(false);
        // pack comes after every add, so the computed preferred size covers both the text panel
        // and the button panel.
        pack();
    }

    public void actionPerformed(ActionEvent e)
    {
        // The box holds no state of its own, so disposing it is all that closing takes.
        dispose();
    }
}
