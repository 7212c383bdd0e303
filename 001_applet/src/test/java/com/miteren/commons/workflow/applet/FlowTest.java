/*
 * Runs whole flows through the page and its servlet: drawing a named flow, saving, opening again,
 * starting anew, copying and pasting, and deleting. A save's result is read as the flow id that
 * appears in the servlet's id set after it. Toolbar dialogs are answered by Answer threads started
 * before the press.
 */
package com.miteren.commons.workflow.applet;

import static com.miteren.commons.workflow.applet.Designer.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Test;

/** Whole flows through the WorkFlowServlet: save, open, new, copy and paste, delete. */
public class FlowTest {

    @Before
    public void newCanvas() throws Exception {
        start();
        newFlow();
    }

    @Test
    public void saveSendsTheFlowClicksReloadAndClearsTheCanvas() throws Exception {
        drawNamedFlow("请假");
        String contextPath = Drawing.contextPath;
        // Pointing contextPath under the real one makes the save fail; the field is static, so
        // finally restores it for later tests.
        Drawing.contextPath = contextPath + "/gone";
        try {
            assertEquals("流程保存失败！", saveWarning());
        }
        finally {
            Drawing.contextPath = contextPath;
        }
        assertEquals("a failed save keeps the drawing", 2, drawing.nodeVector.size());
        assertEquals("请假", drawing.flowAttribute.getFlowName());

        String flowId = save();
        assertNotNull(flowId);
        // A successful save empties the canvas down to one child, resets the flow name and lists
        // the stored ids on the page.
        assertEquals(0, drawing.nodeVector.size());
        assertEquals(0, drawing.tranceAttVector.size());
        assertEquals(1, drawing.getComponentCount());
        assertNull(drawing.flowAttribute.getFlowName());
        assertEquals("已保存的流程: " + page.servlet.flowIds(), page.savedFlows.getText());

        // getFlowInfo holds the flow attribute at 0, node attributes at 1 and arrows at 2, each
        // arrow a vector with its attribute at 1.
        Vector flow = drawing.flowManager.getFlowInfo(flowId);
        assertEquals("请假", ((FlowAttribute) flow.elementAt(0)).getFlowName());
        Vector nodes = (Vector) flow.elementAt(1);
        assertEquals(2, nodes.size());
        assertEquals("开始", ((NodeAttribute) nodes.elementAt(0)).getActivName());
        assertEquals(flowId, ((NodeAttribute) nodes.elementAt(1)).getFlowId());
        Vector arrow = (Vector) ((Vector) flow.elementAt(2)).elementAt(0);
        assertEquals("提交", ((TranceAttribute) arrow.elementAt(1)).getTransName());
    }

    @Test
    public void saveChecksFlowNameApplicationNodeNamesThenArrowNamesAndSendsNothingTillAllPass() throws Exception {
        Drawing.DynamicCanvas start = node(0, 100, 100);
        Drawing.DynamicCanvas end = node(0, 300, 100);
        Drawing.DynamicCanvas label = arrow(start, end);
        Set<String> stored = page.servlet.flowIds();
        // Checks run in order: flow name, application, node names, arrow names; each step fixes
        // one and expects the next warning.
        assertEquals("请填写流程名称！", saveWarning());

        flowSettings(dialog -> {
            ((FlowDialog) dialog).flowNameT.setText("检查");
            press(dialog, "保存");
        });
        assertEquals("请选择流程所属的应用！", saveWarning());

        flowSettings("检查", 1);
        nameNode(start, "开始");
        assertEquals("请填写流程节点名称！", saveWarning());

        nameNode(end, "结束");
        assertEquals("请填写流程流向名称！", saveWarning());
        assertEquals(stored, page.servlet.flowIds());
        assertEquals(2, drawing.nodeVector.size());

        nameArrow(label, "提交");
        Drawing.DynamicCanvas unnamed = node(0, 500, 100);
        // The new node and its arrow stay unnamed, but deleting the node flags both, and flagged
        // items need no name.
        arrow(end, unnamed);
        menu(unnamed, drawing.delmenuItem);
        assertNotNull("deleted nodes and arrows need no name", save());
    }

