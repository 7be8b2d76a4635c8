/*
 * Forwards each action event to the frame's jMediumIndexMenuItem_actionPerformed handler, using
 * the frame given at construction.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JAlbumFrame$31 implements ActionListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$31(JAlbumFrame frame){ this.frame = frame; }
   public void actionPerformed(ActionEvent e) {
      frame.jMediumIndexMenuItem_actionPerformed(e);
   }
}
