/*
 * Lets a Swing file chooser list directories, so the user can browse, and files whose names end in
 * ".jap", matched case-sensitively.
 */
package se.dradedex.jalbum;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class JAlbumFrame$3 extends FileFilter
{
   public boolean accept(File file)
   {
      return file.isDirectory() || file.getName().endsWith(".jap");
   }

   public String getDescription()
   {
      return "JAlbum Project files (*.jap)";
   }
}
