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

    // ---- end





    // ---- cart screen (issue 10): queryMemberCartItems, updateMemberCartItemQuantity, deleteMemberCartItems

    // ---- end
}
