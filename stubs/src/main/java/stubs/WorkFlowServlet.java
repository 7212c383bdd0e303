/*
 * Stand-in for the server's WorkFlowServlet, which the designer applet calls at
 * <contextpath>/WorkFlowServlet?action=...: getinitinfo, submitflow, getflowinfo&flowid=ID and
 * deleteflow&flowid=ID. It runs on the JDK's HTTP server on a free port of this machine's
 * loopback address and keeps the flows in memory. Modules and applications come from
 * initinfo.txt beside this class.
 */
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.commons.beanutils.PropertyUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class WorkFlowServlet implements HttpHandler {
    private final HttpServer server;
    private final Map<String, Vector> flows = new HashMap<String, Vector>();
    private int lastId = 0;

    public WorkFlowServlet() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/workflow/WorkFlowServlet", this);
        server.start();
    }

    /** What the page hands the applet as its parameter contextpath. */
    public String contextPath() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/workflow";
    }

    /** The ids of the stored flows, which the page lists. */
    public synchronized Set<String> flowIds() {
        return new TreeSet<String>(flows.keySet());
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String action = query.get("action");
            String flowId = query.get("flowid");
            if ("getinitinfo".equals(action)) {
                reply(exchange, 200, serialize(initInfo()));
            }
            else if ("submitflow".equals(action)) {
                Vector flowInfo = (Vector) new ObjectInputStream(exchange.getRequestBody()).readObject();
                submit(flowInfo);
                reply(exchange, 200, "success\n".getBytes("UTF-8"));
            }
            else if ("getflowinfo".equals(action) && flows.containsKey(flowId)) {
                reply(exchange, 200, serialize(flows.get(flowId)));
            }
            else if ("deleteflow".equals(action) && flowId != null) {
                flows.remove(flowId);
                System.out.println("WorkFlowServlet: deleted flow " + flowId);
                reply(exchange, 200, "success\n".getBytes("UTF-8"));
            }
            else {
                reply(exchange, 404, new byte[0]);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, new byte[0]);
        }
    }

    /**
     * Stores Vector{FlowAttribute, Vector of NodeAttribute, Vector of Vector{NodeAttribute[2],
     * TranceAttribute}}: deleted nodes and arrows are dropped, and a new flow, node or arrow gets
     * an id. A flow that has an id replaces the one stored under it.
     */
    private void submit(Vector flowInfo) throws Exception {
        Object flow = flowInfo.elementAt(0);
        String flowId = newId(flow, "flowId");
        Vector nodes = new Vector();
        for (Object node : (Vector) flowInfo.elementAt(1)) {
            if (!"1".equals(PropertyUtils.getProperty(node, "delete_flag"))) {
                newId(node, "activId");
                PropertyUtils.setProperty(node, "flowId", flowId);
                nodes.add(node);
            }
        }
        Vector trances = new Vector();
        for (Object entry : (Vector) flowInfo.elementAt(2)) {
            Object trance = ((Vector) entry).elementAt(1);
            if (!"1".equals(PropertyUtils.getProperty(trance, "delete_flag"))) {
                newId(trance, "transId");
                trances.add(entry);
            }
        }
        Vector stored = new Vector();
        stored.add(flow);
        stored.add(nodes);
        stored.add(trances);
        flows.put(flowId, stored);
        System.out.println("WorkFlowServlet: saved flow " + flowId + " "
                + PropertyUtils.getProperty(flow, "flowName"));
    }

    /** Gives the bean a new id under that property when it has none, and returns its id. */
    private String newId(Object bean, String property) throws Exception {
        String id = (String) PropertyUtils.getProperty(bean, property);
        if (id == null || "".equals(id)) {
            id = String.valueOf(++lastId);
            PropertyUtils.setProperty(bean, property, id);
        }
        return id;
    }

    /** Vector{ArrayList of String[]{moduleId, moduleName}, ArrayList of String[]{applicationId, moduleId, applicationName}} */
    private Vector initInfo() throws IOException {
        ArrayList modules = new ArrayList();
        ArrayList applications = new ArrayList();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                WorkFlowServlet.class.getResourceAsStream("initinfo.txt"), "UTF-8"));
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] fields = line.split("\t");
                if ("module".equals(fields[0])) {
                    modules.add(new String[] {fields[1], fields[2]});
                }
                else if ("application".equals(fields[0])) {
                    applications.add(new String[] {fields[1], fields[2], fields[3]});
                }
            }
        }
        finally {
            in.close();
        }
        Vector initInfo = new Vector();
        initInfo.add(modules);
        initInfo.add(applications);
        return initInfo;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /** One writeObject, so objects that the flow holds twice come back as one. */
    private static byte[] serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
