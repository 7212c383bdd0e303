package com.miteren.commons.workflow.applet;

import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import stubs.AppletPage;

/**
 * Starts the designer as its page does, with the WorkFlowServlet stand-in, and works it as a user
 * would: mouse events on its canvases and buttons, popup items, and dialogs answered on another
 * thread. Drawing.toolbarJp is static, so there is one applet a JVM.
 */
class Designer {
    static AppletPage page;
    static Drawing drawing;

    static Drawing start() throws Exception {
        if (page == null) {
            // MouseEvent's class initialiser takes the AWT lock; run it before a window shows, so
            // that it cannot deadlock with the toolkit thread building a MouseEvent of its own.
            MouseEvent.getMouseModifiersText(0);
            page = new AppletPage(new File("../web"));
            drawing = (Drawing) page.applet;
        }
        return drawing;
    }

    static void onEventThread(Runnable action) throws Exception {
        try {
            SwingUtilities.invokeAndWait(action);
        }
        catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    static void mouse(Component target, int id, int modifiers, int x, int y) throws Exception {
        int button = modifiers == InputEvent.BUTTON3_MASK ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        MouseEvent event = new MouseEvent(target, id, System.currentTimeMillis(), modifiers, x, y, 1,
                false, button);
        onEventThread(() -> target.dispatchEvent(event));
    }

    static void press(Component target) throws Exception {
        mouse(target, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 5, 5);
    }

    static void click(Component target, int modifiers, int x, int y) throws Exception {
        mouse(target, MouseEvent.MOUSE_PRESSED, modifiers, x, y);
        mouse(target, MouseEvent.MOUSE_RELEASED, modifiers, x, y);
        mouse(target, MouseEvent.MOUSE_CLICKED, modifiers, x, y);
    }

    static void drag(Component target, int dx, int dy) throws Exception {
        mouse(target, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 5, 5);
        mouse(target, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK, 5 + dx, 5 + dy);
    }

    /** Right-clicks the canvas and picks the popup item. */
    static void menu(Component canvas, MenuItem item) throws Exception {
        click(canvas, InputEvent.BUTTON3_MASK, 5, 5);
        onEventThread(() -> {
            for (ActionListener listener : item.getActionListeners()) {
                listener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
            }
        });
    }

    /** Presses the toolbar button of that type: n, s, f, c, p or d. */
    static void tool(char type) throws Exception {
        press(drawing.toolbarCanvas["nsfcpd".indexOf(type)]);
    }

    /** Presses the node (0) or sub-node (1) button and right-clicks the canvas at (x, y). */
    static Drawing.DynamicCanvas node(int kind, int x, int y) throws Exception {
        press(drawing.nodebarCanvas[kind]);
        click(drawing, InputEvent.BUTTON3_MASK, x, y);
        return (Drawing.DynamicCanvas) drawing.nodeVector.lastElement();
    }

    /** Draws an arrow from one node to another and returns the last arrow's label canvas. */
    static Drawing.DynamicCanvas arrow(Component from, Component to) throws Exception {
        press(drawing.drawlineCanvas);
        press(from);
        press(to);
        return (Drawing.DynamicCanvas) ((Vector) drawing.tranceVector.lastElement()).elementAt(2);
    }

    static NodeAttribute nodeAttribute(int index) {
        return (NodeAttribute) drawing.nodeAttVector.elementAt(index);
    }

    static TranceAttribute tranceAttribute(int index) {
        return (TranceAttribute) ((Vector) drawing.tranceAttVector.elementAt(index)).elementAt(1);
    }

    /** Picks 设置 on the canvas's popup and acts on the dialog that opens, titled title. */
    static void settings(Component canvas, String title, Consumer<JDialog> action) throws Exception {
        Answer answer = answer(title, action);
        menu(canvas, drawing.setmenuItem);
        answer.done();
    }

    static void nameNode(Component node, String name) throws Exception {
        settings(node, "节点属性设置", dialog -> {
            ((NodeDialog) dialog).activNameT.setText(name);
            press(dialog, "保存");
        });
    }

    static void nameArrow(Component label, String name) throws Exception {
        settings(label, "流向属性设置", dialog -> {
            ((TranceDialog) dialog).tranceNameT.setText(name);
            press(dialog, "保存");
        });
    }

    /** Opens 流程设置 on the toolbar and acts on its dialog. */
    static void flowSettings(Consumer<JDialog> action) throws Exception {
        Answer answer = answer("流程属性设置", action);
        tool('f');
        answer.done();
    }

    /** Sets the flow's name and picks an application of the first module in 流程设置. */
    static void flowSettings(String name, int application) throws Exception {
        flowSettings(dialog -> {
            FlowDialog flowDialog = (FlowDialog) dialog;
            flowDialog.flowNameT.setText(name);
            flowDialog.flowModuledspT.setSelectedIndex(0);
            flowDialog.flowAppdspT.setSelectedIndex(application);
            press(dialog, "保存");
        });
    }

    /** Two named nodes joined by a named arrow, in a flow with a name and an application. */
    static void drawNamedFlow(String flowName) throws Exception {
        Drawing.DynamicCanvas start = node(0, 100, 100);
        Drawing.DynamicCanvas end = node(1, 300, 200);
        nameNode(start, "开始");
        nameNode(end, "结束");
        nameArrow(arrow(start, end), "提交");
        flowSettings(flowName, 0);
    }

    /** Saves with 保存 and OK, and returns the id the server gave the new flow, or null if none. */
    static String save() throws Exception {
        Set<String> before = page.servlet.flowIds();
        Answer answer = ok("提交");
        // Pressed on another thread, so that a warning which stops the save cannot hold this one.
        new Thread(() -> {
            try {
                tool('s');
            }
            catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
        answer.done();
        onEventThread(() -> { });
        Set<String> after = page.servlet.flowIds();
        after.removeAll(before);
        return after.isEmpty() ? null : after.iterator().next();
    }

    /** Opens the flow from the page's flow list and confirms. */
    static void open(String flowId) throws Exception {
        Answer answer = ok("打开");
        onEventThread(() -> {
            page.flowIdField.setText(flowId);
            page.openButton.dispatchEvent(new ActionEvent(page.openButton, ActionEvent.ACTION_PERFORMED, ""));
        });
        answer.done();
    }

    static void newFlow() throws Exception {
        Answer answer = ok("新建");
        tool('n');
        answer.done();
    }

    /** Whether the applet shows that colour at that point within two seconds. */
    static boolean paintedSoon(Point point, Color colour) throws Exception {
        Robot robot = new Robot();
        Point screen = drawing.getLocationOnScreen();
        for (int i = 0; i < 40 && !colour.equals(robot.getPixelColor(screen.x + point.x, screen.y + point.y)); i++) {
            Thread.sleep(50);
        }
        return colour.equals(robot.getPixelColor(screen.x + point.x, screen.y + point.y));
    }

    static Answer ok(String title) {
        return answer(title, Designer::pressOk);
    }

    /** Presses OK in a JOptionPane's dialog, in the language it shows. */
    static void pressOk(JDialog dialog) {
        press(dialog, UIManager.getString("OptionPane.okButtonText", dialog.getLocale()));
    }

    static void press(Container root, String text) {
        AbstractButton button = find(root, text);
        if (button == null) {
            fail("no button " + text);
        }
        button.doClick(0);
    }

    static AbstractButton find(Container root, String text) {
        for (AbstractButton button : components(root, AbstractButton.class, new ArrayList<AbstractButton>())) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        return null;
    }

    /** Adds the components of that type below root to found, in the order of the tree, and returns found. */
    static <T> List<T> components(Container root, Class<T> type, List<T> found) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                components((Container) child, type, found);
            }
        }
        return found;
    }

