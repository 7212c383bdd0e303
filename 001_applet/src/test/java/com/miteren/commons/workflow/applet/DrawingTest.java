/*
 * Works the canvas through synthetic mouse events: placing nodes by kind, copying a pressed node,
 * joining nodes with arrows, dragging and deleting. Assertions check the canvas components
 * together with the parallel vectors holding their attributes, whose indexes must stay in step.
 */
package com.miteren.commons.workflow.applet;

import static com.miteren.commons.workflow.applet.Designer.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The canvas: start, place, copy, arrow, move and delete. */
public class DrawingTest {

    @Before
    public void newCanvas() throws Exception {
        start();
        newFlow();
    }

    @Test
    public void startShowsTheToolbarAndTheServersModulesAndApplications() {
        // Two node buttons and six tool buttons, one per letter of "nsfcpd" in Designer.tool, each
        // 32 pixels wide.
        assertEquals(2, drawing.nodebarCanvas.length);
        assertEquals(6, drawing.toolbarCanvas.length);
        assertTrue(drawing.drawlineCanvas.isShowing());
        for (Drawing.ToolsCanvas button : drawing.toolbarCanvas) {
            assertTrue(button.isShowing());
            assertEquals(32, button.getWidth());
        }
        FlowDialog flowDialog = drawing.flowDialog;
        // Module and application combos are filled at start from the server; module index 1 is
        // "hr", shown as 人力资源.
        assertEquals(2, flowDialog.flowModuleT.getItemCount());
        assertEquals("hr", flowDialog.flowModuleT.getItemAt(1));
        assertEquals("人力资源", flowDialog.flowModuledspT.getItemAt(1));
        assertEquals(2, flowDialog.flowAppdspT.getItemCount());
        assertEquals("oa-doc", flowDialog.flowAppT.getItemAt(0));
    }

    @Test
    public void rightClickPlacesANodeOfTheChosenKindAndLeftClickDropsTheChoice() throws Exception {
        Drawing.DynamicCanvas node = node(0, 120, 80);
        assertEquals(new Point(120, 80), node.getLocation());
        assertSame(drawing, node.getParent());
        assertEquals("normal", nodeAttribute(0).getActivType());
        assertEquals(Long.valueOf(120), nodeAttribute(0).getPositionX());
        node(1, 200, 80);
        assertEquals("subflow", nodeAttribute(1).getActivType());

        // A left click drops the chosen node kind, so the following right click adds nothing and
        // both vectors stay at two.
        click(drawing, InputEvent.BUTTON1_MASK, 10, 300);
        click(drawing, InputEvent.BUTTON3_MASK, 300, 300);
        assertEquals(2, drawing.nodeVector.size());
        assertEquals(2, drawing.nodeAttVector.size());
    }

    @Test
    public void rightClickAfterPressingANodeCopiesItWithoutItsId() throws Exception {
        Drawing.DynamicCanvas original = node(1, 100, 100);
        nameNode(original, "审批");
        // The id is set by hand to show that copying clears it: the copy gets "" while the
        // original keeps "7".
        nodeAttribute(0).setActivId("7");
        press(original);
        click(drawing, InputEvent.BUTTON3_MASK, 250, 150);

        Drawing.DynamicCanvas copy = (Drawing.DynamicCanvas) drawing.nodeVector.elementAt(1);
        assertEquals("审批", copy.getLabel());
        assertEquals(new Point(250, 150), copy.getLocation());
        NodeAttribute attribute = nodeAttribute(1);
        assertNotSame(nodeAttribute(0), attribute);
        assertEquals("审批", attribute.getActivName());
        assertEquals("subflow", attribute.getActivType());
        assertEquals("", attribute.getActivId());
        assertEquals("7", nodeAttribute(0).getActivId());
        assertEquals(Long.valueOf(250), attribute.getPositionX());

        // Pressing an arrow's label and right-clicking must not copy it as a node.
        press(arrow(original, copy));
        click(drawing, InputEvent.BUTTON3_MASK, 400, 300);
        assertEquals("an arrow's label is not copied", 2, drawing.nodeVector.size());
    }

