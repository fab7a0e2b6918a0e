/*
 * Stand-in for the server's module "itemService" (part of the local API server, stubs/): the shop's catalogue of stubs/data/catalogue.json (Seed.catalogue()).
 */
package stubs.api;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Seed;

import java.util.Map;

public final class ItemService {
    private ItemService() {
    }

    // ---- search actions (issue 8): searchItems, searchInshop, getCatInfoInShop, getGoodsList

    // ---- end





    // ---- item detail actions (issue 9): getItem, getItemDesc, getItemHtmlDesc, getTraderateList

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

    // ---- end
}
