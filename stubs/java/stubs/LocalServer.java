/*
 * Stand-in for the app's servers: the local API server. Plain JDK com.sun.net.httpserver on
 * 127.0.0.1:80 (or -Dstubs.address; stubs/hosts points every host name the app calls here). A form POST on /client
 * names a module and an action; the class stubs.api.<Module> answers it from its public static
 * method <action>(Map params), over its own in-memory state. The answer is the JSON the app reads:
 * "result" 1 on success, else the error code with its text under "desc".
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalServer {
    private static HttpServer server;

    private LocalServer() {
    }

    /** Starts the server once for this class loader; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(System.getProperty("stubs.address", "127.0.0.1"), 80), 0);
        server.createContext("/client", LocalServer::client);
        hostRoutes.put("api.shopclient.example/rest/api3.do", SignIn::handle);
        server.createContext("/rest/api3.do", byHost("/rest/api3.do", Pages::handle));
        server.createContext("/", Pages::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-api-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Adds a handler for another path (sign-in, statistics, pictures). */
    public static synchronized void route(String path, HttpHandler handler) throws IOException {
        start();
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException notThereYet) {
        }
        server.createContext(path, byHost(path, handler));
    }

    /** Handlers of one host name on a path that other hosts share (sign-in and statistics both answer /rest/api3.do). */
    private static final Map<String, HttpHandler> hostRoutes = new HashMap<>();

    private static HttpHandler byHost(String path, HttpHandler others) {
        return ex -> {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
            hostRoutes.getOrDefault(host + path, others).handle(ex);
        };
    }

    private static void client(HttpExchange ex) throws IOException {
        Map<String, Object> params = params(ex);
        JSONObject answer;
        try {
            answer = dispatch(String.valueOf(params.get("module")), String.valueOf(params.get("action")), params);
        } catch (Exception e) {
            answer = error(-1, "server error: " + e);
        }
        send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject dispatch(String module, String action, Map<String, Object> params) throws Exception {
        Class<?> api;
        try {
            api = Class.forName("stubs.api." + Character.toUpperCase(module.charAt(0)) + module.substring(1));
        } catch (ClassNotFoundException | StringIndexOutOfBoundsException e) {
            return error(-2, "no such module: " + module);
        }
        Method m;
        try {
            m = api.getMethod(action, Map.class);
        } catch (NoSuchMethodException e) {
            return error(-2, "no such action: " + module + "." + action);
        }
        try {
            return (JSONObject) m.invoke(null, params);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw e;
        }
    }

    public static JSONObject ok() {
        try {
            return new JSONObject().put("result", 1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject error(int code, String desc) {
        try {
            return new JSONObject().put("result", code).put("desc", desc);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The query and the form body (url-encoded or multipart) as one map; a file part is a byte[]. */
    public static Map<String, Object> params(HttpExchange ex) throws IOException {
        Map<String, Object> params = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), params);
        byte[] body = read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, params);
        } else {
            decode(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decode(String form, Map<String, Object> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
