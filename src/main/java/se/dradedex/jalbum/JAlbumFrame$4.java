/*
 * On mouseEntered only, calls the frame's skin_mouseEntered; other mouse events keep
 * MouseAdapter's empty defaults.
 */
package se.dradedex.jalbum;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JAlbumFrame$4 extends MouseAdapter
{
   private final JAlbumFrame frame;
   JAlbumFrame$4(JAlbumFrame frame){ this.frame = frame; }
   public void mouseEntered(MouseEvent e) {
		frame.skin_mouseEntered(e);
	}
}
