/*
 * Forwards each action event to the frame's viewAlbumButton_actionPerformed handler, using the
 * frame given at construction.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JAlbumFrame$15 implements ActionListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$15(JAlbumFrame frame){ this.frame = frame; }
   public void actionPerformed(ActionEvent e) {
      frame.viewAlbumButton_actionPerformed(e);
   }
}
