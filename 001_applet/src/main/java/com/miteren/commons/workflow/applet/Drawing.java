/*
 * Applet for drawing a workflow graph: a toolbar panel offers node buttons and a line button, a
 * right click on the work area places node canvases, and arrow lines are drawn between nodes, with
 * attribute dialogs and load, save and delete going through FlowManager. Graph state lives in two
 * pairs of parallel Vectors, nodeVector with nodeAttVector and tranceVector with tranceAttVector,
 * where index i of one describes the same node or line as index i of the other. Deleting a node or
 * line from the popup menu only flags it and removes its canvas, so the indices stay aligned.
 * paint draws the live lines, and drawArrow reads the endpoints that paint leaves in the
 * startX..endY fields. The host page is reached through JSObject, both to reload itself and to
 * pass selection values back.
 */
package com.miteren.commons.workflow.applet;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import org.apache.commons.beanutils.BeanUtils;

/**
 * the frame for the flow graph designer
 */

public class Drawing extends Applet{
    // 节点图片文件名
    String[] node_imgName = {"node.gif", "subnode.gif"};
    // 节点图片
    Image[] nodeimg;
    // 节点的长和宽
    int nodeW = 0, nodeH = 0;
    // 当前绘制流向线的起止坐标
    int startX = 0, startY = 0, endX = 0, endY = 0;
    // 移到图片时鼠标点击位置
    int clickX = 0, clickY = 0;
    // 移到图片时鼠标的移动位置
    int moveX = 0, moveY = 0;
    // 记录所有的节点Canvas:nodeVector象素节点Canvas以及节点属性：nodeAttVector
    Vector nodeVector, nodeAttVector;
    // 画流向时的头、尾节点
    DynamicCanvas startNode, endNode;
    // 鼠标所在的图形按钮、鼠标当前节点Canvas、图形按钮的图片、流程号和图片号
    Canvas curNode;
    /**
     * Image of the node button last pressed in the toolbar; clickHere uses it to build a new node
     * when curNode is that ToolsCanvas rather than a node on the canvas.
     */
    Image curimg;
    /**
     * Compared with "node.gif" in clickHere to choose between a normal and a sub-flow node; the
     * 'j' tool case sets it by matching the pressed button's position among the toolbar
     * components.
     */
    String curimgName;
    //工具条文件名
    String[] tool_imgName = {"new.gif", "save.gif", "flowset.gif",
            "copyflow.gif", "pasteflow.gif", "deleteflow.gif"};
    // 工具条的快捷键
    char[] toolType = {'n', 's', 'f', 'c', 'p', 'd'};
    // 工具条图片
    Image[] toolimg;
    // 画箭头线的图片
    Image lineimg, tranceimg;
    // 流向图片的长和宽
    int tranceW = 0, tranceH = 0;
    // 是否画线的标志
    String drawclear = "";
    // 工具条摆放位置
    int toolspace = 0;
    // 节点按钮,画线按钮和其他工具条按钮
    ToolsCanvas[] nodebarCanvas;
    /**
     * Its background colour doubles as the line-mode switch: (230, 0, 230) means off and (230,
     * 230, 255) means on, as clickdrawLine tests and sets it.
     */
    ToolsCanvas drawlineCanvas;
    /**
     * Built from tool_imgName and toolType at the same index, so each image is paired with the key
     * letter that clickToolsCanvas switches on.
     */
    ToolsCanvas[] toolbarCanvas;
    // 记录所有的箭头线：每条线两头连接的节点和本身的Canvas：tranceVector,以及每条线的属性：tranceAttVector
    Vector tranceVector, tranceAttVector;

    /**
     * Static so that the static methods setFormFieldValue and setSelectType can reach the applet
     * as this panel's parent; the panel only gets a parent once init adds it.
     */
    static JPanel toolbarJp = new JPanel(null);
    /**
     * Tracks every image requested in init under id 0, so that waitForAll can block until their
     * sizes are known for layout.
     */
    MediaTracker mt = new MediaTracker(this);
    PopupMenu popMenu = new PopupMenu();
    MenuItem delmenuItem = new MenuItem("删除");
    MenuItem setmenuItem = new MenuItem("设置");
    /**
     * Replaced by clearCanvas, by the confirmed branch of clickToolsCanvas and by loadFlow; the
     * tool cases and saveFlow read whichever object is current.
     */
    FlowAttribute flowAttribute;

    /**
     * The dialogs are built once in init with the Frame found above the toolbar as owner;
     * loadFlow, clearCanvas and setRangeValue write straight into their fields.
     */
    FlowDialog flowDialog;
    NodeDialog nodeDialog;
    /**
     * Set from the applet parameter "contextpath" during init; being static, it holds the value of
     * the last instance initialised.
     */
    static String contextPath;
    TranceDialog tranceDialog;
    FlowManager flowManager = new FlowManager();
    /**
     * Id of the flow to delete, captured in clickToolsCanvas before flowAttribute is replaced and
     * then read by deleteFlow.
     */
    String curFlowID;

    /**
     * Builds the UI in a fixed order: images are loaded and awaited first because every bound
     * below uses their sizes, then the toolbar panel is filled and added, then the popup menu is
     * set up, then the dialogs are created once the panel has a parent chain to search for a
     * Frame, and last the server init info is loaded into flowDialog's lists.
     */
    public void init() {
        // With a null layout every component, including each node and line label, is placed only
        // by its own setBounds call.
        resize(800, 600);
        setLayout(null);
        try {
            // Tries to switch Swing to a platform look and feel; if that fails the exception is
            // printed and the default look stays.
            UIManager.setLookAndFeel(
                    "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            SwingUtilities.updateComponentTreeUI(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The arrays are sized from the name arrays; toolType needs as many entries as
        // tool_imgName because the tool loop indexes both with the same i.
        nodeimg = new Image[node_imgName.length];
        toolimg = new Image[tool_imgName.length];
        nodebarCanvas = new ToolsCanvas[node_imgName.length];
        toolbarCanvas = new ToolsCanvas[tool_imgName.length];
        flowAttribute = new FlowAttribute();
        nodeVector = new Vector();
        nodeAttVector = new Vector();
        tranceVector = new Vector();
        tranceAttVector = new Vector();
        for (int i = 0; i < node_imgName.length; i++) {
            nodeimg[i] = getImage(getCodeBase(),
                                  node_imgName[i]);
            mt.addImage(nodeimg[i], 0);
        }
        lineimg = getImage(getCodeBase(), "line.gif");
        mt.addImage(lineimg, 0);

        tranceimg = getImage(getCodeBase(), "trance.gif");
        mt.addImage(tranceimg, 0);

        for (int i = 0; i < tool_imgName.length; i++) {
            toolimg[i] = getImage(getCodeBase(),
                                  tool_imgName[i]);
            mt.addImage(toolimg[i], 0);
        }

        // Blocks until every tracked image has loaded or failed; an interruption is only printed,
        // and getWidth returns -1 for an image whose size is not yet known.
        try {
            mt.waitForAll();
        }
        catch (Exception ex) {
            System.err.println(ex.toString());
        }
        // Every node is sized from the first node image, so clickHere and loadFlow give a sub-node
        // the same nodeW by nodeH frame.
        nodeW = nodeimg[0].getWidth(this);
        nodeH = nodeimg[0].getHeight(this);
        tranceW = tranceimg.getWidth(this);
        tranceH = tranceimg.getHeight(this);
        //设置节点按钮的位置和大小
        for (int i = 0; i < node_imgName.length; i++) {
            nodebarCanvas[i] = new ToolsCanvas(nodeimg[i], 'j');
            nodebarCanvas[i].setBounds(5 * (i + 1) + toolspace, 5,
                                       nodeimg[i].getWidth(this),
                                       nodeimg[i].getHeight(this));
            toolbarJp.add(nodebarCanvas[i]);
            toolspace += nodeimg[i].getWidth(this);
        }
        //设置画线按钮的位置和大小
        drawlineCanvas = new ToolsCanvas(lineimg, 'l');
        drawlineCanvas.setBackground(new Color(230, 0, 230));
        drawlineCanvas.setBounds(toolspace + 15, 5,
                                 lineimg.getWidth(this) + 5,
                                 lineimg.getHeight(this) + 2);
        drawlineCanvas.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                clickdrawLine(e);
            }
        });
        toolbarJp.add(drawlineCanvas);
        toolspace += (lineimg.getWidth(this) + 60);
        // 设置其他工具条的位置和大小
        for (int i = 0; i < toolimg.length; i++) {
            // Each tool button carries its toolType letter, which clickToolsCanvas switches on
            // when the button is pressed.
            toolbarCanvas[i] = new ToolsCanvas(toolimg[i], toolType[i]);
            toolbarCanvas[i].setBounds(5 * (i + 1) + toolspace, 5,
                                       toolimg[i].getWidth(this),
                                       toolimg[i].getHeight(this));
            toolbarJp.add(toolbarCanvas[i]);
            toolspace += toolimg[i].getWidth(this);
        }
        toolbarJp.setBounds(0, 0, 400, 100);
        toolbarJp.setBackground(new Color(0, 0, 0));
        // Adding the panel makes the applet its parent, which the ToolsCanvas handlers rely on
        // when they call getParent().getParent().
        add(toolbarJp);

