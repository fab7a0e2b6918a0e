/*
 * Stand-in for the server's module "tradeService" (part of the local API server, stubs/): how many
 * pieces the signed-in user's cart (cartService's carts) holds. The app reads nothing of the
 * answer, so the count last answered to each user is kept here.
 */
package stubs.api;

import org.json.JSONObject;

import stubs.LocalServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TradeService {
    /** The count last answered to each user, by userId. */
    public static final Map<String, Integer> answered = new ConcurrentHashMap<>();

    private TradeService() {
    }

    public static JSONObject getMyCartCount(Map<String, Object> p) throws Exception {
        String userId = CartService.user(p.get("topSession"), p.get("user_id"));
        if (userId == null) {
            return LocalServer.error(-4, "请先登录");
        }
        answered.put(userId, CartService.quantity(userId));
        return LocalServer.ok().put("cartQuantity", answered.get(userId));
    }
}
