/*
 * Stand-in for the web page that holds the designer applet in a browser with the Java Plug-in.
 * It starts the WorkFlowServlet stand-in, loads com.miteren.commons.workflow.applet.Drawing by
 * name as the page's applet tag does, with the folder of GIFs as codebase and the servlet's
 * address as parameter contextpath, and shows it in a Frame above the page's flow list, where a
 * flow id is opened in the applet and the saved flows are listed. Its script objects are document.all and the form selform,
 * with the fields selType, rangeNames and rangeIds, and the buttons reloadwindow and openaddress.
 */
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import netscape.javascript.JSObject;

public class AppletPage implements AppletStub, AppletContext {
    public final WorkFlowServlet servlet = new WorkFlowServlet();
    public final Applet applet;
    public final Frame frame = new Frame("工作流设计");
    public final JSObject window = new JSObject();
    /** The page's flow list: a flow id, opened in the applet with openButton. */
    public final TextField flowIdField = new TextField(12);
    public final Button openButton = new Button("打开流程");
    /** The flows on the server, as the page last loaded them. */
    public final Label savedFlows = new Label("已保存的流程: []");
    private final URL codeBase;
    private final JSObject all = new JSObject();

    /** args[0]: the folder of GIFs that serves as the applet's codebase. */
    public static void main(String[] args) throws Exception {
        new AppletPage(new File(args[0])).frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
    }

    public AppletPage(File artFolder) throws Exception {
        codeBase = artFolder.getCanonicalFile().toURI().toURL();
        applet = (Applet) Class.forName("com.miteren.commons.workflow.applet.Drawing").newInstance();
        applet.setStub(this);

        JSObject selform = new JSObject();
        for (String name : new String[] {"selType", "rangeNames", "rangeIds"}) {
            JSObject field = new JSObject();
            field.setMember("value", "");
            all.setMember(name, field);
            selform.setMember(name, field);
        }
        all.setMember("reloadwindow", new JSObject(new Runnable() {
            public void run() {
                savedFlows.setText("已保存的流程: " + servlet.flowIds());
                frame.validate();
                System.out.println("page: reloadwindow clicked, " + savedFlows.getText());
            }
        }));
        all.setMember("openaddress", new JSObject(new Runnable() {
            public void run() {
                openAddressBook();
            }
        }));
        JSObject document = new JSObject();
        document.setMember("all", all);
        document.setMember("selform", selform);
        window.setMember("document", document);
        JSObject.setWindow(applet, window);

        Panel flowList = new Panel();
        flowList.add(new Label("流程ID"));
        flowList.add(flowIdField);
        flowList.add(openButton);
        flowList.add(savedFlows);
        openButton.addActionListener(e -> call("openFlow", flowIdField.getText()));
        frame.add(applet, BorderLayout.CENTER);
        frame.add(flowList, BorderLayout.SOUTH);
        frame.setSize(820, 700);
        applet.init();
        frame.setVisible(true);
        applet.start();
    }

    /** The value of the page's field document.all.NAME. */
    public String fieldValue(String name) {
        return (String) field(name).getMember("value");
    }

    private JSObject field(String name) {
        return (JSObject) all.getMember(name);
    }

    /**
     * The address-book window: asks for names and ids, starting from rangeNames and rangeIds,
     * writes them back there and hands them to the applet's setRangeValue().
     */
    private void openAddressBook() {
        JTextField names = new JTextField(fieldValue("rangeNames"), 30);
        JTextField ids = new JTextField(fieldValue("rangeIds"), 30);
        Object[] message = {"名称", names, "标识", ids};
        if (JOptionPane.showConfirmDialog(null, message, "通讯录", JOptionPane.OK_CANCEL_OPTION)
                == JOptionPane.OK_OPTION) {
            field("rangeNames").setMember("value", names.getText());
            field("rangeIds").setMember("value", ids.getText());
            call("setRangeValue");
        }
    }

    private void call(String method, String... args) {
        try {
            Class[] types = new Class[args.length];
            Arrays.fill(types, String.class);
            applet.getClass().getMethod(method, types).invoke(applet, (Object[]) args);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // AppletStub
    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return codeBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return "contextpath".equals(name) ? servlet.contextPath() : null;
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    // AppletContext
    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singleton(applet));
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public void showDocument(URL url) {
    }

    public void showDocument(URL url, String target) {
    }

    public void showStatus(String status) {
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.<String>emptyList().iterator();
    }
}
