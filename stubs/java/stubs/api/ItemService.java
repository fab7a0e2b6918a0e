/*
 * Stand-in for the server's module "itemService" (part of the local API server, stubs/): the shop's catalogue of stubs/data/catalogue.json (Seed.catalogue()).
 */
package stubs.api;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Pages;
import stubs.Seed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class ItemService {
    private ItemService() {
    }

    // ---- search actions (issue 8): searchItems, searchInshop, getCatInfoInShop, getGoodsList

    /** The category goods lists of stubs/data/goodslist.json, by the app's fpoint. */
    private static final JSONObject goodsLists = Seed.load("goodslist.json");

    /** Items whose title holds every word of "key", or whose shop's nick is one of "nicks"; a page of them. */
    public static JSONObject searchItems(Map<String, Object> p) throws Exception {
        String key = String.valueOf(p.getOrDefault("key", "")).trim().toLowerCase();
        List<String> nicks = p.containsKey("nicks") ? Arrays.asList(String.valueOf(p.get("nicks")).split(",")) : null;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items()) {
            boolean match = nicks != null ? nicks.contains(nick(item)) : !key.isEmpty();
            for (String word : key.split("\\s+")) {
                match &= item.optString("title").toLowerCase().contains(word);
            }
            if (match) {
                found.add(item);
            }
        }
        return page(found, p);
    }

    /** Items of the shop whose userId is "uid", in category "catId" or one below it; a page of them. */
    public static JSONObject searchInshop(Map<String, Object> p) throws Exception {
        JSONObject shop = Seed.catalogue().getJSONObject("shop");
        List<JSONObject> found = new ArrayList<>();
        if (shop.optString("userId").equals(p.get("uid"))) {
            JSONObject cat = category(Seed.catalogue().getJSONArray("categories"), String.valueOf(p.get("catId")));
            for (JSONObject item : items()) {
                if (cat != null && category(new JSONArray().put(cat), item.optString("catId")) != null) {
                    found.add(item);
                }
            }
        }
        return page(found, p);
    }

    /** The category tree of the shop whose userId is "sellerid" (none for another seller). */
    public static JSONObject getCatInfoInShop(Map<String, Object> p) throws Exception {
        JSONObject shop = Seed.catalogue().getJSONObject("shop");
        boolean ours = shop.optString("userId").equals(p.get("sellerid"));
        return LocalServer.ok().put("cats", ours ? Seed.catalogue().getJSONArray("categories") : new JSONArray());
    }

    /** The category sections of the search tab for "fpoint"; each link is sent as the JSON text of its search params. */
    public static JSONObject getGoodsList(Map<String, Object> p) throws Exception {
        JSONArray seeded = goodsLists.optJSONArray(String.valueOf(p.get("fpoint")));
        JSONArray sections = new JSONArray(seeded == null ? "[]" : seeded.toString());
        for (int i = 0; i < sections.length(); i++) {
            JSONArray links = sections.getJSONObject(i).getJSONArray("itemCatList");
            for (int j = 0; j < links.length(); j++) {
                links.getJSONObject(j).put("link", links.getJSONObject(j).get("link").toString());
            }
        }
        return LocalServer.ok().put("goodsBeanList", sections);
    }

    private static List<JSONObject> items() throws Exception {
        JSONArray all = Seed.catalogue().getJSONArray("items");
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            items.add(all.getJSONObject(i));
        }
        return items;
    }

    private static String nick(JSONObject item) throws Exception {
        return item.optString("nick", Seed.catalogue().getJSONObject("shop").optString("nick"));
    }

    /** The category with that id in the tree, or null. */
    private static JSONObject category(JSONArray cats, String id) {
        for (int i = 0; cats != null && i < cats.length(); i++) {
            JSONObject cat = cats.optJSONObject(i);
            JSONObject found = cat.optString("id").equals(id) ? cat : category(cat.optJSONArray("subCats"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * One page of the items, sorted by "order_by" (field:asc|desc), as the product lists read it: "itemList" (prices in
     * yuan), the grid "templates" and "showPrice". A page past the end answers -50.
     */
    private static JSONObject page(List<JSONObject> found, Map<String, Object> p) throws Exception {
        String[] order = String.valueOf(p.getOrDefault("order_by", "volume:desc")).split(":");
        Comparator<JSONObject> by = Comparator.comparingDouble(item -> item.optDouble(order[0], 0));
        found.sort(order.length > 1 && order[1].equals("desc") ? by.reversed() : by);
        int pageNo = Integer.parseInt(String.valueOf(p.getOrDefault("page_no", "1")));
        int size = Integer.parseInt(String.valueOf(p.getOrDefault("page_size", "20")));
        int from = (pageNo - 1) * size;
        if (pageNo > 1 && from >= found.size()) {
            return LocalServer.error(-50, "no more items");
        }
        JSONObject shop = Seed.catalogue().getJSONObject("shop");
        JSONArray list = new JSONArray();
        for (JSONObject item : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            list.put(new JSONObject().put("numIid", item.getLong("numIid")).put("title", item.optString("title"))
                    .put("picUrl", item.optString("picUrl", Pages.picture(item.optString("numIid") + ".png")))
                    .put("price", item.optLong("price") / 100.0).put("volume", item.optInt("volume"))
                    .put("score", item.optInt("score")).put("nick", nick(item)).put("userId", shop.optString("userId")));
        }
        return LocalServer.ok().put("itemList", list).put("templates", "31,22,23").put("showPrice", true);
    }

    // ---- end





    // ---- item detail actions (issue 9): getItem, getItemDesc, getItemHtmlDesc, getTraderateList

    // ---- end
}
