/*
 * Runs ExitMain in its own JVM for each case, with PATH and the working folder set to the
 * temporary folder, and checks its printed lines and the .predefined file that exiting leaves
 * there. One test chains three runs so each start must select what the previous exit saved; the
 * other shows START failing to launch mencoder.
 */
package pelrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String runProgram(String... args) throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "pelrono.ExitMain");
        builder.command().addAll(List.of(args));
        // PATH holds only the temp folder, so mencoder cannot be found, and the working folder
        // puts .predefined where predefined() reads it.
        builder.environment().put("PATH", tmp.getRoot().getPath());
        Process p = builder.directory(tmp.getRoot()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(out, p.waitFor(60, TimeUnit.SECONDS));
        // ExitMain exits 3 if still alive 30 seconds after asking to exit and 4 on an uncaught
        // error, so 0 means the program's own exit ended the JVM.
        assertEquals(out, 0, p.exitValue());
        return out;
    }

    private String predefined() throws Exception {
        return Files.readString(new File(tmp.getRoot(), ".predefined").toPath());
    }

    @Test
    public void exitAndClosingSaveTheSelectedFormatThatTheNextStartSelects() throws Exception {
        String out = runProgram("MP4 (H264)", "menu");
        // The first run finds no .predefined and starts on AVI (DivX5).
        assertTrue(out, out.contains("selected at start: AVI (DivX5)"));
        assertEquals("MP4 (H264)", predefined());

        out = runProgram("DVD (ISO)", "close");
        assertTrue(out, out.contains("selected at start: MP4 (H264)"));
        assertEquals("DVD (ISO)", predefined());

        out = runProgram("AVI (XVID)", "menu");
        assertTrue(out, out.contains("selected at start: DVD (ISO)"));
        assertEquals("AVI (XVID)", predefined());
    }

    @Test
    public void withoutMencoderStartSaysSoAndGivesTheControlsBack() throws Exception {
        String out = runProgram("AVI (XVID)", "menu", Gui.clip(tmp.getRoot(), "a.mpg").getPath());
        assertTrue(out, out.contains("START says: Cannot run program \"mencoder\""));
        assertTrue(out, out.contains("ADD FILES enabled: true"));
    }
}
