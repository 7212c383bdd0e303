/*
 * A Swing dialog that edits a FlowAttribute. openDialog stores the Drawing and the attribute,
 * copies the attribute into the fields through valueInit and shows the dialog. The save button
 * calls valueSave, which writes the fields back and rebuilds the actor choices in
 * drawing.nodeDialog, then disposes; cancel disposes without writing. Coded values sit in paired
 * combos: a code combo whose items are saved, and a ...dspT combo of labels the user picks from,
 * kept at the same index by item listeners. Choosing a module also rebuilds both application
 * combos from appInfo.
 */
package com.miteren.commons.workflow.applet;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class FlowDialog extends JDialog{
	JPanel panel = new JPanel();
	JLabel infoL = new JLabel();
	JLabel flowNameL = new JLabel();
	JLabel flowTypeL = new JLabel();
	JLabel flowManagerL = new JLabel();
	JLabel flowCreatorL = new JLabel();
	JLabel flowOrderL = new JLabel();
	JLabel flowStatusL = new JLabel();
	JLabel flowActorL = new JLabel();
	JLabel flowModuleL = new JLabel();
	JLabel flowAppL = new JLabel();
	JLabel flowRangeL = new JLabel();	
	JLabel flowDespL = new JLabel();
	
	JTextField flowNameT = new JTextField();
	/**
	 * Each code combo (flowTypeT, flowStatusT, flowModuleT, flowAppT) pairs with the ...dspT combo
	 * beside it by index, so both must hold the same number of items in the same order.
	 */
	JComboBox flowTypeT = new JComboBox();
	JComboBox flowTypedspT = new JComboBox();
	JTextField flowManagerT = new JTextField();
	JTextField flowCreatorT = new JTextField();
	JTextField flowOrderT = new JTextField();
	JComboBox flowStatusT = new JComboBox();
	JComboBox flowStatusdspT = new JComboBox();
	JTextField flowActorT = new JTextField();
	JComboBox flowModuledspT = new JComboBox();
	JComboBox flowModuleT = new JComboBox();
	JComboBox flowAppdspT = new JComboBox();
	JComboBox flowAppT = new JComboBox();
	JTextArea flowRangeT = new JTextArea();	
	JTextArea flowRangeNameT = new JTextArea();
	JTextArea flowDespT = new JTextArea();
	
	JButton rangeButton = new JButton();
	JButton saveButton = new JButton();
	JButton cancelButton = new JButton();	
	
	FlowAttribute flowAttribute;
	Drawing drawing;
	/**
	 * Rows of String[] that the module listener reads as [0] application id, [1] module id and [2]
	 * application label; it must be set before a module selection changes.
	 */
	ArrayList appInfo;
	
	//构造方法
	public FlowDialog(Frame frame, String title, boolean modal) {		
		super(frame, title, modal);		
		try {
			jdialogInit();			
		}catch (Exception ex) {
			ex.printStackTrace();
		}		
	}

	public FlowDialog() {
		// Builds a dialog with no owner, an empty title and no modality.
		this(null, "", false);
	}
	
	//打开对话框
	public void openDialog(Drawing drawing, FlowAttribute flowAttribute){
		try{
			// Both references must be set before valueInit reads flowAttribute and before
			// valueSave writes it and drawing.nodeDialog.
			this.drawing = drawing;
			this.flowAttribute = flowAttribute;
			valueInit();
			setBounds(160,120,550,380);
			// show() waits until dispose() only when the dialog was built modal; the no-argument
			// constructor builds it non-modal.
			show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//参数初始化设置
	private void valueInit() {
		flowNameT.setText(flowAttribute.getFlowName());		
		// The code is matched in the code combo and its index is copied to the labels: type "soft"
		// is index 1, so 柔性流程 shows. A code not in the list leaves the earlier selection in place.
		if(flowAttribute.getFlowType() != null){
			flowTypeT.setSelectedItem(flowAttribute.getFlowType());
			flowTypedspT.setSelectedIndex(flowTypeT.getSelectedIndex());
		}else{
			// setSelectedIndex(0) needs at least one item in the combo, or it throws
			// IllegalArgumentException.
			flowTypeT.setSelectedIndex(0);
			flowTypedspT.setSelectedIndex(0);
		}		
		flowManagerT.setText(flowAttribute.getAdministrator());
		flowCreatorT.setText(flowAttribute.getCreator());
		// A null order shows as empty text, which valueSave turns back into null.
		if(flowAttribute.getFlowOrder() != null){
			flowOrderT.setText(flowAttribute.getFlowOrder().toString());
		}else{
			flowOrderT.setText("");			
		}
		if(flowAttribute.getFlowStatus() != null){
			flowStatusT.setSelectedItem(flowAttribute.getFlowStatus());
			flowStatusdspT.setSelectedIndex(flowStatusT.getSelectedIndex());
		}else{
			flowStatusT.setSelectedIndex(0);
			flowStatusdspT.setSelectedIndex(0);
		}		
		
		// The module is set before the application because changing the module label selection
		// fires its listener, which rebuilds both application combos; the application is then
		// looked up in the rebuilt list.
		if(flowAttribute.getModuleId() != null){
			flowModuleT.setSelectedItem(flowAttribute.getModuleId());
			flowModuledspT.setSelectedIndex(flowModuleT.getSelectedIndex());
		}else{
			flowModuleT.setSelectedIndex(0);
			flowModuledspT.setSelectedIndex(0);
		}
		
		if(flowAttribute.getApplicationId() != null){
			flowAppT.setSelectedItem(flowAttribute.getApplicationId());
			flowAppdspT.setSelectedIndex(flowAppT.getSelectedIndex());
		}else{
			// With no application id both application combos are left with no selection, so
			// valueSave stores null.
			flowAppT.setSelectedItem(null);
			flowAppdspT.setSelectedItem(null);
		}
		
		flowActorT.setText(flowAttribute.getFlowActor());
		flowRangeT.setText(flowAttribute.getFlowRange());
		flowRangeNameT.setText(flowAttribute.getFlowRangeName());
		flowDespT.setText(flowAttribute.getDescription());	
	}
	
	//设置好的参数赋值给流程属性对象
	private void valueSave(){
		//排序先于其他字段保存：不是数字时抛出NumberFormatException，流程属性不变
		if(flowOrderT.getText() != null && !"".equals(flowOrderT.getText())){
			// For example "12" stores 12L, while " 12" or "1.5" throws.
			flowAttribute.setFlowOrder(new Long(flowOrderT.getText()));
		}else{
			flowAttribute.setFlowOrder(null);
		}		
		flowAttribute.setFlowName(flowNameT.getText());
		// Type, status and module are saved from the code combos, not from the label combos.
		flowAttribute.setFlowType(flowTypeT.getSelectedItem().toString());
		flowAttribute.setAdministrator(flowManagerT.getText());
		flowAttribute.setCreator(flowCreatorT.getText());
		flowAttribute.setFlowStatus(flowStatusT.getSelectedItem().toString());
		flowAttribute.setModuleId(flowModuleT.getSelectedItem().toString());
		if(flowAppT.getSelectedItem() != null){
			flowAttribute.setApplicationId(flowAppT.getSelectedItem().toString());
		}else{
			flowAttribute.setApplicationId(null);
		}
		flowAttribute.setFlowActor(flowActorT.getText());
		flowAttribute.setFlowRangeName(flowRangeNameT.getText());
		flowAttribute.setFlowRange(flowRangeT.getText());
		flowAttribute.setDescription(flowDespT.getText());
		
		// Non-empty actor text replaces the node dialog's actor choices with a blank first entry
		// and then each bracketed segment: "[a][b]" gives "", "a", "b". Empty actor text leaves
		// those choices as they were.
		if(flowActorT.getText() != null && !"".equals(flowActorT.getText())){			
			drawing.nodeDialog.actorT.removeAllItems();
			drawing.nodeDialog.actorT.addItem("");
			
			String[] actorList = getMidStr(flowActorT.getText(), "[", "]");
			for(int i = 0; i < actorList.length; i++){
				drawing.nodeDialog.actorT.addItem(actorList[i]);
			}
		}
	}
	
	//参数和事件监听绑定
	private void jdialogInit() throws Exception {
		// With a null layout each component is placed only by its setBounds rectangle; flowTypeT,
		// flowStatusT, flowModuleT, flowAppT and flowRangeT get none, so they keep zero size and
		// are not seen.
		panel.setLayout(null);
		infoL.setFont(new Font("Dialog", Font.PLAIN, 15));
		infoL.setText("流程属性");
		infoL.setBounds(new Rectangle(220, 20, 65, 20));
		
		flowNameL.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowNameL.setText("流程名称");
		flowNameL.setBounds(new Rectangle(10, 50, 90, 20));
		
		flowTypeL.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowTypeL.setText("流程类型");
		flowTypeL.setBounds(new Rectangle(270, 50, 90, 20));
		
		flowManagerL.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowManagerL.setText("流程管理员");
		flowManagerL.setBounds(new Rectangle(10, 80, 90, 20));
		
		flowCreatorL.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowCreatorL.setText("流程创建者");
		flowCreatorL.setBounds(new Rectangle(270, 80, 90, 20));
		
		flowOrderL.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowOrderL.setText("流程排序");
		flowOrderL.setBounds(new Rectangle(10, 110, 90, 20));
		
		flowStatusL.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowStatusL.setText("流程状态");
		flowStatusL.setBounds(new Rectangle(270, 110, 90, 20));
		
		flowModuleL.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowModuleL.setText("所属模块");
		flowModuleL.setBounds(new Rectangle(10, 140, 90, 20));
		
		flowAppL.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowAppL.setText("所属应用");
		flowAppL.setBounds(new Rectangle(270, 140, 90, 20));
		
		flowActorL.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowActorL.setText("流程参与者");
		flowActorL.setBounds(new Rectangle(10, 170, 165, 20));
		
		flowRangeL.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowRangeL.setText("流程访问范围");
		flowRangeL.setBounds(new Rectangle(10, 200, 165, 26));
		
		rangeButton.setBounds(new Rectangle(30, 220, 60, 20));
		rangeButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		rangeButton.setText(">>");
		rangeButton.addActionListener(new java.awt.event.ActionListener() {
			// Passes the current range names and ids to Drawing's static form-field setters and
			// sets the select type to flowrange; this dialog's own fields are not changed here.
			public void actionPerformed(ActionEvent e) {
				try{
					String flowRangeName =flowRangeNameT.getText();
					String flowRange = flowRangeT.getText();
					Drawing.setFormFieldValue("rangeNames", flowRangeName);
					Drawing.setFormFieldValue("rangeIds", flowRange);
					Drawing.setSelectType("flowrange");
				}catch(Exception e1){
					e1.printStackTrace();
				}
			}
		});		
		
		flowDespL.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowDespL.setText("流程描述");
		flowDespL.setBounds(new Rectangle(10, 250, 165, 26));
		
		flowNameT.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowNameT.setBounds(new Rectangle(105, 50, 160, 20));
		
		flowTypedspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowTypedspT.setBounds(new Rectangle(365, 50, 160, 20));
		flowTypedspT.addItem("普通流程");
		flowTypedspT.addItem("柔性流程");
		flowTypedspT.addItem("子流程");
		flowTypedspT.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Copying the index keeps the code combo in step: picking 子流程, index 2, selects
				// subflow.
				int flowTypedspI = flowTypedspT.getSelectedIndex();
				flowTypeT.setSelectedIndex(flowTypedspI);
			}
		});
		
		// The codes follow the same order as the labels above.
		flowTypeT.addItem("normal");
		flowTypeT.addItem("soft");
		flowTypeT.addItem("subflow");		
		
		flowManagerT.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowManagerT.setBounds(new Rectangle(105, 80, 160, 20));
		
		flowCreatorT.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowCreatorT.setBounds(new Rectangle(365, 80, 160, 20));
		
		flowOrderT.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowOrderT.setBounds(new Rectangle(105, 110, 160, 20));
		
		flowStatusdspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowStatusdspT.setBounds(new Rectangle(365, 110, 160, 20));
		flowStatusdspT.addItem("可用");
		flowStatusdspT.addItem("禁用");
		flowStatusdspT.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int flowStatusdspI = flowStatusdspT.getSelectedIndex();
				flowStatusT.setSelectedIndex(flowStatusdspI);
			}
		});			
		// By index, "0" pairs with 可用 and "1" pairs with 禁用.
		flowStatusT.addItem("0");
		flowStatusT.addItem("1");
		
		flowModuledspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowModuledspT.setBounds(new Rectangle(105, 140, 160, 20));
		flowModuledspT.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {	
				// Copies the index, then refills both application combos from the appInfo rows
				// whose module id matches. Id and label are added together so their indexes stay
				// aligned: with rows {"a1","m1","App 1"} and {"a2","m2","App 2"}, choosing m1
				// leaves only a1 / App 1.
				int flowModuledspI = flowModuledspT.getSelectedIndex();
				flowModuleT.setSelectedIndex(flowModuledspI);
				
				String moduleID = flowModuleT.getSelectedItem().toString();				
				flowAppdspT.removeAllItems();
				flowAppT.removeAllItems();
				for (Iterator it = appInfo.iterator(); it.hasNext();) {
					String[] info = (String[])it.next();
					if(moduleID.equals(info[1])){						
						flowAppT.addItem(info[0]);
						flowAppdspT.addItem(info[2]);
					}					
				}								
			}
		});
		
		flowAppdspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowAppdspT.setBounds(new Rectangle(365, 140, 160, 20));	
		flowAppdspT.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {	
				// After removeAllItems the label index is -1, which setSelectedIndex accepts as
				// clearing the code combo.
				int flowAppdspI = flowAppdspT.getSelectedIndex();
				flowAppT.setSelectedIndex(flowAppdspI);
			}
		});
		
		flowActorT.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowActorT.setBounds(new Rectangle(105, 170, 415, 20));
		
		flowRangeNameT.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowRangeNameT.setBounds(new Rectangle(105, 200, 415, 40));
		
		flowDespT.setFont(new Font("Dialog", Font.PLAIN, 15));
		flowDespT.setBounds(new Rectangle(105, 250, 415, 40));
		
		saveButton.setBounds(new Rectangle(200, 300, 70, 25));
		saveButton.setFont(new Font("Dialog", Font.PLAIN, 15));
		saveButton.setText("保存");
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try{
					// valueSave runs before dispose, so a non-numeric order keeps the dialog open
					// and shows a warning. Other exceptions leave this listener uncaught.
					valueSave();
					dispose();	
				}catch(NumberFormatException e1){
					JOptionPane.showMessageDialog(FlowDialog.this, "流程排序请填写数字！", "保存",
							JOptionPane.WARNING_MESSAGE);
				}
			}			
		});		
		
		cancelButton.setBounds(new Rectangle(260, 300, 70, 25));
		cancelButton.setFont(new Font("Dialog", Font.PLAIN, 15));
		// Clicking cancel does not run input verification on the field that has focus.
		cancelButton.setVerifyInputWhenFocusTarget(false);
		cancelButton.setText("取消");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {		
				// Cancelling drops every edit, because flowAttribute is written only by valueSave.
				dispose();	
			}			
		});			
				
		panel.add(infoL, null);
		panel.add(flowNameL, null);
		panel.add(flowTypeL, null);
		panel.add(flowManagerL, null);
		panel.add(flowCreatorL, null);
		panel.add(flowOrderL, null);
		panel.add(flowStatusL, null);
		panel.add(flowModuleL, null);
		panel.add(flowAppL, null);
		panel.add(flowActorL, null);
		panel.add(flowRangeL, null);
		panel.add(flowDespL, null);
		
		panel.add(flowNameT, null);
		panel.add(flowTypeT, null);
		panel.add(flowTypedspT, null);
		panel.add(flowManagerT, null);
		panel.add(flowCreatorT, null);
		panel.add(flowOrderT, null);
		panel.add(flowStatusT, null);
		panel.add(flowStatusdspT, null);
		panel.add(flowModuledspT, null);
		panel.add(flowModuleT, null);
		panel.add(flowAppdspT, null);
		panel.add(flowAppT, null);
		panel.add(flowActorT, null);
		panel.add(flowRangeT, null);		
		panel.add(flowRangeNameT, null);
		panel.add(flowDespT, null);
		
		panel.add(rangeButton, null);
		panel.add(saveButton, null);
		panel.add(cancelButton, null);			
		
		getContentPane().add(panel);
	}
	
	//取出起止标记之间的各段字符串
	String[] getMidStr(String str, String beg_str, String end_str) {
		if (str == null || "".equals(str)) {
			return null;
		} else if (beg_str == null || "".equals(beg_str.trim()) || 
		end_str == null || "".equals(end_str.trim())) {
			return null;
		}
	
		int begstrlen = beg_str.length();
		int endstrlen = end_str.length();	
		Vector vec = new Vector();	
		
		int beg_pos = str.indexOf(beg_str);
		int end_pos = str.indexOf(end_str);
		// The loop stops when the next end marker comes before the next begin marker: for "]a[b]",
		// "]" is at 0 and "[" is at 2, so the result is empty.
		while(str != null && beg_pos > -1 && end_pos > -1 && end_pos > beg_pos){
			vec.add(str.substring(beg_pos+begstrlen, end_pos));
			
			// Drops the consumed pair so the next indexOf calls search only the rest of the text.
			str = str.substring(end_pos+endstrlen);
			if(str != null){
				beg_pos = str.indexOf(beg_str);
				end_pos = str.indexOf(end_str);
			}else{
				beg_pos = -1;
				end_pos = -1;
			}
		}
		
		String[] array = new String[vec.size()];
		for (int k = 0; k < vec.size(); k++) {
			array[k] = (String) vec.get(k);
		}
		return array;
	}
}
