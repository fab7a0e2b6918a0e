/*
 * Stand-in for the server's module "tradeService" (part of the local API server, stubs/): how many
 * pieces the signed-in user's cart (cartService's carts) holds.
 */
package stubs.api;

import org.json.JSONObject;

import stubs.LocalServer;

import java.util.Map;

public final class TradeService {
    private TradeService() {
    }

    public static JSONObject getMyCartCount(Map<String, Object> p) throws Exception {
        String userId = CartService.user(p.get("topSession"), p.get("user_id"));
        if (userId == null) {
            return LocalServer.error(-4, "请先登录");
        }
        return LocalServer.ok().put("cartQuantity", CartService.pieces(userId));
    }
}
