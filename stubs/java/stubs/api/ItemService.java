/*
 * Stand-in for the server's module "itemService" (part of the local API server, stubs/): the shop's catalogue of stubs/data/catalogue.json (Seed.catalogue()).
 */
package stubs.api;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LocalServer;
import stubs.Seed;

import java.util.Map;

public final class ItemService {
    private ItemService() {
    }

    // ---- search actions (issue 8): searchItems, searchInshop, getCatInfoInShop, getGoodsList

    // ---- end





    // ---- item detail actions (issue 9): getItem, getItemDesc, getItemHtmlDesc, getTraderateList

    // ---- end
}
