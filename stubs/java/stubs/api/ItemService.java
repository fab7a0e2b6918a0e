/*
 * Stand-in for the server's module "itemService" (part of the local API server, stubs/): the shop's catalogue of stubs/data/catalogue.json (Seed.catalogue()).
 */
package stubs.api;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Seed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class ItemService {
    private ItemService() {
    }

    // search actions: searchItems, searchInshop, getCatInfoInShop, getGoodsList

    /** The category goods lists of stubs/data/goodslist.json, by the app's fpoint. */
    private static final JSONObject goodsLists = Seed.load("goodslist.json");

    /** Items whose title holds every word of "key", or whose shop's nick is one of "nicks"; a page of them. */
    public static JSONObject searchItems(Map<String, Object> p) throws Exception {
        String key = String.valueOf(p.getOrDefault("key", "")).trim().toLowerCase();
        List<String> nicks = p.containsKey("nicks") ? Arrays.asList(String.valueOf(p.get("nicks")).split(",")) : null;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : catalogueItems()) {
            boolean match = nicks != null ? nicks.contains(shopNick(item)) : !key.isEmpty();
            for (String word : key.split("\\s+")) {
                match &= item.optString("title").toLowerCase().contains(word);
            }
            if (match) {
                found.add(item);
            }
        }
        return resultPage(found, p);
    }

    /** Items of the shop whose userId is "uid", in category "catId" or one below it; a page of them. */
    public static JSONObject searchInshop(Map<String, Object> p) throws Exception {
        JSONObject shop = Seed.catalogue().getJSONObject("shop");
        List<JSONObject> found = new ArrayList<>();
        if (shop.optString("userId").equals(p.get("uid"))) {
            JSONObject cat = findCategory(Seed.catalogue().getJSONArray("categories"), String.valueOf(p.get("catId")));
            for (JSONObject item : catalogueItems()) {
                if (cat != null && findCategory(new JSONArray().put(cat), item.optString("catId")) != null) {
                    found.add(item);
                }
            }
        }
        return resultPage(found, p);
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

    private static List<JSONObject> catalogueItems() throws Exception {
        JSONArray all = Seed.catalogue().getJSONArray("items");
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            items.add(all.getJSONObject(i));
        }
        return items;
    }

    private static String shopNick(JSONObject item) throws Exception {
        return item.optString("nick", Seed.catalogue().getJSONObject("shop").optString("nick"));
    }

    /** The category with that id in the tree, or null. */
    private static JSONObject findCategory(JSONArray cats, String id) {
        for (int i = 0; cats != null && i < cats.length(); i++) {
            JSONObject cat = cats.optJSONObject(i);
            JSONObject found = cat.optString("id").equals(id) ? cat : findCategory(cat.optJSONArray("subCats"), id);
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
    private static JSONObject resultPage(List<JSONObject> found, Map<String, Object> p) throws Exception {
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
                    .put("picUrl", item.optString("picUrl"))
                    .put("price", item.optLong("price") / 100.0).put("volume", item.optInt("volume"))
                    .put("score", item.optInt("score")).put("nick", shopNick(item)).put("userId", shop.optString("userId")));
        }
        return LocalServer.ok().put("itemList", list).put("templates", "31,22,23").put("showPrice", true);
    }

    // item detail actions: getItem, getItemDesc, getItemHtmlDesc, getTraderateList

    /**
     * The item by num_iid with its shop's fields and its likes counted, the shop's other items to
     * recommend, and the cart count of the user (when the call names one); error 69 when there is
     * no such item.
     */
    public static JSONObject getItem(Map<String, Object> p) throws Exception {
        JSONObject seed = Seed.item(String.valueOf(p.get("num_iid")));
        if (seed == null) {
            return LocalServer.error(69, "该宝贝不存在或已下架！");
        }
        JSONObject item = new JSONObject(seed.toString());
        item.remove("reviews");
        item.remove("desc");
        JSONObject shop = Seed.catalogue().getJSONObject("shop");
        item.put("nick", shop.get("nick")).put("userId", shop.get("userId")).put("shopTitle", shop.get("shopTitle"));
        item.put("favoriteCount", seed.optInt("favoriteCount") + FavoriteService.likes(seed.getString("numIid")));
        item.put("promotionPrice", seed.optInt("promotionPrice", 0));
        JSONArray recommend = new JSONArray();
        JSONArray items = Seed.catalogue().getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject other = items.getJSONObject(i);
            if (other != seed) {
                recommend.put(new JSONObject().put("numIid", other.get("numIid")).put("title", other.get("title"))
                        .put("picUrl", other.optString("picUrl")).put("price", other.get("price")));
            }
        }
        return LocalServer.ok().put("item", item).put("itemRecommendList", recommend)
                .put("cardItemCount", CartService.quantity((String) p.get("userId")));
    }

    /** The full description: the item's HTML. */
    public static JSONObject getItemHtmlDesc(Map<String, Object> p) throws Exception {
        JSONObject seed = Seed.item(String.valueOf(p.get("num_iid")));
        if (seed == null) {
            return LocalServer.error(69, "该宝贝不存在或已下架！");
        }
        return LocalServer.ok().put("desc", seed.optString("desc"));
    }

    /** The simple description for slow networks: the HTML's paragraphs without pictures, one a page. */
    public static JSONObject getItemDesc(Map<String, Object> p) throws Exception {
        JSONObject seed = Seed.item(String.valueOf(p.get("num_iid")));
        if (seed == null) {
            return LocalServer.error(69, "该宝贝不存在或已下架！");
        }
        JSONArray pages = new JSONArray();
        for (String part : seed.optString("desc").replaceAll("<img[^>]*>", "").split("(?<=</p>)")) {
            if (!part.replaceAll("<[^>]*>", "").trim().isEmpty()) {
                pages.put(part);
            }
        }
        return LocalServer.ok().put("pages", pages);
    }

    /** One page (page_no from 1, page_size rows) of the item's reviews, with their total. */
    public static JSONObject getTraderateList(Map<String, Object> p) throws Exception {
        JSONObject seed = Seed.item(String.valueOf(p.get("num_iid")));
        if (seed == null) {
            return LocalServer.error(69, "该宝贝不存在或已下架！");
        }
        JSONArray reviews = seed.optJSONArray("reviews");
        int size = Integer.parseInt(String.valueOf(p.getOrDefault("page_size", "40")));
        int page = Integer.parseInt(String.valueOf(p.getOrDefault("page_no", "1")));
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < page * size && i < reviews.length(); i++) {
            rows.put(reviews.get(i));
        }
        return LocalServer.ok().put("traderateTotal", reviews.length()).put("traderateList", rows);
    }
}
