/*
 * Keeps a queue of video files in a table and converts them one after another by launching
 * external command-line encoders as child processes. Each table row holds the input path, video
 * and audio bitrates, frame-rate standard, a volume-normalize flag, the target format and a
 * status, and countTableRow names the model row being encoded. DecodeVideo builds and starts the
 * command for that row, then two reader threads drain the child's output and error pipes. When the
 * output pipe ends, the output reader records the exit result, advances countTableRow and calls
 * DecodeVideo again, so the queue drives itself to the last row. Pause makes both readers wait on
 * the process object, stop sets their stop flags and removes leftovers, and DVD rows run a
 * generated script that encodes to MPEG, authors a DVD folder from a generated XML file and packs
 * it into an ISO image.
 */
package pelrono;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableColumnModel;

public class MainFrame extends javax.swing.JFrame {

    /**
     * Values copied from the current row by DecodeVideo and read while the command arrays are
     * built. getStrDateTime is the timestamp suffix shared by the output name and the DVD volume
     * label, and OSName chooses between the Windows and the other command paths throughout the
     * class.
     */
    private String getStrInputFile, getStrVideoRate, getStrAudioRate, getStrFrameRate, getStrDateTime, OSName;
    /**
     * Two adjacent encoder arguments placed in every command array. DecodeVideo sets them to -af
     * volnorm when the row's normalize column is true and to -af-adv force=0 otherwise, so each
     * array has the same shape either way.
     */
    private String volnormA = "-af", volnormB = "volnorm";
    /**
     * The table model. Model column 6 holds the full input path, 7 the output format label, 8 the
     * status text, and 2 to 5 the video bitrate, audio bitrate, frame-rate choice and normalize
     * flag read by DecodeVideo.
     */
    private FilesTableModel model;
    private File[] files;
    /**
     * Model column indices passed to FilesTableModel.SetColumnToBlock each time a model is
     * installed; column 8 is the status column this class writes.
     */
    private int[] columntoblock = {0, 1, 8};
    /**
     * Child process of the job in progress, or null when idle. The start, pause, stop and exit
     * handlers all test it, and the reader threads use it as the monitor they wait on while
     * paused.
     */
    private Process process;
    /**
     * xclicked and yclicked hold the press offset inside the menu bar for window dragging.
     * countTableRow is the model row of the current job and goes back to 0 whenever the queue
     * ends, fails to launch or is stopped.
     */
    private int xclicked, yclicked, countTableRow = 0;    
    private File getInputFile, getOutputFile, getMPGFile, getXMLFile, getDVDFolder, getDVDBashFile, getCurrentDir, getOutputDir, getProgramDir, getMencoderFile, getDVDAuthorFile, getmkisofsFile;
    /**
     * Readers for the current child's standard output and standard error; DecodeVideo replaces
     * both for every job.
     */
    private StreamCleanProcessOutput StreamOutput;
    private StreamCleanProcessError StreamError;
    /**
     * pauseresume is one flag shared by both readers: while true, each blocks on the process
     * monitor after its next line. holdfile tells DeleteFilesOnWindows whether the partly written
     * output survives a stop.
     */
    private boolean pauseresume = false, holdfile = true;
    /**
     * Timer made by StartDeleteVideoFiles; the task it runs cancels it when finished.
     */
    private Timer timer;
    private javax.swing.ButtonGroup BGroupOutputFormat;
    private javax.swing.JCheckBox jCBoxChangeAllOutputFormat;
    private javax.swing.JLayeredPane jLayeredPaneInput;
    private javax.swing.JLayeredPane jLayeredPaneOutput;
    private javax.swing.JMenu jMenuAbout;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenu jMenuExit;
    private javax.swing.JRadioButton jRbtnAviDivx5;
    private javax.swing.JRadioButton jRbtnAviXvid;
    private javax.swing.JRadioButton jRbtnDVD;
    private javax.swing.JRadioButton jRbtnMP4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableFiles;
    private javax.swing.JButton jbtnAddFiles;
    private javax.swing.JButton jbtnDown;
    private javax.swing.JButton jbtnOutput;
    private javax.swing.JButton jbtnPauseResume;
    private javax.swing.JButton jbtnRemove;
    private javax.swing.JButton jbtnRemoveAll;
    private javax.swing.JButton jbtnStartProcess;
    private javax.swing.JButton jbtnStopAndDelete;
    private javax.swing.JButton jbtnStopAndHold;
    private javax.swing.JButton jbtnUp;
    private javax.swing.JLabel jlblDetails;
    private javax.swing.JLabel jlblInput;
    private javax.swing.JLabel jlblOutput;
    private javax.swing.JLabel jlblOutputFolder;
    private javax.swing.JLabel jlblSetPredefinedOF;
    private javax.swing.JTextField jtxtOutput;

    public MainFrame() {
        initComponents();
        // initComponents has already packed the frame, so its size is known; since the frame is
        // not showing yet, this places it at the center of the screen.
        super.setLocationRelativeTo(this);
        model = new FilesTableModel();
        jTableFiles.setModel(model);
        // Hides model column 6, the full input path, from the view only; the model still serves it
        // to the tooltip and DecodeVideo. After removal, view column 6 shows model column 7, the
        // output format, which is why RefineTable and the combo editors address view index 6.
        jTableFiles.removeColumn(jTableFiles.getColumnModel().getColumn(6));
        jTableFiles.setFillsViewportHeight(true);
        // Must follow the column removal, since RefineTable indexes view columns.
        RefineTable();
        model.SetColumnToBlock(columntoblock);
        OSName = System.getProperty("os.name");
        // An empty path resolves against the working directory, so the settings file and, on
        // Windows, the bin folder are looked up where the program was started.
        getProgramDir = new File("");
        // Must follow initComponents because it selects one of the radio buttons created there.
        ReadFromIniFile();
        // Windows uses executables under the program's bin folder; the other branch calls
        // mencoder, dvdauthor and mkisofs by bare name, resolved through the search path.
        if (OSName.startsWith("Windows")) {
            getMencoderFile = new File(getProgramDir.getAbsolutePath() + "/bin/mencoder.exe");
            getDVDAuthorFile = new File(getProgramDir.getAbsolutePath() + "/bin/dvdauthor.exe");
            getmkisofsFile = new File(getProgramDir.getAbsolutePath() + "/bin/mkisofs/mkisofs.exe");
        }
        try {           
            // The skin is applied after the components exist, so updateComponentTreeUI is needed
            // to restyle them; if the skin is rejected the default look stays.
            UIManager.setLookAndFeel(new org.jvnet.substance.skin.SubstanceMistSilverLookAndFeel());
            SwingUtilities.updateComponentTreeUI(this);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
        }
    }

