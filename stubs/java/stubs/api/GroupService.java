/*
 * Stand-in for the circle server's module "groupService" (part of the local API server): the
 * notice, threads and replies seeded from stubs/data/circle.json and those posted while it runs.
 * Threads come newest first in pages, all or by one author; a page asked with newThreadId counts
 * only the threads up to it. A thread's picture is kept as uploaded and served back on the picture
 * host under /circle/. Only a thread's author may delete it; a thread that is gone answers 55.
 */
package stubs.api;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Pages;
import stubs.Seed;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GroupService {
    public static final int GONE = 55;
    private static final JSONObject notice;
    private static final JSONArray users;
    /** The threads, oldest first. */
    public static final List<JSONObject> threads = new ArrayList<>();
    /** The replies, oldest first. */
    public static final List<JSONObject> replies = new ArrayList<>();
    /** The uploaded picture of each thread, by threadId. */
    public static final Map<Long, byte[]> pictures = new ConcurrentHashMap<>();
    private static final Pattern PICTURE = Pattern.compile("/circle/(\\d+)\\.jpg");
    private static long lastThreadId;
    private static long lastReplyId;

    static {
        try {
            JSONObject seed = Seed.load("circle.json");
            notice = seed.getJSONObject("notice");
            users = Seed.load("signin.json").getJSONArray("users");
            for (int i = 0; i < seed.getJSONArray("threads").length(); i++) {
                threads.add(seed.getJSONArray("threads").getJSONObject(i));
                lastThreadId = Math.max(lastThreadId, threads.get(i).getLong("threadId"));
            }
            for (int i = 0; i < seed.getJSONArray("replies").length(); i++) {
                replies.add(seed.getJSONArray("replies").getJSONObject(i));
                lastReplyId = Math.max(lastReplyId, replies.get(i).getLong("replyId"));
            }
            LocalServer.route("/circle/", GroupService::picture);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private GroupService() {
    }

    public static synchronized JSONObject queryThread(Map<String, Object> p) throws Exception {
        String authorId = text(p, "authorId");
        long upTo = number(p, "newThreadId", 0);
        long newest = 0;
        List<JSONObject> list = new ArrayList<>();
        for (int i = threads.size() - 1; i >= 0; i--) {
            JSONObject t = threads.get(i);
            if (authorId != null && !authorId.equals(t.getString("authorId"))) {
                continue;
            }
            newest = Math.max(newest, t.getLong("threadId"));
            if (upTo <= 0 || t.getLong("threadId") <= upTo) {
                list.add(t);
            }
        }
        JSONArray page = new JSONArray();
        for (JSONObject t : page(list, p)) {
            page.put(view(t));
        }
        JSONObject answer = LocalServer.ok().put("totalCount", list.size())
                .put("newThreadId", upTo > 0 ? upTo : newest).put("threadList", page);
        return authorId == null ? answer.put("notice", notice) : answer;
    }

    public static synchronized JSONObject queryThreadReply(Map<String, Object> p) throws Exception {
        JSONObject thread = thread(p);
        if (thread == null) {
            return LocalServer.error(GONE, "亲，此帖子已被删除！");
        }
        JSONArray page = new JSONArray();
        List<JSONObject> list = replies(thread.getLong("threadId"));
        for (JSONObject r : page(list, p)) {
            JSONObject user = user(r.getString("replyUserId"));
            page.put(new JSONObject(r.toString()).put("replyUserNick", user.getString("nick"))
                    .put("replyUserPic", avatar(user)));
        }
        return LocalServer.ok().put("thread", view(thread)).put("totalCount", list.size()).put("threadReplyList", page);
    }

    public static synchronized JSONObject publishThread(Map<String, Object> p) throws Exception {
        JSONObject user = user(text(p, "userId"));
        String content = text(p, "content");
        if (user == null) {
            return LocalServer.error(-1, "请先登录");
        }
        if (content == null || content.trim().isEmpty()) {
            return LocalServer.error(-1, "内容不能为空");
        }
        long id = ++lastThreadId;
        JSONObject thread = new JSONObject().put("threadId", id).put("groupId", 1).put("authorId", user.getLong("userId"))
                .put("content", content).put("createTime", now()).put("favorCount", 0);
        Object typeContent = p.get("typeContent");
        if ("2".equals(p.get("type"))) {
            if (!(typeContent instanceof byte[]) || ((byte[]) typeContent).length == 0) {
                return LocalServer.error(-1, "图片上传失败");
            }
            pictures.put(id, (byte[]) typeContent);
            thread.put("originalPic", Pages.picture("circle/" + id + ".jpg"));
        } else if ("3".equals(p.get("type"))) {
            if (Seed.item(String.valueOf(typeContent)) == null) {
                return LocalServer.error(-1, "宝贝不存在");
            }
            thread.put("itemId", typeContent);
        }
        threads.add(thread);
        return LocalServer.ok().put("threadId", id);
    }

    public static synchronized JSONObject publishReply(Map<String, Object> p) throws Exception {
        JSONObject thread = thread(p);
        JSONObject user = user(text(p, "userId"));
        String content = text(p, "content");
        if (thread == null) {
            return LocalServer.error(GONE, "亲，此帖子已被删除！");
        }
        if (user == null) {
            return LocalServer.error(-1, "请先登录");
        }
        if (content == null || content.trim().isEmpty()) {
            return LocalServer.error(-1, "回复不能为空");
        }
        long id = ++lastReplyId;
        replies.add(new JSONObject().put("replyId", id).put("threadId", thread.getLong("threadId"))
                .put("replyUserId", user.getLong("userId")).put("content", content).put("createTime", now()));
        return LocalServer.ok().put("replyId", id);
    }

    public static synchronized JSONObject deleteThread(Map<String, Object> p) throws Exception {
        JSONObject thread = thread(p);
        if (thread == null) {
            return LocalServer.error(GONE, "亲，此帖子已被删除！");
        }
        if (!thread.getString("authorId").equals(text(p, "userId"))) {
            return LocalServer.error(-1, "只能删除自己发表的内容");
        }
        threads.remove(thread);
        replies.removeAll(replies(thread.getLong("threadId")));
        pictures.remove(thread.getLong("threadId"));
        return LocalServer.ok();
    }

    /** A thread as the client reads it: author's nick and picture, reply count, the item shown. */
    private static JSONObject view(JSONObject t) throws Exception {
        JSONObject user = user(t.getString("authorId"));
        JSONObject v = new JSONObject(t.toString()).put("authorNick", user.getString("nick")).put("authorPic", avatar(user))
                .put("replayCount", replies(t.getLong("threadId")).size());
        JSONObject item = t.has("itemId") ? Seed.item(t.getString("itemId")) : null;
        if (item != null) {
            v.put("item", new JSONObject().put("itemId", item.getString("numIid")).put("title", item.getString("title"))
                    .put("picUrl", item.optString("picUrl", Pages.picture("item/" + item.getString("numIid") + ".jpg"))));
        }
        v.remove("itemId");
        return v;
    }

    private static JSONObject thread(Map<String, Object> p) throws Exception {
        for (JSONObject t : threads) {
            if (t.getString("threadId").equals(text(p, "threadId"))) {
                return t;
            }
        }
        return null;
    }

    private static List<JSONObject> replies(long threadId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : replies) {
            if (r.getLong("threadId") == threadId) {
                list.add(r);
            }
        }
        return list;
    }

    private static List<JSONObject> page(List<JSONObject> list, Map<String, Object> p) {
        int size = (int) number(p, "pageSize", 50);
        int from = (int) Math.min(list.size(), Math.max(0, number(p, "pageIndex", 1) - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static JSONObject user(String userId) throws Exception {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("userId").equals(userId)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static String avatar(JSONObject user) throws Exception {
        return Pages.picture("avatar/" + user.getString("userId") + ".png");
    }

    private static String text(Map<String, Object> p, String key) {
        Object v = p.get(key);
        return v == null || v.toString().isEmpty() || "null".equals(v) ? null : v.toString();
    }

    private static long number(Map<String, Object> p, String key, long otherwise) {
        try {
            return Long.parseLong(text(p, key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void picture(HttpExchange ex) throws IOException {
        LocalServer.read(ex.getRequestBody());
        Matcher m = PICTURE.matcher(ex.getRequestURI().getPath());
        byte[] picture = m.lookingAt() ? pictures.get(Long.parseLong(m.group(1))) : null;
        if (picture == null) {
            LocalServer.send(ex, 404, "text/plain", new byte[0]);
        } else {
            LocalServer.send(ex, 200, "image/jpeg", picture);
        }
    }
}
