/*
 * Tests the application's Swing windows end to end. Each test opens a window through Gui, finds
 * components by type and label, and drives them with presses, clicks or a raw mouse event. It then
 * waits for or asserts the visible result. Checks cover the look and feel, dragging the window by
 * its menu bar, About and License windows that close independently, and starting the About window
 * alone.
 */
package pelrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

public class WindowTest {

    /**
     * JUnit runs this after every test, including a failing one.
     */
    @After
    public void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    public void startOpensTheMainWindowWithTheMistSilverLook() throws Exception {
        Window frame = Gui.startMainFrame();
        assertEquals("org.jvnet.substance.skin.SubstanceMistSilverLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
        // A positive icon width shows the button's icon was actually loaded, not just set.
        assertTrue(Gui.find(frame, JButton.class, "Move up").getIcon().getIconWidth() > 0);
    }

    @Test
    public void draggingTheMenuBarMovesTheWindow() throws Exception {
        Window frame = Gui.startMainFrame();
        JMenuBar bar = Gui.find(frame, JMenuBar.class, null);
        // Reference point for the drag: the menu bar's screen position before anything moves.
        Point start = Gui.edt(() -> bar.getLocationOnScreen());
        Gui.press(bar);
        // Drag at component point (5, 5) with screen point start plus (45, 35), button 1 held.
        Gui.run(() -> bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                5, 5, start.x + 45, start.y + 35, 0, false, MouseEvent.BUTTON1)));
        // Expected location is the screen point minus the (5, 5) component offset, so start.x + 45
        // - 5 = start.x + 40 and start.y + 35 - 5 = start.y + 30.
        Gui.waitFor("the window to move", 10, () -> frame.getLocation().equals(new Point(start.x + 40, start.y + 30)));
    }

    @Test
    public void aboutMenuOpensAboutAndItsLicenseAndEachCloseClosesItsOwnWindow() throws Exception {
        Window frame = Gui.startMainFrame();
        Gui.press(Gui.find(frame, JMenu.class, "About"));
        Window about = Gui.window("About Simple Video Converter 1.5.1");
        assertTrue(Gui.find(about, JTextArea.class, null).getText().contains("Simple Video Converter 1.5.1"));
        Icon logo = Gui.find(about, JLabel.class, null).getIcon();
        assertEquals(200, logo.getIconWidth());
        assertEquals(190, logo.getIconHeight());

        Gui.click(Gui.find(about, JButton.class, "License"));
        Window license = Gui.window("License - Simple Video Converter 1.5.1");
        JTextArea notice = Gui.find(license, JTextArea.class, null);
        assertFalse(notice.isEditable());
        assertTrue(notice.getText().contains("without warranty"));
        Gui.click(Gui.find(license, JButton.class, "Close"));
        // The wait comes first, so the About window is checked only once the license close has
        // taken effect.
        Gui.waitFor("the license window to close", 10, () -> !license.isShowing());
        assertTrue(about.isShowing());

        Gui.click(Gui.find(about, JButton.class, "Close"));
        Gui.waitFor("the about window to close", 10, () -> !about.isShowing());
        assertTrue(frame.isShowing());
    }

    @Test
    public void aboutStartCommandOpensTheAboutWindowAlone() throws Exception {
        jfrmAbout.main(new String[0]);
        Window about = Gui.window("About Simple Video Converter 1.5.1");
        assertEquals(190, Gui.find(about, JLabel.class, null).getIcon().getIconHeight());
        // No window with the main title may exist, because only the About window was started.
        assertEquals(null, Gui.frame(Gui.TITLE));
    }
}