    /**
     * Creates every control with fixed pixel bounds inside two layered panes, connects each
     * listener to a handler method of this class, and stacks the input pane above the output pane
     * with a GroupLayout.
     */
    private void initComponents() {

        BGroupOutputFormat = new javax.swing.ButtonGroup();
        jLayeredPaneInput = new javax.swing.JLayeredPane();
        jlblInput = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableFiles = new javax.swing.JTable();
        jbtnAddFiles = new javax.swing.JButton();
        jbtnRemove = new javax.swing.JButton();
        jbtnRemoveAll = new javax.swing.JButton();
        jbtnDown = new javax.swing.JButton();
        jbtnUp = new javax.swing.JButton();
        jRbtnMP4 = new javax.swing.JRadioButton();
        jRbtnAviDivx5 = new javax.swing.JRadioButton();
        jRbtnAviXvid = new javax.swing.JRadioButton();
        jRbtnDVD = new javax.swing.JRadioButton();
        jlblSetPredefinedOF = new javax.swing.JLabel();
        jCBoxChangeAllOutputFormat = new javax.swing.JCheckBox();
        jLayeredPaneOutput = new javax.swing.JLayeredPane();
        jbtnPauseResume = new javax.swing.JButton();
        jbtnStartProcess = new javax.swing.JButton();
        jlblOutput = new javax.swing.JLabel();
        jbtnStopAndHold = new javax.swing.JButton();
        jbtnStopAndDelete = new javax.swing.JButton();
        jlblDetails = new javax.swing.JLabel();
        jlblOutputFolder = new javax.swing.JLabel();
        jtxtOutput = new javax.swing.JTextField();
        jbtnOutput = new javax.swing.JButton();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenuExit = new javax.swing.JMenu();
        jMenuAbout = new javax.swing.JMenu();

        // Closing is left entirely to formWindowClosing, which can keep the window open while a
        // job runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Simple Video Converter 1.5.1");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jLayeredPaneInput.setBorder(BorderFactory.createEtchedBorder());

        jlblInput.setFont(new java.awt.Font("Arial Black", 1, 14));
        jlblInput.setForeground(new java.awt.Color(54, 54, 54));
        jlblInput.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jlblInput.setText("<html><u>INPUT</i><html>");
        jlblInput.setBounds(10, 3, 900, 20);
        jLayeredPaneInput.add(jlblInput, javax.swing.JLayeredPane.DEFAULT_LAYER);

        // With sorting on, view row indices can differ from model indices, so the handlers convert
        // with convertRowIndexToModel before reading or changing the model.
        jTableFiles.setAutoCreateRowSorter(true);
        jTableFiles.setBackground(new java.awt.Color(254, 255, 254));
        jTableFiles.setForeground(new java.awt.Color(6, 45, 2));
        // Empty placeholder model; the constructor installs FilesTableModel right after this
        // method returns.
        jTableFiles.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{},
                new String[]{
        }));
        jTableFiles.setFillsViewportHeight(true);
        jTableFiles.setGridColor(new java.awt.Color(1, 1, 1));
        jTableFiles.setSelectionBackground(new java.awt.Color(240, 240, 240));
        jTableFiles.setSelectionForeground(new java.awt.Color(254, 254, 254));
        // One selected row at a time keeps the move and remove handlers working on a single row.
        jTableFiles.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTableFiles.getTableHeader().setReorderingAllowed(false);
        jTableFiles.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableFilesMouseClicked(evt);
            }
        });
        jTableFiles.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

            public void mouseMoved(java.awt.event.MouseEvent evt) {
                jTableFilesMouseMoved(evt);
            }
        });
        jScrollPane1.setViewportView(jTableFiles);
        jScrollPane1.setBounds(50, 70, 850, 200);
        jLayeredPaneInput.add(jScrollPane1, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jbtnAddFiles.setFont(new java.awt.Font("Arial Black", 0, 10));
        jbtnAddFiles.setText("ADD FILES");
        jbtnAddFiles.setToolTipText("Add files to Table.  Please keep pressed Shift or Ctrl and then select the files.");
        jbtnAddFiles.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnAddFilesActionPerformed(evt);
            }
        });
        jbtnAddFiles.setBounds(50, 30, 110, 31);
        jLayeredPaneInput.add(jbtnAddFiles, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jbtnRemove.setFont(new java.awt.Font("Arial Black", 0, 10));
        jbtnRemove.setText("REMOVE FILE");
        jbtnRemove.setToolTipText("Select a file in the table and remove it.");
        jbtnRemove.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnRemoveActionPerformed(evt);
            }
        });
        jbtnRemove.setBounds(170, 30, 110, 31);
        jLayeredPaneInput.add(jbtnRemove, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jbtnRemoveAll.setFont(new java.awt.Font("Arial Black", 0, 10));
        jbtnRemoveAll.setText("REMOVE ALL");
        jbtnRemoveAll.setToolTipText("Remove all row in the table.");
        jbtnRemoveAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnRemoveAllActionPerformed(evt);
            }
        });
        jbtnRemoveAll.setBounds(290, 30, 110, 31);
        jLayeredPaneInput.add(jbtnRemoveAll, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jbtnDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/down.png")));
        jbtnDown.setToolTipText("Move down a row in the table.");
        jbtnDown.setBorderPainted(false);
        jbtnDown.setContentAreaFilled(false);
        jbtnDown.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnDownActionPerformed(evt);
            }
        });
        jbtnDown.setBounds(5, 160, 40, 40);
        jLayeredPaneInput.add(jbtnDown, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jbtnUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/up.png")));
        jbtnUp.setToolTipText("Move up a row in the Table.");
        jbtnUp.setBorderPainted(false);
        jbtnUp.setContentAreaFilled(false);
        jbtnUp.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnUpActionPerformed(evt);
            }
        });
        jbtnUp.setBounds(5, 120, 40, 40);
        jLayeredPaneInput.add(jbtnUp, javax.swing.JLayeredPane.DEFAULT_LAYER);

        BGroupOutputFormat.add(jRbtnMP4);
        jRbtnMP4.setText("MP4 (H264)");
        jRbtnMP4.setToolTipText("If this option is selected, It's saved as predefined format after exit the program. Also is predefined as Output Format in the Table after you add new files.");
        jRbtnMP4.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRbtnMP4ActionPerformed(evt);
            }
        });
        jRbtnMP4.setBounds(550, 280, 100, 21);
        jLayeredPaneInput.add(jRbtnMP4, javax.swing.JLayeredPane.DEFAULT_LAYER);

        BGroupOutputFormat.add(jRbtnAviDivx5);
        // AVI (DivX5) is the default choice; ReadFromIniFile may replace it with the saved one.
        jRbtnAviDivx5.setSelected(true);
        jRbtnAviDivx5.setText("AVI (DivX5)");
        jRbtnAviDivx5.setToolTipText("If this option is selected, It's saved as predefined format after exit the program. Also is predefined as Output Format in the Table after you add new files.");
        jRbtnAviDivx5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRbtnAviDivx5ActionPerformed(evt);
            }
        });
        jRbtnAviDivx5.setBounds(280, 280, 90, 21);
        jLayeredPaneInput.add(jRbtnAviDivx5, javax.swing.JLayeredPane.DEFAULT_LAYER);

        BGroupOutputFormat.add(jRbtnAviXvid);
        jRbtnAviXvid.setText("AVI (XVID)");
        jRbtnAviXvid.setToolTipText("If this option is selected, It's saved as predefined format after exit the program. Also is predefined as Output Format in the Table after you add new files.");
        jRbtnAviXvid.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRbtnAviXvidActionPerformed(evt);
            }
        });
        jRbtnAviXvid.setBounds(370, 280, 90, 21);
        jLayeredPaneInput.add(jRbtnAviXvid, javax.swing.JLayeredPane.DEFAULT_LAYER);

        BGroupOutputFormat.add(jRbtnDVD);
        jRbtnDVD.setText("DVD (ISO)");
        jRbtnDVD.setToolTipText("If this option is selected, It's saved as predefined format after exit the program. Also is predefined as Output Format in the Table after you add new files.");
        jRbtnDVD.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRbtnDVDActionPerformed(evt);
            }
        });
        jRbtnDVD.setBounds(460, 280, 90, 21);
        jLayeredPaneInput.add(jRbtnDVD, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jlblSetPredefinedOF.setFont(new java.awt.Font("Arial Black", 0, 11));
        jlblSetPredefinedOF.setText("<HTML><DIV ALIGN=\"CENTER\">SET PREDEFINED OUTPUT FORMAT:</DIV></HTML>");
        jlblSetPredefinedOF.setToolTipText("");
        jlblSetPredefinedOF.setBounds(40, 280, 230, 20);
        jLayeredPaneInput.add(jlblSetPredefinedOF, javax.swing.JLayeredPane.DEFAULT_LAYER);

        // When ticked, the radio handlers rewrite the format of every row; see
        // jCBoxChangeAllOutputFormatActionPerformed.
        jCBoxChangeAllOutputFormat.setText("<HTML><DIV ALIGN=\"LEFT\">Change All Output Format in the Table when press an Option Button.</DIV></HTML>");
        jCBoxChangeAllOutputFormat.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jCBoxChangeAllOutputFormatStateChanged(evt);
            }
        });
        jCBoxChangeAllOutputFormat.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBoxChangeAllOutputFormatActionPerformed(evt);
            }
        });
        jCBoxChangeAllOutputFormat.setBounds(650, 270, 250, 40);
        jLayeredPaneInput.add(jCBoxChangeAllOutputFormat, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jLayeredPaneOutput.setBorder(BorderFactory.createEtchedBorder());

        jbtnPauseResume.setBackground(new java.awt.Color(96, 95, 93));
        jbtnPauseResume.setFont(new java.awt.Font("Arial Black", 0, 10));
        jbtnPauseResume.setText("PAUSE PROCESS");
        jbtnPauseResume.setToolTipText("Pause the current processing file.");
        jbtnPauseResume.setBorder(null);
        jbtnPauseResume.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnPauseResumeActionPerformed(evt);
            }
        });
        jbtnPauseResume.setBounds(140, 95, 110, 40);
        jLayeredPaneOutput.add(jbtnPauseResume, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jbtnStartProcess.setFont(new java.awt.Font("Arial Black", 0, 10));
        jbtnStartProcess.setText("START");
        jbtnStartProcess.setToolTipText("The output files have the name of input file plus Datetime.");
        jbtnStartProcess.setActionCommand("Save");
        jbtnStartProcess.setBorder(null);
        jbtnStartProcess.setVerifyInputWhenFocusTarget(false);
        jbtnStartProcess.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnStartProcessActionPerformed(evt);
            }
        });
        jbtnStartProcess.setBounds(10, 95, 110, 40);
        jLayeredPaneOutput.add(jbtnStartProcess, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jlblOutput.setFont(new java.awt.Font("Arial Black", 1, 14));
        jlblOutput.setForeground(new java.awt.Color(54, 54, 54));
        jlblOutput.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jlblOutput.setText("<html><u>OUTPUT</i><html>");
        jlblOutput.setBounds(10, 10, 900, 20);
        jLayeredPaneOutput.add(jlblOutput, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jbtnStopAndHold.setFont(new java.awt.Font("Arial Black", 0, 10));
        jbtnStopAndHold.setText("<HTML><DIV ALIGN=\"CENTER\">STOP PROCESS AND HOLD OUTPUT FILE</DIV></HTML>\n");
        jbtnStopAndHold.setToolTipText("  It's retrieve a piece of Output File. Use when you need a part of video that is already processed.");
        jbtnStopAndHold.setBorder(null);
        jbtnStopAndHold.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnStopAndHoldActionPerformed(evt);
            }
        });
        jbtnStopAndHold.setBounds(430, 95, 140, 40);
        jLayeredPaneOutput.add(jbtnStopAndHold, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jbtnStopAndDelete.setFont(new java.awt.Font("Arial Black", 0, 10));
        jbtnStopAndDelete.setText("<HTML><DIV ALIGN=\"CENTER\">STOP PROCESS AND DELETE OUTPUT FILE</DIV></HTML>\n");
        jbtnStopAndDelete.setToolTipText("Stop processing file.  It's delete Output File.  Use when you don't need a part of video that is already processed.");
        jbtnStopAndDelete.setBorder(null);
        jbtnStopAndDelete.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnStopAndDeleteActionPerformed(evt);
            }
        });
        jbtnStopAndDelete.setBounds(270, 95, 140, 40);
        jLayeredPaneOutput.add(jbtnStopAndDelete, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jlblDetails.setBackground(new java.awt.Color(254, 254, 254));
        jlblDetails.setFont(new java.awt.Font("SansSerif", 0, 10));
        jlblDetails.setForeground(new java.awt.Color(1, 1, 1));
        jlblDetails.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jlblDetails.setText("Output Details");
        jlblDetails.setToolTipText("Process Information");
        jlblDetails.setBorder(BorderFactory.createEtchedBorder());
        jlblDetails.setOpaque(true);
        jlblDetails.setBounds(10, 150, 880, 40);
        jLayeredPaneOutput.add(jlblDetails, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jlblOutputFolder.setFont(new java.awt.Font("Arial Black", 0, 11));
        jlblOutputFolder.setText("OUTPUT FOLDER:");
        jlblOutputFolder.setBounds(20, 40, 110, 40);
        jLayeredPaneOutput.add(jlblOutputFolder, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jtxtOutput.setToolTipText("Output folder location");
        jtxtOutput.setBounds(140, 50, 370, 23);
        jLayeredPaneOutput.add(jtxtOutput, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jbtnOutput.setFont(new java.awt.Font("Arial Black", 0, 10));
        jbtnOutput.setText("BROWSER");
        jbtnOutput.setToolTipText("Search an Output Folder");
        jbtnOutput.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnOutputActionPerformed(evt);
            }
        });
        jbtnOutput.setBounds(520, 47, 90, 30);
        jLayeredPaneOutput.add(jbtnOutput, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jMenuBar1.setBackground(new java.awt.Color(234, 235, 236));
        jMenuBar1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jMenuBar1.setPreferredSize(new java.awt.Dimension(120, 35));
        // Pressing and dragging on the menu bar moves the whole frame.
        jMenuBar1.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mousePressed(java.awt.event.MouseEvent evt) {
                jMenuBar1MousePressed(evt);
            }
        });
        jMenuBar1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

            public void mouseDragged(java.awt.event.MouseEvent evt) {
                jMenuBar1MouseDragged(evt);
            }
        });

        jMenuExit.setText("Exit");
        // Exit and About are menus without items; their mousePressed listeners make them behave as
        // buttons.
        jMenuExit.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mousePressed(java.awt.event.MouseEvent evt) {
                jMenuExitMousePressed(evt);
            }
        });
        jMenuBar1.add(jMenuExit);

        jMenuAbout.setText("About");
        jMenuAbout.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mousePressed(java.awt.event.MouseEvent evt) {
                jMenuAboutMousePressed(evt);
            }
        });
        jMenuBar1.add(jMenuAbout);

        setJMenuBar(jMenuBar1);

        // The input pane gets a fixed height of 321 and the output pane takes the remaining
        // height, both stretching to the frame width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jLayeredPaneOutput, javax.swing.GroupLayout.DEFAULT_SIZE, 916, Short.MAX_VALUE)
                .addComponent(jLayeredPaneInput, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 916, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLayeredPaneInput, javax.swing.GroupLayout.PREFERRED_SIZE, 321, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLayeredPaneOutput, javax.swing.GroupLayout.DEFAULT_SIZE, 203, Short.MAX_VALUE)));

        pack();
    }

    /**
     * Exits at once when idle. While a job runs it asks first, and on Yes stops the job, removes
     * temporary files and the partial output, saves the default format and exits.
     */
    private void jMenuExitMousePressed(java.awt.event.MouseEvent evt) {

        if (process == null) {
            WriteToIniFile();
            System.exit(0);
        } else {
            Object[] options = {"Yes", "No"};
            // showOptionDialog returns the index of the chosen option, so Yes at index 0 equals
            // YES_OPTION; No returns 1 and closing the dialog returns CLOSED_OPTION, and both
            // leave the program running.
            int n = JOptionPane.showOptionDialog(this, "Are you sure to exit? There is a process running in this moment.",
                    "Exit Question",
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
            if (n == JOptionPane.YES_OPTION) {
                // Stops the readers and, on Windows, kills the encoder before the partial output
                // is deleted.
                processToDeleteTempFiles();
                if (getOutputFile.exists()) {
                    getOutputFile.delete();
                }
                WriteToIniFile();
                System.exit(0);
            } else {
                return;
            }
        }
    }

    private void jMenuAboutMousePressed(java.awt.event.MouseEvent evt) {

        new jfrmAbout().setVisible(true);
    }

    private void jMenuBar1MousePressed(java.awt.event.MouseEvent evt) {

        // Offset of the press inside the menu bar, subtracted from the pointer's screen position
        // while dragging.
        xclicked = evt.getX();
        yclicked = evt.getY();
    }

    private void jMenuBar1MouseDragged(java.awt.event.MouseEvent evt) {

        // Example: pressed at (40, 12) and dragged to screen point (600, 300), the frame moves to
        // (560, 288).
        super.setLocation(evt.getXOnScreen() - xclicked, evt.getYOnScreen() - yclicked);
    }

    private void jTableFilesMouseClicked(java.awt.event.MouseEvent evt) {
    }

    private void jTableFilesMouseMoved(java.awt.event.MouseEvent evt) {

        // Shows the full input path of the row under the pointer as the table tooltip. The path
        // lives only in hidden model column 6, so the view row is converted first; off any row
        // rowAtPoint gives -1 and the previous tooltip stays.
        Point p = evt.getPoint();
        int rowAtPoint = jTableFiles.rowAtPoint(p);
        if (rowAtPoint != -1) {
            int rowIndex = jTableFiles.convertRowIndexToModel(rowAtPoint);
            jTableFiles.setToolTipText(model.getValueAt(rowIndex, 6).toString());
        }
    }

    private void jbtnAddFilesActionPerformed(java.awt.event.ActionEvent evt) {

        // Choices for the audio bitrate, frame-rate and format cell editors. The frame-rate and
        // format strings must match exactly the texts compared in DecodeVideo and the codec
        // builders, or a row falls into the wrong branch.
        String[] AudioRates = {"128", "192", "224", "256", "288", "320"};
        String[] frameRates = {"NTSC - 29.97", "PAL - 25"};
        String[] outputFormat = {"AVI (DivX5)", "AVI (XVID)", "DVD (ISO)", "MP4 (H264)"};
        javax.swing.JFileChooser fcInput = new javax.swing.JFileChooser();
        // getCurrentDir is null until the first successful add, and JFileChooser then opens in its
        // default directory.
        fcInput.setCurrentDirectory(getCurrentDir);
        fcInput.setFileFilter(new VideoFileFilter());
        fcInput.setMultiSelectionEnabled(true);
        int status = fcInput.showOpenDialog(null);
        if (status == javax.swing.JFileChooser.APPROVE_OPTION) {
            // The next add dialog and the output-folder dialog both start in the folder the files
            // came from.
            getCurrentDir = fcInput.getCurrentDirectory();
            getOutputDir = fcInput.getCurrentDirectory();
            // New rows take the format of the selected radio button; the final else covers MP4.
            if (jRbtnAviDivx5.isSelected()) {
                model.AddFiles(fcInput.getSelectedFiles(), "AVI (DivX5)");
            } else if (jRbtnAviXvid.isSelected()) {
                model.AddFiles(fcInput.getSelectedFiles(), "AVI (XVID)");
            } else if (jRbtnDVD.isSelected()) {
                model.AddFiles(fcInput.getSelectedFiles(), "DVD (ISO)");
            } else {
                model.AddFiles(fcInput.getSelectedFiles(), "MP4 (H264)");
            }

            // Editors are installed on every add because Remove All installs a new model, which
            // recreates the view columns without them. View column 6 is the output format, model
            // column 7, because the path column was removed from the view.
            TableColumnModel TableColumns = jTableFiles.getColumnModel();
            JComboBox jcbAudioRate = new JComboBox(AudioRates);
            JComboBox jcbFrameRate = new JComboBox(frameRates);
            JComboBox jcbOutputFormat = new JComboBox(outputFormat);
            TableColumns.getColumn(3).setCellEditor(new DefaultCellEditor(jcbAudioRate));
            TableColumns.getColumn(4).setCellEditor(new DefaultCellEditor(jcbFrameRate));
            TableColumns.getColumn(6).setCellEditor(new DefaultCellEditor(jcbOutputFormat));
            // The output folder defaults to the input folder only while the field is empty; a
            // folder chosen or typed earlier is kept.
            if (jtxtOutput.getText().isEmpty()) {
                jtxtOutput.setText(fcInput.getCurrentDirectory().toString());
            }
        }
    }

    private void jbtnRemoveActionPerformed(java.awt.event.ActionEvent evt) {

        if (jTableFiles.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "You need to select a file.");
        } else {
            // Converts the selected view row so the matching model row is removed even when the
            // table is sorted.
            model.removeRow(jTableFiles.convertRowIndexToModel(jTableFiles.getSelectedRow()));
        }
    }

    private void jbtnRemoveAllActionPerformed(java.awt.event.ActionEvent evt) {

        if (jTableFiles.getRowCount() == 0) {
            JOptionPane.showMessageDialog(this, "Table don't have any file.");
        } else {
            // Replaces the model instead of deleting rows. setModel rebuilds the view columns, so
            // the path column is hidden again, widths reapplied and the blocked columns set on the
            // new model; the combo editors return with the next add.
            model = new FilesTableModel();
            jTableFiles.setModel(model);
            jTableFiles.removeColumn(jTableFiles.getColumnModel().getColumn(6));
            RefineTable();
            model.SetColumnToBlock(columntoblock);
        }
    }

    private void jbtnDownActionPerformed(java.awt.event.ActionEvent evt) {

        if (jTableFiles.getRowCount() > 0) {
            // Acts only when a row is selected and it is not the last in view order.
            if (jTableFiles.getSelectedRow() < jTableFiles.getRowCount() - 1 && jTableFiles.getSelectedRow() > -1) {
                // Moves the selected model row to the model position of the next view row, then
                // selects the view row just below the selection so the highlight follows the file.
                model.moveRow(jTableFiles.convertRowIndexToModel(jTableFiles.getSelectedRow()), jTableFiles.convertRowIndexToModel(jTableFiles.getSelectedRow()), jTableFiles.convertRowIndexToModel(jTableFiles.getSelectedRow() + 1));
                jTableFiles.setRowSelectionInterval(jTableFiles.getSelectedRow() + 1, jTableFiles.getSelectedRow() + 1);
            }
        } else {
            JOptionPane.showMessageDialog(this, "You don't have any file in the Table.");
        }
    }

    private void jbtnUpActionPerformed(java.awt.event.ActionEvent evt) {

        if (jTableFiles.getRowCount() > 0) {
            // getSelectedRow is -1 with no selection, so this test also rejects that case, as well
            // as the top row.
            if (jTableFiles.getSelectedRow() > 0) {
                model.moveRow(jTableFiles.convertRowIndexToModel(jTableFiles.getSelectedRow()), jTableFiles.convertRowIndexToModel(jTableFiles.getSelectedRow()), jTableFiles.convertRowIndexToModel(jTableFiles.getSelectedRow() - 1));
                jTableFiles.setRowSelectionInterval(jTableFiles.getSelectedRow() - 1, jTableFiles.getSelectedRow() - 1);
            }
        } else {
            JOptionPane.showMessageDialog(this, "You don't have any file in the Table.");
        }
    }

    private void jbtnPauseResumeActionPerformed(java.awt.event.ActionEvent evt) {

        if (process != null) {
            // pauseProcess on either reader sets the shared pauseresume flag; each reader then
            // blocks on the process monitor after its next line. With the pipes no longer drained,
            // the child blocks once a pipe buffer fills, which halts the encode.
            if (pauseresume == false) {
                jbtnPauseResume.setText("RESUME");
                StreamError.pauseProcess();
                StreamOutput.pauseProcess();
                // Status column 8 of the current model row.
                model.setValueAt("Paused", countTableRow, 8);
            } else {
                // resumeProcess clears the flag and each call notifies one waiter on the process
                // monitor, so calling it on both readers wakes both.
                jbtnPauseResume.setText("PAUSE");
                StreamError.resumeProcess();
                StreamOutput.resumeProcess();
                model.setValueAt("Processing", countTableRow, 8);
            }
        } else {
            JOptionPane.showMessageDialog(this, "You are not processing any video");
        }
    }

    private void jbtnStartProcessActionPerformed(java.awt.event.ActionEvent evt) {

        if (jTableFiles.getRowCount() == 0) {
            JOptionPane.showMessageDialog(this, "Please add video files");
        } else if (process == null) {
            jlblDetails.setText("Process Status:");
            // Marks every row Waiting; DecodeVideo then walks the rows in model order from
            // countTableRow, which is 0 after any finished or stopped run.
            for (int c = 0; c < jTableFiles.getRowCount(); c++) {
                model.setValueAt("Waiting", c, 8);
            }
            // Queue-editing controls stay disabled until the queue ends, fails to launch or is
            // stopped.
            setEnableComponents(false);
            DecodeVideo();
        } else {
            JOptionPane.showMessageDialog(this, "Please wait until it process finishes");
        }
    }

    private void jbtnStopAndHoldActionPerformed(java.awt.event.ActionEvent evt) {

        if (process != null) {
            setEnableComponents(true);
            // holdfile true makes DeleteFilesOnWindows keep the partly written output.
            holdfile = true;
            processToDeleteTempFiles();
            // Status is written and the counter reset only after processToDeleteTempFiles, which
            // reads the current row's format.
            model.setValueAt("Stopped.", countTableRow, 8);
            countTableRow = 0;
        } else {
            JOptionPane.showMessageDialog(this, "You are not processing any video");
        }
    }

    private void jbtnStopAndDeleteActionPerformed(java.awt.event.ActionEvent evt) {

        if (process != null) {
            setEnableComponents(true);
            holdfile = false;
            processToDeleteTempFiles();
            // Deletes the partial output at once; on Windows DeleteFilesOnWindows deletes it again
            // because holdfile is false.
            getOutputFile.delete();
            model.setValueAt("Stopped.", countTableRow, 8);
            countTableRow = 0;
        } else {
            JOptionPane.showMessageDialog(this, "You are not processing any video");
        }
    }

    private void jbtnOutputActionPerformed(java.awt.event.ActionEvent evt) {

        javax.swing.JFileChooser fcOutput = new javax.swing.JFileChooser();
        fcOutput.setCurrentDirectory(getOutputDir);
        // Only folders can be picked; the choice goes into the text field, and that text is what
        // every output path is built from.
        fcOutput.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
        int status = fcOutput.showOpenDialog(null);
        if (status == javax.swing.JFileChooser.APPROVE_OPTION) {
            getOutputDir = fcOutput.getSelectedFile();
            jtxtOutput.setText(getOutputDir.getPath());
        }
    }

    /**
     * Same decision as the Exit menu; with DO_NOTHING_ON_CLOSE the window simply stays open when
     * the user answers No or closes the dialog.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {

        if (process == null) {
            WriteToIniFile();
            System.exit(0);
        } else {
            Object[] options = {"Yes", "No"};
            int n = JOptionPane.showOptionDialog(this, "Are you sure to exit? There is a process running in this moment.",
                    "Exit Question",
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
            if (n == JOptionPane.YES_OPTION) {
                processToDeleteTempFiles();
                if (getOutputFile.exists()) {
                    getOutputFile.delete();
                }
                WriteToIniFile();
                System.exit(0);
            }
        }
    }

    private void jCBoxChangeAllOutputFormatStateChanged(javax.swing.event.ChangeEvent evt) {
    }

    private void jCBoxChangeAllOutputFormatActionPerformed(java.awt.event.ActionEvent evt) {

        // Ticking the box applies the current radio choice to every row at once; unticking changes
        // nothing in the table.
        if (jCBoxChangeAllOutputFormat.isSelected()) {
            if (jRbtnAviDivx5.isSelected()) {
                SetTableOutputFormat("AVI (DivX5)");
            } else if (jRbtnAviXvid.isSelected()) {
                SetTableOutputFormat("AVI (XVID)");
            } else if (jRbtnDVD.isSelected()) {
                SetTableOutputFormat("DVD (ISO)");
            } else {
                SetTableOutputFormat("MP4 (H264)");
            }
        }
    }

    private void jRbtnAviDivx5ActionPerformed(java.awt.event.ActionEvent evt) {

        // Each radio handler rewrites the table only while the box is ticked; otherwise the choice
        // only affects rows added later and the saved default.
        if (jCBoxChangeAllOutputFormat.isSelected()) {
            SetTableOutputFormat("AVI (DivX5)");
        }
    }

    private void jRbtnAviXvidActionPerformed(java.awt.event.ActionEvent evt) {

        if (jCBoxChangeAllOutputFormat.isSelected()) {
            SetTableOutputFormat("AVI (XVID)");
        }
    }

    private void jRbtnDVDActionPerformed(java.awt.event.ActionEvent evt) {

        if (jCBoxChangeAllOutputFormat.isSelected()) {
            SetTableOutputFormat("DVD (ISO)");
        }
    }

    private void jRbtnMP4ActionPerformed(java.awt.event.ActionEvent evt) {

        if (jCBoxChangeAllOutputFormat.isSelected()) {
            SetTableOutputFormat("MP4 (H264)");
        }
    }

    /**
     * Writes the label into model column 7, the format column, row by row; the labels must match
     * the strings the codec builders compare.
     */
    private void SetTableOutputFormat(String outputFormat) {
        if (jTableFiles.getRowCount() > 0) {
            for (int c = 0; c < jTableFiles.getRowCount(); c++) {
                model.setValueAt(outputFormat, c, 7);
            }
        }
    }

    /**
     * Locks or unlocks the queue-editing controls. Start, Pause and both Stop buttons are not
     * touched, so a running job can still be controlled.
     */
    private void setEnableComponents(boolean enabled) {

        jbtnAddFiles.setEnabled(enabled);
        jbtnRemove.setEnabled(enabled);
        jbtnRemoveAll.setEnabled(enabled);
        jbtnUp.setEnabled(enabled);
        jbtnDown.setEnabled(enabled);
        jtxtOutput.setEnabled(enabled);
        jbtnOutput.setEnabled(enabled);
        jRbtnAviDivx5.setEnabled(enabled);
        jRbtnAviXvid.setEnabled(enabled);
        jRbtnDVD.setEnabled(enabled);
        jRbtnMP4.setEnabled(enabled);
        jCBoxChangeAllOutputFormat.setEnabled(enabled);
    }

    private void processToDeleteTempFiles() {

        // Clears the pause state and wakes both readers first; a reader blocked in wait would
        // never reach its stop check. Requires a non-null process, because resumeProcess
        // synchronizes on it.
        jbtnPauseResume.setText("PAUSE");
        pauseresume = false;
        StreamOutput.resumeProcess();
        StreamError.resumeProcess();
        try {
            // On Windows the encoder is killed by image name with the system kill tool, chosen by
            // the exact OS name; failures to launch it are ignored.
            if (OSName.equals("Windows Vista")) {
                String[] KillMencoderOnVista = {"taskkill", "/F", "/IM", "mencoder.exe*"};
                Runtime.getRuntime().exec(KillMencoderOnVista);
            } else if (OSName.startsWith("Windows")) {
                Runtime.getRuntime().exec("tskill mencoder");
            }
        } catch (IOException ex) {
        }
        // Sets each reader's stop flag; a reader that sees it after its current read destroys the
        // process and sets process to null.
        StreamOutput.StopProcess();
        StreamError.StopProcess();
        // Sleeps one second on the calling thread, which is the event thread for the button and
        // exit handlers, before cleanup is scheduled.
        if (OSName.startsWith("Windows")) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
        }
        // On Windows cleanup runs on a timer thread through DeleteFilesOnWindows, which also
        // honours holdfile; elsewhere only a DVD row's temporary files are removed, directly here.
        if (OSName.startsWith("Windows")) {
            StartDeleteVideoFiles(0);
        } else if (model.getValueAt(countTableRow, 7).equals("DVD (ISO)")) {
            DeleteTempFiles();
        }
    }

    private void RefineTable() {

        // Widths address view columns, so index 6 here is the output format; view column 5 keeps
        // its default width.
        jTableFiles.getColumnModel().getColumn(0).setPreferredWidth(125);
        jTableFiles.getColumnModel().getColumn(1).setPreferredWidth(45);
        jTableFiles.getColumnModel().getColumn(2).setPreferredWidth(30);
        jTableFiles.getColumnModel().getColumn(3).setPreferredWidth(30);
        jTableFiles.getColumnModel().getColumn(4).setPreferredWidth(50);
        jTableFiles.getColumnModel().getColumn(6).setPreferredWidth(50);
        jTableFiles.setRowHeight(20);
    }

    /**
     * Saves the selected radio's label as the only line of a settings file in the working
     * directory, named predefined on Windows and .predefined elsewhere. MP4 is written when no
     * other radio matches, and write errors are ignored.
     */
    private void WriteToIniFile() {

        FileWriter fstream = null;
        try {
            if (OSName.startsWith("Windows")) {
                fstream = new FileWriter(getProgramDir.getAbsolutePath() + "/predefined");
            } else {
                fstream = new FileWriter(getProgramDir.getAbsolutePath() + "/.predefined");
            }
            BufferedWriter out = new BufferedWriter(fstream);
            if (jRbtnAviDivx5.isSelected()) {
                out.write("AVI (DivX5)");
            } else if (jRbtnAviXvid.isSelected()) {
                out.write("AVI (XVID)");
            } else if (jRbtnDVD.isSelected()) {
                out.write("DVD (ISO)");
            } else {
                out.write("MP4 (H264)");
            }
            out.close();
            fstream.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Reads the first line and selects the matching radio; an unrecognised label selects AVI
     * (DivX5). If the file cannot be opened the IOException is swallowed and the selection from
     * initComponents stays.
     */
    private void ReadFromIniFile() {

        FileReader fsreader = null;
        try {
            if (OSName.startsWith("Windows")) {
                fsreader = new FileReader(getProgramDir.getAbsolutePath() + "/predefined");
            } else {
                fsreader = new FileReader(getProgramDir.getAbsolutePath() + "/.predefined");
            }
            BufferedReader in = new BufferedReader(fsreader);
            String getInFileStr = in.readLine();
            if (getInFileStr.equals("AVI (DivX5)")) {
                jRbtnAviDivx5.setSelected(true);
            } else if (getInFileStr.equals("AVI (XVID)")) {
                jRbtnAviXvid.setSelected(true);
            } else if (getInFileStr.equals("DVD (ISO)")) {
                jRbtnDVD.setSelected(true);
            } else if (getInFileStr.equals("MP4 (H264)")) {
                jRbtnMP4.setSelected(true);
            } else {
                jRbtnAviDivx5.setSelected(true);
            }
            in.close();
            fsreader.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Output path is the folder field, a slash, the input name without its known extension, the
     * timestamp and the format's extension. Example: /in/clip.mkv as MP4 with /out in the field
     * gives /out/clip followed by the stamp and .mp4. Both AVI formats end in .avi; a format
     * matching none of the tests leaves getOutputFile as it was.
     */
    private void SetOutputFileLinux() {
        // ReplaceFormat strips the extension from the full path and getName then keeps only the
        // last path segment.
        File ReplacedInputFormatFile = new File(ReplaceFormat(model.getValueAt(countTableRow, 6).toString()));

        if (model.getValueAt(countTableRow, 7).equals("AVI (DivX5)") || model.getValueAt(countTableRow, 7).equals("AVI (XVID)")) {
            getOutputFile = new File(jtxtOutput.getText() + "/" + ReplacedInputFormatFile.getName() + getStrDateTime + ".avi");
        } else if (model.getValueAt(countTableRow, 7).equals("MP4 (H264)")) {
            getOutputFile = new File(jtxtOutput.getText() + "/" + ReplacedInputFormatFile.getName() + getStrDateTime + ".mp4");
        } else if (model.getValueAt(countTableRow, 7).equals("DVD (ISO)")) {
            getOutputFile = new File(jtxtOutput.getText() + "/" + ReplacedInputFormatFile.getName() + getStrDateTime + ".iso");
        }
    }

    /**
     * Same naming rules as SetOutputFileLinux, joined with a backslash.
     */
    private void SetOutputFileWindows() {
        File ReplacedInputFormatFile = new File(ReplaceFormat(model.getValueAt(countTableRow, 6).toString()));

        if (model.getValueAt(countTableRow, 7).equals("AVI (DivX5)") || model.getValueAt(countTableRow, 7).equals("AVI (XVID)")) {
            getOutputFile = new File(jtxtOutput.getText() + "\\" + ReplacedInputFormatFile.getName() + getStrDateTime + ".avi");

        } else if (model.getValueAt(countTableRow, 7).equals("MP4 (H264)")) {
            getOutputFile = new File(jtxtOutput.getText() + "\\" + ReplacedInputFormatFile.getName() + getStrDateTime + ".mp4");

        } else if (model.getValueAt(countTableRow, 7).equals("DVD (ISO)")) {
            getOutputFile = new File(jtxtOutput.getText() + "\\" + ReplacedInputFormatFile.getName() + getStrDateTime + ".iso");
        }
    }

    private void DecodeVideo() {

        // Runs one job per call: starts the row at countTableRow, or past the last row unlocks the
        // controls and resets the counter. It is called from Start on the event thread and again
        // from the output reader thread when a job ends, which is why UI work goes through
        // invokeLater.
        if (countTableRow < jTableFiles.getRowCount()) {
            if (model.getValueAt(countTableRow, 7).equals("DVD (ISO)")) {
                // DVD jobs author into a .DVDOutput folder under the output folder; a folder left
                // from an earlier run is removed first.
                getDVDFolder = new File(jtxtOutput.getText() + "/.DVDOutput");
                if (getDVDFolder.exists()) {
                    deleteDir(getDVDFolder);
                }
            }
            // One timestamp per job, so the output name and the volume label stripped from it in
            // the codec builders agree.
            getStrDateTime = getDateTime();
            getInputFile = new File(model.getValueAt(countTableRow, 6).toString());
            getStrInputFile = getInputFile.getPath();
            getStrVideoRate = model.getValueAt(countTableRow, 2).toString();
            getStrAudioRate = model.getValueAt(countTableRow, 3).toString();
            getStrFrameRate = model.getValueAt(countTableRow, 4).toString();
            Runtime rt = Runtime.getRuntime();
            try {
                // Column 5 is the normalize flag: true puts the volnorm audio filter in the two
                // reserved slots, false puts -af-adv force=0 there.
                if (model.getValueAt(countTableRow, 5).equals(true)) {
                    volnormA = "-af";
                    volnormB = "volnorm";
                } else {
                    volnormA = "-af-adv";
                    volnormB = "force=0";
                }
                // The output path must be set before the command is built, because every command
                // array reads getOutputFile.
                if (OSName.startsWith("Windows")) {
                    SetOutputFileWindows();
                    process = rt.exec(SetVideoCodecWindows());
                } else {
                    SetOutputFileLinux();
                    process = rt.exec(SetVideoCodecLinux());
                }
                // Readers start right after exec; they drain both pipes and show progress, and the
                // output reader chains to the next row.
                model.setValueAt("Processing", countTableRow, 8);
                StreamOutput = new StreamCleanProcessOutput(process.getInputStream(), "OUTPUT");
                StreamError = new StreamCleanProcessError(process.getErrorStream(), "ERROR");
                StreamOutput.start();
                StreamError.start();
                // On Windows a DVD job's temporary MPEG file is marked hidden with the ATTRIB
                // tool; launch errors are ignored.
                if (OSName.startsWith("Windows")) {
                    if (model.getValueAt(countTableRow, 7).equals("DVD (ISO)")) {
                        String hidefile = "C:\\WINDOWS\\System32\\ATTRIB.EXE +H \"" + getMPGFile.getPath() + "\"";
                        try {
                            Runtime.getRuntime().exec(hidefile);
                        } catch (IOException ex) {
                        }
                    }
                }
            } catch (final IOException ex) {
                // A failed launch abandons the whole queue: the counter returns to 0, and the
                // controls are unlocked and the error shown on the event thread.
                countTableRow = 0;
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        setEnableComponents(true);
                        JOptionPane.showMessageDialog(MainFrame.this, ex.getMessage());
                    }
                });
            }
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    setEnableComponents(true);
                }
            });
            countTableRow = 0;
        }
    }

    /**
     * Builds the argument array for the row's format and frame-rate choice. Any frame-rate text
     * other than NTSC - 29.97 takes the PAL branch at 25 fps; NTSC uses 30000/1001, which is about
     * 29.97 fps. The AVI variants differ only in the FourCC tag, DX50 or XVID, and MP4 uses the
     * x264 encoder. A DVD row returns /bin/sh plus a generated script instead of an encoder call.
     */
    private String[] SetVideoCodecLinux() {
        String[] dvdauthorcodec = null, strIso = null, setcodec = null, setvideocodec = null;
        if (model.getValueAt(countTableRow, 7).equals("DVD (ISO)")) {
            // The DVD's intermediate MPEG is a dot file beside the output.
            getMPGFile = new File(getOutputFile.getParent() + "/.temp.mpg");
        }

        if (getStrFrameRate.equals("NTSC - 29.97")) {
            if (model.getValueAt(countTableRow, 7).equals("AVI (DivX5)")) {
                setcodec = new String[]{"mencoder", getStrInputFile, "-idx", "-oac", "mp3lame", "-lameopts", "cbr:preset=" + getStrAudioRate, volnormA, volnormB, "-ovc", "lavc", "-lavcopts", "vcodec=mpeg4:vbitrate=" + getStrVideoRate, "-ofps", "30000/1001", "-ffourcc", "DX50", "-of", "avi", "-o", getOutputFile.getPath()};
            } else if (model.getValueAt(countTableRow, 7).equals("AVI (XVID)")) {
                setcodec = new String[]{"mencoder", getStrInputFile, "-idx", "-oac", "mp3lame", "-lameopts", "cbr:preset=" + getStrAudioRate, volnormA, volnormB, "-ovc", "lavc", "-lavcopts", "vcodec=mpeg4:vbitrate=" + getStrVideoRate, "-ofps", "30000/1001", "-ffourcc", "XVID", "-of", "avi", "-o", getOutputFile.getPath()};
            } else if (model.getValueAt(countTableRow, 7).equals("MP4 (H264)")) {
                setcodec = new String[]{"mencoder", getStrInputFile, "-idx", "-oac", "mp3lame", "-lameopts", "cbr:preset=" + getStrAudioRate, volnormA, volnormB, "-ovc", "x264", "-x264encopts", "bitrate=" + getStrVideoRate, "-ofps", "30000/1001", "-o", getOutputFile.getPath()};
            } else if (model.getValueAt(countTableRow, 7).equals("DVD (ISO)")) {
                // Volume label is the output name without the timestamp and .iso; a clip name with
                // stamp and .iso becomes just clip.
                String getOutputName = getOutputFile.getName().replace(getStrDateTime + ".iso", "");
                // Must run before dvdauthorcodec is built, because it sets getXMLFile.
                CreateDVDXMLLinux();
                // NTSC DVD video is scaled to 720x480 with keyframe interval 18, while the PAL
                // branch uses 720x576 and 15. Audio is AC3 resampled to 48000 Hz, muxed as an MPEG
                // stream with DVD format options.
                setvideocodec = new String[]{"mencoder", getInputFile.getPath(), "-oac", "lavc", "-ovc", "lavc", "-of", "mpeg", "-mpegopts", "format=dvd:tsaf", "-srate", "48000", volnormA, volnormB, "-af-add", "lavcresample=48000", "-lavcopts", "vcodec=mpeg2video:vrc_buf_size=1835:vrc_maxrate=9800:vbitrate=" + getStrVideoRate + ":keyint=18:vstrict=0:acodec=ac3:abitrate=" + getStrAudioRate + ":aspect=16/9", "-ofps", "30000/1001", "-vf", "scale=720:480,harddup", "-o", getMPGFile.getPath()};
                dvdauthorcodec = new String[]{"dvdauthor", "-x", getXMLFile.getPath()};
                // mkisofs packs the authored folder into the ISO at getOutputFile, labelled with
                // getOutputName.
                strIso = new String[]{"mkisofs", "-V", getOutputName, "-dvd-video", "-v", "-o", getOutputFile.getPath(), getDVDFolder.getPath() + "/"};
                CreateDVDBashLinux(setvideocodec, dvdauthorcodec, strIso);
                setcodec = new String[]{"/bin/sh", getDVDBashFile.getPath()};
            }

        } else {
            if (model.getValueAt(countTableRow, 7).equals("AVI (DivX5)")) {
                setcodec = new String[]{"mencoder", getStrInputFile, "-idx", "-oac", "mp3lame", "-lameopts", "cbr:preset=" + getStrAudioRate, volnormA, volnormB, "-ovc", "lavc", "-lavcopts", "vcodec=mpeg4:vbitrate=" + getStrVideoRate, "-ofps", "25", "-ffourcc", "DX50", "-of", "avi", "-o", getOutputFile.getPath()};
            } else if (model.getValueAt(countTableRow, 7).equals("AVI (XVID)")) {
                setcodec = new String[]{"mencoder", getStrInputFile, "-idx", "-oac", "mp3lame", "-lameopts", "cbr:preset=" + getStrAudioRate, volnormA, volnormB, "-ovc", "lavc", "-lavcopts", "vcodec=mpeg4:vbitrate=" + getStrVideoRate, "-ofps", "25", "-ffourcc", "XVID", "-of", "avi", "-o", getOutputFile.getPath()};
            } else if (model.getValueAt(countTableRow, 7).equals("MP4 (H264)")) {
                setcodec = new String[]{"mencoder", getStrInputFile, "-idx", "-oac", "mp3lame", "-lameopts", "cbr:preset=" + getStrAudioRate, volnormA, volnormB, "-ovc", "x264", "-x264encopts", "bitrate=" + getStrVideoRate, "-ofps", "25", "-o", getOutputFile.getPath()};
            } else if (model.getValueAt(countTableRow, 7).equals("DVD (ISO)")) {
                String getOutputName = getOutputFile.getName().replace(getStrDateTime + ".iso", "");
                CreateDVDXMLLinux();
                setvideocodec = new String[]{"mencoder", getInputFile.getPath(), "-oac", "lavc", "-ovc", "lavc", "-of", "mpeg", "-mpegopts", "format=dvd:tsaf", "-srate", "48000", volnormA, volnormB, "-af-add", "lavcresample=48000", "-lavcopts", "vcodec=mpeg2video:vrc_buf_size=1835:vrc_maxrate=9800:vbitrate=" + getStrVideoRate + ":keyint=15:vstrict=0:acodec=ac3:abitrate=" + getStrAudioRate + ":aspect=16/9", "-ofps", "25", "-vf", "scale=720:576,harddup", "-o", getMPGFile.getPath()};
                dvdauthorcodec = new String[]{"dvdauthor", "-x", getXMLFile.getPath()};
                strIso = new String[]{"mkisofs", "-V", getOutputName, "-dvd-video", "-v", "-o", getOutputFile.getPath(), getDVDFolder.getPath() + "/"};
                CreateDVDBashLinux(setvideocodec, dvdauthorcodec, strIso);
                setcodec = new String[]{"/bin/sh", getDVDBashFile.getPath()};
            }
        }
        return setcodec;
    }

    private static String quoteShellArgument(String arg) {
        // Wraps the argument in single quotes for sh. Each embedded single quote closes the
        // quoting, adds an escaped quote and reopens, so it's becomes 'it'\''s'.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Writes the three commands, every argument quoted, as lines of .dvdcreating in the output
     * folder. The first line starts with # so sh reads it as a comment, and the file is run by
     * passing it to /bin/sh. sh runs the lines in order, continuing after a failure, and its exit
     * status, which the output reader tests, is that of the last command. Write errors are
     * ignored.
     */
    private void CreateDVDBashLinux(String[] videocodec, String[] dvdauthorcodec, String[] IsoMaker) {
        String videoc = "", dvdauthor = "", isocreator = "";
        for (int c = 0; c < videocodec.length; c++) {
            videoc += quoteShellArgument(videocodec[c]) + " ";
        }
        for (int c = 0; c < dvdauthorcodec.length; c++) {
            dvdauthor += quoteShellArgument(dvdauthorcodec[c]) + " ";
        }
        for (int c = 0; c < IsoMaker.length; c++) {
            isocreator += quoteShellArgument(IsoMaker[c]) + " ";
        }
        getDVDBashFile = new File(getOutputFile.getParent() + "/.dvdcreating");
        try {
            FileWriter fstream = new FileWriter(getDVDBashFile);
            BufferedWriter out = new BufferedWriter(fstream);
            out.write("#/bin/sh" + "\n" + videoc + "\n" + dvdauthor + "\n" + isocreator);
            out.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Writes the dvdauthor control file .dvdauthor.xml beside the output: NTSC or PAL per the
     * frame-rate choice, destination getDVDFolder, one title whose single VOB is the temporary
     * MPEG, split into chapters.
     */
    private void CreateDVDXMLLinux() {
        String firsthour = "", secondhour = "", thirdhour = "", chapters = "";
        // Chapter marks every five minutes: each loop adds 13 entries for c = 0, 5, ..., 60, for
        // hours 00, 01 and 02, such as 00:05:00 and 00:15:00, each followed by a comma.
        for (int c = 0; c <= 60; c += 5) {
            if (c <= 10) {
                firsthour += "00:0" + c + ":00,";
            } else {
                firsthour += "00:" + c + ":00,";
            }
        }
        for (int c = 0; c <= 60; c += 5) {
            if (c <= 10) {
                secondhour += "01:0" + c + ":00,";
            } else {
                secondhour += "01:" + c + ":00,";
            }
        }
        for (int c = 0; c <= 60; c += 5) {
            if (c <= 10) {
                thirdhour += "02:0" + c + ":00,";
            } else {
                thirdhour += "02:" + c + ":00,";
            }
        }
        chapters = firsthour + secondhour + thirdhour;
        // Drops the comma after the final entry and wraps the list in single quotes for the XML
        // attribute.
        chapters = "'" + chapters.replace("02:60:00,", "02:60:00") + "'";
        getXMLFile = new File(getOutputFile.getParent() + "/.dvdauthor.xml");
        try {
            FileWriter fstream = new FileWriter(getXMLFile.getPath());
            BufferedWriter out = new BufferedWriter(fstream);
            out.write("<dvdauthor format='" + (getStrFrameRate.equals("NTSC - 29.97") ? "ntsc" : "pal") + "' dest='" + getDVDFolder.getPath() + "'>\n<vmgm />\n<titleset>\n"
                    + "<titles>\n<pgc>\n<vob file='" + getMPGFile.getPath() + "' chapters=" + chapters + " />\n</pgc>\n</titles>"
                    + "\n</titleset>\n</dvdauthor>");
            out.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Same branches as SetVideoCodecLinux, but launching the executables set in the constructor.
     * Plain encodes go to exec as separate arguments; DVD arguments are wrapped in double quotes
     * by hand because they are joined into a batch file, and the returned array holds only that
     * file's path.
     */
    private String[] SetVideoCodecWindows() {

        String[] dvdauthorcodec = null, strIso = null, setcodec = null, setvideocodec = null;
        String getOutputName = "";
        if (model.getValueAt(countTableRow, 7).equals("DVD (ISO)")) {
            // Temporary MPEG without a leading dot on this path; getOutputName is quoted because
            // it is written into a batch line.
            getMPGFile = new File(getOutputFile.getParent() + "/temp.mpg");
            getOutputName = "\"" + getOutputFile.getName().replace(getStrDateTime + ".iso", "") + "\"";
        }
        if (getStrFrameRate.equals("NTSC - 29.97")) {
            if (model.getValueAt(countTableRow, 7).equals("AVI (DivX5)")) {
                setcodec = new String[]{getMencoderFile.getPath(), getStrInputFile, "-idx", "-oac", "mp3lame", "-lameopts", "cbr:preset=" + getStrAudioRate, volnormA, volnormB, "-ovc", "lavc", "-lavcopts", "vcodec=mpeg4:vbitrate=" + getStrVideoRate, "-ofps", "30000/1001", "-ffourcc", "DX50", "-of", "avi", "-o", getOutputFile.getPath()};
            } else if (model.getValueAt(countTableRow, 7).equals("AVI (XVID)")) {
                setcodec = new String[]{getMencoderFile.getPath(), getStrInputFile, "-idx", "-oac", "mp3lame", "-lameopts", "cbr:preset=" + getStrAudioRate, volnormA, volnormB, "-ovc", "lavc", "-lavcopts", "vcodec=mpeg4:vbitrate=" + getStrVideoRate, "-ofps", "30000/1001", "-ffourcc", "XVID", "-of", "avi", "-o", getOutputFile.getPath()};
            } else if (model.getValueAt(countTableRow, 7).equals("MP4 (H264)")) {
                setcodec = new String[]{getMencoderFile.getPath(), getStrInputFile, "-idx", "-oac", "mp3lame", "-lameopts", "cbr:preset=" + getStrAudioRate, volnormA, volnormB, "-ovc", "x264", "-x264encopts", "bitrate=" + getStrVideoRate, "-ofps", "30000/1001", "-o", getOutputFile.getPath()};
            } else if (model.getValueAt(countTableRow, 7).equals("DVD (ISO)")) {
                // Sets getXMLFile, which the dvdauthor arguments read two lines later.
                CreateDVDXMLWindows();
                setvideocodec = new String[]{"\"" + getMencoderFile.getPath() + "\"", "\"" + getInputFile.getPath() + "\"", "-oac", "lavc", "-ovc", "lavc", "-of", "mpeg", "-mpegopts", "format=dvd:tsaf", "-srate", "48000", volnormA, volnormB, "-af-add", "lavcresample=48000", "-lavcopts", "vcodec=mpeg2video:vrc_buf_size=1835:vrc_maxrate=9800:vbitrate=" + getStrVideoRate + ":keyint=18:vstrict=0:acodec=ac3:abitrate=" + getStrAudioRate + ":aspect=16/9", "-ofps", "30000/1001", "-vf", "scale=720:480,harddup", "-o", "\"" + getMPGFile.getPath() + "\""};
                dvdauthorcodec = new String[]{"\"" + getDVDAuthorFile.getPath() + "\"", "-x", "\"" + getXMLFile.getPath() + "\""};
                strIso = new String[]{"\"" + getmkisofsFile.getPath() + "\"", "-V", getOutputName, "-dvd-video", "-v", "-o", "\"" + getOutputFile.getPath() + "\"", "\"" + getDVDFolder.getPath() + "/" + "\""};
                CreateDVDBashWindows(setvideocodec, dvdauthorcodec, strIso);
                setcodec = new String[]{getDVDBashFile.getPath()};
            }
        } else {
            if (model.getValueAt(countTableRow, 7).equals("AVI (DivX5)")) {
                setcodec = new String[]{getMencoderFile.getPath(), getStrInputFile, "-idx", "-oac", "mp3lame", "-lameopts", "cbr:preset=" + getStrAudioRate, volnormA, volnormB, "-ovc", "lavc", "-lavcopts", "vcodec=mpeg4:vbitrate=" + getStrVideoRate, "-ofps", "25", "-ffourcc", "DX50", "-of", "avi", "-o", getOutputFile.getPath()};
            } else if (model.getValueAt(countTableRow, 7).equals("AVI (XVID)")) {
                setcodec = new String[]{getMencoderFile.getPath(), getStrInputFile, "-idx", "-oac", "mp3lame", "-lameopts", "cbr:preset=" + getStrAudioRate, volnormA, volnormB, "-ovc", "lavc", "-lavcopts", "vcodec=mpeg4:vbitrate=" + getStrVideoRate, "-ofps", "25", "-ffourcc", "XVID", "-of", "avi", "-o", getOutputFile.getPath()};
            } else if (model.getValueAt(countTableRow, 7).equals("MP4 (H264)")) {
                setcodec = new String[]{getMencoderFile.getPath(), getStrInputFile, "-idx", "-oac", "mp3lame", "-lameopts", "cbr:preset=" + getStrAudioRate, volnormA, volnormB, "-ovc", "x264", "-x264encopts", "bitrate=" + getStrVideoRate, "-ofps", "25", "-o", getOutputFile.getPath()};
            } else if (model.getValueAt(countTableRow, 7).equals("DVD (ISO)")) {
                CreateDVDXMLWindows();
                setvideocodec = new String[]{"\"" + getMencoderFile.getPath() + "\"", "\"" + getInputFile.getPath() + "\"", "-oac", "lavc", "-ovc", "lavc", "-of", "mpeg", "-mpegopts", "format=dvd:tsaf", "-srate", "48000", volnormA, volnormB, "-af-add", "lavcresample=48000", "-lavcopts", "vcodec=mpeg2video:vrc_buf_size=1835:vrc_maxrate=9800:vbitrate=" + getStrVideoRate + ":keyint=15:vstrict=0:acodec=ac3:abitrate=" + getStrAudioRate + ":aspect=16/9", "-ofps", "25", "-vf", "scale=720:576,harddup", "-o", "\"" + getMPGFile.getPath() + "\""};
                dvdauthorcodec = new String[]{"\"" + getDVDAuthorFile.getPath() + "\"", "-x", "\"" + getXMLFile.getPath() + "\""};
                strIso = new String[]{"\"" + getmkisofsFile.getPath() + "\"", "-V", getOutputName, "-dvd-video", "-v", "-o", "\"" + getOutputFile.getPath() + "\"", "\"" + getDVDFolder.getPath() + "/" + "\""};
                CreateDVDBashWindows(setvideocodec, dvdauthorcodec, strIso);
                setcodec = new String[]{getDVDBashFile.getPath()};
            }
        }
        return setcodec;
    }

    /**
     * Joins each command with spaces into one line of dvdcreating.bat. Percent signs are doubled
     * because cmd expands %name% in batch files and %% stands for one literal percent, so 50%.avi
     * is written 50%%.avi.
     */
    private void CreateDVDBashWindows(String[] videocodec, String[] dvdauthorcodec, String[] IsoMaker) {

        String videoc = "", dvdauthor = "", isocreator = "";
        for (int c = 0; c < videocodec.length; c++) {
            videoc += videocodec[c].replace("%", "%%") + " ";
        }
        for (int c = 0; c < dvdauthorcodec.length; c++) {
            dvdauthor += dvdauthorcodec[c].replace("%", "%%") + " ";
        }
        for (int c = 0; c < IsoMaker.length; c++) {
            isocreator += IsoMaker[c].replace("%", "%%") + " ";
        }
        getDVDBashFile = new File(getOutputFile.getParent() + "/dvdcreating.bat");
        try {
            // Marks the batch file hidden with ATTRIB; a launch failure is ignored and the file is
            // still written.
            String hidefile = "C:\\WINDOWS\\System32\\ATTRIB.EXE +H \"" + getDVDBashFile.getPath() + "\"";
            try {
                Runtime.getRuntime().exec(hidefile);
            } catch (IOException ex) {
            }
            FileWriter fstream = new FileWriter(getDVDBashFile);
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(videoc + "\n" + dvdauthor + "\n" + isocreator);
            out.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Same control file as CreateDVDXMLLinux, saved as dvdauthor.xml and marked hidden with ATTRIB
     * before writing.
     */
    private void CreateDVDXMLWindows() {

        String firsthour = "", secondhour = "", thirdhour = "", chapters = "";
        for (int c = 0; c <= 60; c += 5) {
            if (c <= 10) {
                firsthour += "00:0" + c + ":00,";
            } else {
                firsthour += "00:" + c + ":00,";
            }
        }
        for (int c = 0; c <= 60; c += 5) {
            if (c <= 10) {
                secondhour += "01:0" + c + ":00,";
            } else {
                secondhour += "01:" + c + ":00,";
            }
        }
        for (int c = 0; c <= 60; c += 5) {
            if (c <= 10) {
                thirdhour += "02:0" + c + ":00,";
            } else {
                thirdhour += "02:" + c + ":00,";
            }
        }
        chapters = firsthour + secondhour + thirdhour;
        chapters = "'" + chapters.replace("02:60:00,", "02:60:00") + "'";
        getXMLFile = new File(getOutputFile.getParent() + "/dvdauthor.xml");
        try {
            String hidefile = "C:\\WINDOWS\\System32\\ATTRIB.EXE +H \"" + getXMLFile.getPath() + "\"";
            Runtime.getRuntime().exec(hidefile);
            FileWriter fstream = new FileWriter(getXMLFile.getPath());
            BufferedWriter out = new BufferedWriter(fstream);
            out.write("<dvdauthor format='" + (getStrFrameRate.equals("NTSC - 29.97") ? "ntsc" : "pal") + "' dest='" + getDVDFolder.getPath() + "'>\n<vmgm />\n<titleset>\n"
                    + "<titles>\n<pgc>\n<vob file='" + getMPGFile.getPath() + "' chapters=" + chapters + " />\n</pgc>\n</titles>"
                    + "\n</titleset>\n</dvdauthor>");
            out.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Deletes depth-first: every child is removed before its parent, and the first child that
     * fails ends the walk with false, leaving the rest in place. For a plain file the result is
     * that of its single delete.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Suffix for output names in the form _yyyy_MM_dd_HH.mm.ss using local time; it contains no
     * colons, which Windows file names forbid, and has one-second resolution.
     */
    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("_yyyy_MM_dd_HH.mm.ss");
        java.util.Date date = new java.util.Date();
        return dateFormat.format(date);
    }

    /**
     * Strips one known video extension so the output can take a new one. Matching is
     * case-sensitive, so clip.AVI passes through unchanged and the output name keeps .AVI before
     * the stamp; unknown extensions are kept as well.
     */
    private String ReplaceFormat(String getFilePath) {

        if (getFilePath.endsWith(".rmvb")) {
            return getFilePath.replace(".rmvb", "");
        } else if (getFilePath.endsWith(".avi")) {
            return getFilePath.replace(".avi", "");
        } else if (getFilePath.endsWith(".mkv")) {
            return getFilePath.replace(".mkv", "");
        } else if (getFilePath.endsWith(".mp4")) {
            return getFilePath.replace(".mp4", "");
        } else if (getFilePath.endsWith(".vob")) {
            return getFilePath.replace(".vob", "");
        } else if (getFilePath.endsWith(".mpeg")) {
            return getFilePath.replace(".mpeg", "");
        } else if (getFilePath.endsWith(".mpg")) {
            return getFilePath.replace(".mpg", "");
        } else if (getFilePath.endsWith(".ogv")) {
            return getFilePath.replace(".ogv", "");
        } else if (getFilePath.endsWith(".wmv")) {
            return getFilePath.replace(".wmv", "");
        } else if (getFilePath.endsWith(".ogg")) {
            return getFilePath.replace(".ogg", "");
        } else if (getFilePath.endsWith(".ogm")) {
            return getFilePath.replace(".ogm", "");
        } else {
            return getFilePath;
        }
    }

    /**
     * Builds and shows the frame on the event dispatch thread.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new MainFrame().setVisible(true);
            }
        });
    }

    /**
     * Schedules DeleteFilesOnWindows on a new Timer after the given number of seconds; the Windows
     * stop path passes 0, so it runs at once on the timer thread.
     */
    public void StartDeleteVideoFiles(int seconds) {
        timer = new Timer();
        timer.schedule(new DeleteFilesOnWindows(), seconds * 1000);
    }

    /**
     * Removes the current row's DVD working set: the authored folder, the temporary MPEG, the
     * script and the XML file, skipping any that are absent. Rows of other formats create none of
     * these and are skipped.
     */
    public void DeleteTempFiles() {

        if (model.getValueAt(countTableRow, 7).equals("DVD (ISO)")) {
            if (getDVDFolder.exists()) {
                deleteDir(getDVDFolder);
            }
            if (getMPGFile.exists()) {
                getMPGFile.delete();
            }
            if (getDVDBashFile.exists()) {
                getDVDBashFile.delete();
            }
            if (getXMLFile.exists()) {
                getXMLFile.delete();
            }
        }
    }

    /**
     * Timer task for the Windows stop path: deletes the partial output only when holdfile is
     * false, then the DVD temporaries, then cancels its timer so the timer thread ends.
     */
    class DeleteFilesOnWindows extends TimerTask {

        public void run() {
            if (holdfile == false) {
                getOutputFile.delete();
            }
            DeleteTempFiles();
            timer.cancel();
        }
    }

    /**
     * Drains the child's standard output, shows its lines in the details label, and when the
     * stream ends without a stop records the exit result and starts the next row.
     */
    class StreamCleanProcessOutput extends Thread {

        InputStream is;
        String type;
        /**
         * Set from the event thread by StopProcess, hence volatile; checked before each line is
         * read.
         */
        private volatile boolean stop = false;

        StreamCleanProcessOutput(InputStream is, String type) {
            this.is = is;
            this.type = type;
        }

        public void pauseProcess() {
            // Sets the outer pauseresume flag, so it pauses both readers, not just this one.
            pauseresume = true;
        }

        public void StopProcess() {
            stop = true;
        }

        public void resumeProcess() {
            pauseresume = false;
            // Synchronizes on the current process, which must be non-null here.
            synchronized (process) {
                process.notify();
            }
        }

        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                // The loop ends when stop is set or the pipe reaches end of stream, which happens
                // once the child exits and closes it.
                while (!stop && br.readLine() != null) {
                    if (pauseresume) {
                        synchronized (process) {
                            try {
                                jlblDetails.setText("Process is Paused.");
                                // Waits until resumeProcess notifies the process monitor; an
                                // interrupt also ends the wait.
                                process.wait();
                            } catch (InterruptedException ie) {
                            }
                        }
                    }
                    jlblDetails.setText("Details: " + br.readLine());
                }

                // Stopped: destroys the child and clears process so Start accepts a new queue.
                if (stop) {
                    jlblDetails.setText("Process is stopped.");
                    if (process != null) {
                        process.destroy();
                        process = null;
                    }
                } else {
                    // Natural end: waitFor returns the exit code, 0 meaning Completed and anything
                    // else Failed. process is cleared before DecodeVideo assigns the next one.
                    String result = process.waitFor() == 0 ? "Completed" : "Failed";
                    process = null;
                    if (!stop) {
                        // DVD rows also remove their temporaries; both branches then advance
                        // countTableRow and launch the next row from this thread.
                        if (model.getValueAt(countTableRow, 7).equals("DVD (ISO)")) {
                            jlblDetails.setText("Details: DVD Iso process is completed.");
                            model.setValueAt(result, countTableRow, 8);
                            DeleteTempFiles();
                            countTableRow += 1;
                            DecodeVideo();
                        } else if (!pauseresume) {
                            jlblDetails.setText("Details: Video Process is completed.");
                            model.setValueAt(result, countTableRow, 8);
                            countTableRow += 1;
                            DecodeVideo();
                        }
                    }
                }
            } catch (IOException ioe) {
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * Drains the child's standard error and discards the lines, so the child does not block on a
     * full error pipe; it honours the same pause flag. At end of stream without a stop it just
     * returns, leaving completion to the output reader; when stopped it destroys the child.
     */
    class StreamCleanProcessError extends Thread {

        InputStream is;
        String type;
        private volatile boolean stop = false;

        StreamCleanProcessError(InputStream is, String type) {
            this.is = is;
            this.type = type;
        }

        public void pauseProcess() {
            pauseresume = true;
        }

        public void StopProcess() {
            stop = true;
        }

        public void resumeProcess() {
            pauseresume = false;
            synchronized (process) {
                process.notify();
            }
        }

        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);

                while (!stop && br.readLine() != null) {
                    if (pauseresume) {
                        synchronized (process) {
                            try {
                                jlblDetails.setText("Process is Paused.");
                                process.wait();
                            } catch (InterruptedException ie) {
                            }
                        }
                    }
                }
                if (!stop) {
                    return;
                }
                jlblDetails.setText("Process is stopped.");
                if (process != null) {
                    process.destroy();
                    process = null;
                }
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Chooser filter accepting names that end in lower-case .avi; a directory passes only if its
     * own name ends that way.
     */
    class AVIFilter extends FileFilter {

        public boolean accept(File file) {
            String filename = file.getName();
            return filename.endsWith(".avi");
        }

        public String getDescription() {
            return "*.avi";
        }
    }

    /**
     * Chooser filter accepting names that end in lower-case .mp4, with the same directory rule as
     * AVIFilter.
     */
    class MP4Filter extends FileFilter {

        public boolean accept(File file) {
            String filename = file.getName();
            return filename.endsWith(".mp4");
        }

        public String getDescription() {
            return "*.mp4";
        }
    }

    /**
     * Chooser filter accepting names that end in lower-case .iso, with the same directory rule as
     * AVIFilter.
     */
    class DVDFilter extends FileFilter {

        public boolean accept(File file) {
            String filename = file.getName();
            return filename.endsWith(".iso");
        }

        public String getDescription() {
            return "*.iso";
        }
    }
}
