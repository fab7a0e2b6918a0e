/*
 * Stand-in for the server's module "couponService" (part of the local API server, stubs/): each
 * seller's coupon activities and the coupons the buyer holds (stubs/data/coupons.json). Applying
 * for an activity puts one coupon of it, unused, into the buyer's list; a second apply is refused.
 * The app sends no user with these calls (only sellerId, activityId), so the buyer is this client.
 */
package stubs.api;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Seed;

import java.util.Map;

public final class CouponService {
    private static final JSONObject sellers;
    /** The buyer's coupons, by sellerId. */
    public static final JSONObject buyer;

    static {
        JSONObject seed = Seed.load("coupons.json");
        sellers = seed.optJSONObject("sellers");
        buyer = seed.optJSONObject("buyer");
    }

    private CouponService() {
    }

    public static JSONObject getSellerCoupon(Map<String, Object> p) throws Exception {
        JSONArray coupons = sellers.optJSONArray(String.valueOf(p.get("sellerId")));
        if (coupons == null) {
            return LocalServer.error(-1, "没有这个卖家");
        }
        return LocalServer.ok().put("shopBonusDOList", coupons);
    }

    public static synchronized JSONObject getBuyerCoupon(Map<String, Object> p) throws Exception {
        if (!sellers.has(String.valueOf(p.get("sellerId")))) {
            return LocalServer.error(-1, "没有这个卖家");
        }
        JSONArray held = buyer.optJSONArray(String.valueOf(p.get("sellerId")));
        return LocalServer.ok().put("myCouponList", held == null ? new JSONArray() : held);
    }

    public static synchronized JSONObject applyShopCoupon(Map<String, Object> p) throws Exception {
        String sellerId = String.valueOf(p.get("sellerId"));
        JSONArray coupons = sellers.optJSONArray(sellerId);
        JSONObject activity = null;
        for (int i = 0; coupons != null && i < coupons.length(); i++) {
            if (String.valueOf(coupons.getJSONObject(i).optLong("activityId")).equals(String.valueOf(p.get("activityId")))) {
                activity = coupons.getJSONObject(i);
            }
        }
        if (activity == null) {
            return LocalServer.error(-1, "没有这个优惠券");
        }
        if (!buyer.has(sellerId)) {
            buyer.put(sellerId, new JSONArray());
        }
        JSONArray held = buyer.getJSONArray(sellerId);
        for (int i = 0; i < held.length(); i++) {
            if (held.getJSONObject(i).optLong("activityId") == activity.optLong("activityId")) {
                return LocalServer.error(-1, "亲，这张优惠券你已经领过了");
            }
        }
        held.put(new JSONObject(activity.toString()).put("useStatus", 1));
        return LocalServer.ok();
    }
}
