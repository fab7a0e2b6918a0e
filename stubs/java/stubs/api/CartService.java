/*
 * Stand-in for the server's module "cartService" (part of the local API server, stubs/): a cart per userId over the catalogue's items.
 */
package stubs.api;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Seed;

import java.util.Map;

public final class CartService {
    private CartService() {
    }

    // ---- item page (issue 9): addMemberCart, queryCartQuantity

    // ---- end





    // ---- cart screen (issue 10): queryMemberCartItems, updateMemberCartItemQuantity, deleteMemberCartItems

    // ---- end
}