        // Settings item: opens the line dialog for a line label or the node dialog for a node,
        // passing the attribute object at the same index in the parallel attribute Vector, so the
        // dialog works on the same data that saveFlow sends.
        setmenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The selected canvas is treated as a line label when its type is "trance"; any
                // other canvas is treated as a node.
                if ( ( (DynamicCanvas) curNode).type == "trance") {
                    int nindex = 0;
                    // 查找后获得节点的属性值
                    Vector tranceEntry;
                    // Looks for the entry whose label canvas (element 2) is the selected one; the
                    // last match wins, and nindex stays 0 when none matches.
                    for (int i = 0; i < tranceVector.size(); i++) {
                        tranceEntry = (Vector) tranceVector.elementAt(i);
                        if (curNode.equals(tranceEntry.elementAt(2))) {
                            nindex = i;
                        }
                    }

                    Vector tranceAttEntry = (Vector) tranceAttVector.
                            elementAt( nindex);
                    tranceDialog.openDialog( (DynamicCanvas) curNode, (
                            TranceAttribute) (tranceAttEntry.
                                              elementAt(1)));
                }
                else {
                    // nodeVector and nodeAttVector are parallel, so the canvas's index also
                    // locates its attribute.
                    int nindex = nodeVector.indexOf(curNode);
                    nodeDialog.openDialog( (DynamicCanvas) curNode, (
                            NodeAttribute) nodeAttVector.
                                          elementAt(nindex));
                }
            }
        });

        // Delete item: removeCanvas acts on the curNode field, whichever canvas it is called
        // through.
        delmenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ( (DynamicCanvas) curNode).removeCanvas();
            }
        });
        // One popup serves both nodes and lines; DynamicCanvas shows it at the clicked canvas on a
        // right click.
        popMenu.add(setmenuItem);
        popMenu.add(delmenuItem);
        add(popMenu);

        // The dialogs need a Frame owner, found by walking up from the toolbar panel, which is why
        // this runs after the panel is added; if no Frame is found the owner is null.
        Frame dialogOwer = (Frame) getParentWindow(toolbarJp);
        flowDialog = new FlowDialog(dialogOwer, "流程属性设置", true);
        nodeDialog = new NodeDialog(dialogOwer, "节点属性设置", true);
        tranceDialog = new TranceDialog(dialogOwer, "流向属性设置", true);
        //contextPath为资源文件所在目录根目录
        contextPath = this.getParameter("contextpath");
        // Fills flowDialog's module lists and application info from the server.
        getInitInfo();
        // Clicks on empty work area reach this listener; a click on a child canvas goes to that
        // canvas's own listeners instead.
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                clickHere(e);
            }
        });
    }

    /**
     * Draws every line whose label canvas is not flagged as deleted, using the four coordinates
     * kept in its entry, and then its arrowhead.
     */
    public void paint(Graphics g) {
        // startX, startY,endX,endY
        for (int i = 0; i < tranceVector.size(); i++) {
            Vector tranceEntry = (Vector) tranceVector.elementAt(i);
            if ("0".equals( ( (DynamicCanvas) tranceEntry.elementAt(2)).
                           delete_flag)) {
                // The coordinates go into the startX..endY fields first because drawArrow reads
                // the line from those fields; the two nodes passed to it only decide which way the
                // head points.
                startX = ( ( (int[]) tranceEntry.elementAt(1))[0]);
                startY = ( ( (int[]) tranceEntry.elementAt(1))[1]);
                endX = ( ( (int[]) tranceEntry.elementAt(1))[2]);
                endY = ( ( (int[]) tranceEntry.elementAt(1))[3]);
                g.drawLine(startX, startY, endX, endY);
                drawArrow(g, ( (DynamicCanvas[]) tranceEntry.elementAt(0))[0],
                          ( (DynamicCanvas[]) tranceEntry.elementAt(0))[1]);
            }
        }
    }

    /**
     * click the draw line button
     * @param e MouseEvent
     */
    private void clickdrawLine(MouseEvent e) {
        // The background colour holds the state. Pressing while line mode is off turns it on and
        // sets drawclear to "draw". Pressing while it is on turns it off and forgets any start or
        // end node picked so far, so a half-drawn line is dropped.
        if (drawlineCanvas.getBackground().equals(new Color(230, 0, 230))) {
            drawlineCanvas.setBackground(new Color(230, 230, 255));
            drawclear = "draw";
        }
        else {
            drawlineCanvas.setBackground(new Color(230, 0, 230));
            startNode = null;
            endNode = null;
            drawclear = "";
        }
    }

    /**
     * click on the working panel
     * @param e MouseEvent
     */
    private void clickHere(MouseEvent e) {
        // Handles a click on the empty work area. A right click places a new node at the pointer,
        // either copied from the selected canvas node or built from the selected toolbar button. A
        // left click clears the selection. Nothing happens while nothing is selected.
        DynamicCanvas nodeca;
        NodeAttribute nodeatt;

        if (curNode == null) {
            return;
        }
        // The modifiers must equal BUTTON3_MASK exactly, so a right click made with a modifier key
        // held places nothing.
        if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
            nodeca = null;
            // 创建新节点属性Vector：nodeatt记录节点属性
            nodeatt = new NodeAttribute();
            // When curNode is a node on the canvas, the new node copies its image, type, label and
            // attributes. The activity id is cleared so the copy counts as a separate node. A line's
            // label canvas is not in nodeVector and gives no copy.
            if (curNode instanceof DynamicCanvas) {
                int nindex = nodeVector.indexOf(curNode);
                if (nindex == -1) {
                    return;
                }
                DynamicCanvas curnodevas = (DynamicCanvas) nodeVector.
                        elementAt(nindex);
                NodeAttribute curnodeatt = (NodeAttribute) nodeAttVector.
                        elementAt(nindex);
                // The copy takes the source's label but not its size, so a label that loadFlow
                // widened is placed at nodeW by the setBounds below.
                nodeca = new DynamicCanvas(curnodevas.img,
                                           curnodevas.imageName,
                                           curnodevas.type,
                                           curnodevas.label);
                // Bean properties are copied into a new NodeAttribute so the two nodes keep
                // separate attribute objects; nodeAppAtt is then taken from the source explicitly
                // and the id is emptied. A failed copy is printed, and the node is still added
                // with whatever was set.
                try {

                    // curnodeatt -> nodeatt,不能够直接对VO对象直接赋值
                    BeanUtils.copyProperties(nodeatt, curnodeatt);
                    nodeatt.setNodeAppAtt(curnodeatt.getNodeAppAtt());
                    nodeatt.setActivId("");
                }
                catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }
                catch (InvocationTargetException ex) {
                    ex.printStackTrace();
                }
            }
            else if (curimgName == "node.gif") {
                //新建节点Canvas，包括图片、图片名称、位置
                nodeca = new DynamicCanvas(curimg, curimgName,
                                           "node", "");
                nodeatt.setActivType("normal");
            }
            else {
                nodeca = new DynamicCanvas(curimg, curimgName,
                                           "subnode", "");
                nodeatt.setActivType("subflow");
            }
            // The height is nodeH + 20 so that the label, drawn at baseline nodeH + 10 in
            // DynamicCanvas.paint, fits under the image; the stored position is this same top-left
            // corner, which loadFlow reads back.
            nodeca.setBounds(e.getX(), e.getY(), nodeW, nodeH + 20);
            nodeatt.setPositionX(new Long(e.getX()));
            nodeatt.setPositionY(new Long(e.getY()));
            this.add(nodeca);
            this.validate();
            // Canvas and attribute are appended together, keeping the two Vectors aligned by
            // index.
            nodeVector.add(nodeca);
            nodeAttVector.add(nodeatt);

        }
        else if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
            // A left click on empty area drops the selection, so the next right click places
            // nothing.
            curNode = null;
        }
    }

    /**
     * draw the arrow
     * @param g Graphics
     * @param startNode DynamicCanvas
     * @param endNode DynamicCanvas
     */
    private void drawArrow(Graphics g, DynamicCanvas startNode,
                           DynamicCanvas endNode) {
        //三个箭头点的坐标(xx,yy);(xx1,yy1);(xx2,yy2);
        double xx = 0, yy = 0, xx1 = 0, yy1 = 0, xx2 = 0, yy2 = 0;
        // Draws a filled triangle on the line from (startX, startY) to (endX, endY), pulled back
        // from the end so that it stops near the node's edge rather than under the node image.
        int node_W = 0, node_H = 0;

        // 箭头顶点取在线上距终点半个节点对角线长度处
        node_W = (int) Math.pow( (Math.pow(nodeW, 2) + Math.pow(nodeH, 2)), .5) /
                2;
        node_H = node_W;
        // The tip lies node_W pixels back from the end along the line: from (0, 0) to (100, 0) the
        // length is 100, so the tip lands at (75, 0).
        xx = endX -
                node_W * (endX - startX) /
                Math.pow( (double) (endX - startX) * (endX - startX) +
                         (double) (endY - startY) * (endY - startY), .5);
        yy = endY -
                node_H * (endY - startY) /
                Math.pow( (double) (endX - startX) * (endX - startX) +
                         (double) (endY - startY) * (endY - startY), .5);

        // The two back corners lie 20 pixels from the tip, at 30 degrees on either side of the
        // line. In the example atan gives 0, so the corners come out near (57.7, 10) and (57.7,
        // -10).
        xx1 = xx - 20 * Math.cos(Math.atan( (yy - startY) / (xx - startX)) -
                                 radians(30));
        yy1 = yy - 20 * Math.sin(Math.atan( (yy - startY) / (xx - startX)) -
                                 radians(30));

        xx2 = xx -
                20 * Math.sin(radians(60) -
                              Math.atan( (yy - startY) / (xx - startX)));
        yy2 = yy -
                20 * Math.cos(radians(60) -
                              Math.atan( (yy - startY) / (xx - startX)));

        // atan only returns angles between -90 and 90 degrees, so when the start node lies right
        // of the end node the offsets are added instead, turning the head to face left; the nodeW
        // / 2 terms cancel, so this compares the nodes' x positions.
        if ( (startNode.getX() + nodeW / 2) > (endNode.getX() + nodeW / 2)) {
            xx1 = xx +
                    20 * Math.cos(Math.atan( (yy - startY) / (xx - startX)) -
                                  radians(30));
            yy1 = yy +
                    20 * Math.sin(Math.atan( (yy - startY) / (xx - startX)) -
                                  radians(30));

            xx2 = xx +
                    20 * Math.sin(radians(60) -
                                  Math.atan( (yy - startY) / (xx - startX)));
            yy2 = yy +
                    20 * Math.cos(radians(60) -
                                  Math.atan( (yy - startY) / (xx - startX)));
        }

        g.fillPolygon(new int[] {
                      (int) xx2, (int) xx1,
                      (int) xx}
                      , new int[] {
                      (int) yy2, (int) yy1,
                      (int) yy}
                      , 3);
    }

    /**
     * convert degrees to radian
     * @param degrees int
     * @return double
     */
    private double radians(int degrees) {
        // For example, 30 degrees gives pi / 6, about 0.5236 radians.
        return Math.PI * degrees / 180;
    }

    /**
     * open the flow called flowId
     * @param flowId String
     */
    public void openFlow(String flowId) {
        // This ToolsCanvas is built only for its confirm-and-clear method. Once the user confirms,
        // the drawing and all four Vectors are reset, and only then is the flow fetched and drawn,
        // so loadFlow starts from empty node and line Vectors.
        ToolsCanvas openCanvas = new ToolsCanvas();
        if (openCanvas.clickToolsCanvas(this, "open")) {
            Vector flowInfo = flowManager.getFlowInfo(flowId);
            loadFlow(flowInfo);
        }
    }

    /**
     * draw the flow graph
     * @param flowInfo Vector
     */
    private void loadFlow(Vector flowInfo) {
        // flowInfo holds, in order, the flow attributes, the Vector of NodeAttribute and the
        // Vector of line entries, each entry pairing the two end NodeAttributes with a
        // TranceAttribute. The attribute Vectors are used as they come, and saveFlow sends them
        // back in the same layout.
        flowAttribute = (FlowAttribute) flowInfo.elementAt(0);
        nodeAttVector = (Vector) flowInfo.elementAt(1);
        tranceAttVector = (Vector) flowInfo.elementAt(2);

        // The node dialog's actor selector is refilled with an empty first choice followed by each
        // piece that getMidStr returns from the actor string with "[" and "]" as delimiters; with
        // no actor string the existing items stay.
        if ( (flowAttribute.getFlowActor() != null) &&
            (!"".equals(flowAttribute.getFlowActor()))) {
            nodeDialog.actorT.removeAllItems();
            nodeDialog.actorT.addItem("");
            String[] actorList = flowDialog.getMidStr(flowAttribute.
                    getFlowActor(), "[", "]");
            for (int i = 0; i < actorList.length; i++) {
                nodeDialog.actorT.addItem(actorList[i]);
            }
        }

        DynamicCanvas nodecan = null;
        // One canvas is built per NodeAttribute, in order, so nodeVector's indices match
        // nodeAttVector's; the line loop below depends on that match.
        for (int i = 0; i < nodeAttVector.size(); i++) {
            NodeAttribute nodeAtt = (NodeAttribute) nodeAttVector.elementAt(i);
            if ("normal".equals(nodeAtt.getActivType())) {
                nodecan = new DynamicCanvas(nodeimg[0], node_imgName[0], "node",
                                            nodeAtt.getActivName());
            }
            else if ("subflow".equals(nodeAtt.getActivType())) {
                nodecan = new DynamicCanvas(nodeimg[1], node_imgName[1],
                                            "subnode", nodeAtt.getActivName());
            }
            // A name wider than the image, at 10 pixels per character, widens the canvas: a
            // 5-character name gives 50, which exceeds a 32-pixel image.
            if ( (nodeAtt.getActivName().length() * 10) > nodeW) {
                // Positions are stored as Long and converted to int through their text.
                nodecan.setBounds(Integer.parseInt(nodeAtt.getPositionX().
                        toString()),
                                  Integer.parseInt(nodeAtt.getPositionY().
                        toString()), nodeAtt.getActivName().length() * 10,
                                  nodeH + 20);
            }
            else {
                nodecan.setBounds(Integer.parseInt(nodeAtt.getPositionX().
                        toString()),
                                  Integer.parseInt(nodeAtt.getPositionY().
                        toString()), nodeW, nodeH + 20);
            }

            nodeVector.add(nodecan);

            add(nodecan);

        }

        DynamicCanvas trancecan = null;
        for (int i = 0; i < tranceAttVector.size(); i++) {
            Vector tranceAttEntry = (Vector) tranceAttVector.elementAt(i);
            TranceAttribute tranceAtt = (TranceAttribute) tranceAttEntry.
                    elementAt(1);

            // The end NodeAttributes are found by indexOf in nodeAttVector, and the same indices
            // pick the node canvases just built; this is how a stored line is joined to its nodes.
            Object[] node = (Object[]) tranceAttEntry.elementAt(0);
            NodeAttribute sNodeAtt = (NodeAttribute) node[0];
            NodeAttribute eNodeAtt = (NodeAttribute) node[1];
            int sindex = nodeAttVector.indexOf(sNodeAtt);
            int eindex = nodeAttVector.indexOf(eNodeAtt);
            DynamicCanvas[] canN = new DynamicCanvas[] {
                    (DynamicCanvas) nodeVector.elementAt(sindex),
                    (DynamicCanvas) nodeVector.elementAt(eindex)};

            int snX = Integer.parseInt(tranceAtt.getStartX().toString());
            int snY = Integer.parseInt(tranceAtt.getStartY().toString());
            int enX = Integer.parseInt(tranceAtt.getEndX().toString());
            int enY = Integer.parseInt(tranceAtt.getEndY().toString());
            int[] nodeP = {
                    snX, snY, enX, enY};

            trancecan = new DynamicCanvas(tranceimg, "trance.gif", "trance",
                                          tranceAtt.getTransName());
            // The label canvas is centred on the line's midpoint and raised by half the label
            // image height: from (100, 50) to (300, 150) with tranceH 20 it goes to (200, 90), and
            // a double line's label goes 20 higher, to y 70.
            int tcX = (enX - snX) / 2 + snX;
            int tcY = (enY - snY) / 2 + snY - tranceH / 2;
            // The double flag is also kept on the canvas, because paint, moveCanvas and
            // clickCanvas read it there.
            if (tranceAtt.getDouble_flag().equals("1")) {
                trancecan.double_flag = "1";
                if ( (tranceAtt.getTransName().length() * 10) > tranceW) {
                    trancecan.setBounds(tcX, tcY - 20,
                                        tranceAtt.getTransName().length() * 10,
                                        tranceH + 20);
                }
                else {
                    trancecan.setBounds(tcX, tcY - 20, tranceW, tranceH + 20);
                }
            }
            else {
                trancecan.double_flag = "0";
                if ( (tranceAtt.getTransName().length() * 10) > tranceW) {
                    trancecan.setBounds(tcX, tcY,
                                        tranceAtt.getTransName().length() * 10,
                                        tranceH + 20);
                }
                else {
                    trancecan.setBounds(tcX, tcY, tranceW, tranceH + 20);
                }
            }
            // 每条线的数据存储Vector:tranceEntry
            // 两头连接的DynamicCanvas、起止点坐标、本身的Canvas
            Vector tranceEntry = new Vector();
            tranceEntry.add(canN);
            tranceEntry.add(nodeP);
            tranceEntry.add(trancecan);
            // Entries are appended in the same order as tranceAttVector, keeping the two aligned
            // by index.
            tranceVector.add(tranceEntry);
            this.add(trancecan);
            repaint();

        }
    }

    /**
     * save the flow graph
     * @return boolean
     */
    private boolean saveFlow() {
        // 需判断流程属性信息是否完整以及节点名称是否完整
        if (checkFlowAttribute() && checkNodeAttribute()
            && checkTranceAttribute()) {
            // The checks run for the flow, then the nodes, then the lines, and stop at the first
            // failure after showing its warning. The Vector sent uses the same three-part layout
            // that loadFlow reads.
            Vector flowInfo = new Vector();
            flowInfo.add(flowAttribute);
            flowInfo.add(nodeAttVector);
            flowInfo.add(tranceAttVector);
            // A save the server did not confirm keeps the drawing on the canvas.
            if (!flowManager.saveFlow(flowInfo)) {
                showMessage("流程保存失败！");
                return false;
            }
            // After a confirmed save the page is asked to click its reloadwindow element, with the
            // applet found as the toolbar panel's parent. Failures there are printed, and the
            // method still returns true so the caller clears the canvas.
            try {
                JSObject mainwin = JSObject.getWindow( (Drawing) toolbarJp.
                        getParent());
                mainwin.eval("document.all.reloadwindow.click()");
            }
            catch (JSException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        else {
            return false;
        }
    }

    private boolean checkFlowAttribute() {
        // Both empty and null count as missing; the name is checked first, so one save attempt
        // shows at most one warning.
        if ( ("".equals(flowAttribute.getFlowName())) ||
            (flowAttribute.getFlowName() == null)) {
            showMessage("请填写流程名称！");
            return false;
        }
        else if ( ("".equals(flowAttribute.getApplicationId())) ||
                 (flowAttribute.getApplicationId() == null)) {
            showMessage("请选择流程所属的应用！");
            return false;
        }
        else {
            return true;
        }
    }

    private boolean checkNodeAttribute() {
        // Nodes flagged as deleted are skipped because they stay in the Vector after removal;
        // every other node needs a name.
        for (int i = 0; i < nodeAttVector.size(); i++) {
            NodeAttribute nodeAtt = (NodeAttribute) nodeAttVector.elementAt(i);
            if (!"1".equals(nodeAtt.getDelete_flag()) &&
                ( ("".equals(nodeAtt.getActivName())) ||
                (nodeAtt.getActivName() == null))) {
                showMessage("请填写流程节点名称！");
                return false;
            }
        }

        return true;

    }

    private boolean checkTranceAttribute() {
        // Lines follow the same rule: a deleted line may have no name, but every live one must.
        // Each entry's TranceAttribute sits at index 1.
        for (int i = 0; i < tranceAttVector.size(); i++) {
            Vector tranceAttEntry = (Vector) tranceAttVector.elementAt(i);

            TranceAttribute tranceAtt = (TranceAttribute) tranceAttEntry.
                    elementAt(1);
            if (!"1".equals(tranceAtt.getDelete_flag()) &&
                ( ("".equals(tranceAtt.getTransName())) ||
                (tranceAtt.getTransName() == null))) {
                showMessage("请填写流程流向名称！");
                return false;
            }
        }

        return true;

    }

    /**
     *
     * @param message String
     */
    private void showMessage(String message) {
        // Shows a warning box with no parent component, titled for saving, since only the save
        // checks call it.
        JOptionPane.showMessageDialog(null, message, "保存",
                                      JOptionPane.WARNING_MESSAGE);

    }

    /**
     * get init info
     */
    private void getInitInfo() {
        // initInfo holds a list of String arrays at index 0 and the application info list at index
        // 1. Each array adds its first value to the module selector and its second to the
        // description selector, so both selectors list items in the same order.
        Vector initInfo = flowManager.getInitInfo();

        flowDialog.appInfo = (ArrayList) initInfo.elementAt(1);
        Collection infoList = (ArrayList) initInfo.elementAt(0);
        Iterator iterator = infoList.iterator();

        while (iterator.hasNext()) {
            String[] info = (String[]) iterator.next();

            flowDialog.flowModuleT.addItem(info[0]);

            flowDialog.flowModuledspT.addItem(info[1]);
        }
    }

    /**
     * delete a flow
     */
    private void deleteFlow() {
        // Deletes the flow whose id was captured when the delete was confirmed. A failure is only
        // reported, and the page is told to reload either way.
        if (!flowManager.deleteFlow(curFlowID)) {
            JOptionPane.showMessageDialog(null, "流程删除失败！", "删除",
                                          JOptionPane.WARNING_MESSAGE);
        }
        try {
            JSObject mainwin = JSObject.getWindow( (Drawing) toolbarJp.getParent());
            mainwin.eval("document.all.reloadwindow.click()");
        }
        catch (JSException e) {
            e.printStackTrace();
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * escape a value for use inside a single-quoted JavaScript string
     * @param value String
     * @return String
     */
    private static String escapeJsString(String value) {
        // A null value is returned as null, which the string concatenation in the callers writes
        // as the word null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the ones added for quotes and line breaks are not
        // doubled again: it's becomes it\'s, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     *
     * @param fieldName String
     * @param fieldValue String
     */
    public static void setFormFieldValue(String fieldName, String fieldValue) {
        // Runs document.all.<fieldName>.value='<value>' in the page holding the applet, found as
        // the static toolbar panel's parent, so it works only after init has added the panel; only
        // the value is escaped.
        try {
            JSObject mainwin = JSObject.getWindow( (Drawing) toolbarJp.getParent());
            String evalStr = "document.all." + fieldName + ".value='" +
                    escapeJsString(fieldValue) + "'";
            mainwin.eval(evalStr);
        }
        catch (JSException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Writes the selection type into the page's selType field and clicks its openaddress element;
     * setRangeValue reads a selType field from the page's selform to choose its targets.
     */
    public static void setSelectType(String type) {
         try {
             JSObject mainwin = JSObject.getWindow( (Drawing) toolbarJp.getParent());

             String evalStr = "document.all.selType.value='" +
                               escapeJsString(type) + "'";
             mainwin.eval(evalStr);
             mainwin.eval("document.all.openaddress.click()");
         }
         catch (JSException e) {
             e.printStackTrace();
         }
         catch (Exception e) {
             e.printStackTrace();
          }

     }


    /**
     * Reads selType, rangeNames and rangeIds from the page form selform and copies the names and
     * ids into the text fields that selType picks: the flow range fields, the node performer
     * fields or the performer purview fields. Any other selType changes nothing, and JavaScript
     * failures are printed.
     */
    public void setRangeValue() {
        try {
            JSObject mainwin = JSObject.getWindow(this);

             JSObject maindoc = (JSObject)mainwin.getMember("document");
            JSObject mainform=(JSObject)maindoc.getMember("selform");

            JSObject seltypeField = (JSObject)mainform.getMember("selType");
            String selType=(String)seltypeField.getMember("value");

            JSObject rangenameField = (JSObject)mainform.getMember("rangeNames");
            String rangeName=(String)rangenameField.getMember("value");
            JSObject rangeIdField = (JSObject)mainform.getMember("rangeIds");
            String rangeId=(String)rangeIdField.getMember("value");
             if ("flowrange".equals(selType)) {
                flowDialog.flowRangeNameT.setText(rangeName);
                flowDialog.flowRangeT.setText(rangeId);

            }
            else if ("nodeperformer".equals(selType)) {
                nodeDialog.performerNameT.setText(rangeName);
                nodeDialog.performerT.setText(rangeId);
            }
            else if ("performerpur".equals(selType)) {
                nodeDialog.performerPurviewNameT.setText(rangeName);
                nodeDialog.performerPurviewT.setText(rangeId);
            }

        }
        catch (JSException ex) {
            ex.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Walks up the parents from the given component and returns the first Frame, or null when
     * there is none.
     */
    public Container getParentWindow(Component compOnApplet) {
        Container c = compOnApplet.getParent();
        while (null != c) {
            if (c instanceof Frame) {
                return c;
            }
            else {
                c = c.getParent();
            }
        }
        return null;
    }

    /**
     * ToolsCanvas
     */
    class ToolsCanvas
        extends Canvas {
        /**
         * A toolbar button that draws its image and, when built with one, sends presses to
         * clickToolsCanvas with its type letter. Like DynamicCanvas, it reads and resets the
         * applet's fields directly.
         */
        private Image img = null;
        /**
         * One of 'j' for node buttons, 'l' for the line button, a toolType letter, or 'o' for the
         * imageless instance that openFlow builds.
         */
        private char tooltype;

        /**
         * No image and no listener: openFlow uses this instance only for the confirm-and-clear
         * method below.
         */
        public ToolsCanvas() {
            tooltype = 'o';
        }

        public ToolsCanvas(Image img, char type) {
            this.img = img;
            this.tooltype = type;
            setCursor(new Cursor(Cursor.HAND_CURSOR));
            this.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    clickToolsCanvas(e, tooltype);
                }
            });
        }

        /**
         * Asks for confirmation, with the text chosen by type ("open" or "delete"; any other type
         * gets no title or message), and clears the whole drawing on OK. Returns true only on OK,
         * which callers take as the go-ahead to load or delete.
         */
        public boolean clickToolsCanvas(Drawing theApplet, String type) {
            String otitle = null;
            String omessage = null;
            int omessageType = 0;
            int ooptionType = 0;
            if ("open".equals(type)) {
                otitle = "打开";
                omessage = "请确定保存了当前流程信息!";
                omessageType = JOptionPane.WARNING_MESSAGE;
                ooptionType = JOptionPane.OK_CANCEL_OPTION;
            }
            else if ("delete".equals(type)) {
                otitle = "删除";
                omessage = "您确实要删除当前流程吗？";
                omessageType = JOptionPane.QUESTION_MESSAGE;
                ooptionType = JOptionPane.OK_CANCEL_OPTION;
            }

            int oresult = JOptionPane.showConfirmDialog(null, omessage, otitle,
                    ooptionType, omessageType);
            // YES_OPTION and OK_OPTION share the value 0 in JOptionPane, so this tests for the OK
            // button.
            if (oresult == JOptionPane.YES_OPTION) {
                // 删除流程时保留被删除流程ID 以备删除数据使用
                Drawing.this.curFlowID = flowAttribute.getFlowId();
                // The flow id is read before flowAttribute is replaced. Every line label and node
                // canvas is taken off the applet, flagged or not; removing a component whose
                // parent is not this container has no effect.
                int tcount = tranceVector.size();

                for (int i = 0; i < tcount; i++) {
                    Vector tranceEntry = (Vector) tranceVector.elementAt(i);
                    theApplet.remove( (DynamicCanvas) tranceEntry.elementAt(2));
                }
                int ncount = nodeVector.size();
                for (int i = 0; i < ncount; i++) {
                    DynamicCanvas ncan = (DynamicCanvas) nodeVector.elementAt(i);
                    theApplet.remove(ncan);
                }
                // All four Vectors and the flow attributes are replaced rather than cleared, so
                // any earlier reference to the old Vectors is left untouched. The actor list and
                // the node dialog's startF flag are reset as well.
                flowAttribute = new FlowAttribute();
                nodeVector = new Vector();
                nodeAttVector = new Vector();
                tranceVector = new Vector();
                tranceAttVector = new Vector();
                nodeDialog.actorT.removeAllItems();
                nodeDialog.startF = false;
                theApplet.validate();
                theApplet.repaint();
                return true;
            }
            else {
                return false;
            }

        }

        private void clickToolsCanvas(MouseEvent e, char type) {
            // The line button switches line mode itself, in clickdrawLine.
            if (type == 'l') {
                return;
            }
            ( (Drawing) getParent().getParent()).drawlineCanvas.setBackground(new
                    Color(230, 0, 230));
            ( (Drawing) getParent().getParent()).drawclear = "";
            ( (Drawing) getParent().getParent()).startNode = null;
            ( (Drawing) getParent().getParent()).endNode = null;
            // Tool buttons sit in toolbarJp, which sits in the applet, hence
            // getParent().getParent(). Any other tool click first leaves line mode.
            switch (type) {
                // Selecting a node type makes curNode the button itself, which clickHere treats as
                // "build from curimg" because it is not a DynamicCanvas. The file name comes from
                // the button's position in toolbarJp, which holds the two node buttons first, at
                // indices 0 and 1.
                case 'j': // 选中某一种类型的节点
                    curNode = (Canvas) e.getSource();
                    curimg = this.img;
                    for (int i = 0; i < node_imgName.length; i++) {
                        if (e.getSource().equals(toolbarJp.getComponent(i))) {
                            curimgName = node_imgName[i];
                            break;
                        }
                    }
                    break;
                // After confirmation the drawing is cleared without saving.
                case 'n': //新建工作流
                    String ntitle = "新建";
                    String nmessage = "请确定保存了当前流程信息!";
                    int nmessageType = JOptionPane.WARNING_MESSAGE;
                    int noptionType = JOptionPane.OK_CANCEL_OPTION;
                    int nresult = JOptionPane.showConfirmDialog(null, nmessage,
                            ntitle,
                            noptionType, nmessageType);
                    if (nresult == JOptionPane.YES_OPTION) {
                        clearCanvas();
                    }
                    break;
                // The canvas is cleared only when saveFlow reports success; a failed check or save
                // leaves the drawing as it was.
                case 's': //保存工作流
                    String stitle = "提交";
                    String smessage = "您确定提交当前流程信息吗？";
                    int smessageType = JOptionPane.QUESTION_MESSAGE;
                    int soptionType = JOptionPane.OK_CANCEL_OPTION;
                    int sresult = JOptionPane.showConfirmDialog(null, smessage,
                            stitle,
                            soptionType, smessageType);
                    if (sresult == JOptionPane.YES_OPTION) {
                        if ( ( (Drawing) getParent().getParent()).saveFlow()) {
                            clearCanvas();
                        }
                    }
                    break;
                // Passes the current flowAttribute, the same object that saveFlow sends.
                case 'f': //设置工作流属性
                    ( (Drawing) getParent().getParent()).flowDialog.openDialog( (
                            Drawing) getParent().getParent(), flowAttribute);
                    break;
                // The confirmation clears the drawing and records the flow id first; deleteFlow
                // then deletes by that id.
                case 'd': //删除工作流
                    if (clickToolsCanvas( (Drawing) getParent().getParent(),
                                          "delete")) {
                        ( (Drawing) getParent().getParent()).deleteFlow();
                    }
                    break;

                // Only warns when the flow has no id yet; when it has one, nothing else happens
                // here.
                case 'c': //复制工作流
                    if ( ("".equals(flowAttribute.getFlowId())) ||
                        (flowAttribute.getFlowId() == null)) {
                        String ctitle = "复制";
                        String cmessage = "当前流程没有提交，不能复制！";
                        int cmessageType = JOptionPane.WARNING_MESSAGE;
                        JOptionPane.showMessageDialog(null, cmessage, ctitle,
                                cmessageType);
                    }
                    break;
                // Acts only on a flow that has an id. On confirmation the ids of the flow, every
                // node and every line are emptied while the drawing stays, so a later save carries
                // none of the ids of the flow it was taken from.
                case 'p': //粘贴工作流
                    if ( (!"".equals(flowAttribute.getFlowId())) &&
                        (flowAttribute.getFlowId() != null)) {
                        String ptitle = "粘贴";
                        String pmessage = "请确定保存了当前流程信息！";
                        int pmessageType = JOptionPane.QUESTION_MESSAGE;
                        int poptionType = JOptionPane.OK_CANCEL_OPTION;
                        int presult = JOptionPane.showConfirmDialog(null,
                                pmessage, ptitle,
                                poptionType, pmessageType);
                        if (presult == JOptionPane.YES_OPTION) {
                            flowAttribute.setFlowId("");
                            for (int i = 0; i < nodeAttVector.size(); i++) {
                                NodeAttribute nodeAtt = (NodeAttribute)
                                        nodeAttVector.elementAt(i);
                                nodeAtt.setActivId("");
                            }
                            for (int i = 0; i < tranceAttVector.size(); i++) {
                                Vector tranceAttEntry = (Vector) tranceAttVector.
                                        elementAt(i);
                                TranceAttribute tranceAtt = (
                                        TranceAttribute) tranceAttEntry.
                                        elementAt(1);
                                tranceAtt.setTransId("");
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * The same reset as the confirmed branch of clickToolsCanvas, but without recording a flow
         * id; the applet is reached as the panel's parent's parent.
         */
        private void clearCanvas() {
            int tcount = tranceVector.size();
            for (int i = 0; i < tcount; i++) {
                Vector tranceEntry = (Vector) tranceVector.elementAt(i);
                ( (Drawing) getParent().getParent()).remove( (DynamicCanvas)
                        tranceEntry.elementAt(2));
            }
            int ncount = nodeVector.size();
            for (int i = 0; i < ncount; i++) {
                DynamicCanvas ncan = (DynamicCanvas) nodeVector.elementAt(i);
                ( (Drawing) getParent().getParent()).remove(ncan);
            }
            flowAttribute = new FlowAttribute();
            nodeVector = new Vector();
            nodeAttVector = new Vector();
            tranceVector = new Vector();
            tranceAttVector = new Vector();
            nodeDialog.actorT.removeAllItems();
            nodeDialog.startF = false;
            ( (Drawing) getParent().getParent()).validate();
            ( (Drawing) getParent().getParent()).repaint();
        }

        // 只给自定制Canvas添加图片，否则采用绘制cavas的原有图片
        public void paint(Graphics g) {
            // The imageless button built by openFlow draws nothing.
            if (img != null) {
                g.drawImage(img, 0, 0, this);
            }
        }
    }

    /**
     * A node, sub-node or line label on the work area. Nodes can be dragged and joined by lines,
     * and a line exists as this label canvas plus the tranceVector entry that holds its ends and
     * coordinates. Every instance opens the shared popup on a right click.
     */
    class DynamicCanvas
        extends Canvas {
        private Image img = null;
        // 存储图片名称以便于存盘，节点代表图片名称：node.gif,subnode.gif,trance.gif
        private String imageName;
        private String label;
        //存储型号，以便于new的时候判断是什么对象：node,subnode,trance
        private String type;
        // 是否存在对投线：0不存在对投线（默认值）；1存在；
        private String double_flag;
        // 是否被删除：0没有被删除，默认值；1已经被删除；
        public String delete_flag;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * The cursor and drag listener depend on type: node and sub-node canvases get a move
         * cursor and can be dragged, while line labels get a hand cursor and stay where they were
         * placed. Both flags start at "0".
         */
        private DynamicCanvas(Image img, String imgName, String type,
                              String label) {
            this.type = type;
            this.img = img;
            this.imageName = imgName;
            this.label = label;
            this.double_flag = "0";
            this.delete_flag = "0";
            if (type == "node" || type == "subnode") {
                setCursor(new Cursor(Cursor.MOVE_CURSOR));
            }
            else {
                setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
            // A press selects the canvas and, in line mode, picks a line end; a right click then
            // shows the popup at the pointer. The press event comes before the click, so curNode
            // already points at this canvas when a popup item runs.
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    clickCanvas(e);
                }

                public void mouseClicked(MouseEvent e) {
                    // 右键
                    if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
                        popMenu.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
            });

            if (type == "node" || type == "subnode") {
                addMouseMotionListener(new MouseMotionAdapter() {
                    public void mouseDragged(MouseEvent e) {
                        moveCanvas(e);
                    }
                });
            }
        }

        /**
         * Records the canvas and the grab point inside it for moveCanvas, and does nothing more
         * outside line mode. In line mode the first press picks the start node, and a press on a
         * different canvas picks the end node and adds a line; pressing the start again does
         * nothing.
         */
        private void clickCanvas(MouseEvent e) {
            curNode = (Canvas) e.getSource();
            clickX = e.getX();
            clickY = e.getY();
            ( (Drawing) getParent()).repaint();
            if ( ( (Drawing) getParent()).drawclear.equals("")) {
                return;
            }
            else {
                if ( ( (Drawing) getParent()).startNode == null &&
                    ( (Drawing) getParent()).endNode == null) {
                    ( (Drawing) getParent()).startNode = (DynamicCanvas) e.
                            getSource();
                }
                else if ( ( (Drawing) getParent()).startNode != null &&
                         ( (Drawing) getParent()).endNode == null &&
                         ( (Drawing) getParent()).startNode !=
                         e.getSource()) {
                    //存在反方向的箭头，那就用对投线来解决
                    ( (Drawing) getParent()).endNode = (DynamicCanvas) e.
                            getSource();
                    // Scans the existing lines. A live line in the same direction cancels the new
                    // one and leaves line mode. A live single line in the opposite direction makes
                    // the new one a double line, which is drawn between other corners so the two
                    // do not overlap.
                    boolean doubleF = false;
                    // 是否存在对投线:true存在;false不存在
                    Vector tranceEntry;
                    for (int i = 0; i < tranceVector.size(); i++) {
                        tranceEntry = (Vector) tranceVector.elementAt(i);

                        DynamicCanvas[] nodecan = (DynamicCanvas[]) tranceEntry.
                                elementAt(0);
                        // 已经存在同方向的箭头线（并在有效状态）则返回
                        if (startNode.equals(nodecan[0]) &&
                            endNode.equals(nodecan[1]) &&
                            ( (DynamicCanvas) tranceEntry.elementAt(2)).
                            delete_flag.equals("0")) {
                            ( (Drawing) getParent()).drawclear = "";
                            ( (Drawing) getParent()).drawlineCanvas.
                                    setBackground(new Color(230, 0, 230));
                            ( (Drawing) getParent()).startNode = null;
                            ( (Drawing) getParent()).endNode = null;
                            return;
                        }
                        // 向反方向已经存在一头箭头线（并在有效状态）则允许建立
                        if (startNode.equals(nodecan[1]) &&
                            endNode.equals(nodecan[0]) &&
                            ( (DynamicCanvas) tranceEntry.elementAt(2)).
                            delete_flag.equals("0") &&
                            ( (DynamicCanvas) tranceEntry.elementAt(2)).
                            double_flag.equals("0")) {
                            doubleF = true; //存在对投线
                            break;
                        }
                    }
                    int tsX, tsY, teX, teY;
                    DynamicCanvas tcanvas = new DynamicCanvas(tranceimg
                            , "trance.gif", "trance", "");
                    // Single lines run from the start's bottom-right corner to the end's
                    // bottom-left; double lines run from the start's top-left to the end's
                    // top-right. With 32-pixel nodes at (100, 100) and (300, 100) that gives (132,
                    // 132) to (300, 132) for a single line and (100, 100) to (332, 100) for a
                    // double one.
                    if (doubleF) { // 如果存在对投线则调整箭头线起始/结束点
                        tsX = startNode.getX();
                        tsY = startNode.getY();
                        teX = endNode.getX() + nodeW;
                        teY = endNode.getY();
                        tcanvas.double_flag = "1";
                    }
                    else {
                        tsX = startNode.getX() + nodeW;
                        tsY = startNode.getY() + nodeH;
                        teX = endNode.getX();
                        teY = endNode.getY() + nodeH;
                    }
                    // 定义一个增加一条线的数据存储Vector:tranceEntry
                    tranceEntry = new Vector();
                    tranceEntry.addElement(new DynamicCanvas[] {
                                           startNode, endNode});
                    tranceEntry.addElement(new int[] {
                                           tsX, tsY, teX, teY});

                    //设置箭头线位置，并添加到panel容器和流向向量中
                    int tcX = (teX - tsX) / 2 + tsX;
                    int tcY = (teY - tsY) / 2 + tsY - tranceH / 2;
                    if (doubleF) {
                        tcanvas.setBounds(tcX, tcY - 20, tranceW,
                                          tranceH + 20);
                    }
                    else {
                        tcanvas.setBounds(tcX, tcY, tranceW, tranceH + 20);
                    }

                    tranceEntry.add(tcanvas);
                    tranceVector.addElement(tranceEntry);
                    // The line's attribute entry holds the two NodeAttribute objects themselves,
                    // looked up by the canvases' indices; loadFlow later finds the nodes again
                    // through these references.
                    int sindex = nodeVector.indexOf(startNode);
                    int eindex = nodeVector.indexOf(endNode);
                    // Both entries are appended in the same step so that tranceVector and
                    // tranceAttVector stay aligned.
                    Vector tranceAttEntry = new Vector();
                    tranceAttEntry.add(new NodeAttribute[] {
                                       (NodeAttribute) nodeAttVector.
                                       elementAt(sindex),
                                       (NodeAttribute) nodeAttVector.
                                       elementAt(eindex)});
                    TranceAttribute tranceatt = new TranceAttribute();
                    tranceatt.setStartX(new Long(tsX));
                    tranceatt.setStartY(new Long(tsY));
                    tranceatt.setEndX(new Long(teX));
                    tranceatt.setEndY(new Long(teY));
                    if (doubleF) {
                        tranceatt.setDouble_flag("1");
                    }
                    tranceAttEntry.add(tranceatt);
                    tranceAttVector.add(tranceAttEntry);
                    ( (Drawing) getParent()).add(tcanvas);
                    // 状态归位
                    ( (Drawing) getParent()).drawclear = "";
                    ( (Drawing) getParent()).drawlineCanvas.setBackground(new
                            Color(230, 0, 230));
                    ( (Drawing) getParent()).startNode = null;
                    ( (Drawing) getParent()).endNode = null;
                }
            }
        }

        /**
         * Moves the node by how far the pointer now is from where it grabbed: pressed at (10, 5)
         * inside the canvas and now at (14, 9), it moves 4 right and 4 down. Event coordinates are
         * relative to the canvas, so each drag event starts from the canvas's current position.
         */
        private void moveCanvas(MouseEvent e) {
            DynamicCanvas mcan = (DynamicCanvas) e.getSource();
            int mX = mcan.getX();
            int mY = mcan.getY();
            int mW = mcan.getWidth();
            int mH = mcan.getHeight();
            mcan.setBounds(mX + e.getX() - clickX, mY + e.getY() - clickY, mW,
                           mH);

            // 获得Canvas对应的NodeAttribute属性数据项后并更改其位置

            int nindex = nodeVector.indexOf(mcan);
            ( (NodeAttribute) nodeAttVector.elementAt(nindex)).setPositionX(new
                    Long(mcan.getX()));
            ( (NodeAttribute) nodeAttVector.elementAt(nindex)).setPositionY(new
                    Long(mcan.getY()));

            // 依次查找每个流向里有否起始点匹配/结束点匹配的现在的移动节点
            Vector tranceEntry, tranceAttEntry;
            // Each live line touching this node gets that end recomputed with the same corner rule
            // as clickCanvas, its label recentred at the midpoint with its width kept, and the new
            // end written to its TranceAttribute. The start end is tested first; clickCanvas never
            // joins a node to itself.
            for (int i = 0; i < tranceVector.size(); i++) {
                tranceEntry = (Vector) tranceVector.elementAt(i);
                // tranceAttVector is read at the same index, which relies on the two Vectors being
                // parallel.
                tranceAttEntry = (Vector) tranceAttVector.elementAt(i);
                DynamicCanvas Stcanvas = ( (DynamicCanvas[]) tranceEntry.
                                          elementAt(0))[0];
                DynamicCanvas Etcanvas = ( (DynamicCanvas[]) tranceEntry.
                                          elementAt(0))[1];

                DynamicCanvas tcan = (DynamicCanvas) tranceEntry.elementAt(2);
                if (Stcanvas.equals(mcan) &&
                    tcan.delete_flag.equals("0")) {
                    int tX, tY;
                    if ("1".equals(tcan.double_flag)) {
                        tX = mcan.getX();
                        tY = mcan.getY();
                    }
                    else {
                        tX = mcan.getX() + nodeW;
                        tY = mcan.getY() + nodeH;
                    }
                    ( (int[]) tranceEntry.elementAt(1))[0] = tX;
                    ( (int[]) tranceEntry.elementAt(1))[1] = tY;

                    // These locals hide the applet fields of the same names; paint sets those
                    // fields itself.
                    int endX = ( (int[]) tranceEntry.elementAt(1))[2];
                    int endY = ( (int[]) tranceEntry.elementAt(1))[3];

                    int tcX = (endX - tX) / 2 + tX;
                    int tcY = (endY - tY) / 2 + tY - tranceH / 2;

                    if ("1".equals(tcan.double_flag)) {
                        tcan.setBounds(tcX, tcY - 20, tcan.getWidth(), tranceH + 20);
                    }
                    else {
                        tcan.setBounds(tcX, tcY, tcan.getWidth(), tranceH + 20);
                    }
                    // 更改流向对象属性里的起始位置

                    ( (TranceAttribute) tranceAttEntry.elementAt(1)).setStartX(new
                            Long(tX));
                    ( (TranceAttribute) tranceAttEntry.elementAt(1)).setStartY(new
                            Long(tY));
                }
                else if (Etcanvas.equals(mcan) &&
                         tcan.delete_flag.equals("0")) {
                    // The end of a double line is the node's top-right corner, and the end of a
                    // single line is its bottom-left corner.
                    int tX, tY;
                    if ("1".equals(tcan.double_flag)) {
                        tX = mcan.getX() + nodeW;
                        tY = mcan.getY();
                    }
                    else {
                        tX = mcan.getX();
                        tY = mcan.getY() + nodeH;
                    }
                    ( (int[]) tranceEntry.elementAt(1))[2] = tX;
                    ( (int[]) tranceEntry.elementAt(1))[3] = tY;

                    int startX = ( (int[]) tranceEntry.elementAt(1))[0];
                    int startY = ( (int[]) tranceEntry.elementAt(1))[1];
                    int tcX = (tX - startX) / 2 + startX;
                    int tcY = (tY - startY) / 2 + startY - tranceH / 2;
                    if ("1".equals(tcan.double_flag)) {
                        tcan.setBounds(tcX, tcY - 20, tcan.getWidth(), tranceH + 20);
                    }
                    else {
                        tcan.setBounds(tcX, tcY, tcan.getWidth(), tranceH + 20);
                    }

                    ( (TranceAttribute) tranceAttEntry.elementAt(1)).setEndX(new
                            Long(tX));
                    ( (TranceAttribute) tranceAttEntry.elementAt(1)).setEndY(new
                            Long(tY));
                }
            }
            ( (Drawing) getParent()).repaint();
        }

        /**
         * remove canvas
         */
        private void removeCanvas() {
            // Deletes the canvas held in curNode by flagging it: its Vector entries stay so
            // indices remain aligned, paint and the save checks skip flagged items, and the canvas
            // is taken off the applet. A NullPointerException anywhere in here, as with nothing
            // selected, is caught and the method simply ends.
            try {
                if ( ( (DynamicCanvas) curNode).type == "trance") {
                    Vector tranceEntry, tranceAttEntry;
                    for (int i = 0; i < tranceVector.size(); i++) {
                        tranceEntry = (Vector) tranceVector.elementAt(i);
                        if (tranceEntry.elementAt(2).equals(curNode)) {

                            ( (DynamicCanvas) tranceEntry.elementAt(2)).
                                    delete_flag = "1"; // 设置箭头线已经被删除

                            tranceAttEntry = (Vector) tranceAttVector.
                                    elementAt(i);
                            ( (TranceAttribute) tranceAttEntry.elementAt(1)).
                                    setDelete_flag("1"); // 设置后台属性数据：已经被删除

                            ( (Drawing) getParent()).
                                    remove(curNode);
                            break;

                        }
                    }
                }
                else {
                    Vector tranceEntry, tranceAttEntry;

                    // 依次删除流向对象
                    for (int i = tranceVector.size() - 1; i >= 0; i--) {
                        tranceEntry = (Vector) tranceVector.elementAt(i);

                        if ( ( (DynamicCanvas[]) tranceEntry.elementAt(0))[0].
                            equals(curNode) || ( (
                                DynamicCanvas[]) tranceEntry.elementAt(0))[1].
                            equals(curNode)) {
                            ( (DynamicCanvas) tranceEntry.elementAt(2)).
                                    delete_flag = "1";

                            tranceAttEntry = (Vector) tranceAttVector.
                                    elementAt(i);
                            ( (TranceAttribute) tranceAttEntry.elementAt(1)).
                                    setDelete_flag("1"); // 设置后台属性数据：已经被删除

                            ( (Drawing) getParent()).
                                    remove( (DynamicCanvas) tranceEntry.
                                           elementAt(2));
                        }
                    }

                    // The node's entry in nodeVector also stays; only its attribute is flagged.
                    int nindex = nodeVector.indexOf(curNode);
                    ( (NodeAttribute) nodeAttVector.elementAt(nindex)).
                            setDelete_flag("1"); // 设置该节点的属性已经删除

                    ( (Drawing) getParent()).remove(curNode);

                }
                // 重画界面流向
                Drawing.this.repaint();
                // Nothing stays selected, so a right click on the canvas copies no deleted node.
                curNode = null;
            }
            catch (NullPointerException ex) {}
        }

        // 只给自定制Canvas添加图片，否则采用绘制cavas的原有图片
        public void paint(Graphics g) {
            // For a single line's label the image is at the top and the name below it at baseline
            // tranceH + 10. For a double line the name is at the top and the image 20 lower.
            // Because a double label's bounds are set 20 higher, its image lands where a single
            // one's would, with the name above it.
            if (this.type.equals("trance")) {
                if (this.double_flag.equals("1")) {
                    g.drawString(label, 0, 20);
                    g.drawImage(img, 0, 20, this);
                }
                else {
                    g.drawString(label, 0, tranceH + 10);
                    g.drawImage(img, 0, 0, this);
                }
            }
            else {
                // Nodes draw their name under the image, inside the 20 extra pixels that their
                // bounds add.
                g.drawString(label, 0, nodeH + 10);
                g.drawImage(img, 0, 0, this);
            }
        }
    }
}
