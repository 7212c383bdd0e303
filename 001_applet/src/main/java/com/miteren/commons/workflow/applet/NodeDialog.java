/*
 * Edits one workflow node in a Swing dialog with two tabs: node attributes, and a growing list of
 * application-control rows. openDialog copies a NodeAttribute into the controls through valueInit
 * and appvalueInit. Save writes the controls back through valueSave and appvalueSave, clears the
 * rows with removeApp and refreshes the node's canvas label. Cancel clears the rows and cuts the
 * node's application list back to the size it had at opening. Each choice is a pair of combos
 * matched by index: a sized one showing Chinese labels, and an unsized one holding the stored
 * code.
 */
package com.miteren.commons.workflow.applet;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * One instance can be opened again for another node. startF and the node-tab controls keep their
 * state between openings, so every opening has to end in a successful save or a cancel, which is
 * what clears the rows.
 */
public class NodeDialog extends JDialog {
	/**
	 * Both tab panels use a null layout, so every control is placed only by the absolute bounds
	 * set in jdialogInit and addApp. A control added without bounds has zero size and does not
	 * show.
	 */
	JPanel nodepanel = new JPanel();
	JPanel apppanel = new JPanel();

	JTabbedPane tabpanel = new JTabbedPane(JTabbedPane.TOP);

	JLabel infoL = new JLabel(); // 节点属性
	JLabel activNameL = new JLabel(); // 节点名称
	JLabel startFlagL = new JLabel(); // 开始节点
	JLabel joinModeL = new JLabel(); // 聚合方式
	JLabel splitModeL = new JLabel(); // 发散方式
	JLabel readFlagL = new JLabel(); // 结束可读
	JLabel activOrderL = new JLabel(); // 节点排序
	JLabel performerModeL = new JLabel(); // 处理人模式
	JLabel performOrderL = new JLabel(); // 多处理人方式
	JLabel performerChoiceFlagL = new JLabel(); // 处理人选择
	JLabel performerL = new JLabel(); // 默认处理人
	JLabel actorL = new JLabel(); // 流程参与人
	JLabel performerPurviewL = new JLabel(); // 处理人范围
	JLabel descriptionL = new JLabel(); // 节点描述

	JTextField activNameT = new JTextField();
	/**
	 * startFlagT and the other combos ending in T hold the codes written to the node, such as
	 * "1"/"0" or "AND"/"OR"/"XOR". Their dspT partners hold the labels the user sees. Choosing the
	 * label at index i selects the code at index i.
	 */
	JComboBox startFlagT = new JComboBox();
	JComboBox startFlagdspT = new JComboBox();
	JComboBox joinModeT = new JComboBox();
	JComboBox joinModedspT = new JComboBox();
	JComboBox splitModeT = new JComboBox();
	JComboBox splitModedspT = new JComboBox();
	JComboBox readFlagT = new JComboBox();
	JComboBox readFlagdspT = new JComboBox();
	JTextField activOrderT = new JTextField();
	JComboBox performerModeT = new JComboBox();
	JComboBox performerModedspT = new JComboBox();
	JComboBox performOrderT = new JComboBox();
	JComboBox performOrderdspT = new JComboBox();
	JComboBox performerChoiceFlagT = new JComboBox();
	JComboBox performerChoiceFlagdspT = new JComboBox();
	/**
	 * performerNameT shows names and performerT holds the matching ids. performerT, like
	 * performerPurviewT, has no bounds and stays hidden, but it is still read and written like the
	 * visible fields.
	 */
	JTextField performerNameT = new JTextField();
	JTextField performerT = new JTextField();
	/**
	 * jdialogInit adds no items to actorT, and both valueInit and valueSave allow for it being
	 * empty.
	 */
	JComboBox actorT = new JComboBox();
	JTextArea performerPurviewNameT = new JTextArea();
	JTextArea performerPurviewT = new JTextArea();
	JTextArea descriptionT = new JTextArea();

	JLabel appinfoL = new JLabel(); // 应用控制
	/**
	 * These row fields are reassigned by every addApp call, so they point at the newest
	 * application row only. Earlier rows are reached through appdialogV.
	 */
	JLabel itemIdL;// 元素标识
	JLabel itemNameL;// 元素名称
	JLabel itemStatusL;// 元素状态
	JLabel nullableL;// 空值校验
	JLabel dataTypeL;// 值类型
	JTextField itemIdT; // 元素标识
	JTextField itemNameT; // 元素名称
	JComboBox itemStatusT;
	JComboBox itemStatusdspT;
	JComboBox nullableT;
	JComboBox nullabledspT;
	JComboBox dataTypeT;
	JComboBox dataTypedspT;

	/**
	 * Each tab has its own save and cancel pair, and the application tab's pair forwards its
	 * clicks to the node tab's pair.
	 */
	JButton saveButton = new JButton();
	JButton cancelButton = new JButton();
	JButton appsaveButton = new JButton();
	JButton appcancelButton = new JButton();
	JButton appaddButton = new JButton();
	JButton performerButton = new JButton();
	JButton performerPurviewButton = new JButton();

