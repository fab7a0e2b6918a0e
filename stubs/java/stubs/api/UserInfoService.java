/*
 * Stand-in for the user server's module "userInfoService" (part of the local API server): keeps
 * what each signed-in client submits about its user, by userId; the daily check-in: the rules of
 * each client that offers it and each user's check-ins (seeded from stubs/data/checkin.json), one
 * a day per user.
 */
package stubs.api;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Seed;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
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

    // ---- check-in: getCheckin, checkin, getCheckinLog

    private static final JSONObject checkinSeed = Seed.load("checkin.json");

    /** Each user's check-ins ("yyyy-MM-dd HH:mm:ss", newest first), by userId. */
    public static final Map<String, List<String>> checkins = new ConcurrentHashMap<>();

    /** The userId of each user name that checked in. */
    private static final Map<String, String> checkinNames = new ConcurrentHashMap<>();

    static {
        JSONArray log = checkinSeed.optJSONArray("log");
        for (int i = log.length() - 1; i >= 0; i--) {
            JSONObject c = log.optJSONObject(i);
            checkinNames.put(c.optString("user_name"), c.optString("userId"));
            checkins.computeIfAbsent(c.optString("userId"), k -> new ArrayList<>()).add(c.optString("time"));
        }
    }

    /** The check-in rules of the client app (client_name); none when it offers no check-in. */
    public static JSONObject getCheckin(Map<String, Object> p) throws Exception {
        String rules = checkinSeed.getJSONObject("rules").optString(String.valueOf(p.get("client_name")), null);
        JSONObject answer = LocalServer.ok();
        return rules == null ? answer : answer.put("checkin", new JSONObject().put("checkin_desc", rules));
    }

    /** Checks the user in for today; "duplicate" when already done today. The app's keys end with a space. */
    public static JSONObject checkin(Map<String, Object> p) throws Exception {
        Object userId = p.get("userId ");
        Object name = p.get("user_name ");
        if (userId == null || name == null || p.get("sid") == null) {
            return LocalServer.error(-1, "请先登录");
        }
        checkinNames.put(String.valueOf(name), String.valueOf(userId));
        List<String> log = checkins.computeIfAbsent(String.valueOf(userId), k -> new ArrayList<>());
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        synchronized (log) {
            if (!log.isEmpty() && log.get(0).startsWith(now.substring(0, 10))) {
                return LocalServer.ok().put("status", "duplicate");
            }
            log.add(0, now);
        }
        return LocalServer.ok().put("status", "success");
    }

    /** The user's check-ins, newest first: their number and the days in a row up to the latest. */
    public static JSONObject getCheckinLog(Map<String, Object> p) throws Exception {
        if (p.get("user_name") == null) {
            return LocalServer.error(-1, "缺少用户");
        }
        List<String> log = checkins.getOrDefault(checkinNames.getOrDefault(String.valueOf(p.get("user_name")), ""), new ArrayList<>());
        JSONArray days = new JSONArray();
        int run = 0;
        synchronized (log) {
            for (String time : log) {
                days.put(time);
                if (run == days.length() - 1 && LocalDate.parse(log.get(0).substring(0, 10)).minusDays(run)
                        .equals(LocalDate.parse(time.substring(0, 10)))) {
                    run++;
                }
            }
        }
        return LocalServer.ok().put("checkinTotal", days.length()).put("noganCount", run).put("checkin", days);
    }

    // ---- end
}
