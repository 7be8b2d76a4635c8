/*
 * On mouseEntered only, calls the frame's chooseOutputDirectoryButton_mouseEntered; other mouse
 * events keep MouseAdapter's empty defaults.
 */
package se.dradedex.jalbum;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JAlbumFrame$18 extends MouseAdapter
{
   private final JAlbumFrame frame;
   JAlbumFrame$18(JAlbumFrame frame){ this.frame = frame; }
   public void mouseEntered(MouseEvent e) {
      frame.chooseOutputDirectoryButton_mouseEntered(e);
   }
}