	/**
	 * The node being edited. Its fields change only on save, but its application list can grow
	 * while the dialog is open.
	 */
	NodeAttribute nodeAttribute; // 节点属性
	NodeAppAttribute nodeappAtt; // 节点应用控制
	/**
	 * Canvas figure of the node; save sets its label to the saved node name and repaints it.
	 */
	Drawing.DynamicCanvas nodeCanvas;

	/**
	 * Each element is a Vector of one row's 13 controls, in the order built by addApp: 0-4 labels,
	 * 5 item id, 6 item name, then code/display combo pairs at 7/8 (status), 9/10 (nullable) and
	 * 11/12 (data type).
	 */
	Vector appdialogV = new Vector(); // 存储应用控制的对话控件的向量
	/**
	 * Rows placed since the last removeApp; addApp derives the row's vertical position from it.
	 */
	int appcount = 0; // 应用控制增加的记数
	/**
	 * Number of application attributes the node had when the dialog opened. Cancel cuts the
	 * node's list back to it, dropping the attributes that addApp("1") appended meanwhile.
	 */
	int appsize = 0;
	/**
	 * Survives between openings of this instance. valueSave sets it when a node is saved as a
	 * start node and clears it when a saved start node is turned off, and valueInit uses it to
	 * lock the flag on other nodes.
	 */
	boolean startF = false;

