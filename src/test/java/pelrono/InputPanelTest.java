/*
 * Checks the file table and the controls around it through the real window: adding files, the
 * chooser's filter, which cells take edits and what their editors offer, removing and reordering
 * rows, Change All and the path tooltip. Values are read from the model, where column 0 holds the
 * name, 6 the full path and 7 the format, while selection and editability use view indexes over
 * the 8 shown columns. Each test starts a fresh window and disposes it at the end.
 */
package pelrono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InputPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Window frame;
    private JTable table;

    @Before
    public void start() throws Exception {
        frame = Gui.startMainFrame();
        table = Gui.find(frame, JTable.class, null);
    }

    @After
    public void close() throws Exception {
        Gui.closeAll();
    }

    private JFileChooser addFiles(String... names) throws Exception {
        File[] files = new File[names.length];
        for (int c = 0; c < names.length; c++) {
            files[c] = Gui.clip(tmp.getRoot(), names[c]);
        }
        return Gui.addFiles(frame, tmp.getRoot(), files);
    }

    /**
     * Reads on the event thread by model index, so view sorting does not change the order
     * returned.
     */
    private Object[] column(int modelColumn) throws Exception {
        return Gui.edt(() -> {
            TableModel model = table.getModel();
            Object[] values = new Object[model.getRowCount()];
            for (int row = 0; row < values.length; row++) {
                values[row] = model.getValueAt(row, modelColumn);
            }
            return values;
        });
    }

    private void click(String text) throws Exception {
        Gui.click(Gui.find(frame, javax.swing.AbstractButton.class, text));
    }

    @Test
    public void addFilesMakesARowPerChosenFileWithTheSelectedFormat() throws Exception {
        click("AVI (XVID)");
        JFileChooser chooser = addFiles("a.mpg", "b.avi");
        assertTrue(chooser.isMultiSelectionEnabled());
        FileFilter filter = chooser.getFileFilter();
        assertTrue(filter instanceof VideoFileFilter);
        // The chooser needs folders to pass the filter so that they can still be opened.
        assertTrue(filter.accept(tmp.getRoot()));
        for (String type : new String[]{"rmvb", "avi", "mkv", "mp4", "vob", "mpeg", "mpg", "ogv", "wmv", "ogg", "ogm"}) {
            assertTrue(type, filter.accept(new File("clip." + type)) && filter.getDescription().contains("*." + type));
        }
        assertFalse(filter.accept(new File("notes.txt")));
        assertFalse(filter.accept(new File("disc.iso")));

        // The name column holds just the file name, model column 6 the full path, and each new row
        // takes the format selected when it was added.
        assertArrayEquals(new Object[]{"a.mpg", "b.avi"}, column(0));
        assertEquals(new File(tmp.getRoot(), "b.avi").getPath(), column(6)[1]);
        assertArrayEquals(new Object[]{"AVI (XVID)", "AVI (XVID)"}, column(7));
        assertArrayEquals(new Object[]{true, true}, column(5));
        // The first add sets the output folder to the chosen files' folder.
        assertEquals(tmp.getRoot().getPath(), Gui.find(frame, JTextField.class, null).getText());
        assertEquals(8, table.getColumnCount());
        assertEquals(Boolean.class, table.getColumnClass(5));

        File other = tmp.newFolder("other");
        click("MP4 (H264)");
        Gui.addFiles(frame, other, Gui.clip(other, "c.mkv"));
        assertEquals("MP4 (H264)", column(7)[2]);
        assertEquals("the output folder stays once set", tmp.getRoot().getPath(), Gui.find(frame, JTextField.class, null).getText());
    }

    private JComboBox combo(int viewColumn) {
        return (JComboBox) ((DefaultCellEditor) table.getColumnModel().getColumn(viewColumn).getCellEditor()).getComponent();
    }

    @Test
    public void blockedCellsCannotBeEditedAndTheOthersHaveTheirEditors() throws Exception {
        addFiles("a.mpg");
        for (int view = 0; view < 8; view++) {
            // Only view columns 0, 1 and 7 are read-only.
            assertEquals(table.getColumnName(view), view != 0 && view != 1 && view != 7, table.isCellEditable(0, view));
        }
        assertArrayEquals(new Object[]{"320", "PAL - 25", "DVD (ISO)"},
                Gui.edt(() -> new Object[]{combo(3).getItemAt(5), combo(4).getItemAt(1), combo(6).getItemAt(2)}));
    }

    @Test
    public void removeFileRemovesTheSelectedRowOrAsksForOne() throws Exception {
        addFiles("a.mpg", "b.mpg");
        // With no row selected REMOVE FILE only shows this message.
        assertEquals("You need to select a file.", Gui.clickForMessage(frame, "REMOVE FILE"));
        Gui.run(() -> table.setRowSelectionInterval(0, 0));
        click("REMOVE FILE");
        assertArrayEquals(new Object[]{"b.mpg"}, column(0));
    }

    @Test
    public void removeAllEmptiesTheTableAndKeepsItsRules() throws Exception {
        assertEquals("Table don't have any file.", Gui.clickForMessage(frame, "REMOVE ALL"));
        addFiles("a.mpg", "b.mpg");
        click("REMOVE ALL");
        assertEquals(0, table.getRowCount());
        // After REMOVE ALL a new row still gets the same columns and editable cells.
        addFiles("c.mpg");
        assertEquals(8, table.getColumnCount());
        assertFalse(table.isCellEditable(0, 7));
        assertTrue(table.isCellEditable(0, 2));
    }

    @Test
    public void arrowsMoveTheSelectedRowOrSayTheTableIsEmpty() throws Exception {
        assertEquals("You don't have any file in the Table.", Gui.clickForMessage(frame, "Move up"));
        assertEquals("You don't have any file in the Table.", Gui.clickForMessage(frame, "Move down"));
        addFiles("a.mpg", "b.mpg", "c.mpg");
        Gui.run(() -> table.setRowSelectionInterval(0, 0));
        // Move up on the top row leaves the order alone; Move down then swaps a and b, and the
        // selection follows a to row 1.
        click("Move up");
        click("Move down");
        assertArrayEquals(new Object[]{"b.mpg", "a.mpg", "c.mpg"}, column(0));
        assertEquals(1, table.getSelectedRow());
        // The first Move down puts a at the bottom, where the second does nothing.
        click("Move down");
        click("Move down");
        assertArrayEquals(new Object[]{"b.mpg", "c.mpg", "a.mpg"}, column(0));
        click("Move up");
        assertArrayEquals(new Object[]{"b.mpg", "a.mpg", "c.mpg"}, column(0));
        assertEquals(1, table.getSelectedRow());
    }

    private Object[] shownNames() throws Exception {
        return Gui.edt(() -> new Object[]{table.getValueAt(0, 0), table.getValueAt(1, 0), table.getValueAt(2, 0)});
    }

    @Test
    public void onATableSortedByItsHeaderRemoveAndArrowsActOnTheSelectedFile() throws Exception {
        addFiles("c.mpg", "b.mpg", "a.mpg");
        Gui.run(() -> {
            Rectangle name = table.getTableHeader().getHeaderRect(0);
            table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    name.x + 3, name.y + 3, 1, false, MouseEvent.BUTTON1));
            table.setRowSelectionInterval(0, 0);
        });
        assertArrayEquals(new Object[]{"a.mpg", "b.mpg", "c.mpg"}, shownNames());
        // The header click sorts the view, so view row 0 is a.mpg, model row 2. Moving it down
        // swaps model rows 2 and 1 into c, a, b while the view still maps view 0 to model 2 and
        // view 2 to model 0, so it shows b, a, c with a selected at view row 1.
        click("Move down");
        assertArrayEquals(new Object[]{"b.mpg", "a.mpg", "c.mpg"}, shownNames());
        assertArrayEquals(new Object[]{"c.mpg", "a.mpg", "b.mpg"}, column(0));
        assertEquals(1, table.getSelectedRow());
        // Swaps model rows 1 and 2 back, which restores the sorted view.
        click("Move up");
        assertArrayEquals(new Object[]{"a.mpg", "b.mpg", "c.mpg"}, shownNames());
        assertArrayEquals(new Object[]{"c.mpg", "b.mpg", "a.mpg"}, column(0));
        Gui.run(() -> table.setRowSelectionInterval(0, 0));
        // Removes a.mpg, model row 2, not model row 0.
        click("REMOVE FILE");
        assertArrayEquals(new Object[]{"c.mpg", "b.mpg"}, column(0));
    }

    @Test
    public void changeAllSetsEveryRowToTheSelectedFormatOnlyWhenChecked() throws Exception {
        click("AVI (DivX5)");
        addFiles("a.mpg", "b.mpg");
        // Choosing a format alone leaves existing rows as they are; checking Change All applies
        // the selected format to every row, and while checked each new choice does the same.
        click("DVD (ISO)");
        assertArrayEquals(new Object[]{"AVI (DivX5)", "AVI (DivX5)"}, column(7));
        click("Change All Output Format");
        assertTrue(Gui.find(frame, JCheckBox.class, "Change All").isSelected());
        assertArrayEquals(new Object[]{"DVD (ISO)", "DVD (ISO)"}, column(7));
        click("MP4 (H264)");
        assertArrayEquals(new Object[]{"MP4 (H264)", "MP4 (H264)"}, column(7));
    }

    @Test
    public void hoveringARowShowsItsFullPath() throws Exception {
        addFiles("a.mpg", "b.mpg");
        Rectangle cell = Gui.edt(() -> table.getCellRect(1, 0, true));
        Gui.run(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                cell.x + 3, cell.y + 3, 0, false)));
        // With no arguments the table returns the text it last set, here the full path of hovered
        // row 1.
        assertEquals(new File(tmp.getRoot(), "b.mpg").getPath(), table.getToolTipText());
    }
}
