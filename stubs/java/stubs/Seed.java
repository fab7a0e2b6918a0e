/*
 * Part of the local API server stand-in (stubs/): reads a seed file of stubs/data (on the test class
 * path) as JSON, and the shared catalogue that the item, search, cart and page modules serve.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Seed {
    private static JSONObject catalogue;

    private Seed() {
    }

    public static JSONObject load(String name) {
        try (InputStream in = Seed.class.getClassLoader().getResourceAsStream(name)) {
            return new JSONObject(new String(LocalServer.read(in), StandardCharsets.UTF_8));
        } catch (IOException | org.json.JSONException | NullPointerException e) {
            throw new IllegalStateException("seed " + name + ": " + e, e);
        }
    }

    public static synchronized JSONObject catalogue() {
        if (catalogue == null) {
            catalogue = load("catalogue.json");
        }
        return catalogue;
    }

    /** The seeded item with that id, or null. */
    public static JSONObject item(String numIid) {
        JSONArray items = catalogue().optJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.optJSONObject(i).optString("numIid").equals(numIid)) {
                return items.optJSONObject(i);
            }
        }
        return null;
    }
}
