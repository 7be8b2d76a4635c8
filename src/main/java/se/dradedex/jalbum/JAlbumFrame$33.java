/*
 * Forwards each action event to the frame's jMenuFileNew_actionPerformed handler, using the frame
 * given at construction.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JAlbumFrame$33 implements ActionListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$33(JAlbumFrame frame){ this.frame = frame; }
   public void actionPerformed(ActionEvent e) {
      frame.jMenuFileNew_actionPerformed(e);
   }
}
