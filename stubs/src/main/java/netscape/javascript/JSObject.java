/*
 * Stand-in for the browser's netscape.javascript.JSObject (supplied by the Java Plug-in): one of
 * the page's script objects (window, document, form, field or button), holding named members. A
 * button runs its handler when clicked. eval understands the two forms the applet sends:
 * document.all.NAME.value='TEXT' and document.all.NAME.click(); as in a script, TEXT holds no
 * bare quote or line break.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSObject {
    private static final Map<Applet, JSObject> WINDOWS = new HashMap<Applet, JSObject>();
    private static final Pattern SET_VALUE =
            Pattern.compile("document\\.all\\.(\\w+)\\.value='((?:[^'\\\\\r\n]|\\\\.)*)'");
    private static final Pattern CLICK = Pattern.compile("document\\.all\\.(\\w+)\\.click\\(\\)");

    private final Map<String, Object> members = new HashMap<String, Object>();
    private final Runnable onClick;

    public JSObject() {
        this(null);
    }

    public JSObject(Runnable onClick) {
        this.onClick = onClick;
    }

    /** The window of the page that holds this applet. */
    public static JSObject getWindow(Applet applet) throws JSException {
        synchronized (WINDOWS) {
            JSObject window = WINDOWS.get(applet);
            if (window == null) {
                throw new JSException("no page holds this applet");
            }
            return window;
        }
    }

    /** Called by the page that holds the applet. */
    public static void setWindow(Applet applet, JSObject window) {
        synchronized (WINDOWS) {
            WINDOWS.put(applet, window);
        }
    }

    public synchronized Object getMember(String name) throws JSException {
        return members.get(name);
    }

    public synchronized void setMember(String name, Object value) throws JSException {
        members.put(name, value);
    }

    public Object eval(String script) throws JSException {
        Matcher value = SET_VALUE.matcher(script);
        if (value.matches()) {
            element(value.group(1)).setMember("value", unescape(value.group(2)));
            return null;
        }
        Matcher click = CLICK.matcher(script);
        if (click.matches()) {
            JSObject button = element(click.group(1));
            if (button.onClick != null) {
                button.onClick.run();
            }
            return null;
        }
        throw new JSException("not understood: " + script);
    }

    private JSObject element(String name) {
        JSObject document = (JSObject) getMember("document");
        JSObject all = document == null ? null : (JSObject) document.getMember("all");
        JSObject element = all == null ? null : (JSObject) all.getMember(name);
        if (element == null) {
            throw new JSException("document.all." + name + " is undefined");
        }
        return element;
    }

    /** Undoes the escapes of a single-quoted script string: \n, \r and a backslash before any other character. */
    private static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                c = text.charAt(++i);
                out.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c);
            }
            else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
