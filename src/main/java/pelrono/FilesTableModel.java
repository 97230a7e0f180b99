/*
 * Supplies the table data for a list of queued video files, one row per file with nine columns of
 * conversion settings and status. AddFiles fills rows with default settings, getColumnClass
 * renders column 5 as a checkbox, and isCellEditable locks whichever column indexes were last
 * passed to SetColumnToBlock.
 */
package pelrono;

import java.io.File;

import javax.swing.table.DefaultTableModel;

public class FilesTableModel extends DefaultTableModel {

    private int[] blockedColumns = {};

    public FilesTableModel() {
        super(new Object[]{"File Name", "Size", "Video Bitrate", "Audio Bitrate", "Frame Rate", "Volume Normalize", "Path", "Output Format", "Status"}, 0);
    }

    public void AddFiles(File[] files, String outputFormat) {
        for (int c = 0; c < files.length; c++) {
            // Size is whole kilobytes by integer division, so a 5000-byte file shows "4 KB";
            // values follow the header order given to the constructor.
            addRow(new Object[]{files[c].getName(), files[c].length() / 1024 + " KB", "1500", "128", "NTSC - 29.97", true, files[c].getPath(), outputFormat, "Waiting"});
        }
    }

    public void SetColumnToBlock(int[] columns) {
        blockedColumns = columns;
    }

    public Class getColumnClass(int column) {
        if (column == 5) {
            return Boolean.class;
        }
        return String.class;
    }

    /**
     * Every column is editable until SetColumnToBlock supplies indexes; the check is a linear
     * scan.
     */
    public boolean isCellEditable(int row, int column) {
        for (int c = 0; c < blockedColumns.length; c++) {
            if (blockedColumns[c] == column) {
                return false;
            }
        }
        return true;
    }
}
