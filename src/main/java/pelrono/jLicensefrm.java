/*
 * Shows a small window with a read-only, word-wrapped license text and a Close button. The
 * constructor builds the components, initComponents places them by fixed pixel bounds inside a
 * layered pane, and the button disposes the window.
 */
package pelrono;

import java.awt.event.ActionEvent;

public class jLicensefrm extends javax.swing.JFrame {
    public jLicensefrm() {
        initComponents();
        this.setLocationRelativeTo(this);
    }
    private void initComponents() {

        jLayeredPane1 = new javax.swing.JLayeredPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jtxtLicense = new javax.swing.JTextArea();
        jbtnClose = new javax.swing.JButton();

        // Closing disposes only this window, leaving the rest of the program running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("License - Simple Video Converter 1.5.1");

        jtxtLicense.setEditable(false);
        jtxtLicense.setBackground(new java.awt.Color(254, 254, 254));
        jtxtLicense.setFont(new java.awt.Font("Trebuchet MS", 0, 11)); // NOI18N
        // Wrapping at word boundaries keeps the long paragraph within the 490-pixel width, so only
        // vertical scrolling is needed.
        jtxtLicense.setLineWrap(true);
        jtxtLicense.setWrapStyleWord(true);
        jtxtLicense.setText("Simple Video Converter 1.5.1\n\nThis program is provided \"as is\", without warranty of any kind, express or implied, including but not limited to the warranties of merchantability and fitness for a particular purpose. In no event shall the author be liable for any claim, damages or other liability arising from the use of this program.\n\nmencoder, dvdauthor and mkisofs are separate programs, distributed under their own licences.");
        jScrollPane1.setViewportView(jtxtLicense);

        // The layered pane has no layout manager, so each child needs explicit bounds or it has
        // zero size.
        jScrollPane1.setBounds(0, 0, 490, 150);
        jLayeredPane1.add(jScrollPane1, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jbtnClose.setText("Close");
        jbtnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCloseActionPerformed(evt);
            }
        });
        // The button's top at 155 plus height 31 ends at 186, inside the 190-pixel pane height set
        // below.
        jbtnClose.setBounds(370, 155, 90, 31);
        jLayeredPane1.add(jbtnClose, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLayeredPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE)
        );
        // The height is fixed at 190 while the width may stretch, so the absolute positions above
        // stay visible.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLayeredPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        // Sizes the frame to the group layout's preferred sizes before it is shown.
        pack();
    }
    private void jbtnCloseActionPerformed(ActionEvent evt) {
        dispose();
    }
    private javax.swing.JLayeredPane jLayeredPane1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton jbtnClose;
    private javax.swing.JTextArea jtxtLicense;
}
