/*
 * Forwards each action event to the frame's linkScaled_actionPerformed handler, using the frame
 * given at construction.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JAlbumFrame$23 implements ActionListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$23(JAlbumFrame frame){ this.frame = frame; }
   public void actionPerformed(ActionEvent e) {
      frame.linkScaled_actionPerformed(e);
   }
}
