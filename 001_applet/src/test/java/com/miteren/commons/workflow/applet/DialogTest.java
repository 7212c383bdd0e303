/*
 * Drives the node, arrow and flow settings dialogs and checks what each writes into the drawing's
 * attribute objects, and that Cancel or closing the window writes nothing. Each test opens a
 * dialog by its title, fills its fields on the event thread and presses a button by its label.
 * Where a button opens a further modal dialog, such as a warning or the page's address book, an
 * Answer for it is started before the press and finished after it, because doClick returns only
 * once that dialog is closed.
 */
package com.miteren.commons.workflow.applet;

import static com.miteren.commons.workflow.applet.Designer.*;
import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** The dialogs: node, arrow and flow settings, and choosing a range on the page. */
public class DialogTest {

    @Before
    public void newCanvas() throws Exception {
        // start() builds the applet only on its first call, so it is shared. newFlow then answers
        // the 新建 confirmation and empties the canvas, so node and arrow indexes in each test begin
        // at 0.
        start();
        newFlow();
    }

    @Test
    public void nodeDialogSavesEveryFieldAndCancelWritesNothing() throws Exception {
        Drawing.DynamicCanvas node = node(0, 100, 100);
        // The lambda runs on the event thread while the dialog shows, and the dialog is disposed
        // after it returns.
        settings(node, "节点属性设置", dialog -> {
            NodeDialog nodeDialog = (NodeDialog) dialog;
            nodeDialog.activNameT.setText("审批");
            // The expected values below give the index mapping: start flag 1 saves "0", split mode
            // 2 saves "XOR", join mode 1 saves "AND", performer mode 1 saves "multi" and perform
            // order 1 saves "parallel".
            nodeDialog.startFlagdspT.setSelectedIndex(1);
            nodeDialog.splitModedspT.setSelectedIndex(2);
            nodeDialog.joinModedspT.setSelectedIndex(1);
            nodeDialog.readFlagdspT.setSelectedIndex(1);
            nodeDialog.activOrderT.setText("3");
            nodeDialog.performerModedspT.setSelectedIndex(1);
            nodeDialog.performOrderdspT.setSelectedIndex(1);
            nodeDialog.performerChoiceFlagdspT.setSelectedIndex(1);
            nodeDialog.descriptionT.setText("说明");
            // 增加 appends row 1 to appdialogV after the existing row 0, so the saved node ends with
            // two application entries.
            press(dialog, "增加");
            // In a row, elements 5 and 6 are the item id and name fields; the combos at 8, 10 and
            // 12 save status "2", nullable "0" and data type "number" for indexes 2, 1 and 1.
            Vector row = (Vector) nodeDialog.appdialogV.elementAt(1);
            ((JTextField) row.elementAt(5)).setText("amount");
            ((JTextField) row.elementAt(6)).setText("金额");
            ((JComboBox) row.elementAt(8)).setSelectedIndex(2);
            ((JComboBox) row.elementAt(10)).setSelectedIndex(1);
            ((JComboBox) row.elementAt(12)).setSelectedIndex(1);
            press(dialog, "保存");
        });

        NodeAttribute attribute = nodeAttribute(0);
        assertEquals("审批", attribute.getActivName());
        assertEquals("审批", node.getLabel());
        assertEquals("0", attribute.getStartflag());
        assertEquals("XOR", attribute.getSplitMode());
        assertEquals("AND", attribute.getJoinMode());
        assertEquals("0", attribute.getReadFlag());
        assertEquals(Long.valueOf(3), attribute.getActivOrder());
        assertEquals("multi", attribute.getPerformerMode());
        assertEquals("parallel", attribute.getPerformOrder());
        assertEquals("1", attribute.getPerformerChoiceFlag());
        assertEquals("说明", attribute.getDescription());
        assertEquals(2, attribute.getNodeAppAtt().size());
        NodeAppAttribute application = (NodeAppAttribute) attribute.getNodeAppAtt().elementAt(1);
        assertEquals("amount", application.getItemId());
        assertEquals("金额", application.getItemName());
        assertEquals("2", application.getStatus());
        assertEquals("0", application.getNullable());
        assertEquals("number", application.getDataType());

        // Cancel after edits must leave both the attribute and the canvas label as last saved.
        settings(node, "节点属性设置", dialog -> {
            ((NodeDialog) dialog).activNameT.setText("改名");
            ((NodeDialog) dialog).descriptionT.setText("改了");
            press(dialog, "取消");
        });
        assertEquals("审批", attribute.getActivName());
        assertEquals("说明", attribute.getDescription());
        assertEquals("审批", node.getLabel());

        settings(node, "节点属性设置", dialog -> {
            ((NodeDialog) dialog).activNameT.setText("关窗");
            press(dialog, "增加");
            // Closing through the window's close event rather than a button, after adding a row,
            // must save neither the name nor the row.
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        });
        assertEquals("审批", attribute.getActivName());
        settings(node, "节点属性设置", dialog -> {
            // Equal counts show that the row added before the window closed was dropped and not
            // carried into this opening.
            assertEquals("rows after a closed window", attribute.getNodeAppAtt().size(),
                    ((NodeDialog) dialog).appdialogV.size());
            press(dialog, "保存");
        });
        assertEquals("amount", ((NodeAppAttribute) attribute.getNodeAppAtt().elementAt(1)).getItemId());
    }