    @Test
    public void arrowJoinsTwoNodesOnceEachWayAndTheOppositeOneIsDoubled() throws Exception {
        Drawing.DynamicCanvas from = node(0, 100, 100);
        Drawing.DynamicCanvas to = node(0, 300, 100);
        press(drawing.drawlineCanvas);
        // The line button toggles, so after two presses pressing two nodes draws nothing.
        press(drawing.drawlineCanvas);
        press(from);
        press(to);
        assertEquals("the line button's second press ends line mode", 0, drawing.tranceVector.size());

        Drawing.DynamicCanvas label = arrow(from, to);
        TranceAttribute forth = tranceAttribute(0);
        // The arrow starts at (132,132), the from node's origin plus 32 on each axis, and ends at
        // (300,132); its label x 216 is the midpoint of 132 and 300, and its y 124 is 8 above the
        // line.
        assertCoordinates(forth, 132, 132, 300, 132);
        assertEquals("0", forth.getDouble_flag());
        assertEquals(new Point(216, 124), label.getLocation());
        assertSame(drawing, label.getParent());
        NodeAttribute[] ends = (NodeAttribute[]) ((Vector) drawing.tranceAttVector.elementAt(0)).elementAt(0);
        assertSame(nodeAttribute(0), ends[0]);
        assertSame(nodeAttribute(1), ends[1]);

        arrow(from, to);
        assertEquals(1, drawing.tranceVector.size());
        assertEquals(1, drawing.tranceAttVector.size());

        Drawing.DynamicCanvas back = arrow(to, from);
        assertEquals(2, drawing.tranceAttVector.size());
        // The reverse arrow is flagged double and drawn along y 100 rather than 132, with its
        // label at (216,72).
        assertEquals("1", tranceAttribute(1).getDouble_flag());
        assertCoordinates(tranceAttribute(1), 300, 100, 132, 100);
        assertEquals(new Point(216, 72), back.getLocation());
    }

    @Test
    public void draggingANodeMovesItAndTheEndsAndLabelsOfItsArrows() throws Exception {
        Drawing.DynamicCanvas from = node(0, 100, 100);
        Drawing.DynamicCanvas to = node(0, 300, 100);
        Drawing.DynamicCanvas label = arrow(from, to);

        // drag presses at (5,5) and drags to (25,45), moving the node by (20,40) to (320,140); the
        // arrow end follows to (320,172) and the label to (226,144), the midpoint of the ends
        // shifted 8 up.
        drag(to, 20, 40);
        assertEquals(new Point(320, 140), to.getLocation());
        assertEquals(Long.valueOf(320), nodeAttribute(1).getPositionX());
        assertEquals(Long.valueOf(140), nodeAttribute(1).getPositionY());
        assertCoordinates(tranceAttribute(0), 132, 132, 320, 172);
        assertArrayEquals(new int[] {132, 132, 320, 172}, (int[]) ((Vector) drawing.tranceVector.elementAt(0)).elementAt(1));
        assertEquals(new Point(226, 144), label.getLocation());

        drag(from, -20, 0);
        assertCoordinates(tranceAttribute(0), 112, 132, 320, 172);
        assertEquals(Long.valueOf(80), nodeAttribute(0).getPositionX());
    }

    @Test
    public void deleteFlagsANodeWithItsArrowsAndKeepsTheVectorsAligned() throws Exception {
        Drawing.DynamicCanvas first = node(0, 100, 100);
        Drawing.DynamicCanvas second = node(0, 250, 100);
        Drawing.DynamicCanvas third = node(0, 400, 100);
        Drawing.DynamicCanvas firstArrow = arrow(first, second);
        arrow(second, third);

        Point onFirstArrow = new Point(150, 132);
        Point onSecondArrow = new Point(300, 132);
        // paintedSoon reads screen pixels, polling for up to two seconds; (150,132) lies on the
        // first arrow and (300,132) on the second.
        assertTrue("the arrow is drawn", paintedSoon(onFirstArrow, Color.BLACK));
        // Deleting sets a delete flag and removes the canvas from the drawing but keeps its vector
        // entries, and deleting a node also flags its arrows.
        menu(firstArrow, drawing.delmenuItem);
        assertTrue("the deleted arrow is wiped", paintedSoon(onFirstArrow, drawing.getBackground()));
        assertNull(firstArrow.getParent());
        assertEquals("1", tranceAttribute(0).getDelete_flag());
        assertEquals("0", tranceAttribute(1).getDelete_flag());

        assertTrue("the arrow is drawn", paintedSoon(onSecondArrow, Color.BLACK));
        menu(third, drawing.delmenuItem);
        assertTrue("the deleted node's arrow is wiped", paintedSoon(onSecondArrow, drawing.getBackground()));
        assertNull(third.getParent());
        assertEquals("1", nodeAttribute(2).getDelete_flag());
        assertEquals("1", tranceAttribute(1).getDelete_flag());
        assertEquals("0", nodeAttribute(1).getDelete_flag());
        assertEquals(3, drawing.nodeVector.size());
        assertEquals(3, drawing.nodeAttVector.size());
        assertEquals(2, drawing.tranceVector.size());
        assertEquals(2, drawing.tranceAttVector.size());

        // Renaming the second node changes only attribute 1, so the vectors still line up after
        // the deletes.
        nameNode(second, "中间");
        assertEquals("中间", nodeAttribute(1).getActivName());
        assertNull(nodeAttribute(0).getActivName());
    }

    private static void assertCoordinates(TranceAttribute arrow, long startX, long startY, long endX, long endY) {
        assertEquals(Long.valueOf(startX), arrow.getStartX());
        assertEquals(Long.valueOf(startY), arrow.getStartY());
        assertEquals(Long.valueOf(endX), arrow.getEndX());
        assertEquals(Long.valueOf(endY), arrow.getEndY());
    }
}
