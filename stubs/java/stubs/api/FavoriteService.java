/*
 * Stand-in for the server's module "favoriteService" (part of the local API server, stubs/): the
 * items each user likes, over the catalogue of stubs/data/catalogue.json. A like counts once per
 * user and item; itemService.getItem adds the likes to the item's favoriteCount. The app sends only
 * "itemids" (no user), so such likes belong to the user "".
 */
package stubs.api;

import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Seed;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FavoriteService {
    /** The liked item ids of each user, by userId. */
    public static final Map<String, Set<String>> favorites = new ConcurrentHashMap<>();

    private FavoriteService() {
    }

    public static JSONObject plusFavorite(Map<String, Object> p) {
        return change(p, true);
    }

    public static JSONObject minusFavorite(Map<String, Object> p) {
        return change(p, false);
    }

    /** How many users like the item. */
    public static int likes(String numIid) {
        int n = 0;
        for (Set<String> liked : favorites.values()) {
            n += liked.contains(numIid) ? 1 : 0;
        }
        return n;
    }

    private static JSONObject change(Map<String, Object> p, boolean like) {
        String ids = (String) p.get("itemids");
        if (ids == null || ids.isEmpty()) {
            return LocalServer.error(-1, "缺少宝贝");
        }
        for (String id : ids.split(",")) {
            if (Seed.item(id) == null) {
                return LocalServer.error(69, "该宝贝不存在或已下架！");
            }
        }
        Set<String> liked = favorites.computeIfAbsent(String.valueOf(p.getOrDefault("userId", "")),
                k -> ConcurrentHashMap.newKeySet());
        for (String id : ids.split(",")) {
            if (like) {
                liked.add(id);
            } else {
                liked.remove(id);
            }
        }
        return LocalServer.ok();
    }
}
