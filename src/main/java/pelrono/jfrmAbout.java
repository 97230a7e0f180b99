/*
 * Builds and shows an about window containing a logo, a text area of program details, and License
 * and Close buttons, each placed at fixed pixel bounds inside one layered pane that fills the
 * frame. The constructor builds the components and centers the frame. License opens a separate
 * license window, and Close disposes of this frame only.
 */
package pelrono;

import java.awt.event.ActionEvent;

public class jfrmAbout extends javax.swing.JFrame {
    public jfrmAbout() {
        initComponents();
        
       
        // The frame is passed as its own reference point and is not yet showing, so Swing centers
        // the window on the screen.
        this.setLocationRelativeTo(this);
        jbtnLicense.repaint();
    }
    /**
     * JLayeredPane has no layout manager, so every child needs explicit bounds. GroupLayout gives
     * the pane a width of 490 that can stretch and a fixed height of 190, and pack() sizes the
     * frame to fit that.
     */
    private void initComponents() {

        jLayeredPane1 = new javax.swing.JLayeredPane();
        jbtnLicense = new javax.swing.JButton();
        jLogo = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jtxtAbout = new javax.swing.JTextArea();
        jbtnClose1 = new javax.swing.JButton();

        // Closing this window releases only the window and does not end the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("About Simple Video Converter 1.5.1");

        jbtnLicense.setText("License");
        jbtnLicense.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnLicenseActionPerformed(evt);
            }
        });
        jbtnLicense.setBounds(250, 150, 90, 31);
        jLayeredPane1.add(jbtnLicense, javax.swing.JLayeredPane.DEFAULT_LAYER);

        // The image is loaded from the classpath root. If it is missing, getResource returns null
        // and the ImageIcon constructor throws, so the frame cannot be built.
        jLogo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/SVCLogo.png"))); // NOI18N
        jLogo.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jLogo.setBounds(0, 0, 200, 190);
        jLayeredPane1.add(jLogo, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jtxtAbout.setBackground(new java.awt.Color(254, 254, 254));
        jtxtAbout.setColumns(20);
        jtxtAbout.setFont(new java.awt.Font("Trebuchet MS", 0, 11)); // NOI18N
        jtxtAbout.setRows(5);
        jtxtAbout.setText(" Simple Video Converter 1.5.1\n Written by: Alex Doe\n Required:\n mencoder,dvdauthor, mkisofs.\n Note: mencoder, dvdauthor and mkisofs don't \n          have any responsibility for any bugs in \n          this program.\n https://projects.example/videotool/");
        jScrollPane1.setViewportView(jtxtAbout);

        // x = 200 starts where the 200-wide logo ends, and a width of 290 reaches the pane's 490
        // edge.
        jScrollPane1.setBounds(200, 0, 290, 130);
        jLayeredPane1.add(jScrollPane1, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jbtnClose1.setText("Close");
        jbtnClose1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnClose1ActionPerformed(evt);
            }
        });
        jbtnClose1.setBounds(370, 150, 90, 31);
        jLayeredPane1.add(jbtnClose1, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLayeredPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLayeredPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        pack();
    }
    private void jbtnLicenseActionPerformed(java.awt.event.ActionEvent evt) {
        // Each click creates a new license window, so repeated clicks open several of them.
        new jLicensefrm().setVisible(true);
    }
    private void jbtnClose1ActionPerformed(ActionEvent evt) {
        dispose();
    }
    public static void main(String args[]) {
        // The frame is created and shown on the event dispatch thread, as Swing requires.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() { new jfrmAbout().setVisible(true);}});
    }
    /**
     * These fields are assigned only in initComponents.
     */
    private javax.swing.JLayeredPane jLayeredPane1;
    private javax.swing.JLabel jLogo;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton jbtnClose1;
    private javax.swing.JButton jbtnLicense;
    private javax.swing.JTextArea jtxtAbout;
}