    /** Waits on another thread for the dialog with that title to show, then acts on it on the event thread. */
    static Answer answer(String title, Consumer<JDialog> action) {
        Answer answer = new Answer(title, action);
        answer.start();
        return answer;
    }

    static class Answer extends Thread {
        final String title;
        final Consumer<JDialog> action;
        volatile Object message;
        volatile Throwable failure;

        Answer(String title, Consumer<JDialog> action) {
            this.title = title;
            this.action = action;
        }

        public void run() {
            try {
                for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                            JDialog dialog = (JDialog) window;
                            onEventThread(() -> {
                                List<JOptionPane> panes = components(dialog, JOptionPane.class, new ArrayList<JOptionPane>());
                                message = panes.isEmpty() ? null : panes.get(0).getMessage();
                                try {
                                    action.accept(dialog);
                                }
                                finally {
                                    dialog.dispose();
                                }
                            });
                            return;
                        }
                    }
                }
                failure = new AssertionError("no dialog " + title);
            }
            catch (Throwable e) {
                failure = e;
            }
        }

        /** Waits for the answer and returns the message of the dialog it answered. */
        Object done() throws Exception {
            join(20000);
            if (failure instanceof Error) {
                throw (Error) failure;
            }
            if (failure != null) {
                throw (Exception) failure;
            }
            if (isAlive()) {
                fail("dialog " + title + " still open");
            }
            return message;
        }
    }
}
