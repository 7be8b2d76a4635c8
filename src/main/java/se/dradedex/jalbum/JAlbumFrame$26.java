/*
 * Forwards each action event to the frame's jHQWebAlbumMenuItem_actionPerformed handler, using the
 * frame given at construction.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JAlbumFrame$26 implements ActionListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$26(JAlbumFrame frame){ this.frame = frame; }
   public void actionPerformed(ActionEvent e) {
      frame.jHQWebAlbumMenuItem_actionPerformed(e);
   }
}
