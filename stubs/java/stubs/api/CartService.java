/*
 * Stand-in for the server's module "cartService" (part of the local API server, stubs/): a cart per userId over the catalogue's items.
 */
package stubs.api;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Seed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CartService {
    /** Each user's cart rows (the CartItem fields: cartId, itemId, itemQuantity, skuInfo ...), by userId. */
    static final Map<String, List<JSONObject>> carts = new ConcurrentHashMap<>();

    private CartService() {
    }

    // ---- item page (issue 9): addMemberCart, queryCartQuantity

    /** How many kinds of goods a cart holds at most. */
    static final int CART_LIMIT = 50;

    /** The pieces in the user's cart (0 for no user). */
    public static int quantity(String userId) {
        int n = 0;
        for (JSONObject row : userId == null ? List.<JSONObject>of() : carts.getOrDefault(userId, List.of())) {
            n += row.optInt("itemQuantity");
        }
        return n;
    }

    /**
     * Puts quantity pieces of the item (of its SKU skuId) into the signed-in user's cart: onto the
     * row of that item and SKU, or a new row; -100 when a new row would pass the cart's limit.
     */
    public static JSONObject addMemberCart(Map<String, Object> p) throws Exception {
        String userId = (String) p.get("userId");
        if (userId == null || p.get("token") == null) {
            return LocalServer.error(-1, "请先登录");
        }
        JSONObject item = Seed.item(String.valueOf(p.get("itemId")));
        if (item == null) {
            return LocalServer.error(69, "该宝贝不存在或已下架！");
        }
        String skuId = (String) p.get("skuId");
        JSONObject sku = null;
        JSONObject skuSet = item.optJSONObject("mtopSku");
        JSONArray skus = skuSet == null ? new JSONArray() : skuSet.getJSONArray("skus");
        for (int i = 0; i < skus.length(); i++) {
            if (skus.getJSONObject(i).getString("skuId").equals(skuId)) {
                sku = skus.getJSONObject(i);
            }
        }
        if (skus.length() > 0 && sku == null) {
            return LocalServer.error(-1, "请选择宝贝规格");
        }
        int quantity = Integer.parseInt(String.valueOf(p.getOrDefault("quantity", "1")));
        List<JSONObject> cart = carts.computeIfAbsent(userId, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        synchronized (cart) {
            JSONObject row = null;
            for (JSONObject r : cart) {
                if (r.getString("itemId").equals(item.getString("numIid")) && String.valueOf(skuId).equals(r.optString("skuId", "null"))) {
                    row = r;
                }
            }
            if (row == null) {
                if (cart.size() >= CART_LIMIT) {
                    return LocalServer.error(-100, "购物车已满");
                }
                int price = sku != null ? sku.getInt("price") : item.optInt("promotionPrice", item.getInt("price"));
                row = new JSONObject().put("cartId", userId + "-" + System.nanoTime()).put("itemId", item.getString("numIid"))
                        .put("skuId", skuId).put("skuInfo", sku == null ? "" : skuInfo(skuSet, sku)).put("itemQuantity", 0)
                        .put("itemTitle", item.getString("title")).put("promotedPrice", price)
                        .put("itemPictUrl", item.optString("picUrl")).put("itemInvalid", false)
                        .put("quantity", sku != null ? sku.getInt("quantity") : item.getInt("num"));
                cart.add(row);
            }
            row.put("itemQuantity", row.getInt("itemQuantity") + quantity);
        }
        return LocalServer.ok().put("cartQuantity", quantity(userId));
    }

    public static JSONObject queryCartQuantity(Map<String, Object> p) throws Exception {
        if (p.get("userId") == null || p.get("token") == null) {
            return LocalServer.error(-1, "请先登录");
        }
        return LocalServer.ok().put("cartQuantity", quantity((String) p.get("userId")));
    }

    /** "Size:M" for ppath "1:11": each prop's name and the chosen value's name. */
    private static String skuInfo(JSONObject skuSet, JSONObject sku) throws Exception {
        StringBuilder info = new StringBuilder();
        JSONArray props = skuSet.getJSONArray("props");
        for (String pair : sku.getString("ppath").split(";")) {
            String[] ids = pair.split(":");
            for (int i = 0; i < props.length(); i++) {
                JSONObject prop = props.getJSONObject(i);
                JSONArray values = prop.getJSONArray("values");
                for (int j = 0; prop.getString("propId").equals(ids[0]) && j < values.length(); j++) {
                    if (values.getJSONObject(j).getString("valueId").equals(ids[1])) {
                        info.append(info.length() > 0 ? ";" : "").append(prop.getString("propName")).append(':')
                                .append(values.getJSONObject(j).getString("name"));
                    }
                }
            }
        }
        return info.toString();
    }

    // ---- end





    // ---- cart screen (issue 10): queryMemberCartItems, updateMemberCartItemQuantity, deleteMemberCartItems

    // ---- end
}