    @Test
    public void arrowDialogSavesNameModeTypeDescriptionAndLabel() throws Exception {
        Drawing.DynamicCanvas label = arrow(node(0, 100, 100), node(0, 300, 100));
        settings(label, "流向属性设置", dialog -> {
            TranceDialog tranceDialog = (TranceDialog) dialog;
            tranceDialog.tranceNameT.setText("同意");
            // Flag index 2 saves "2" and type index 1 saves "open"; the label canvas takes the
            // saved name.
            tranceDialog.tranceFlagdspT.setSelectedIndex(2);
            tranceDialog.tranceTypedspT.setSelectedIndex(1);
            tranceDialog.tranceDespT.setText("通过");
            press(dialog, "保存");
        });

        TranceAttribute arrow = tranceAttribute(0);
        assertEquals("同意", arrow.getTransName());
        assertEquals("2", arrow.getTransFlag());
        assertEquals("open", arrow.getTransType());
        assertEquals("通过", arrow.getDescription());
        assertEquals("同意", label.getLabel());
    }

    @Test
    public void flowDialogFiltersApplicationsByModuleAndSavesTheFlowAndItsActors() throws Exception {
        flowSettings(dialog -> {
            ((FlowDialog) dialog).flowNameT.setText("未保存");
            ((FlowDialog) dialog).flowOrderT.setText("五");
            // "五" is not a number, so 保存 raises a warning also titled 保存, answered by this nested
            // Answer.
            Answer warning = ok("保存");
            press(dialog, "保存");
            assertEquals("流程排序请填写数字！", finish(warning));
            // A rejected save keeps the settings dialog open and leaves the flow name null.
            assertTrue("the dialog stays open", dialog.isShowing());
        });
        assertNull(drawing.flowAttribute.getFlowName());

        List<String> applications = new ArrayList<String>();
        flowSettings(dialog -> {
            FlowDialog flowDialog = (FlowDialog) dialog;
            // Module index 1 narrows the application list to the single entry 请假管理, which saves as
            // module "hr" and application "hr-leave".
            flowDialog.flowModuledspT.setSelectedIndex(1);
            for (int i = 0; i < flowDialog.flowAppdspT.getItemCount(); i++) {
                applications.add((String) flowDialog.flowAppdspT.getItemAt(i));
            }
            flowDialog.flowAppdspT.setSelectedIndex(0);
            flowDialog.flowNameT.setText("请假流程");
            flowDialog.flowTypedspT.setSelectedIndex(2);
            flowDialog.flowManagerT.setText("管理员");
            flowDialog.flowCreatorT.setText("创建者");
            flowDialog.flowOrderT.setText("5");
            flowDialog.flowStatusdspT.setSelectedIndex(1);
            flowDialog.flowActorT.setText("[经理][主管]");
            flowDialog.flowDespT.setText("描述");
            press(dialog, "保存");
        });

        assertEquals(Arrays.asList("请假管理"), applications);
        FlowAttribute flow = drawing.flowAttribute;
        assertEquals("请假流程", flow.getFlowName());
        assertEquals("subflow", flow.getFlowType());
        assertEquals("管理员", flow.getAdministrator());
        assertEquals("创建者", flow.getCreator());
        assertEquals(Long.valueOf(5), flow.getFlowOrder());
        assertEquals("1", flow.getFlowStatus());
        assertEquals("hr", flow.getModuleId());
        assertEquals("hr-leave", flow.getApplicationId());
        assertEquals("[经理][主管]", flow.getFlowActor());
        assertEquals("描述", flow.getDescription());
        // The actor text is split at its brackets into the node dialog's actor combo: an empty
        // first item, then 经理 and 主管.
        JComboBox actors = drawing.nodeDialog.actorT;
        assertEquals(3, actors.getItemCount());
        assertEquals("", actors.getItemAt(0));
        assertEquals("经理", actors.getItemAt(1));
        assertEquals("主管", actors.getItemAt(2));
    }

