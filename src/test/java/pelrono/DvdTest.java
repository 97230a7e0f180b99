/*
 * Runs three rows through the real mencoder with DVD (ISO) selected: row 0 at its default frame
 * rate, row 1 set to PAL - 25 and row 2 switched to AVI (XVID). After the last row ends it checks
 * the AVI output and that the working files are gone, then probes whether mencoder can encode AC3
 * to decide whether the DVD rows should be Completed or Failed. The two ISO images are opened only
 * when it can; otherwise the test is reported as skipped.
 */
package pelrono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DvdTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void close() throws Exception {
        Gui.closeAll();
    }

    /** Whether this machine's mencoder can open the AC3 encoder that the DVD command uses (Debian 12's cannot). */
    private static boolean mencoderEncodesAc3(File clip) throws Exception {
        File probe = new File(clip.getParentFile(), "probe.out");
        // Encodes MPEG-2 video with AC3 sound into a throwaway file; success needs exit code 0 and
        // a non-empty file, and the file is deleted either way.
        int code = new ProcessBuilder("mencoder", clip.getPath(), "-oac", "lavc", "-ovc", "lavc", "-lavcopts", "vcodec=mpeg2video:acodec=ac3",
                "-of", "mpeg", "-o", probe.getPath()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        boolean works = code == 0 && probe.length() > 0;
        probe.delete();
        return works;
    }

    private static String isoHolding(File folder, String name) throws Exception {
        File[] isos = folder.listFiles((dir, n) -> n.startsWith(name + "_") && n.endsWith(".iso"));
        assertEquals(name + " images", 1, isos.length);
        // ISO-8859-1 maps each byte to one char, so string offsets equal byte offsets. The ISO
        // 9660 volume descriptor starts at byte 16 × 2048 = 32768, and its identifier CD001 fills
        // bytes 32769 to 32773.
        String image = new String(Files.readAllBytes(isos[0].toPath()), StandardCharsets.ISO_8859_1);
        return image.substring(32769, 32774) + " " + image.contains("VIDEO_TS.IFO") + " " + image.contains("VTS_01_1.VOB");
    }

    @Test
    public void dvdRowsBecomeIsoImagesAndTheQueueGoesOn() throws Exception {
        File folder = tmp.getRoot();
        Window frame = Gui.startMainFrame();
        JTable table = Gui.find(frame, JTable.class, null);
        Gui.click(Gui.find(frame, AbstractButton.class, "DVD (ISO)"));
        Gui.addFiles(frame, folder, Gui.clip(folder, "ntsc.mpg"), Gui.clip(folder, "pal.mpg"), Gui.clip(folder, "next.mpg"));
        Gui.run(() -> {
            table.setValueAt("PAL - 25", 1, 4);
            table.setValueAt("AVI (XVID)", 2, 6);
        });

        Gui.click(Gui.find(frame, JButton.class, "START"));
        // Row 2 is last in the queue, so its Completed together with ADD FILES enabled again means
        // the whole run has ended.
        Gui.waitFor("the queue to end", 300, () -> "Completed".equals(table.getModel().getValueAt(2, 8))
                && Gui.find(frame, JButton.class, "ADD FILES").isEnabled());
        assertEquals(1, folder.listFiles((dir, n) -> n.startsWith("next_") && n.endsWith(".avi")).length);
        // None of these working names may remain in the folder once the queue ends.
        for (String temporary : new String[]{".temp.mpg", ".dvdauthor.xml", ".dvdcreating", ".DVDOutput"}) {
            assertFalse(temporary, new File(folder, temporary).exists());
        }

        boolean ac3 = mencoderEncodesAc3(new File(folder, "next.mpg"));
        String dvdStatus = ac3 ? "Completed" : "Failed";
        assertArrayEquals(new Object[]{dvdStatus, dvdStatus}, new Object[]{table.getModel().getValueAt(0, 8), table.getModel().getValueAt(1, 8)});
        if (!ac3) {
            System.out.println("DvdTest: the DVD rows failed and the ISO check is skipped: this machine's mencoder cannot open the AC3 encoder (Debian 12), so it makes no DVD video");
        }
        // Reports the test as skipped rather than failed, after the status checks have already
        // run.
        assumeTrue("this machine's mencoder cannot open the AC3 encoder", ac3);
        assertEquals("CD001 true true", isoHolding(folder, "ntsc"));
        assertEquals("CD001 true true", isoHolding(folder, "pal"));
    }
}