	/**
	 * Builds all controls once. A failure in jdialogInit is only printed, which can leave the
	 * dialog partly built.
	 */
	public NodeDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {

			jdialogInit();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Ownerless, untitled and not modal.
	 */
	public NodeDialog() {
		this(null, "", false);
	}

	/**
	 * Loads the node into the controls and shows the dialog. appdialogV must be empty here,
	 * because appvalueInit pairs row i with attribute i. The save and cancel buttons empty it
	 * through removeApp, and closing the window counts as cancel.
	 */
	public void openDialog(Drawing.DynamicCanvas nodeCanvas, NodeAttribute nodeAttribute) {
		try {

			this.nodeCanvas = nodeCanvas;
			this.nodeAttribute = nodeAttribute;
			// Read before appvalueInit runs, because an empty list makes appvalueInit append one
			// attribute, and cancel has to drop it again.
			appsize = nodeAttribute.getNodeAppAtt().size();

			valueInit(); // 初始化节点属性的值
			appvalueInit(); // 初始化应用控制的值

			// Fixed size and screen position. For a modal dialog, show() blocks until save or
			// cancel disposes it.
			setBounds(160, 120, 550, 430);
			show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each choice is set by value on the code combo, and then the display combo is set to the same
	 * index. A stored value missing from the list leaves the code combo's selection unchanged.
	 * Setting the display combo also fires its listener, which writes the same index back into the
	 * code combo.
	 */
	private void valueInit() {
		activNameT.setText(nodeAttribute.getActivName());

		if (nodeAttribute.getStartflag() != null) {
			startFlagT.setSelectedItem(nodeAttribute.getStartflag().toString());

			startFlagdspT.setSelectedIndex(startFlagT.getSelectedIndex());
			// A start node ("1") may always change its flag. A node stored as "0" is locked on 否
			// when startF shows that a start node was saved earlier through this dialog; otherwise
			// it stays free.
			if (nodeAttribute.getStartflag().equals("1"))
				startFlagdspT.setEnabled(true);
			else if (nodeAttribute.getStartflag().equals("0") && startF)
				startFlagdspT.setEnabled(false);
			else if (nodeAttribute.getStartflag().equals("0") && !startF)
				startFlagdspT.setEnabled(true);

		} else {
			// With no stored flag and startF set, the default is 否 ("0") and it is locked.
			// Otherwise the default is 是 ("1") and it is left editable.
			if (startF) {
				startFlagT.setSelectedIndex(1);
				startFlagdspT.setSelectedIndex(1);
				startFlagdspT.setEnabled(false);
			} else {
				startFlagT.setSelectedIndex(0);
				startFlagdspT.setSelectedIndex(0);
				startFlagdspT.setEnabled(true);
			}
		}
		// A null split or join mode selects the first pair, 并行/AND and 简单/XOR.
		if (nodeAttribute.getSplitMode() != null) {
			splitModeT.setSelectedItem(nodeAttribute.getSplitMode().toString());

			splitModedspT.setSelectedIndex(splitModeT.getSelectedIndex());

		} else {
			splitModeT.setSelectedIndex(0);
			splitModedspT.setSelectedIndex(0);
		}
		if (nodeAttribute.getJoinMode() != null) {
			joinModeT.setSelectedItem(nodeAttribute.getJoinMode().toString());
			joinModedspT.setSelectedIndex(joinModeT.getSelectedIndex());

		} else {
			joinModeT.setSelectedIndex(0);
			joinModedspT.setSelectedIndex(0);
		}
		if (nodeAttribute.getReadFlag() != null) {
			readFlagT.setSelectedItem(nodeAttribute.getReadFlag().toString());
			readFlagdspT.setSelectedIndex(readFlagT.getSelectedIndex());

		} else {
			readFlagT.setSelectedIndex(0);
			readFlagdspT.setSelectedIndex(0);
		}
		// The order is shown as text. Null shows an empty field, which valueSave turns back into
		// null.
		if (nodeAttribute.getActivOrder() != null)
			activOrderT.setText(nodeAttribute.getActivOrder().toString());
		else
			activOrderT.setText("");
		if (nodeAttribute.getPerformerMode() != null) {
			performerModeT.setSelectedItem(nodeAttribute.getPerformerMode().toString());
			performerModedspT.setSelectedIndex(performerModeT.getSelectedIndex());
			// The enabled state is set here as well, because the display combo's listener only
			// runs when its index actually changes. Single (index 0) disables the order choice.
			if (performerModeT.getSelectedIndex() == 0)
				performOrderdspT.setEnabled(false);
			else
				performOrderdspT.setEnabled(true);
		} else {
			performerModeT.setSelectedIndex(0);
			performerModedspT.setSelectedIndex(0);
		}
		if (nodeAttribute.getPerformOrder() != null) {
			performOrderT.setSelectedItem(nodeAttribute.getPerformOrder().toString());
			performOrderdspT.setSelectedIndex(performOrderT.getSelectedIndex());
		} else {
			performOrderT.setSelectedIndex(0);
			performOrderdspT.setSelectedIndex(0);
		}
		if (nodeAttribute.getPerformerChoiceFlag() != null) {
			performerChoiceFlagT.setSelectedItem(nodeAttribute.getPerformerChoiceFlag().toString());
			performerChoiceFlagdspT.setSelectedIndex(performerChoiceFlagT.getSelectedIndex());
		} else {
			performerChoiceFlagT.setSelectedIndex(0);
			performerChoiceFlagdspT.setSelectedIndex(0);
		}
		// Names and ids are copied as they are, and a null from the node leaves the field empty.
		performerNameT.setText(nodeAttribute.getPerformerName());
		performerT.setText(nodeAttribute.getPerformer());
		if (nodeAttribute.getActor() != null)
			actorT.setSelectedItem(nodeAttribute.getActor());
		else {
			// A null actor selects the first entry. The count check avoids setSelectedIndex(0) on
			// an empty combo, which Swing rejects with IllegalArgumentException.
			if (actorT.getItemCount() != 0)
				actorT.setSelectedIndex(0);
		}
		performerPurviewNameT.setText(nodeAttribute.getPerformerPurviewName());
		performerPurviewT.setText(nodeAttribute.getPerformerPurview());
		descriptionT.setText(nodeAttribute.getDescription());

	}

	private void appvalueInit() {
		// With an empty list, one blank row is shown, and addApp("1") appends a new
		// NodeAppAttribute to the node at once, before any save; cancel removes it again.
		Vector av = nodeAttribute.getNodeAppAtt();
		if (av.size() != 0) {
			NodeAppAttribute appAtt = null;
			for (int i = 0; i < av.size(); i++) {
				// Flag "0" only builds the controls, because attribute i already exists; flag "1"
				// would append a second copy to the node's list.
				addApp("0");

				appAtt = (NodeAppAttribute) av.elementAt(i);
				Vector dv = (Vector) appdialogV.elementAt(i);

				// 根据元素的值对元素属在赋值
				((JTextField) dv.elementAt(5)).setText(appAtt.getItemId());
				((JTextField) dv.elementAt(6)).setText(appAtt.getItemName());

				// A null value keeps the row's default, which is the first entry of each combo,
				// for example "1"/可编辑 for status.
				if (appAtt.getStatus() != null) {
					((JComboBox) dv.elementAt(7)).setSelectedItem(appAtt.getStatus());
					((JComboBox) dv.elementAt(8)).setSelectedIndex(((JComboBox) dv.elementAt(7)).getSelectedIndex());

				}
				if (appAtt.getNullable() != null) {
					((JComboBox) dv.elementAt(9)).setSelectedItem(appAtt.getNullable());
					((JComboBox) dv.elementAt(10)).setSelectedIndex(((JComboBox) dv.elementAt(9)).getSelectedIndex());
				}
				if (appAtt.getDataType() != null) {
					((JComboBox) dv.elementAt(11)).setSelectedItem(appAtt.getDataType());
					((JComboBox) dv.elementAt(12)).setSelectedIndex(((JComboBox) dv.elementAt(11)).getSelectedIndex());
				}
			}
		} else {

			addApp("1");
		}
	}

	private void valueSave() {
		// The text must parse as a long, e.g. "3" becomes 3L. Anything else makes new Long throw
		// NumberFormatException before any field is written, and the save listener then warns and
		// keeps the dialog open. Empty text stores null.
		if (activOrderT.getText() != null && !"".equals(activOrderT.getText()))
			nodeAttribute.setActivOrder(new Long(activOrderT.getText()));
		else
			nodeAttribute.setActivOrder(null);

		nodeAttribute.setActivName(activNameT.getText());
		// This check must run before setStartflag below, because it reads the flag the node had
		// before this save. Choosing 是 sets startF, and changing a saved start node to 否 clears
		// it. Every other case leaves startF as it was.
		if (startFlagT.getSelectedIndex() == 0)
			startF = true;
		else if (nodeAttribute.getStartflag() != null && nodeAttribute.getStartflag().equals("1")
				&& startFlagT.getSelectedIndex() == 1) {
			startF = false;
		}
		// Every choice is stored as the code from its T combo, never as the display label; for
		// example 并行 is saved as "AND".
		nodeAttribute.setStartflag(startFlagT.getSelectedItem().toString());

		nodeAttribute.setSplitMode(splitModeT.getSelectedItem().toString());
		nodeAttribute.setJoinMode(joinModeT.getSelectedItem().toString());
		nodeAttribute.setReadFlag(readFlagT.getSelectedItem().toString());

		nodeAttribute.setPerformerMode(performerModeT.getSelectedItem().toString());
		nodeAttribute.setPerformOrder(performOrderT.getSelectedItem().toString());
		nodeAttribute.setPerformerChoiceFlag(performerChoiceFlagT.getSelectedItem().toString());
		nodeAttribute.setPerformerName(performerNameT.getText());
		nodeAttribute.setPerformer(performerT.getText());
		// With no selection, the node's actor keeps its previous value.
		if (actorT.getSelectedItem() != null)
			nodeAttribute.setActor(actorT.getSelectedItem().toString());
		nodeAttribute.setPerformerPurviewName(performerPurviewNameT.getText());
		nodeAttribute.setPerformerPurview(performerPurviewT.getText());
		nodeAttribute.setDescription(descriptionT.getText());

	}

	/**
	 * Writes row i into attribute i, so the node's list must have at least as many entries as
	 * there are rows, which addApp keeps true. A row with an empty item id is skipped: its
	 * attribute keeps its old values, or stays blank if it was appended in this session.
	 */
	private void appvalueSave() {
		Vector av = nodeAttribute.getNodeAppAtt();

		// 保存应用属性的值
		NodeAppAttribute appAtt = null;
		for (int i = 0; i < appdialogV.size(); i++) {
			Vector dv = (Vector) appdialogV.elementAt(i);
			appAtt = (NodeAppAttribute) av.elementAt(i);
			if (!"".equals(((JTextField) dv.elementAt(5)).getText())
					&& ((JTextField) dv.elementAt(5)).getText() != null) {
				appAtt.setItemId(((JTextField) dv.elementAt(5)).getText());
				appAtt.setItemName(((JTextField) dv.elementAt(6)).getText());
				appAtt.setStatus(((JComboBox) dv.elementAt(7)).getSelectedItem().toString());
				appAtt.setNullable(((JComboBox) dv.elementAt(9)).getSelectedItem().toString());
				appAtt.setDataType(((JComboBox) dv.elementAt(11)).getSelectedItem().toString());
			}
		}
	}

	/**
	 * Builds both tabs once per dialog. Each display combo gets its items before its listener is
	 * added, so the automatic selection of the first added item does not fire into a still-empty
	 * code combo, where setSelectedIndex(0) would throw.
	 */
	private void jdialogInit() throws Exception {

		// 节点属性面板
		nodepanel.setLayout(null);
		// 节点属性
		infoL.setFont(new Font("Dialog", Font.PLAIN, 15));
		infoL.setText("节点属性");
		infoL.setBounds(new Rectangle(220, 20, 65, 20));
		// 节点名称
		activNameL.setFont(new Font("Dialog", Font.PLAIN, 15));
		activNameL.setText("节点名称");
		activNameL.setBounds(new Rectangle(10, 50, 90, 20));
		// 开始节点
		startFlagL.setFont(new Font("Dialog", Font.PLAIN, 15));
		startFlagL.setText("开始节点");
		startFlagL.setBounds(new Rectangle(270, 50, 90, 20));
		// 发散方式
		splitModeL.setFont(new Font("Dialog", Font.PLAIN, 15));
		splitModeL.setText("发散方式");
		splitModeL.setBounds(new Rectangle(10, 80, 90, 20));
		// 聚合方式
		joinModeL.setFont(new Font("Dialog", Font.PLAIN, 15));
		joinModeL.setText("聚合方式");
		joinModeL.setBounds(new Rectangle(270, 80, 90, 20));
		// 结束可读
		readFlagL.setFont(new Font("Dialog", Font.PLAIN, 15));
		readFlagL.setText("结束后可读");
		readFlagL.setBounds(new Rectangle(10, 110, 90, 20));
		// 节点排序
		activOrderL.setFont(new Font("Dialog", Font.PLAIN, 15));
		activOrderL.setText("节点排序");
		activOrderL.setBounds(new Rectangle(270, 110, 90, 20));
		// 处理人模式
		performerModeL.setFont(new Font("Dialog", Font.PLAIN, 15));
		performerModeL.setText("处理人模式");
		performerModeL.setBounds(new Rectangle(10, 140, 90, 20));
		// 多处理人方式
		performOrderL.setFont(new Font("Dialog", Font.PLAIN, 15));
		performOrderL.setText("多处理人方式");
		performOrderL.setBounds(new Rectangle(175, 140, 90, 20));
		// 处理人选择
		performerChoiceFlagL.setFont(new Font("Dialog", Font.PLAIN, 15));
		performerChoiceFlagL.setText("处理人选择");
		performerChoiceFlagL.setBounds(new Rectangle(345, 140, 90, 20));
		// 默认处理人
		performerL.setFont(new Font("Dialog", Font.PLAIN, 15));
		performerL.setText("默认处理人");
		performerL.setBounds(new Rectangle(10, 170, 75, 20));
		performerButton.setBounds(new Rectangle(85, 170, 50, 20));
		performerButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		performerButton.setText(">>");
		performerButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hands the current names and ids to Drawing as rangeNames and rangeIds, with the
				// selection type nodeperformer. This listener updates no control itself, and any
				// failure is only printed.
				try {
					String performerName = performerNameT.getText();
					String performerId = performerT.getText();

					Drawing.setFormFieldValue("rangeNames", performerName);
					Drawing.setFormFieldValue("rangeIds", performerId);
					Drawing.setSelectType("nodeperformer");

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		// 流程参与人
		actorL.setFont(new Font("Dialog", Font.PLAIN, 15));
		actorL.setText("流程参与人");
		actorL.setBounds(new Rectangle(10, 200, 90, 20));
		// 处理人范围
		performerPurviewL.setFont(new Font("Dialog", Font.PLAIN, 15));
		performerPurviewL.setText("处理人范围");
		performerPurviewL.setBounds(new Rectangle(10, 230, 90, 20));
		performerPurviewButton.setBounds(new Rectangle(20, 252, 60, 20));
		performerPurviewButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		performerPurviewButton.setText(">>");
		performerPurviewButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The same hand-off as the performer button, using the purview fields and the type
				// performerpur.
				try {

					String performerPurviewName = performerPurviewNameT.getText();
					String performerPurviewId = performerPurviewT.getText();

					Drawing.setFormFieldValue("rangeNames", performerPurviewName);
					Drawing.setFormFieldValue("rangeIds", performerPurviewId);
					Drawing.setSelectType("performerpur");

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		// 节点描述
		descriptionL.setFont(new Font("Dialog", Font.PLAIN, 15));
		descriptionL.setText("节点描述");
		descriptionL.setBounds(new Rectangle(10, 280, 90, 20));

		activNameT.setFont(new Font("Dialog", Font.PLAIN, 15));
		activNameT.setBounds(new Rectangle(105, 50, 160, 20));
		startFlagdspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		startFlagdspT.setBounds(new Rectangle(365, 50, 160, 20));
		startFlagdspT.addItem("是");
		startFlagdspT.addItem("否");
		startFlagdspT.addItemListener(new java.awt.event.ItemListener() {
			// Item events fire for both the deselected and the selected entry on each change. Each
			// run copies the current index, so the repeated call does no harm.
			public void itemStateChanged(ItemEvent e) {

				int startFlagdspI = startFlagdspT.getSelectedIndex();
				startFlagT.setSelectedIndex(startFlagdspI);
			}
		});
		startFlagT.addItem("1");
		startFlagT.addItem("0");

		splitModedspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		splitModedspT.setBounds(new Rectangle(105, 80, 160, 20));
		splitModedspT.addItem("并行");
		splitModedspT.addItem("选择");
		splitModedspT.addItem("独占");
		splitModedspT.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				int splitModedspI = splitModedspT.getSelectedIndex();
				splitModeT.setSelectedIndex(splitModedspI);
			}
		});
		// Index order pairs 并行, 选择 and 独占 with AND, OR and XOR.
		splitModeT.addItem("AND");
		splitModeT.addItem("OR");
		splitModeT.addItem("XOR");

		joinModedspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		joinModedspT.setBounds(new Rectangle(365, 80, 160, 20));
		joinModedspT.addItem("简单");
		joinModedspT.addItem("同步");
		joinModedspT.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				int joinModedspI = joinModedspT.getSelectedIndex();
				joinModeT.setSelectedIndex(joinModedspI);
			}
		});
		// 简单 pairs with XOR, and 同步 pairs with AND.
		joinModeT.addItem("XOR");
		joinModeT.addItem("AND");

		readFlagdspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		readFlagdspT.setBounds(new Rectangle(105, 110, 160, 20));
		readFlagdspT.addItem("是");
		readFlagdspT.addItem("否");
		readFlagdspT.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int readFlagdspI = readFlagdspT.getSelectedIndex();
				readFlagT.setSelectedIndex(readFlagdspI);
			}
		});
		readFlagT.addItem("1");
		readFlagT.addItem("0");

		activOrderT.setFont(new Font("Dialog", Font.PLAIN, 15));
		activOrderT.setBounds(new Rectangle(365, 110, 160, 20));

		performerModedspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		performerModedspT.setBounds(new Rectangle(105, 140, 60, 20));
		performerModedspT.addItem("单人");
		performerModedspT.addItem("多人");
		performerModedspT.addItemListener(new java.awt.event.ItemListener() {
			// Besides copying the index, this listener disables the order choice for single (index
			// 0) and enables it for multi (index 1).
			public void itemStateChanged(ItemEvent e) {
				int performerModedspI = performerModedspT.getSelectedIndex();
				performerModeT.setSelectedIndex(performerModedspI);
				if (performerModedspI == 0)
					performOrderdspT.setEnabled(false);
				else
					performOrderdspT.setEnabled(true);
			}
		});
		performerModeT.addItem("single");
		performerModeT.addItem("multi");

		performOrderdspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		performOrderdspT.setBounds(new Rectangle(275, 140, 60, 20));
		performOrderdspT.addItem("顺序");
		performOrderdspT.addItem("并序");
		// Starts disabled to match the default mode, single, at index 0.
		performOrderdspT.setEnabled(false);
		performOrderdspT.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int performOrderdspI = performOrderdspT.getSelectedIndex();
				performOrderT.setSelectedIndex(performOrderdspI);
			}
		});
		performOrderT.addItem("serial");
		performOrderT.addItem("parallel");

		performerChoiceFlagdspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		performerChoiceFlagdspT.setBounds(new Rectangle(440, 140, 60, 20));
		performerChoiceFlagdspT.addItem("是");
		performerChoiceFlagdspT.addItem("否");
		performerChoiceFlagdspT.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int performerChoiceFlagdspI = performerChoiceFlagdspT.getSelectedIndex();
				performerChoiceFlagT.setSelectedIndex(performerChoiceFlagdspI);
			}
		});
		performerChoiceFlagT.addItem("0");
		performerChoiceFlagT.addItem("1");

		performerNameT.setFont(new Font("Dialog", Font.PLAIN, 15));
		performerNameT.setBounds(new Rectangle(145, 170, 375, 20));
		actorT.setFont(new Font("Dialog", Font.PLAIN, 15));
		actorT.setBounds(new Rectangle(105, 200, 415, 20));
		performerPurviewNameT.setFont(new Font("Dialog", Font.PLAIN, 15));
		performerPurviewNameT.setBounds(new Rectangle(105, 230, 415, 40));
		descriptionT.setFont(new Font("Dialog", Font.PLAIN, 15));
		descriptionT.setBounds(new Rectangle(105, 280, 415, 40));
		// 保存和取消
		saveButton.setBounds(new Rectangle(200, 330, 70, 25));
		saveButton.setFont(new Font("Dialog", Font.PLAIN, 15));
		saveButton.setText("保存");
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					valueSave(); // 保存节点属性的对话控件的值
				} catch (NumberFormatException e1) {
					JOptionPane.showMessageDialog(NodeDialog.this, "节点排序请填写数字！", "保存",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Must run before removeApp, which empties appdialogV and would leave no rows to
				// save.
				appvalueSave(); // 保存应用控制的对话控件的值
				removeApp(); // 删除应用控制的对话件
				nodeCanvas.setLabel(nodeAttribute.getActivName());
				nodeCanvas.repaint();

				dispose();

			}
		});
		cancelButton.setBounds(new Rectangle(260, 330, 70, 25));
		cancelButton.setFont(new Font("Dialog", Font.PLAIN, 15));
		// Lets cancel be clicked without running an input verifier on the focused control first.
		cancelButton.setVerifyInputWhenFocusTarget(false);
		cancelButton.setText("取消");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// valueSave is never called on this path, so the node tab's edits are dropped, and
				// edits in existing rows were never copied to the node either.
				removeApp(); // 删除应用控制的对话件
				// setSize cuts off the tail of the list. For example, 2 attributes at opening plus
				// 1 added gives 3, which is trimmed back to 2.
				nodeAttribute.getNodeAppAtt().setSize(appsize); // 去掉这次增加的应用控制
				dispose();

			}
		});

		// The window's close button cancels, as 取消 does.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				cancelButton.doClick(0);
			}
		});

		nodepanel.add(infoL, null);
		nodepanel.add(activNameL, null);
		nodepanel.add(startFlagL, null);
		nodepanel.add(splitModeL, null);
		nodepanel.add(joinModeL, null);
		nodepanel.add(readFlagL, null);
		nodepanel.add(activOrderL, null);
		nodepanel.add(performerModeL, null);
		nodepanel.add(performOrderL, null);
		nodepanel.add(performerChoiceFlagL, null);
		nodepanel.add(performerL, null);
		nodepanel.add(actorL, null);
		nodepanel.add(performerPurviewL, null);
		nodepanel.add(descriptionL, null);
		nodepanel.add(activNameT, null);
		nodepanel.add(startFlagT, null);
		nodepanel.add(startFlagdspT, null);
		nodepanel.add(splitModeT, null);
		nodepanel.add(splitModedspT, null);
		nodepanel.add(joinModeT, null);
		nodepanel.add(joinModedspT, null);
		nodepanel.add(readFlagT, null);
		nodepanel.add(readFlagdspT, null);
		nodepanel.add(activOrderT, null);
		nodepanel.add(performerModeT, null);
		nodepanel.add(performerModedspT, null);
		nodepanel.add(performOrderT, null);
		nodepanel.add(performOrderdspT, null);
		nodepanel.add(performerChoiceFlagT, null);
		nodepanel.add(performerChoiceFlagdspT, null);
		nodepanel.add(performerNameT, null);
		nodepanel.add(performerT, null);
		nodepanel.add(actorT, null);
		nodepanel.add(performerPurviewNameT, null);
		nodepanel.add(performerPurviewT, null);
		nodepanel.add(descriptionT, null);
		nodepanel.add(performerPurviewButton, null);
		nodepanel.add(performerButton, null);
		nodepanel.add(saveButton, null);
		nodepanel.add(cancelButton, null);

		// 应用控制面板
		apppanel.setLayout(null);
		// 应用控制
		appinfoL.setFont(new Font("Dialog", Font.PLAIN, 15));
		appinfoL.setText("应用控制");
		appinfoL.setBounds(new Rectangle(220, 20, 65, 20));
		// 增加
		appaddButton.setFont(new Font("Dialog", Font.PLAIN, 15));
		appaddButton.setText("增加");
		// Each click appends a row and also a blank attribute on the node, keeping both lists the
		// same length.
		appaddButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {// 监听动作，向面板中添加控件
				addApp("1");

			}
		});
		// 保存和取消
		appsaveButton.setBounds(new Rectangle(200, 330, 70, 25));
		appsaveButton.setFont(new Font("Dialog", Font.PLAIN, 15));
		appsaveButton.setText("保存");
		// The node tab's save button does the same steps.
		appsaveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveButton.doClick(0);
			}
		});
		appcancelButton.setBounds(new Rectangle(260, 330, 70, 25));
		appcancelButton.setFont(new Font("Dialog", Font.PLAIN, 15));
		appcancelButton.setVerifyInputWhenFocusTarget(false);
		appcancelButton.setText("取消");
		appcancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel on this tab behaves exactly like cancel on the node tab.
				cancelButton.doClick(0);
			}
		});

		apppanel.add(appinfoL, null);
		apppanel.add(appaddButton, null);
		apppanel.add(appsaveButton, null);
		apppanel.add(appcancelButton, null);

		// The application panel scrolls inside its tab, and its rows are positioned only by the y
		// values computed in addApp.
		JScrollPane scrollPane = new JScrollPane(apppanel);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// 容器的管理
		tabpanel.add("节点属性", nodepanel);
		tabpanel.add("应用控制", scrollPane);
		getContentPane().add(tabpanel);

	}

	/**
	 * Builds one row at y = 50 + 60 × appcount. For example, the third row (appcount 2) sits at y
	 * 170, its second line at 200, and the add button moves to 230. Flag "1" also appends a new
	 * NodeAppAttribute to the node; flag "0" does not.
	 */
	private void addApp(String flag) {
		int pointY = 50 + appcount * 60;
		itemIdL = new JLabel(); // 元素标识
		itemNameL = new JLabel(); // 元素名称
		itemStatusL = new JLabel(); // 元素状态
		nullableL = new JLabel(); // 空值校验
		dataTypeL = new JLabel(); // 值类型
		itemIdT = new JTextField(); // 元素标识
		itemNameT = new JTextField(); // 元素名称
		itemStatusT = new JComboBox();
		itemStatusdspT = new JComboBox();
		nullableT = new JComboBox();
		nullabledspT = new JComboBox();
		dataTypeT = new JComboBox();
		dataTypedspT = new JComboBox();
		itemIdL.setFont(new Font("Dialog", Font.PLAIN, 15));
		itemIdL.setText("元素标识");
		itemIdL.setBounds(new Rectangle(10, pointY, 60, 20));

		itemNameL.setFont(new Font("Dialog", Font.PLAIN, 15));
		itemNameL.setText("元素名称");
		itemNameL.setBounds(new Rectangle(180, pointY, 60, 20));

		itemStatusL.setFont(new Font("Dialog", Font.PLAIN, 15));
		itemStatusL.setText("元素状态");
		itemStatusL.setBounds(new Rectangle(390, pointY, 60, 20));

		nullableL.setFont(new Font("Dialog", Font.PLAIN, 15));
		nullableL.setText("空值校验");
		nullableL.setBounds(new Rectangle(10, pointY + 30, 60, 20));

		dataTypeL.setFont(new Font("Dialog", Font.PLAIN, 15));
		dataTypeL.setText("值类型");
		dataTypeL.setBounds(new Rectangle(180, pointY + 30, 60, 20));

		itemIdT.setFont(new Font("Dialog", Font.PLAIN, 15));
		itemIdT.setBounds(new Rectangle(75, pointY, 100, 20));
		itemNameT.setFont(new Font("Dialog", Font.PLAIN, 15));
		itemNameT.setBounds(new Rectangle(245, pointY, 140, 20));

		itemStatusdspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		itemStatusdspT.setBounds(new Rectangle(455, pointY, 70, 20));
		itemStatusdspT.addItem("可编辑");
		itemStatusdspT.addItem("隐藏");
		itemStatusdspT.addItem("只读");
		itemStatusdspT.addItem("禁用");
		itemStatusdspT.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				// The listener finds its row through the event source, because the row fields now
				// point at the newest row. changeBoxValue matches the source at position 8 and
				// sets the code combo at position 7.
				int itemStatusdspI = ((JComboBox) e.getSource()).getSelectedIndex();
				changeBoxValue(e.getSource(), 8, 7, itemStatusdspI);
			}
		});
		// By index, 可编辑, 隐藏, 只读 and 禁用 pair with "1", "0", "2" and "3".
		itemStatusT.addItem("1");
		itemStatusT.addItem("0");
		itemStatusT.addItem("2");
		itemStatusT.addItem("3");

		nullabledspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		nullabledspT.setBounds(new Rectangle(75, pointY + 30, 100, 20));
		nullabledspT.addItem("是");
		nullabledspT.addItem("否");
		nullabledspT.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				int nullabledspI = ((JComboBox) e.getSource()).getSelectedIndex();
				changeBoxValue(e.getSource(), 10, 9, nullabledspI);
			}
		});
		nullableT.addItem("1");
		nullableT.addItem("0");

		dataTypedspT.setFont(new Font("Dialog", Font.PLAIN, 15));
		dataTypedspT.setBounds(new Rectangle(245, pointY + 30, 90, 20));
		dataTypedspT.addItem("文本");
		dataTypedspT.addItem("数字");
		dataTypedspT.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int dataTypedspI = ((JComboBox) e.getSource()).getSelectedIndex();
				changeBoxValue(e.getSource(), 12, 11, dataTypedspI);
			}
		});
		dataTypeT.addItem("text");
		dataTypeT.addItem("number");

		// 增加按钮移到新行下方
		appaddButton.setBounds(new Rectangle(200, pointY + 60, 70, 25));

		// This order fixes positions 0 to 12, which appvalueInit, appvalueSave, removeApp and
		// changeBoxValue all use.
		Vector v = new Vector();
		v.add(itemIdL);
		v.add(itemNameL);
		v.add(itemStatusL);
		v.add(nullableL);
		v.add(dataTypeL);
		v.add(itemIdT);
		v.add(itemNameT);
		v.add(itemStatusT);
		v.add(itemStatusdspT);
		v.add(nullableT);
		v.add(nullabledspT);
		v.add(dataTypeT);
		v.add(dataTypedspT);
		appdialogV.add(v);
		// Only rows created with flag "1" get a new attribute; nodeappAtt keeps the one appended
		// last.
		if ("1".equals(flag)) {
			nodeappAtt = new NodeAppAttribute();
			nodeAttribute.addNodeAppAtt(nodeappAtt);
		}

		apppanel.add(itemIdL, null);
		apppanel.add(itemNameL, null);
		apppanel.add(itemStatusL, null);
		apppanel.add(nullableL, null);
		apppanel.add(dataTypeL, null);
		apppanel.add(itemIdT, null);
		apppanel.add(itemNameT, null);
		apppanel.add(itemStatusT, null);
		apppanel.add(itemStatusdspT, null);
		apppanel.add(nullableT, null);
		apppanel.add(nullabledspT, null);
		apppanel.add(dataTypeT, null);
		apppanel.add(dataTypedspT, null);

		apppanel.repaint();
		appcount++;
	}

	/**
	 * Takes all thirteen controls of every row off the panel and empties appdialogV. Resetting
	 * appcount makes the next addApp start again at y = 50. The add button keeps its old position
	 * until that next call.
	 */
	private void removeApp() {
		for (int i = 0; i < appdialogV.size(); i++) {
			Vector dv = (Vector) appdialogV.elementAt(i);
			apppanel.remove((JLabel) dv.elementAt(0));
			apppanel.remove((JLabel) dv.elementAt(1));
			apppanel.remove((JLabel) dv.elementAt(2));
			apppanel.remove((JLabel) dv.elementAt(3));
			apppanel.remove((JLabel) dv.elementAt(4));
			apppanel.remove((JTextField) dv.elementAt(5));
			apppanel.remove((JTextField) dv.elementAt(6));
			apppanel.remove((JComboBox) dv.elementAt(7));
			apppanel.remove((JComboBox) dv.elementAt(8));
			apppanel.remove((JComboBox) dv.elementAt(9));
			apppanel.remove((JComboBox) dv.elementAt(10));
			apppanel.remove((JComboBox) dv.elementAt(11));
			apppanel.remove((JComboBox) dv.elementAt(12));
		}
		appdialogV.removeAllElements();
		apppanel.repaint();

		appcount = 0;
	}

	// 将其中一对联动的comboBox，将源对象的值赋给目标对象
	private void changeBoxValue(Object sourceBox, int sourceIndex, int targetIndex, int valueIndex) {
		for (int i = 0; i < appdialogV.size(); i++) {
			Vector dv = (Vector) appdialogV.elementAt(i);
			if (sourceBox.equals(dv.elementAt(sourceIndex)))
				((JComboBox) dv.elementAt(targetIndex)).setSelectedIndex(valueIndex);
		}

	}
}
