/*
 * Passes each fileSelected event from a FileListMenuListener source to the frame's
 * jMenuFileRecentProjects_fileSelected handler, using the frame given at construction.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;

import se.dradedex.component.FileListMenuListener;

class JAlbumFrame$38 implements FileListMenuListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$38(JAlbumFrame frame){ this.frame = frame; }
   public void fileSelected(ActionEvent e) {
      frame.jMenuFileRecentProjects_fileSelected(e);
   }
}