    @Test
    public void openDrawsTheSavedFlowAgain() throws Exception {
        Drawing.DynamicCanvas start = node(0, 100, 100);
        Drawing.DynamicCanvas end = node(1, 300, 100);
        nameNode(start, "部门经理审批");
        nameNode(end, "结束");
        nameArrow(arrow(start, end), "同意");
        nameArrow(arrow(end, start), "退");
        flowSettings(dialog -> {
            FlowDialog flowDialog = (FlowDialog) dialog;
            flowDialog.flowNameT.setText("审批");
            flowDialog.flowAppdspT.setSelectedIndex(0);
            flowDialog.flowActorT.setText("[经理][主管]");
            press(dialog, "保存");
        });
        String flowId = save();
        // Emptying the actor combo first shows that opening refills it from the saved actor text.
        drawing.nodeDialog.actorT.removeAllItems();

        open(flowId);
        assertEquals(flowId, drawing.flowAttribute.getFlowId());
        Drawing.DynamicCanvas wide = (Drawing.DynamicCanvas) drawing.nodeVector.elementAt(0);
        Drawing.DynamicCanvas plain = (Drawing.DynamicCanvas) drawing.nodeVector.elementAt(1);
        assertEquals("部门经理审批", wide.getLabel());
        // The long name widens its node to 60 pixels against the plain 32; both are 52 high.
        assertEquals(new Rectangle(100, 100, 60, 52), wide.getBounds());
        assertEquals(new Rectangle(300, 100, 32, 52), plain.getBounds());
        assertEquals("subflow", nodeAttribute(1).getActivType());
        assertSame(drawing, plain.getParent());

        Drawing.DynamicCanvas forth = (Drawing.DynamicCanvas) ((Vector) drawing.tranceVector.elementAt(0)).elementAt(2);
        Drawing.DynamicCanvas back = (Drawing.DynamicCanvas) ((Vector) drawing.tranceVector.elementAt(1)).elementAt(2);
        assertEquals("同意", forth.getLabel());
        assertEquals("退", back.getLabel());
        assertEquals(new Rectangle(216, 124, 20, 36), forth.getBounds());
        assertEquals("1", tranceAttribute(1).getDouble_flag());
        assertEquals(new Rectangle(216, 72, 16, 36), back.getBounds());

        JComboBox actors = drawing.nodeDialog.actorT;
        assertEquals(3, actors.getItemCount());
        assertEquals("主管", actors.getItemAt(2));
    }

    @Test
    public void reopenedArrowsStayJoinedToTheirNodes() throws Exception {
        drawNamedFlow("往返");
        open(save());

        NodeAttribute[] ends = (NodeAttribute[]) ((Vector) drawing.tranceAttVector.elementAt(0)).elementAt(0);
        assertSame(nodeAttribute(0), ends[0]);
        assertSame(nodeAttribute(1), ends[1]);
        // Dragging the reopened end node by (10,10) moves the arrow end from (300,232) to
        // (310,242), so arrows are joined to the new node attributes.
        drag((Drawing.DynamicCanvas) drawing.nodeVector.elementAt(1), 10, 10);
        assertEquals(Long.valueOf(310), tranceAttribute(0).getEndX());
        assertEquals(Long.valueOf(242), tranceAttribute(0).getEndY());
    }

    @Test
    public void newClearsTheCanvasAndAllAttributes() throws Exception {
        drawNamedFlow("草稿");
        // (174,157) lies on the line from (132,132) to the end node's corner (300,232).
        Point onArrow = new Point(174, 157);
        assertTrue("the arrow is drawn", paintedSoon(onArrow, Color.BLACK));
        newFlow();

        assertTrue("the arrow is wiped", paintedSoon(onArrow, drawing.getBackground()));

        assertEquals(0, drawing.nodeVector.size());
        assertEquals(0, drawing.nodeAttVector.size());
        assertEquals(0, drawing.tranceVector.size());
        assertEquals(0, drawing.tranceAttVector.size());
        assertNull(drawing.flowAttribute.getFlowName());
        assertEquals(1, drawing.getComponentCount());
        assertEquals(0, drawing.nodeDialog.actorT.getItemCount());
    }

    @Test
    public void copyWarnsOnAnUnsavedFlowAndPasteMakesTheNextSaveANewFlow() throws Exception {
        drawNamedFlow("原流程");
        Answer warning = ok("复制");
        tool('c');
        assertEquals("当前流程没有提交，不能复制！", warning.done());

        String original = save();
        open(original);
        Answer paste = ok("粘贴");
        tool('p');
        paste.done();
        // Paste clears flow, node and arrow ids, so the next save stores a new flow beside the
        // original.
        assertEquals("", drawing.flowAttribute.getFlowId());
        assertEquals("", nodeAttribute(1).getActivId());
        assertEquals("", tranceAttribute(0).getTransId());

        String copy = save();
        assertNotNull(copy);
        assertNotEquals(original, copy);
        assertTrue(page.servlet.flowIds().contains(original));
    }

    @Test
    public void deleteClearsTheCanvasAndRemovesTheFlowFromTheServer() throws Exception {
        drawNamedFlow("待删除");
        String flowId = save();
        open(flowId);

        Answer confirm = ok("删除");
        tool('d');
        confirm.done();
        assertEquals(0, drawing.nodeVector.size());
        assertEquals(1, drawing.getComponentCount());
        assertFalse(page.servlet.flowIds().contains(flowId));
        assertEquals("已保存的流程: " + page.servlet.flowIds(), page.savedFlows.getText());
    }

    /** Confirms 保存 and returns the warning that stops the save. */
    private static Object saveWarning() throws Exception {
        // Both answers start before the press: 提交 is the confirmation, then 保存 shows the warning
        // whose message is returned.
        Answer confirm = ok("提交");
        Answer warning = ok("保存");
        tool('s');
        confirm.done();
        return warning.done();
    }
}
