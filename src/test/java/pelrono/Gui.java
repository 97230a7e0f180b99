package pelrono;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Drives the real windows as a user would: finds components by type and text, clicks on the EDT, answers dialogs. */
final class Gui {

    private Gui() {
    }

    /**
     * The FutureTask returns the EDT's result to the test thread. get() rethrows a failure,
     * wrapped in ExecutionException.
     */
    static <T> T edt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    static void run(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    /**
     * Polls every 50 ms on the calling thread. A timeout is an AssertionError, so it fails the
     * test and names what was awaited.
     */
    static void waitFor(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Null means not found yet, so the supplier cannot return null as a real result.
     */
    static <T> T await(String what, int seconds, Supplier<T> supplier) throws InterruptedException {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(what, seconds, () -> {
            found.set(supplier.get());
            return found.get() != null;
        });
        return found.get();
    }

    static final String TITLE = "Simple Video Converter 1.5.1";

    /** Starts the program as its start command does and returns its main window. */
    static Window startMainFrame() throws Exception {
        // The window may show after main returns, so it is awaited by title.
        MainFrame.main(new String[0]);
        return window(TITLE);
    }

    /** Closes the windows and ends any mencoder run that a test left behind. */
    static void closeAll() throws Exception {
        // Child processes are killed before the windows close, so no mencoder outlives the test.
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroyForcibly);
        run(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** A copy of the test clip (MPEG-2 video, MP2 sound, 2 seconds) under the given name. */
    static File clip(File folder, String name) throws Exception {
        File file = new File(folder, name);
        try (java.io.InputStream in = Gui.class.getResourceAsStream("/clip.mpg")) {
            java.nio.file.Files.copy(in, file.toPath());
        }
        return file;
    }

    private static boolean matches(Component c, String text) {
        // Only buttons and labels have their text checked; any other component can match only by
        // tool tip.
        String shown = c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText() : null;
        String tip = c instanceof JComponent ? ((JComponent) c).getToolTipText() : null;
        // This is a substring match, so "Change All" also matches "Change All Output Format". The
        // first match in tree order wins.
        return text == null || (shown != null && shown.contains(text)) || (tip != null && tip.contains(text));
    }

    /** The first component of that type whose text or tool tip contains the given text (any, when null). */
    static <T extends Component> T find(Container root, Class<T> type, String text) {
        // Depth-first: a container's children are searched before its later siblings.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && matches(c, text)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T inner = find((Container) c, type, text);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The showing frame of that title, or null. */
    static Frame frame(String title) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof Frame && title.equals(((Frame) w).getTitle())) {
                return (Frame) w;
            }
        }
        return null;
    }

    static Window window(String title) throws InterruptedException {
        return await("window " + title, 20, () -> frame(title));
    }

    static <T extends Component> JDialog dialogWith(Class<T> type) throws InterruptedException {
        return await("a dialog with " + type.getSimpleName(), 20, () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && find((JDialog) w, type, null) != null) {
                    return (JDialog) w;
                }
            }
            return null;
        });
    }

    /** Clicks a button later on the EDT, for a click whose handler opens a modal dialog. */
    static void clickLater(AbstractButton button) {
        // A modal dialog would block invokeAndWait until closed, so the click is queued and the
        // test thread is free to answer it.
        SwingUtilities.invokeLater(button::doClick);
    }

    static void click(AbstractButton button) throws Exception {
        run(button::doClick);
    }

    private static void pressNow(Component c) {
        // A JMenu reacts to a press, not a click. This is a left-button press at (5, 5).
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
    }

    static void press(Component c) throws Exception {
        run(() -> pressNow(c));
    }

    static void pressLater(Component c) {
        SwingUtilities.invokeLater(() -> pressNow(c));
    }

    /** Waits for a JOptionPane, answers it with the named button and returns its message. */
    static String answer(String button) throws Exception {
        JDialog dialog = dialogWith(JOptionPane.class);
        // The message is read before answering, while the dialog still exists.
        String message = String.valueOf(find(dialog, JOptionPane.class, null).getMessage());
        JButton b = find(dialog, JButton.class, button);
        click(b);
        // Waits for the close, so the next search does not find this dialog.
        waitFor("the dialog to close", 10, () -> !dialog.isShowing());
        return message;
    }

    /** Clicks the button of that text in the window and returns the message it shows, answered with OK. */
    static String clickForMessage(Window window, String text) throws Exception {
        clickLater(find(window, AbstractButton.class, text));
        return answer("OK");
    }

    /** Clicks ADD FILES, picks the files in its chooser and waits until the click has made their rows. */
    static JFileChooser addFiles(Window frame, File folder, File... files) throws Exception {
        JTable table = find(frame, JTable.class, null);
        int before = edt(table::getRowCount);
        clickLater(find(frame, JButton.class, "ADD FILES"));
        JFileChooser chooser = choose(folder, files);
        // Waits until the table has one new row per chosen file.
        waitFor("the rows", 10, () -> table.getRowCount() == before + files.length);
        // An empty task flushes the EDT, so whatever the add handler queued has run before
        // returning.
        run(() -> {
        });
        return chooser;
    }

    /** Waits for the file chooser, picks the files (or the folder) in the given folder and approves. */
    static JFileChooser choose(File folder, File... files) throws Exception {
        JDialog dialog = dialogWith(JFileChooser.class);
        JFileChooser chooser = find(dialog, JFileChooser.class, null);
        run(() -> {
            chooser.setCurrentDirectory(folder);
            // A single-selection chooser, such as the output folder one, takes only files[0].
            if (chooser.isMultiSelectionEnabled()) {
                chooser.setSelectedFiles(files);
            } else {
                chooser.setSelectedFile(files[0]);
            }
            chooser.approveSelection();
        });
        waitFor("the chooser to close", 10, () -> !dialog.isShowing());
        return chooser;
    }
}
