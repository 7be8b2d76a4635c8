/*
 * Forwards each action event to the frame's uploadAll_actionPerformed handler, using the frame
 * given at construction.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JAlbumFrame$43 implements ActionListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$43(JAlbumFrame frame){ this.frame = frame; }
   public void actionPerformed(ActionEvent e) {
      frame.uploadAll_actionPerformed(e);
   }
}
