package pelrono;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JMenu;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/** Test main for ExitTest, run in a child JVM: prints the format selected at start, selects args[0], then exits by args[1] ("menu" or "close"). */
public class ExitMain {

    public static void main(String[] args) throws Exception {
        Window frame = Gui.startMainFrame();
        for (String format : new String[]{"AVI (DivX5)", "AVI (XVID)", "DVD (ISO)", "MP4 (H264)"}) {
            if (Gui.find(frame, JRadioButton.class, format).isSelected()) {
                System.out.println("selected at start: " + format);
            }
        }
        Gui.click(Gui.find(frame, JRadioButton.class, args[0]));
        if (args[1].equals("menu")) {
            Gui.pressLater(Gui.find(frame, JMenu.class, "Exit"));
        } else {
            SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        }
        Thread.sleep(30000);
        System.exit(3);
    }
}
