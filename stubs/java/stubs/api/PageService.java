/*
 * Stand-in for the server's module "pageService" (part of the local API server, stubs/): the home page's index and pages, and the topic pages.
 */
package stubs.api;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Seed;

import java.util.Map;

public final class PageService {
    private PageService() {
    }

    // ---- index and pages (issue 7): getIndex, getPage

    // ---- end





    // ---- topics (issue 8): getTopic

    // ---- end
}
