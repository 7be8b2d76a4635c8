/*
 * Forwards each action event to the frame's jMenuFileSaveAsDefault_actionPerformed handler, using
 * the frame given at construction.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JAlbumFrame$37 implements ActionListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$37(JAlbumFrame frame){ this.frame = frame; }
   public void actionPerformed(ActionEvent e) {
      frame.jMenuFileSaveAsDefault_actionPerformed(e);
   }
}
