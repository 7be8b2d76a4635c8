/*
 * Forwards each action event to the frame's chooseOutputDirectoryButton_actionPerformed handler,
 * using the frame given at construction.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JAlbumFrame$19 implements ActionListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$19(JAlbumFrame frame){ this.frame = frame; }
   public void actionPerformed(ActionEvent e) {
      frame.chooseOutputDirectoryButton_actionPerformed(e);
   }
}
