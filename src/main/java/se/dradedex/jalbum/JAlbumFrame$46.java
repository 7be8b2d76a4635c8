/*
 * Handles a file drop using only the event's first file: a directory becomes the frame's image
 * directory and is scanned, a .jap file is loaded as a project, and anything else gets a message
 * box.
 */
package se.dradedex.jalbum;

import java.io.File;

import visionaut.component.dnd.FileDropEvent;

class JAlbumFrame$46 implements Runnable {

   private final FileDropEvent event;
   private final JAlbumFrame frame;
   JAlbumFrame$46(JAlbumFrame frame, FileDropEvent event){ this.frame = frame; this.event=event; }

   public void run()
   {
      File droppedFile = event.getFirstFile();
      if(droppedFile.isDirectory()){
         frame.directory.setText(event.getFirstFile().getAbsolutePath());
         frame.directorySelected();
         frame.scanImageDirectory();
      }
      else if(droppedFile.getName().endsWith(".jap")){
         frame.loadProject(droppedFile);
      }
      else{
         frame.messageBox("You may drop image directories/folders but not plain image files");
      }
   }
}
