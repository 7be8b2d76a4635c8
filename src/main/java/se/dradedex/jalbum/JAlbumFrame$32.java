/*
 * Forwards each action event to the frame's jSmallIndexMenuItem_actionPerformed handler, using the
 * frame given at construction.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JAlbumFrame$32 implements ActionListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$32(JAlbumFrame frame){ this.frame = frame; }
   public void actionPerformed(ActionEvent e) {
      frame.jSmallIndexMenuItem_actionPerformed(e);
   }
}
