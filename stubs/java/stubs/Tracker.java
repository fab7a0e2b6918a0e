/*
 * Stand-in for the statistics server (api.tracker.example and debug.tracker.example, both pointed
 * here by stubs/hosts). Not a rebuild of it: it answers the server-time GET with
 * {"data":{"t":"<ms now>"}} and takes any upload POST with 200, keeping each body and query so a
 * test can see the records arrive.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Tracker {
    /** One upload as received: the request's query and its body. */
    public static final class Upload {
        public final String query;
        public final byte[] body;

        Upload(String query, byte[] body) {
            this.query = query;
            this.body = body;
        }
    }

    private static final List<Upload> uploads = new ArrayList<>();
    private static final List<Long> times = new ArrayList<>();

    private Tracker() {
    }

    public static synchronized void start() throws IOException {
        Host.setUp();
        LocalServer.route("/rest/api3.do", Tracker::handle);
        LocalServer.route("/Api/UploadRecords", Tracker::handle);
        LocalServer.route("/Api/GetTimestamp", Tracker::handle);
        uploads.clear();
        times.clear();
    }

    /** The uploads received so far, oldest first. */
    public static synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The server times handed out so far. */
    public static synchronized List<Long> times() {
        return new ArrayList<>(times);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = LocalServer.read(ex.getRequestBody());
        String answer = "{}";
        if ("GET".equals(ex.getRequestMethod()) && query != null && query.contains("getTimestamp")) {
            long now = System.currentTimeMillis();
            synchronized (Tracker.class) {
                times.add(now);
            }
            answer = "{\"data\":{\"t\":\"" + now + "\"}}";
        } else {
            synchronized (Tracker.class) {
                uploads.add(new Upload(query, body));
            }
        }
        LocalServer.send(ex, 200, "application/json;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
    }
}
