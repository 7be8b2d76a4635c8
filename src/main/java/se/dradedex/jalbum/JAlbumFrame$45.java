/*
 * Runs album generation on its own thread: it resets the frame's errorBuffer, calls
 * engine.makeAlbum, then hides the progress dialog and clears processThread whether the call
 * succeeds or throws. Failures are sorted by rethrowing the caught Throwable and matching its
 * type: parameter and IO errors get a message box plus status text, an abort only updates the
 * status bar, and scripting errors or anything else get a scrollable error dialog. bean2UI runs
 * afterwards in every case, and any text then left in errorBuffer is shown as a warning.
 */
package se.dradedex.jalbum;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import se.dradedex.tags.ElementException;

class JAlbumFrame$45 extends Thread {

   private final JAlbumFrame frame;
   JAlbumFrame$45(JAlbumFrame frame){ this.frame = frame; }
   public void run()
   {
      try{
         // A fresh buffer per run means the check after the finally block sees only text added
         // during this run.
         frame.errorBuffer = new StringBuffer();
         frame.engine.makeAlbum();
         frame.progressDialog.setVisible(false);
         frame.processThread = null;
      }
      catch(Throwable t){
         frame.progressDialog.setVisible(false);
         frame.processThread = null;
         try{
            // Catching Throwable first lets the dialog and processThread be reset once for every
            // failure; rethrowing then hands the typed clauses below the choice of message.
            throw t;
         }
         catch(ParameterException ex){
            frame.messageBox(ex.getMessage(), 32);
            frame.statusBar.setText(ex.getMessage());
         }
         catch(IOException ex){
            frame.messageBox(ex.getMessage(), 32);
            frame.statusBar.setText(ex.getMessage());
         }
         catch(OperationAbortedException ex){
            frame.statusBar.setText("Operation aborted");
         }
         catch(ElementException ex){
         	JScrollPane sp = new JScrollPane();
            StringWriter sw = new StringWriter();
            PrintWriter err = new PrintWriter(sw);
         	err.println(ex.getMessage());
         	err.close();
	        JTextArea ta = new JTextArea(sw.toString());
           	ta.setEditable(false);
           	sp.getViewport().add(ta, null);
        	JOptionPane.showMessageDialog(frame, sp, "Scripting error", JOptionPane.ERROR_MESSAGE);
         }
         catch(Throwable t2){
            t2.printStackTrace(System.out);
            JScrollPane sp = new JScrollPane();
            StringWriter sw = new StringWriter();
            PrintWriter err = new PrintWriter(sw);
            err.println("An unrecoverable error occured. Please see detailed description below:");
            err.println("");
            t2.printStackTrace(err);
            err.close();
            JTextArea ta = new JTextArea(sw.toString());
            ta.setEditable(false);
            sp.getViewport().add(ta, null);
            JOptionPane.showMessageDialog(frame, sp, "Unrecoverable error occured", JOptionPane.ERROR_MESSAGE);
         }
         
      }
      finally{
         frame.bean2UI();
      }
      // Reached after success and after each handled failure, because every Throwable is caught
      // above.
      if(frame.errorBuffer.length() > 0){
         JScrollPane sp = new JScrollPane();
         JTextArea ta = new JTextArea(frame.errorBuffer.toString());
         ta.setEditable(false);
         sp.getViewport().add(ta, null);
         JOptionPane.showMessageDialog(frame, sp, "Errors during album generation", JOptionPane.WARNING_MESSAGE);
      }
   }
}
