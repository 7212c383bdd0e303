/*
 * Swing dialog that edits one TranceAttribute tied to a canvas element. openDialog stores the
 * canvas and attribute, copies the attribute's name, flag, type and description into the fields,
 * then shows the window. Each labelled combo box drives a parallel code combo box by index, and
 * only the codes are written back. Save writes the fields into the attribute, relabels and
 * repaints the canvas, and disposes the dialog. Cancel disposes without writing.
 */
package com.miteren.commons.workflow.applet;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TranceDialog extends JDialog {
	JPanel panel = new JPanel();
	JLabel infoL = new JLabel();
	JLabel tranceNameL = new JLabel();
	JLabel tranceFlagL = new JLabel();
	JLabel tranceTypeL = new JLabel();
	JLabel tranceDespL = new JLabel();
	JTextField tranceNameT = new JTextField();
	/**
	 * Holds the stored flag codes; its index lines up with the labels in tranceFlagdspT. With no
	 * bounds set under the absolute layout, it takes no visible space.
	 */
	JComboBox tranceFlagT = new JComboBox();
	JComboBox tranceFlagdspT = new JComboBox();
	JComboBox tranceTypeT = new JComboBox();
	JComboBox tranceTypedspT = new JComboBox();
	JTextArea tranceDespT = new JTextArea();
	JButton saveButton = new JButton();
	JButton cancelButton = new JButton();
	/**
	 * Set only by openDialog; the save handler dereferences it, so openDialog must run before Save
	 * can be pressed.
	 */
	Drawing.DynamicCanvas tranceCanvas;
	TranceAttribute tranceAttribute;

	/**
	 * Builds the components once; an exception during layout is only printed, which can leave the
	 * dialog partly built.
	 */
	public TranceDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jdialogInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public TranceDialog() {
		this(null, "", false);
	}

	/**
	 * Can be called again on the same dialog, since valueInit refills every field from the new
	 * attribute. For a modal dialog, show() blocks until Save or Cancel disposes it.
	 */
	public void openDialog(Drawing.DynamicCanvas tranceCanvas,
			TranceAttribute tranceAttribute) {
		try {
			this.tranceCanvas = tranceCanvas;
			this.tranceAttribute = tranceAttribute;
			valueInit();
			this.setBounds(250, 200, 380, 250);
			this.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects the code combo by its text, then copies that index to the label combo. For example,
	 * flag 2 selects code "2" at index 2, which shows the third label. A null flag or type falls
	 * back to index 0.
	 */
	private void valueInit() {
		tranceNameT.setText(tranceAttribute.getTransName());
		if (tranceAttribute.getTransFlag() != null) {
			tranceFlagT.setSelectedItem(tranceAttribute.getTransFlag()
					.toString());
			// Changing the label combo fires its listener, which sets the code combo to the same
			// index, so both stay consistent.
			tranceFlagdspT.setSelectedIndex(tranceFlagT.getSelectedIndex());
		} else {
			tranceFlagT.setSelectedIndex(0);
			tranceFlagdspT.setSelectedIndex(0);
		}
		if (tranceAttribute.getTransType() != null) {
			tranceTypeT.setSelectedItem(tranceAttribute.getTransType()
					.toString());
			tranceTypedspT.setSelectedIndex(tranceTypeT.getSelectedIndex());
		} else {
			tranceTypeT.setSelectedIndex(0);
			tranceTypedspT.setSelectedIndex(0);
		}
		tranceDespT.setText(tranceAttribute.getDescription());
	}

	/**
	 * Writes the code strings ("0"–"2", "half"/"open"), not the displayed labels.
	 */
	private void valueSave() {
		tranceAttribute.setTransName(tranceNameT.getText());
		tranceAttribute.setTransFlag(tranceFlagT.getSelectedItem().toString());
		tranceAttribute.setTransType(tranceTypeT.getSelectedItem().toString());
		tranceAttribute.setDescription(tranceDespT.getText());
	}

	private void jdialogInit() throws Exception {
		panel.setLayout(null); // 绝对定位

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
		// Copies the chosen label index to the code combo. Any change to the label items must keep
		// the same order and count as the code items added below.
		tranceFlagdspT.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int tranceFlagdspI = tranceFlagdspT.getSelectedIndex();
				tranceFlagT.setSelectedIndex(tranceFlagdspI);
			}
		});

		// Order must match the three labels above, index for index.
		tranceFlagT.addItem("0");
		tranceFlagT.addItem("1");
		tranceFlagT.addItem("2");

		tranceTypedspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		tranceTypedspT.setBounds(new Rectangle(245, 80, 100, 20));
		tranceTypedspT.addItem("虚操作");
		tranceTypedspT.addItem("实操作");
		tranceTypedspT.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int tranceTypedspI = tranceTypedspT.getSelectedIndex();
				tranceTypeT.setSelectedIndex(tranceTypedspI);
			}
		});

		// Index 0 pairs with the first type label and index 1 with the second.
		tranceTypeT.addItem("half");
		tranceTypeT.addItem("open");

		tranceDespT.setFont(new Font("Dialog", Font.PLAIN, 15));
		tranceDespT.setBounds(new Rectangle(75, 110, 270, 40));
		saveButton.setBounds(new Rectangle(120, 160, 70, 25));
		saveButton.setFont(new Font("Dialog", Font.PLAIN, 15));
		saveButton.setText("保存");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valueSave();
				// The canvas label is updated from the saved name after valueSave.
				tranceCanvas.setLabel(tranceAttribute.getTransName());
				tranceCanvas.repaint();
				TranceDialog.this.dispose();
			}
		});
		cancelButton.setBounds(new Rectangle(190, 160, 70, 25));
		cancelButton.setFont(new Font("Dialog", Font.PLAIN, 15));
		// Lets Cancel take focus without first running any input verifier on the focused field.
		cancelButton.setVerifyInputWhenFocusTarget(false);
		cancelButton.setText("取消");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TranceDialog.this.dispose();
			}
		});
		panel.add(infoL, null);
		panel.add(tranceNameL, null);
		panel.add(tranceFlagL, null);
		panel.add(tranceTypeL, null);
		panel.add(tranceDespL, null);
		panel.add(tranceNameT, null);
		panel.add(tranceFlagT, null);
		panel.add(tranceFlagdspT, null);
		panel.add(tranceTypeT, null);
		panel.add(tranceTypedspT, null);
		panel.add(tranceDespT, null);
		panel.add(saveButton, null);
		panel.add(cancelButton, null);
		
		this.getContentPane().add(panel);
	}
}
