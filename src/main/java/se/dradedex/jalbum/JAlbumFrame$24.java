/*
 * On keyReleased only, calls the frame's outputDirectory_keyReleased; other key events keep
 * KeyAdapter's empty defaults.
 */
package se.dradedex.jalbum;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JAlbumFrame$24 extends KeyAdapter
{
   private final JAlbumFrame frame;
   JAlbumFrame$24(JAlbumFrame frame){ this.frame = frame; }
   public void keyReleased(KeyEvent e) {
      frame.outputDirectory_keyReleased(e);
   }
}
