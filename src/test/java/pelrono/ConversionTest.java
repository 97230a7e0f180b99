/*
 * Runs the main window end to end against the real mencoder: files are added through the chooser,
 * rows get their settings, and START, PAUSE PROCESS, RESUME and both STOP buttons are clicked
 * while model column 8 is watched. Listeners on the table model and on the details label record
 * every status and detail text as it changes, so short-lived values are not lost between polls.
 * Outputs are found by their timestamped names and read back through mencoder to check codec,
 * frame rate, length and sound.
 */
package pelrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConversionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Window frame;
    private JTable table;
    private JLabel details;
    /**
     * Listeners add to these lists on the event thread while the test thread reads them, hence
     * copy-on-write lists; a status entry reads as model row, a space and the status, such as "2
     * Completed".
     */
    private final List<String> statuses = new CopyOnWriteArrayList<>();
    private final List<String> shown = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        frame = Gui.startMainFrame();
        table = Gui.find(frame, JTable.class, null);
        details = Gui.find(frame, JLabel.class, "Output Details");
        // Keeps every text the details label takes, since a poll could miss one that is quickly
        // replaced.
        details.addPropertyChangeListener("text", e -> shown.add(String.valueOf(e.getNewValue())));
    }

    @After
    public void close() throws Exception {
        Gui.closeAll();
    }

    private void addFiles(File folder, File... files) throws Exception {
        Gui.addFiles(frame, folder, files);
        // Registered only after the rows exist, and it keeps only updates for model column 8. Each
        // call adds one more listener, so a second call in one test would record every status
        // twice.
        table.getModel().addTableModelListener(e -> {
            if (e.getColumn() == 8) {
                statuses.add(e.getFirstRow() + " " + table.getModel().getValueAt(e.getFirstRow(), 8));
            }
        });
    }

    private AbstractButton button(String text) {
        return Gui.find(frame, AbstractButton.class, text);
    }

    private String status(int row) throws Exception {
        return Gui.edt(() -> String.valueOf(table.getModel().getValueAt(row, 8)));
    }

    /**
     * A run disables these controls, so all of them enabled again signals that the queue has
     * ended; the first text field is the output folder field.
     */
    private boolean controlsEnabled() {
        for (String text : new String[]{"ADD FILES", "REMOVE FILE", "REMOVE ALL", "Move up", "Move down", "BROWSER", "AVI (DivX5)", "AVI (XVID)", "DVD (ISO)", "MP4 (H264)", "Change All"}) {
            if (!button(text).isEnabled()) {
                return false;
            }
        }
        return Gui.find(frame, JTextField.class, null).isEnabled();
    }

    private static boolean mencoderGone() {
        // True once the test JVM has no live child process, so no mencoder from the program is
        // still running.
        return ProcessHandle.current().descendants().noneMatch(ProcessHandle::isAlive);
    }

    /** What mencoder reads in an output: its fourcc and frame rate, its video length, and whether it has sound. */
    private static String inspect(File file) throws Exception {
        // Copying both streams to /dev/null makes mencoder read the file and print its stream
        // lines; stderr is discarded so it cannot fill its pipe.
        Process p = new ProcessBuilder("mencoder", file.getPath(), "-ovc", "copy", "-oac", "copy", "-o", "/dev/null")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        Matcher video = Pattern.compile("VIDEO:\\s+\\[(\\w+)\\]\\s+\\S+\\s+\\S+\\s+([\\d.]+) fps").matcher(out);
        Matcher length = Pattern.compile("Video stream:.*?([\\d.]+) secs").matcher(out);
        assertTrue(out, video.find() && length.find());
        // The test clip lasts 2 seconds, so a length of 2.0 gives " whole", while 1.7 or less
        // gives " cut".
        return video.group(1) + " " + video.group(2) + (Double.parseDouble(length.group(1)) > 1.7 ? " whole" : " cut")
                + (out.contains("Audio stream:") ? " sound" : " silent");
    }

    /** The one output of that input: its name plus the date and time. */
    private static File output(File folder, String name, String extension) throws InterruptedException {
        return Gui.await("one output of " + name, 20, () -> {
            // Matches the input name, an underscore-joined timestamp, then the extension; more
            // than one match returns null and keeps waiting, so an extra output fails after 20
            // seconds.
            File[] found = folder.listFiles((dir, n) -> n.matches(Pattern.quote(name) + "_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\." + extension));
            return found.length == 1 ? found[0] : null;
        });
    }

    @Test
    public void withNothingToDoTheButtonsSaySo() throws Exception {
        assertEquals("Please add video files", Gui.clickForMessage(frame, "START"));
        assertEquals("You are not processing any video", Gui.clickForMessage(frame, "PAUSE PROCESS"));
        assertEquals("You are not processing any video", Gui.clickForMessage(frame, "STOP PROCESS AND HOLD"));
        assertEquals("You are not processing any video", Gui.clickForMessage(frame, "STOP PROCESS AND DELETE"));
    }

    @Test
    public void startConvertsEachRowInTurnIntoTheOutputFolder() throws Exception {
        File in = tmp.newFolder("in"), out = tmp.newFolder("out");
        addFiles(in, Gui.clip(in, "a.mpg"), Gui.clip(in, "b.mpg"), Gui.clip(in, "c.mpg"), Gui.clip(in, "d.mpg"));
        Object[][] rows = {{"AVI (DivX5)", "NTSC - 29.97", true}, {"AVI (XVID)", "PAL - 25", false},
            {"MP4 (H264)", "NTSC - 29.97", false}, {"MP4 (H264)", "PAL - 25", true}};
        Gui.run(() -> {
            for (int row = 0; row < rows.length; row++) {
                table.setValueAt(rows[row][0], row, 6);
                table.setValueAt(rows[row][1], row, 4);
                table.setValueAt(rows[row][2], row, 5);
            }
        });
        // Clicked later because the handler opens a modal chooser that would block a synchronous
        // click.
        Gui.clickLater(button("BROWSER"));
        Gui.choose(tmp.getRoot(), out);
        Gui.waitFor("the output folder", 10, () -> out.getPath().equals(Gui.find(frame, JTextField.class, null).getText()));
        // Drops any column 8 updates made during setup, so the count below holds START's alone.
        statuses.clear();

        Gui.click(button("START"));
        // Twelve updates: all four rows become Waiting first, then each row in order goes
        // Processing and Completed, 4 + 4 × 2 = 12.
        Gui.waitFor("the queue to end", 60, () -> controlsEnabled() && statuses.size() == 12);
        List<String> expected = new ArrayList<>();
        for (int row = 0; row < 4; row++) {
            expected.add(row + " Waiting");
        }
        for (int row = 0; row < 4; row++) {
            expected.add(row + " Processing");
            expected.add(row + " Completed");
        }
        assertEquals(expected, statuses);
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("Details: ") && t.contains("Pos:")));
        // Each output keeps its row's codec and frame rate, lasts the whole 2 seconds and has
        // sound whatever the boolean column held.
        assertEquals("DX50 29.970 whole sound", inspect(output(out, "a", "avi")));
        assertEquals("XVID 25.000 whole sound", inspect(output(out, "b", "avi")));
        assertEquals("h264 29.970 whole sound", inspect(output(out, "c", "mp4")));
        assertEquals("h264 25.000 whole sound", inspect(output(out, "d", "mp4")));

        statuses.clear();
        Gui.click(button("START"));
        Gui.waitFor("the second run to end", 60, () -> controlsEnabled() && statuses.size() == 12);
        assertEquals(expected, statuses);
    }

    @Test
    public void aFileThatMencoderCannotReadEndsFailedAndTheQueueGoesOn() throws Exception {
        File folder = tmp.getRoot(), notVideo = new File(folder, "notes.avi");
        java.nio.file.Files.writeString(notVideo.toPath(), "not a video");
        addFiles(folder, notVideo, Gui.clip(folder, "b.mpg"));
        Gui.click(button("START"));
        Gui.waitFor("the queue to end", 60, () -> controlsEnabled() && statuses.contains("1 Completed"));
        assertEquals("Failed", status(0));
    }

    /** About 5 minutes of the clip joined into one file: a run long enough to pause and stop. */
    private File longClip(File folder) throws Exception {
        File clip = Gui.clip(folder, "clip.mpg");
        List<String> command = new ArrayList<>(List.of("mencoder"));
        // 150 copies of the 2-second clip make 300 seconds, long enough to pause and stop mid-run.
        for (int c = 0; c < 150; c++) {
            command.add(clip.getPath());
        }
        File joined = new File(folder, "long.mpg");
        command.addAll(List.of("-ovc", "copy", "-oac", "copy", "-of", "mpeg", "-o", joined.getPath()));
        assertEquals(0, new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start().waitFor());
        assertTrue(clip.delete());
        return joined;
    }

    /**
     * Polls about every 550 ms and returns once four reads in a row equal the previous one:
     * lengths 10, 12, 12, 12, 12, 12 give counts 0, 0, 1, 2, 3, 4, returning 12. Arrays carry
     * state because the lambda cannot assign locals, and the interrupt is rethrown unchecked
     * because BooleanSupplier cannot throw it.
     */
    private static long sizeOnceSteady(File file) throws InterruptedException {
        long[] last = {-1};
        int[] same = {0};
        Gui.waitFor("the output to stop growing", 90, () -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            long size = file.length();
            same[0] = size == last[0] ? same[0] + 1 : 0;
            last[0] = size;
            return same[0] >= 4;
        });
        return last[0];
    }

    @Test
    public void aRunningFileCanBePausedResumedAndStoppedAndExitAsksFirst() throws Exception {
        File folder = tmp.getRoot();
        Gui.click(button("MP4 (H264)"));
        addFiles(folder, longClip(folder));
        Gui.click(button("START"));
        Gui.waitFor("processing", 20, () -> statuses.contains("0 Processing"));
        assertFalse(controlsEnabled());
        File first = output(folder, "long", "mp4");

        assertEquals("Please wait until it process finishes", Gui.clickForMessage(frame, "START"));
        // Both the Exit menu and the window close ask first; answering No must leave the frame up
        // and the row still Processing.
        Gui.pressLater(Gui.find(frame, JMenu.class, "Exit"));
        assertTrue(Gui.answer("No").startsWith("Are you sure to exit?"));
        javax.swing.SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertTrue(Gui.answer("No").startsWith("Are you sure to exit?"));
        assertTrue(frame.isShowing());
        assertEquals("Processing", status(0));

        // Gui.click waits on the event thread, so the status is already Paused when it returns.
        Gui.click(button("PAUSE PROCESS"));
        assertEquals("Paused", status(0));
        assertEquals("RESUME", button("RESUME").getText());
        Gui.waitFor("the pause to reach mencoder", 30, () -> "Process is Paused.".equals(details.getText()));
        // After the size settles, two more seconds without growth show mencoder is suspended.
        long paused = sizeOnceSteady(first);
        Thread.sleep(2000);
        assertEquals("mencoder writes nothing while paused", paused, first.length());
        Gui.click(button("RESUME"));
        assertEquals("Processing", status(0));
        Gui.waitFor("the output to grow again", 30, () -> first.length() > paused);

        Gui.click(button("STOP PROCESS AND HOLD"));
        assertEquals("Stopped.", status(0));
        Gui.waitFor("mencoder to stop", 30, () -> "Process is stopped.".equals(details.getText()) && mencoderGone());
        assertTrue(controlsEnabled());
        assertTrue(first.length() > 0);

        // Output names carry the time to the second, so waiting over a second gives the second
        // run's output a different name.
        Thread.sleep(1100);
        statuses.clear();
        Gui.click(button("START"));
        Gui.waitFor("processing again", 20, () -> statuses.contains("0 Processing"));
        File second = Gui.await("the second output", 20, () -> {
            File[] outputs = folder.listFiles((dir, n) -> n.endsWith(".mp4") && !n.equals(first.getName()));
            return outputs.length == 1 && outputs[0].length() > 0 ? outputs[0] : null;
        });
        // Ends mencoder and removes only this run's output, leaving the first run's held output.
        Gui.click(button("STOP PROCESS AND DELETE"));
        assertEquals("Stopped.", status(0));
        Gui.waitFor("mencoder to stop", 30, () -> "Process is stopped.".equals(details.getText()) && mencoderGone());
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertTrue(controlsEnabled());
    }
}
