/*
 * Forwards each filesDropped event to the frame's jFileDropPanel1_filesDropped handler, using the
 * frame given at construction.
 */
package se.dradedex.jalbum;

import visionaut.component.dnd.FileDropEvent;
import visionaut.component.dnd.FileDropListener;

class JAlbumFrame$14 implements FileDropListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$14(JAlbumFrame frame){ this.frame = frame; }
   public void filesDropped(FileDropEvent e) {
      frame.jFileDropPanel1_filesDropped(e);
   }
}
