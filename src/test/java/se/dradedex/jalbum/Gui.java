package se.dradedex.jalbum;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import static org.junit.Assert.fail;

/** Drives the window from a test: runs code on the event thread and answers its modal boxes. */
class Gui
{
    /**
     * Milliseconds. With the 50 ms poll in waitFor, this allows about 400 checks.
     */
    static final long TIMEOUT = 20000;

    static void onEdt(Runnable r) throws Exception
    {
        // This blocks the test thread until r has run. If r opens a modal box, the call does not
        // return until the box is answered, so use later for such handlers.
        SwingUtilities.invokeAndWait(r);
    }

    /** Runs r on the event thread without waiting, for handlers that open a modal box. */
    static void later(Runnable r)
    {
        SwingUtilities.invokeLater(r);
    }

    static void waitFor(BooleanSupplier condition, String what) throws InterruptedException
    {
        // fail throws, so a condition that never holds ends the test after TIMEOUT instead of
        // hanging.
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
                fail("Timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    static JAlbumFrame newFrame(File home) throws Exception
    {
        // Set before construction, so the frame reads and writes its settings under the given
        // folder.
        System.setProperty("user.home", home.getAbsolutePath());
        // A one-element array lets the lambda pass the frame out of the event thread.
        JAlbumFrame[] frame = new JAlbumFrame[1];
        onEdt(() -> frame[0] = new JAlbumFrame());
        return frame[0];
    }

    /** A showing window, other than a frame, that holds a component matching p. */
    static Window waitWindow(Predicate<Component> p, String what) throws InterruptedException
    {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && !(w instanceof JAlbumFrame) && find(w, p) != null)
                {
                    found[0] = w;
                    return true;
                }
            return false;
        }, what);
        return found[0];
    }

    /**
     * Depth-first search that includes c itself. It returns the first match, or null if none.
     */
    static Component find(Component c, Predicate<Component> p)
    {
        if (p.test(c))
            return c;
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents())
            {
                Component f = find(child, p);
                if (f != null)
                    return f;
            }
        return null;
    }

    /** All the text that a window shows, labels and text areas alike. */
    static String text(Component c)
    {
        StringBuilder buf = new StringBuilder();
        if (c instanceof JLabel)
            buf.append(((JLabel)c).getText()).append('\n');
        if (c instanceof JTextComponent)
            buf.append(((JTextComponent)c).getText()).append('\n');
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents())
                buf.append(text(child));
        return buf.toString();
    }

    /**
     * Waits for a box with the button, presses it, lets the handler that opened the box go on, and
     * returns the title and text that the box showed.
     */
    static String answer(String button) throws Exception
    {
        Predicate<Component> p = c -> c instanceof AbstractButton && button.equals(((AbstractButton)c).getText());
        Window w = waitWindow(p, "a box with a " + button + " button");
        // The title and text are read before the click, while the box is still showing.
        String shown = (w instanceof java.awt.Dialog ? ((java.awt.Dialog)w).getTitle() + "\n" : "") + text(w);
        onEdt(() -> ((AbstractButton)find(w, p)).doClick());
        waitFor(() -> !w.isShowing(), "the box to close");
        // An empty task queued after the close runs only once the event thread is free. By then,
        // the handler that opened the box has finished.
        onEdt(() -> {});
        return shown;
    }

    /** Answers an open or save dialog with the file f and lets its handler go on. */
    static void choose(File f) throws Exception
    {
        Window w = waitWindow(c -> c instanceof JFileChooser, "a file chooser");
        JFileChooser chooser = (JFileChooser)find(w, c -> c instanceof JFileChooser);
        onEdt(() -> {
            chooser.setSelectedFile(f);
            chooser.approveSelection();
        });
        waitFor(() -> !w.isShowing(), "the file chooser to close");
        onEdt(() -> {});
    }

    /** A browser command that writes the address it is given to a file. */
    static File fakeBrowser(File dir) throws Exception
    {
        File log = new File(dir, "browser.log");
        File script = new File(dir, "browser.sh");
        // Each call appends its first argument as one line. The tests compare the log line by
        // line.
        Files.writeString(script.toPath(), "#!/bin/sh\necho \"$1\" >> '" + log + "'\n");
        script.setExecutable(true);
        // The tests expect the window's browser launches to land in this log through the "browser"
        // property.
        System.setProperty("browser", script.getAbsolutePath());
        return log;
    }
}
