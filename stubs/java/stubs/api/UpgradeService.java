/*
 * Stand-in for the upgrade server's module "upgradeService" (part of the local API server): holds
 * the newest version of each app (stubs/data/upgrades.json) and offers it to a client whose
 * clientVersion is older, with a download address on the local server.
 */
package stubs.api;

import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Seed;

import java.util.Map;

public final class UpgradeService {
    private static final JSONObject apps;

    static {
        try {
            apps = Seed.load("upgrades.json");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private UpgradeService() {
    }

    public static JSONObject checkUpgrade(Map<String, Object> p) throws Exception {
        Object clientVersion = p.get("clientVersion");
        if (clientVersion == null || p.get("appName") == null) {
            return LocalServer.error(-1, "缺少参数");
        }
        JSONObject app = apps.optJSONObject(String.valueOf(p.get("appName")));
        JSONObject answer = LocalServer.ok();
        if (app != null && compare(app.getString("version"), clientVersion.toString()) > 0) {
            answer.put("upgrade", new JSONObject().put("upgradeVersion", app.getString("version"))
                    .put("upgradeUrl", "http://m.shopclient.example/download/" + p.get("appName") + "-" + app.getString("version") + ".apk")
                    .put("forceUpgrade", app.optBoolean("force")).put("upgradeDesc", app.optString("desc")));
        }
        return answer;
    }

    /** Dotted versions compared part by part as numbers: 1.10 is newer than 1.9. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
