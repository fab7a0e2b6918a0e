/*
 * Callback for the category request that switches the screen among loading, list, empty and error
 * states. On success it hides the state views, wraps the response's cats value so Category2 can
 * parse it, and either fills the expandable list or shows the empty view. On error it shows an
 * error view. Views found lazily are stored back on the activity for reuse.
 */
package com.taobao.wireless.life;

import android.view.View;
import android.widget.ExpandableListView;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.market.model.Category2;
import com.taobao.wireless.life.view.ErrorView;
import com.taobao.wireless.wht.a282.R;

import org.json.JSONException;
import org.json.JSONObject;

final class ShopCategoryResponseCallback extends BizRequestRunner {
    final ShopCategoryListActivity activity;

    ShopCategoryResponseCallback(ShopCategoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int code, BizResponse response) {
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
        if (activity.errorView != null) {
            activity.errorView.setVisibility(View.GONE);
        }
        if (activity.emptyView != null) {
            activity.emptyView.setVisibility(View.GONE);
        }

        JSONObject result = response.getData();
        JSONObject shopCats = new JSONObject();
        try {
            shopCats.put("subCats", result.get("cats"));
            Category2 cat2 = new Category2();
            cat2.parse(shopCats);//此处返回数据是JSONObject,而不是JSONArray,所以单独加一个subCats节点,以便于解析
            if (cat2.getSubCategories().size() > 0) {
                // The list view and its listeners are set up only the first time a non-empty
                // result arrives; later results reuse them.
                if (activity.categoryList == null) {
                    activity.categoryList = (ExpandableListView) activity.findViewById(R.id.list);
                    activity.categoryList.setCacheColorHint(0xFFFFFF);
                    activity.categoryList.setOnChildClickListener(new ShopCategoryChildClickListener(this));
                    activity.categoryList.setOnGroupExpandListener(new ShopCategoryGroupExpandListener(this));

                    if (activity.categoryAdapter == null) {
                        activity.categoryAdapter = new CategoryAdapter(activity, activity);
                        activity.categoryAdapter.setGroups(cat2.getSubCategories());
                        activity.categoryList.setAdapter(activity.categoryAdapter);
                    }
                }
                // Also refreshes the groups when the list already exists; on the first result it
                // repeats the setGroups done at adapter creation.
                activity.categoryAdapter.setGroups(cat2.getSubCategories());
            } else {
                activity.loadingView.setVisibility(View.GONE);
                if (activity.errorView != null) {
                    activity.errorView.setVisibility(View.GONE);
                }
                if (activity.emptyView == null) {
                    // Found on first use and cached on the activity.
                    activity.emptyView = (ErrorView) activity.findViewById(R.id.no_result_error_view);
                }
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // A JSON failure is only printed, which leaves every state view hidden.
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(int code, HttpErrorBean errorBean) {
        activity.loadingView.setVisibility(View.GONE);
        if (activity.emptyView != null) {
            activity.emptyView.setVisibility(View.GONE);
        }

        // The error view is looked up by resource name and given its ShopCategoryErrorListener
        // only once; later errors just show it again.
        if (activity.errorView == null) {
            int errorViewId = activity.getResources().getIdentifier("error_view", "id", activity.getPackageName());
            activity.errorView = (ErrorView) activity.findViewById(errorViewId);
            activity.errorView.setListener(new ShopCategoryErrorListener(this));
        }
        activity.errorView.setVisibility(View.VISIBLE);
    }
}
