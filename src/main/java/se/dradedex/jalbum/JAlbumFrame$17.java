/*
 * Forwards each filesDropped event to the frame's outputDirectoryPanel_filesDropped handler, using
 * the frame given at construction.
 */
package se.dradedex.jalbum;

import visionaut.component.dnd.FileDropEvent;
import visionaut.component.dnd.FileDropListener;

class JAlbumFrame$17 implements FileDropListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$17(JAlbumFrame frame){ this.frame = frame; }
   public void filesDropped(FileDropEvent e) {
      frame.outputDirectoryPanel_filesDropped(e);
   }
}
