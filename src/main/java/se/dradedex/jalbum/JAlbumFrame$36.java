/*
 * Forwards each action event to the frame's jMenuFileSaveAs_actionPerformed handler, using the
 * frame given at construction.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JAlbumFrame$36 implements ActionListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$36(JAlbumFrame frame){ this.frame = frame; }
   public void actionPerformed(ActionEvent e) {
      frame.jMenuFileSaveAs_actionPerformed(e);
   }
}
