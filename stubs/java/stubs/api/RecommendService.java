/*
 * Stand-in for the server's module "recommendService" (part of the local API server, stubs/): the
 * apps recommended to the client of each fpoint (stubs/data/home.json, "apps"), the shop platform's
 * own ("taobaoList") and the shop's ("businessList"), each with its download address on the local
 * server (/download/<package>-<version>.apk) and its icon on the picture host.
 */
package stubs.api;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Pages;

import java.util.Map;

public final class RecommendService {
    private RecommendService() {
    }

    public static JSONObject getRecommendApp(Map<String, Object> p) throws Exception {
        JSONObject site = PageService.home.optJSONObject(String.valueOf(p.get("fpoint")));
        if (site == null) {
            return LocalServer.error(-1, "没有这个频道");
        }
        JSONObject answer = LocalServer.ok();
        for (String list : new String[] {"taobaoList", "businessList"}) {
            JSONArray seeded = site.getJSONObject("apps").getJSONArray(list);
            JSONArray apps = new JSONArray();
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject app = seeded.getJSONObject(i);
                apps.put(new JSONObject().put("title", app.getString("title")).put("desc", app.getString("desc"))
                        .put("appVersion", app.getString("version"))
                        .put("imgUrl", Pages.picture("app/" + app.getString("package") + ".png"))
                        .put("url", "http://m.shopclient.example/download/" + app.getString("package") + "-"
                                + app.getString("version") + ".apk"));
            }
            answer.put(list, apps);
        }
        return answer;
    }
}
