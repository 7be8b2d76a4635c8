/*
 * On an action event, looks for hints.jap in the folder of the skin now selected in the frame,
 * asks through messageBox if it exists, and loads the hints only when the answer is 4.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class JAlbumFrame$2 implements ActionListener
{
   private final JAlbumFrame frame;
   JAlbumFrame$2(JAlbumFrame frame){ this.frame = frame; }
   public void actionPerformed(ActionEvent e) {
      // The path is relative to the working directory; a selected skin "Foo" gives
      // skins/Foo/hints.jap.
      File hintsFile = new File("skins/"+(String)frame.skin.getSelectedItem()+"/hints.jap");
      if(hintsFile.exists()){
         int answer = frame.messageBox("Layout hints was found in this skin.\nDo you want to use them?", 12);
         if(answer == 4){
            frame.loadHints(hintsFile);
         }
      }
   }
}
