package pelrono;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Test main for ExitTest, run in a child JVM: prints the format selected at start, selects args[0], then exits by args[1] ("menu" or "close").
 * It runs with a PATH that holds no mencoder. Given a video file as args[2], it first adds it, clicks START and prints the message that START shows and whether ADD FILES is enabled again.
 */
public class ExitMain {

    public static void main(String[] args) throws Exception {
        // An uncaught exception would leave the AWT thread keeping the JVM alive. Exiting with 4
        // gives ExitTest a nonzero code instead.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            System.exit(4);
        });
        Window frame = Gui.startMainFrame();
        for (String format : new String[]{"AVI (DivX5)", "AVI (XVID)", "DVD (ISO)", "MP4 (H264)"}) {
            if (Gui.find(frame, JRadioButton.class, format).isSelected()) {
                System.out.println("selected at start: " + format);
            }
        }
        Gui.click(Gui.find(frame, JRadioButton.class, args[0]));
        if (args.length > 2) {
            File video = new File(args[2]);
            Gui.addFiles(frame, video.getParentFile(), video);
            System.out.println("START says: " + Gui.clickForMessage(frame, "START"));
            System.out.println("ADD FILES enabled: " + Gui.edt(() -> Gui.find(frame, JButton.class, "ADD FILES").isEnabled()));
        }
        // "menu" presses the Exit menu; anything else sends a window-closing event.
        if (args[1].equals("menu")) {
            Gui.pressLater(Gui.find(frame, JMenu.class, "Exit"));
        } else {
            SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        }
        // The program is expected to exit by itself. Code 3 after 30 seconds means it did not, and
        // ExitTest requires 0.
        Thread.sleep(30000);
        System.exit(3);
    }
}
