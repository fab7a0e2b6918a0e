/*
 * Stand-in for the server's module "feedbackService" (part of the local API server, stubs/): keeps
 * every piece of feedback a client submits (its fpoint, text and contacts), oldest first.
 */
package stubs.api;

import org.json.JSONObject;

import stubs.LocalServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FeedbackService {
    /** The feedback received, oldest first. */
    public static final List<Map<String, Object>> received = new CopyOnWriteArrayList<>();

    private FeedbackService() {
    }

    public static JSONObject submit(Map<String, Object> p) {
        Object feedback = p.get("feedback");
        if (feedback == null || feedback.toString().trim().isEmpty()) {
            return LocalServer.error(-1, "请输入您的意见或建议");
        }
        received.add(p);
        return LocalServer.ok();
    }
}
