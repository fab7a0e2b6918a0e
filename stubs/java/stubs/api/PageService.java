/*
 * Stand-in for the server's module "pageService" (part of the local API server, stubs/): the home page's index and pages, and the topic pages.
 */
package stubs.api;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Seed;

import java.util.Map;

public final class PageService {
    private PageService() {
    }

    // ---- index and pages (issue 7): getIndex, getPage

    // ---- end





    // ---- topics (issue 8): getTopic

    /** The topic pages of stubs/data/topics.json. */
    private static final JSONArray topics = Seed.load("topics.json").optJSONArray("topics");

    /**
     * The topic named by "id" (or, without one, by "title"), as the topic list and the topic template read it, each
     * item's link sent as the JSON text of its params. A topic is one page: a later page, or no such topic, answers -50.
     */
    public static JSONObject getTopic(Map<String, Object> p) throws Exception {
        for (int i = 0; i < topics.length(); i++) {
            JSONObject topic = topics.getJSONObject(i);
            boolean named = p.containsKey("id") ? topic.optString("id").equals(p.get("id")) : topic.optString("title").equals(p.get("title"));
            if (named && Integer.parseInt(String.valueOf(p.getOrDefault("page_no", "1"))) == 1) {
                JSONObject answer = new JSONObject(topic.toString());
                JSONArray items = answer.getJSONObject("content").getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    items.getJSONObject(j).put("link", items.getJSONObject(j).get("link").toString());
                }
                return answer.put("result", 1);
            }
        }
        return LocalServer.error(-50, "no such topic page");
    }

    // ---- end
}
