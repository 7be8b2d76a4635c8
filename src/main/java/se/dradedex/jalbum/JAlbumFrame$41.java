/*
 * Forwards each action event to the frame's testConnectionButton_actionPerformed handler, using
 * the frame given at construction.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JAlbumFrame$41 implements ActionListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$41(JAlbumFrame frame){ this.frame = frame; }
   public void actionPerformed(ActionEvent e) {
      frame.testConnectionButton_actionPerformed(e);
   }
}
