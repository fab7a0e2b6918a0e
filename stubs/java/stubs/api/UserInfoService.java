/*
 * Stand-in for the user server's module "userInfoService" (part of the local API server): keeps
 * what each signed-in client submits about its user, by userId.
 */
package stubs.api;

import org.json.JSONObject;

import stubs.LocalServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserInfoService {
    /** The last submitted info of each user. */
    public static final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();

    private UserInfoService() {
    }

    public static JSONObject submitUserInfo(Map<String, Object> p) {
        if (p.get("userId") == null) {
            return LocalServer.error(-1, "缺少用户");
        }
        users.put(String.valueOf(p.get("userId")), p);
        return LocalServer.ok();
    }
}
