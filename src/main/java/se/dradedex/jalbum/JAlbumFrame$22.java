/*
 * Forwards each action event to the frame's linkOriginalsViaScaled_actionPerformed handler, using
 * the frame given at construction.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JAlbumFrame$22 implements ActionListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$22(JAlbumFrame frame){ this.frame = frame; }
   public void actionPerformed(ActionEvent e) {
      frame.linkOriginalsViaScaled_actionPerformed(e);
   }
}
