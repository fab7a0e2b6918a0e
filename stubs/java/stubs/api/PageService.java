/*
 * Stand-in for the server's module "pageService" (part of the local API server, stubs/): the home page's index and pages, and the topic pages.
 */
package stubs.api;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Pages;
import stubs.Seed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PageService {
    private PageService() {
    }

    // index and pages: getIndex, getPage
    /** The home pages of each fpoint (stubs/data/home.json). */
    static final JSONObject home = Seed.load("home.json");

    /**
     * The index of the client's home pages, the server's settings and the first page's modules;
     * a module that names a count of items is filled with the catalogue's best sellers.
     */
    public static JSONObject getIndex(Map<String, Object> p) throws Exception {
        JSONObject site = home.optJSONObject(String.valueOf(p.get("fpoint")));
        if (site == null) {
            return LocalServer.error(-1, "没有这个频道");
        }
        JSONArray modules = new JSONArray();
        JSONArray seeded = site.getJSONArray("customList");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject module = new JSONObject(seeded.getJSONObject(i).toString());
            if (!module.has("items")) {
                module.put("items", bestSellers(module.getInt("count")));
            }
            JSONArray items = module.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                if (item.has("image") && !item.getString("image").startsWith("http")) {
                    item.put("image", Pages.picture(item.getString("image")));
                }
            }
            modules.put(module);
        }
        return LocalServer.ok().put("index", site.getJSONArray("index")).put("svrconf", site.getJSONObject("svrconf"))
                .put("customList", modules);
    }

    /**
     * One page of a channel's goods waterfall: the channel's items of the catalogue (its category
     * and the categories under it) by volume, "pageSize" to a page, laid out two to a row over
     * the client's width; past the last page the page has no items.
     */
    public static JSONObject getPage(Map<String, Object> p) throws Exception {
        JSONObject site = home.optJSONObject(String.valueOf(p.get("fpoint")));
        JSONObject channel = null;
        for (int i = 0; site != null && i < site.getJSONArray("index").length(); i++) {
            JSONObject entry = site.getJSONArray("index").getJSONObject(i);
            if (entry.getString("linktype").equals("cuoluo") && entry.getString("title").equals(p.get("title"))) {
                channel = entry;
            }
        }
        if (channel == null || p.get("width") == null) {
            return LocalServer.error(-1, "没有这个频道");
        }
        List<String> cats = new ArrayList<>();
        categories(Seed.catalogue().getJSONArray("categories"), channel.getString("catId"), false, cats);
        List<JSONObject> goods = new ArrayList<>();
        JSONArray items = Seed.catalogue().getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (cats.contains(items.getJSONObject(i).getString("catId"))) {
                goods.add(items.getJSONObject(i));
            }
        }
        goods.sort((a, b) -> b.optInt("volume") - a.optInt("volume"));
        int size = site.getInt("pageSize");
        int first = (Integer.parseInt(String.valueOf(p.getOrDefault("index", "1"))) - 1) * size;
        int column = Integer.parseInt(String.valueOf(p.get("width"))) / 2;
        int height = column * 3 / 2;
        JSONArray cells = new JSONArray();
        for (int i = first; i >= 0 && i < goods.size() && i < first + size; i++) {
            JSONObject item = goods.get(i);
            int row = (i - first) / 2;
            int col = (i - first) % 2;
            cells.put(new JSONObject().put("type", 1).put("text", item.getString("title"))
                    .put("bitmapurl", Pages.picture("item/" + item.getString("numIid") + "_" + p.get("image_size") + ".png"))
                    .put("uri", item.getInt("score") + "," + item.getInt("volume") + "," + item.getString("numIid") + ",," + yuan(item))
                    .put("rect", new JSONObject().put("l", col * column).put("t", row * height)
                            .put("r", (col + 1) * column).put("b", (row + 1) * height)));
        }
        JSONObject page = new JSONObject().put("drawline", true).put("distance", 0).put("width", 2 * column)
                .put("title", channel.getString("title")).put("height", (cells.length() + 1) / 2 * height)
                .put("showprice", true).put("items", cells);
        return LocalServer.ok().put("pagebeans", new JSONArray().put(page));
    }

    /** The "count" items of the catalogue sold most, as item links of a module. */
    private static JSONArray bestSellers(int count) throws Exception {
        List<JSONObject> goods = new ArrayList<>();
        JSONArray items = Seed.catalogue().getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            goods.add(items.getJSONObject(i));
        }
        goods.sort((a, b) -> b.optInt("volume") - a.optInt("volume"));
        JSONArray links = new JSONArray();
        for (int i = 0; i < count && i < goods.size(); i++) {
            JSONObject item = goods.get(i);
            links.put(new JSONObject().put("type", "item").put("linktype", "item").put("title", item.getString("title"))
                    .put("link", new JSONObject().put("itemid", item.getString("numIid")).toString())
                    .put("image", Pages.picture("item/" + item.getString("numIid") + ".png"))
                    .put("content", new JSONObject().put("price", yuan(item)).toString()));
        }
        return links;
    }

    /** The category ids at and under the given one. */
    private static void categories(JSONArray level, String id, boolean under, List<String> into) throws Exception {
        for (int i = 0; i < level.length(); i++) {
            JSONObject cat = level.getJSONObject(i);
            boolean in = under || cat.getString("id").equals(id);
            if (in) {
                into.add(cat.getString("id"));
            }
            categories(cat.getJSONArray("subCats"), id, in, into);
        }
    }

    /** The price a buyer pays now, in yuan. */
    private static String yuan(JSONObject item) {
        return String.format("%.2f", item.optInt("promotionPrice", item.optInt("price")) / 100.0);
    }

    // topics: getTopic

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
}