    @Test
    public void flowRangeGoesToThePageAndTheChoiceComesBack() throws Exception {
        List<String> offered = new ArrayList<String>();
        flowSettings(dialog -> {
            FlowDialog flowDialog = (FlowDialog) dialog;
            flowDialog.flowRangeNameT.setText("旧部门");
            flowDialog.flowRangeT.setText("d0");
            // The address book is offered the current name 旧部门 and id d0, and its answer replaces
            // both.
            Answer book = choose("财务部,人事部", "d1,d2", offered);
            press(dialog, ">>");
            finish(book);
            // The page's selType field names the flow range as the target of the choice.
            assertEquals("flowrange", page.fieldValue("selType"));
            press(dialog, "保存");
        });

        assertEquals(Arrays.asList("旧部门", "d0"), offered);
        assertEquals("财务部,人事部", drawing.flowAttribute.getFlowRangeName());
        assertEquals("d1,d2", drawing.flowAttribute.getFlowRange());
    }

    @Test
    public void performerAndPerformerRangeComeBackToTheirOwnFields() throws Exception {
        Drawing.DynamicCanvas node = node(0, 100, 100);
        settings(node, "节点属性设置", dialog -> {
            NodeDialog nodeDialog = (NodeDialog) dialog;
            // Two choices through the same address book must land in performer and performer
            // range, not overwrite each other.
            Answer book = choose("张三", "u1", new ArrayList<String>());
            nodeDialog.performerButton.doClick(0);
            finish(book);
            book = choose("李四,王五", "u2,u3", new ArrayList<String>());
            nodeDialog.performerPurviewButton.doClick(0);
            finish(book);
            press(dialog, "保存");
        });

        NodeAttribute attribute = nodeAttribute(0);
        assertEquals("张三", attribute.getPerformerName());
        assertEquals("u1", attribute.getPerformer());
        assertEquals("李四,王五", attribute.getPerformerPurviewName());
        assertEquals("u2,u3", attribute.getPerformerPurview());
    }

    @Test
    public void formFieldValuesReachThePageUnchanged() {
        // Quotes, a backslash and a CR LF pair must reach the page field exactly as given.
        String value = "O'Neil \\ \"引号\"\r\n第二行";
        Drawing.setFormFieldValue("rangeNames", value);
        assertEquals(value, page.fieldValue("rangeNames"));
    }

    @Test
    public void actorTextSplitsIntoTheTextsBetweenBrackets() {
        FlowDialog flowDialog = drawing.flowDialog;
        assertArrayEquals(new String[] {"经理", "主管"}, flowDialog.getMidStr("[经理][主管]", "[", "]"));
        // Only complete bracket pairs count, so the stray ] and unclosed [ in "x[a]y]z[" add
        // nothing.
        assertArrayEquals(new String[] {"a"}, flowDialog.getMidStr("x[a]y]z[", "[", "]"));
        // No brackets gives an empty array, while an empty text or a start marker absent from the
        // text gives null.
        assertArrayEquals(new String[0], flowDialog.getMidStr("经理", "[", "]"));
        assertNull(flowDialog.getMidStr("", "[", "]"));
        assertNull(flowDialog.getMidStr("[a]", " ", "]"));
    }

    /** Answers the page's address book with names and ids, keeping the names and ids it offered. */
    private static Answer choose(String names, String ids, List<String> offered) {
        return answer("通讯录", dialog -> {
            List<JTextField> fields = components(dialog, JTextField.class, new ArrayList<JTextField>());
            // The address book's first two text fields hold names then ids; their old values are
            // kept in offered before being replaced.
            offered.add(fields.get(0).getText());
            offered.add(fields.get(1).getText());
            fields.get(0).setText(names);
            fields.get(1).setText(ids);
            pressOk(dialog);
        });
    }

    private static Object finish(Answer book) {
        try {
            return book.done();
        }
        catch (Exception e) {
            // finish is called inside Consumer lambdas, which cannot throw checked exceptions, so
            // done()'s exception is rethrown as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
