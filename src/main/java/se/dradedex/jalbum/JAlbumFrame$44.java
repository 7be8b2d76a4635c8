/*
 * Forwards each ChangeEvent to the frame's tabbedPanel_stateChanged handler, using the frame given
 * at construction.
 */
package se.dradedex.jalbum;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JAlbumFrame$44 implements ChangeListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$44(JAlbumFrame frame){ this.frame = frame; }
   public void stateChanged(ChangeEvent e) {
      frame.tabbedPanel_stateChanged(e);
   }
}
