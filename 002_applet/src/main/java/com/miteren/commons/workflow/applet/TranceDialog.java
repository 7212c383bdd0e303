/*
 * Shows a modal or modeless Swing dialog for editing the name, flag, type and description of one
 * transition, then writes the edits back into a TranceAttribute. The constructor builds every
 * component once, using absolute positioning. openDialog then binds a canvas and an attribute,
 * copies the attribute's values into the fields, and shows the window. The flag and type each use
 * two combo boxes kept in step by index. One shows readable labels; the other holds the stored
 * code and is added to the panel without bounds, so under the null layout it has zero size and
 * stays invisible. Save writes the code boxes back into the attribute, relabels and repaints the
 * canvas, and disposes the dialog. Cancel only disposes, leaving the attribute untouched.
 */
package com.miteren.commons.workflow.applet;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TranceDialog extends JDialog{
  
     
    JPanel   panel          =     new JPanel();
    JLabel   infoL          =     new JLabel();
    JLabel   tranceNameL    =     new JLabel();
    JLabel   tranceFlagL    =     new JLabel();
    JLabel   tranceTypeL    =     new JLabel();
    JLabel   tranceDespL    =     new JLabel();
    JTextField   tranceNameT    =     new JTextField();
    /**
     * Hidden code box for the flag. Its items "0", "1" and "2" sit at the same indexes as the
     * three display labels, so index 1 in the display box stands for code "1".
     */
    JComboBox    tranceFlagT    =     new JComboBox();
    JComboBox    tranceFlagdspT =     new JComboBox();
    /**
     * Hidden code box for the type. "half" and "open" line up by index with the two display
     * labels.
     */
    JComboBox    tranceTypeT    =     new JComboBox();
    JComboBox    tranceTypedspT =     new JComboBox();
    JTextArea    tranceDespT    =     new JTextArea();
    JButton      saveButton     =     new JButton(); 
    JButton      cancelButton   =     new JButton();
    /**
     * Set only by openDialog. The save handler relabels this canvas, so saving before openDialog
     * has run would throw a NullPointerException.
     */
    Drawing.DynamicCanvas tranceCanvas   ;
    /**
     * The object being edited in place. valueSave writes straight into it, so the caller sees the
     * changes without a return value.
     */
    TranceAttribute tranceAttribute;
    
     /**构造函数*/
    public TranceDialog(Frame frame, String title, boolean modal) {
    	// Runs jdialogInit, and any exception it throws is printed rather than passed up, so a
    	// failure there still yields a dialog, possibly with missing components.
    	super(frame, title, modal);
        try {
        	jdialogInit();
        }catch (Exception ex) {
        ex.printStackTrace();
        }
    }
    public TranceDialog() {
        // Creates a dialog with no owner, an empty title and modal set to false, so show() returns
        // at once instead of blocking.
        this(null, "", false);       
    }
    /**用户视图*/
    public void openDialog(Drawing.DynamicCanvas tranceCanvas,TranceAttribute tranceAttribute){
        try{
            // Both references must be stored before valueInit, which reads tranceAttribute. A null
            // attribute throws inside valueInit; that exception is caught below and printed, and
            // the dialog is not shown.
            this.tranceCanvas    = tranceCanvas;
            this.tranceAttribute = tranceAttribute;
            valueInit();
            setBounds(250,200,380,250);
            // With a modal dialog this call blocks until the dialog is disposed by Save or Cancel.
            this.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**value visual*/
    private void valueInit(){
        tranceNameT.setText(tranceAttribute.getTransName());
        if (tranceAttribute.getTransFlag()!=null){
            // The stored flag is matched by its text, for example "2" selects index 2. For a value
            // not in the list, a non-editable JComboBox keeps its previous selection, which on a
            // fresh dialog is index 0.
            tranceFlagT.setSelectedItem(tranceAttribute.getTransFlag().toString());
            // Copies the code box's index into the display box. That fires the display listener,
            // which writes the same index back to the code box, so both end up at the same
            // position.
            tranceFlagdspT.setSelectedIndex(tranceFlagT.getSelectedIndex());
        }else{
            tranceFlagT.setSelectedIndex(0);
            tranceFlagdspT.setSelectedIndex(0);
        }
        if (tranceAttribute.getTransType()!=null){
            tranceTypeT.setSelectedItem(tranceAttribute.getTransType().toString());
            tranceTypedspT.setSelectedIndex(tranceTypeT.getSelectedIndex());
        }else{
            tranceTypeT.setSelectedIndex(0);
            tranceTypedspT.setSelectedIndex(0);
        }
        tranceDespT.setText(tranceAttribute.getDescription());
    }
    /**save value*/
    private void valueSave(){
        tranceAttribute.setTransName(tranceNameT.getText());
        // Stores the hidden code, not the visible label. Choosing the third flag label therefore
        // saves "2", and choosing the second type label saves "open".
        tranceAttribute.setTransFlag(tranceFlagT.getSelectedItem().toString());
        tranceAttribute.setTransType(tranceTypeT.getSelectedItem().toString());
        tranceAttribute.setDescription(tranceDespT.getText());
    }
    
    //components init
    private void jdialogInit() throws Exception {
            // With a null layout each component appears only where its setBounds places it; a
            // component added without bounds, as the two code boxes are, gets zero size.
            panel.setLayout(null);
            infoL.setFont(new Font("Dialog", Font.PLAIN, 15));
            infoL.setText("流向属性");
            infoL.setBounds(new Rectangle(120, 20, 65, 20));
            
            tranceNameL.setFont(new Font("Dialog", Font.PLAIN, 15));
            tranceNameL.setText("流向名称");
            tranceNameL.setBounds(new Rectangle(10, 50, 60, 20));
            
            tranceFlagL.setFont(new Font("Dialog", Font.PLAIN, 15));
            tranceFlagL.setText("选择方式");
            tranceFlagL.setBounds(new Rectangle(10, 80, 60, 20));
            
            tranceTypeL.setFont(new Font("Dialog", Font.PLAIN, 15));
            tranceTypeL.setText("操作类型");
            tranceTypeL.setBounds(new Rectangle(180, 80, 60, 20));
            
            tranceDespL.setFont(new Font("Dialog", Font.PLAIN, 15));
            tranceDespL.setText("流向描述");
            tranceDespL.setBounds(new Rectangle(10, 110, 60, 20));
            
            tranceNameT.setFont(new Font("Dialog", Font.PLAIN, 15));
            tranceNameT.setBounds(new Rectangle(75, 50, 270, 20));
            
            tranceFlagdspT.setFont(new Font("Dialog", Font.PLAIN, 15));
            tranceFlagdspT.setBounds(new Rectangle(75, 80, 100, 20));
            tranceFlagdspT.addItem("不选中");
            tranceFlagdspT.addItem("默认选中");
            tranceFlagdspT.addItem("固定选中");
            // Whenever the visible label changes, the same index is selected in the hidden box,
            // which keeps the code in step with what the user sees. This depends on both boxes
            // listing their items in the same order.
            tranceFlagdspT.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent e){
                    int tranceFlagdspI = tranceFlagdspT.getSelectedIndex(); 
                    tranceFlagT.setSelectedIndex(tranceFlagdspI);
                }
            });

            tranceFlagT.addItem("0");
            tranceFlagT.addItem("1");
            tranceFlagT.addItem("2");
            
            tranceTypedspT.setFont(new Font("Dialog", Font.PLAIN, 15));
            tranceTypedspT.setBounds(new Rectangle(245, 80, 100, 20));
            tranceTypedspT.addItem("虚操作");
            tranceTypedspT.addItem("实操作");
            tranceTypedspT.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent e){
                    int tranceTypedspI = tranceTypedspT.getSelectedIndex(); 
                    tranceTypeT.setSelectedIndex(tranceTypedspI);
                }
            });
            
            
            tranceTypeT.addItem("half");
            tranceTypeT.addItem("open");
           
            
            tranceDespT.setFont(new Font("Dialog", Font.PLAIN, 15));
            tranceDespT.setBounds(new Rectangle(75, 110, 270, 40));
            
            saveButton.setBounds(new Rectangle(120, 160, 70, 25));
            saveButton.setFont(new Font("Dialog", Font.PLAIN, 15));
            saveButton.setText("保存");
            saveButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	valueSave();
                	// The canvas label is taken from the name just saved, so the new name is
                	// displayed after the repaint.
                	tranceCanvas.setLabel(tranceAttribute.getTransName());
                    tranceCanvas.repaint();
                    dispose();
                }
            });
            
            cancelButton.setBounds(new Rectangle(190, 160, 70, 25));
            cancelButton.setFont(new Font("Dialog", Font.PLAIN, 15));
            // Turning off input verification lets Cancel be clicked even when the focused field
            // would fail its verifier.
            cancelButton.setVerifyInputWhenFocusTarget(false);
            cancelButton.setText("取消");
            cancelButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	// Closes without calling valueSave, so the attribute keeps whatever values it
                	// had when the dialog opened.
                	dispose();
                }
            });
            
            panel.add(infoL, null);
            panel.add(tranceNameL, null);
            panel.add(tranceFlagL, null);
            panel.add(tranceTypeL, null);
            panel.add(tranceDespL, null);
            panel.add(tranceNameT, null);
            // Added without bounds, so under the null layout it takes no visible space; the same
            // applies to tranceTypeT.
            panel.add(tranceFlagT, null);
            panel.add(tranceFlagdspT, null);
            panel.add(tranceTypeT, null);
            panel.add(tranceTypedspT, null);
            panel.add(tranceDespT, null);
            panel.add(saveButton, null);
            panel.add(cancelButton, null);
            getContentPane().add(panel);
      
    }
}
