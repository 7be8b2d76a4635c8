/*
 * Forwards each action event to the frame's chooseDirectoryButton_actionPerformed handler, using
 * the frame given at construction.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JAlbumFrame$10 implements ActionListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$10(JAlbumFrame frame){ this.frame = frame; }
   public void actionPerformed(ActionEvent e) {
      frame.chooseDirectoryButton_actionPerformed(e);
   }
}
