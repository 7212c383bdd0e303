/*
 * Stand-in for the browser's netscape.javascript.JSException (supplied by the Java Plug-in): a
 * script call that the page cannot carry out.
 */
package netscape.javascript;

public class JSException extends RuntimeException {

    public JSException(String message) {
        super(message);
    }
}
