/*
 * Stand-in for the message server's module "messageService" (part of the local API server): the
 * messages of stubs/data/messages.json, each for everyone or for one userId, handed out after the
 * client's last_id; newReplyId is the newest reply id among the user's messages. Messages posted
 * while it runs (post) take the next id.
 */
package stubs.api;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Seed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public final class MessageService {
    private static final JSONArray messages;

    static {
        try {
            messages = Seed.load("messages.json").getJSONArray("messages");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private MessageService() {
    }

    /** Posts a new message (title, content, messageData, userId for one user only) with the next id, sent now. */
    public static synchronized JSONObject post(JSONObject message) throws Exception {
        long id = 0;
        for (int i = 0; i < messages.length(); i++) {
            id = Math.max(id, messages.getJSONObject(i).getLong("id"));
        }
        message.put("id", String.valueOf(id + 1)).put("sendDate",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        messages.put(message);
        return message;
    }

    public static synchronized JSONObject getMessage(Map<String, Object> p) throws Exception {
        long lastId = Long.parseLong(String.valueOf(p.getOrDefault("last_id", "0")));
        long replyId = Long.parseLong(String.valueOf(p.getOrDefault("newReplyId", "0")));
        String userId = String.valueOf(p.get("userId"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            if (m.has("userId") && !m.getString("userId").equals(userId)) {
                continue;
            }
            replyId = Math.max(replyId, m.optLong("replyId"));
            if (m.getLong("id") > lastId) {
                list.put(m);
            }
        }
        return LocalServer.ok().put("count", list.length()).put("messageList", list).put("newReplyId", replyId);
    }
}
