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

    // item page: addMemberCart, queryCartQuantity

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
        JSONObject skuSet = item.optJSONObject("mtopSku");
        JSONObject sku = sku(item, skuId);
        if (skuSet != null && skuSet.getJSONArray("skus").length() > 0 && sku == null) {
            return LocalServer.error(-1, "请选择宝贝规格");
        }
        int quantity = Integer.parseInt(String.valueOf(p.getOrDefault("quantity", "1")));
        List<JSONObject> cart = cart(userId);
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

    // cart screen: queryMemberCartItems, updateMemberCartItemQuantity, deleteMemberCartItems

    static {
        try {
            JSONObject seeded = Seed.load("carts.json").getJSONObject("carts");
            for (java.util.Iterator<String> users = seeded.keys(); users.hasNext(); ) {
                String userId = users.next();
                JSONArray rows = seeded.getJSONArray(userId);
                for (int i = 0; i < rows.length(); i++) {
                    cart(userId).add(rows.getJSONObject(i));
                }
            }
        } catch (org.json.JSONException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The user's cart rows, made empty on first use. */
    static List<JSONObject> cart(String userId) {
        return carts.computeIfAbsent(userId, k -> java.util.Collections.synchronizedList(new java.util.ArrayList<>()));
    }

    /** The signed-in user a call names, or null when it carries no session. */
    static String user(Object token, Object userId) {
        return token == null || token.toString().isEmpty() || userId == null || userId.toString().isEmpty() ? null : userId.toString();
    }

    private static JSONObject sku(JSONObject item, String skuId) {
        JSONArray skus = item.optJSONObject("mtopSku") == null ? null : item.optJSONObject("mtopSku").optJSONArray("skus");
        for (int i = 0; skus != null && i < skus.length(); i++) {
            if (skus.optJSONObject(i).optString("skuId").equals(skuId)) {
                return skus.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The row as the cart screen reads it: "quantity" the pieces bought (a stored row keeps them
     * under "itemQuantity", as addMemberCart puts them), "itemQuantity" the stock, the SKU text and
     * the line's price (unit price times pieces, cents).
     */
    static JSONObject line(JSONObject row) throws Exception {
        JSONObject item = Seed.item(row.optString("itemId"));
        JSONObject sku = item == null ? null : sku(item, row.optString("skuId"));
        int quantity = row.optInt("itemQuantity", 1);
        JSONObject line = new JSONObject().put("cartId", row.optString("cartId")).put("itemId", row.optString("itemId"))
                .put("quantity", quantity).put("skuInfo", sku == null ? row.optString("skuInfo") : skuInfo(item.getJSONObject("mtopSku"), sku));
        if (item == null) {
            return line.put("itemTitle", row.optString("itemTitle")).put("itemQuantity", 0).put("itemInvalid", true);
        }
        long unit = sku != null ? sku.optLong("price") : item.optLong("price");
        if (item.has("promotionPrice")) {
            unit = Math.min(unit, item.optLong("promotionPrice"));
        }
        int stock = sku != null ? sku.optInt("quantity") : item.optInt("num");
        return line.put("itemTitle", item.optString("title")).put("itemPictUrl", stubs.Pages.picture("item/" + item.optString("numIid") + ".jpg"))
                .put("itemQuantity", stock).put("itemInvalid", stock <= 0).put("promotedPrice", unit * quantity);
    }

    private static JSONObject row(String userId, Object cartId) {
        synchronized (cart(userId)) {
            for (JSONObject row : cart(userId)) {
                if (row.optString("cartId").equals(String.valueOf(cartId))) {
                    return row;
                }
            }
        }
        return null;
    }

    public static JSONObject queryMemberCartItems(Map<String, Object> p) throws Exception {
        String userId = user(p.get("token"), p.get("userId"));
        if (userId == null) {
            return LocalServer.error(-4, "请先登录");
        }
        JSONArray valid = new JSONArray();
        JSONArray invalid = new JSONArray();
        synchronized (cart(userId)) {
            for (JSONObject row : cart(userId)) {
                JSONObject line = line(row);
                (line.optBoolean("itemInvalid") ? invalid : valid).put(line);
            }
        }
        JSONArray shops = new JSONArray();
        if (valid.length() > 0) {
            shops.put(new JSONObject().put("shopTitle", Seed.catalogue().getJSONObject("shop").optString("shopTitle")).put("cartList", valid));
        }
        return LocalServer.ok().put("cartShopList", shops).put("invalidCartList", invalid)
                .put("tradeUrl", "http://m.shop.example/trade/confirm_order.htm?sid=S_ID&cart_ids=CART_IDS");
    }

    public static JSONObject updateMemberCartItemQuantity(Map<String, Object> p) throws Exception {
        String userId = user(p.get("token"), p.get("userId"));
        if (userId == null) {
            return LocalServer.error(-4, "请先登录");
        }
        JSONObject row = row(userId, p.get("cartId"));
        if (row == null || !row.optString("itemId").equals(String.valueOf(p.get("itemId")))) {
            return LocalServer.error(-1, "购物车里没有这件宝贝");
        }
        int quantity;
        try {
            quantity = Integer.parseInt(String.valueOf(p.get("quantity")));
        } catch (NumberFormatException e) {
            return LocalServer.error(-1, "数量不对");
        }
        if (quantity < 1 || quantity > line(row).optInt("itemQuantity")) {
            return LocalServer.error(-1, "库存不够了");
        }
        row.put("itemQuantity", quantity);
        return LocalServer.ok().put("cartPromotedPrice", line(row).optLong("promotedPrice")).put("cartQuantity", quantity(userId));
    }

    public static JSONObject deleteMemberCartItems(Map<String, Object> p) throws Exception {
        String userId = user(p.get("token"), p.get("userId"));
        if (userId == null) {
            return LocalServer.error(-4, "请先登录");
        }
        String ids = String.valueOf(p.getOrDefault("cartIds", ""));
        List<JSONObject> gone = new java.util.ArrayList<>();
        for (String id : ids.split(",")) {
            JSONObject row = row(userId, id);
            if (row == null) {
                return LocalServer.error(-1, "购物车里没有这件宝贝");
            }
            gone.add(row);
        }
        cart(userId).removeAll(gone);
        return LocalServer.ok().put("cartQuantity", quantity(userId));
    }
}
