/*
 * On keyReleased only, calls the frame's directory_keyReleased; other key events keep KeyAdapter's
 * empty defaults.
 */
package se.dradedex.jalbum;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JAlbumFrame$12 extends KeyAdapter
{
   private final JAlbumFrame frame;
   JAlbumFrame$12(JAlbumFrame frame){ this.frame = frame; }
   public void keyReleased(KeyEvent e) {
      frame.directory_keyReleased(e);
   }
}
