/*
 * Shop category page. onCreate shows a loading view and sends a getCatInfoInShop request for the
 * seller id saved under the "current_shop_uid" preference. The request is sent through
 * ShopCategoryResponseCallback, which gets this activity. The list, adapter and error-view fields
 * are package-visible and are not set in this class. openCategory turns a chosen Category2 into a
 * searchInshop request and opens CommodityBrowseActivity with it.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.CommodityBrowseActivity;
import com.taobao.wireless.life.market.model.Category2;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.view.ErrorView;
import com.taobao.wireless.wht.a282.R;

/**
 * 店铺分类页面
 */
public class ShopCategoryListActivity extends BaseActivity {
    /**
     * Of these fields only loadingView and request are assigned here.
     */
    ExpandableListView categoryList;
    CategoryAdapter categoryAdapter;
    ErrorView emptyView;
    ErrorView errorView;
    View loadingView;
    BizRequest request;

    // Opens the goods of the chosen category in the current shop
    static void openCategory(ShopCategoryListActivity activity, Category2 category) {
        TBS.Page.ctrlClicked(CT.Button, "shopcategory_page_opencategory");
        BizRequest request = new BizRequest();
        request.setModule("itemService");
        request.setAction("searchInshop");
        request.putString("uid", AppEnvironment.getPreference(activity, "current_shop_uid"));
        request.putLong("page_no", 1L);
        request.putLong("page_size", 20L);
        request.putString("order_by", "volume:desc");
        request.putString("catId", category.getCategoryId());
        // Image size is 310 dp when screenWidth is over 700 and 250 dp otherwise.
        request.putString("image_size",
                CommonUtils.dpToPx(activity, AppEnvironment.getInstance().screenWidth > 700 ? 310 : 250));
        Intent intent = new Intent();
        intent.putExtra("request", request);
        intent.putExtra("title", category.getName());
        // The browse page opens with its right button off and a shop-category message for an empty
        // result.
        intent.putExtra("enableRightButton", false);
        intent.putExtra("noResultNote", "亲，此分类下没有宝贝哦");
        intent.setClass(activity, CommodityBrowseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected final void configureTitleBar(ActivityClickBinder binder) {
        binder.setLabel("店铺分类");
        binder.bindSecondaryClickListener(R.drawable.icon_back,
                new ShopCategoryCloseListener(this));
    }

    @Override
    protected final String refreshBadge() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_category_list);
        setupTitleBar();

        loadingView = findViewById(R.id.loading_page);

        // 进入页面开始加载
        BizRequest bizRequestWithQueryForFirstPageInfo = new BizRequest();
        bizRequestWithQueryForFirstPageInfo.setModule("itemService");
        bizRequestWithQueryForFirstPageInfo.setAction("getCatInfoInShop");

        // 访问的用户ID
        String itemSellIds = AppEnvironment.getPreference(this, "current_shop_uid");
        bizRequestWithQueryForFirstPageInfo.putString("sellerid", itemSellIds);

        // The field is assigned in the same expression, so it holds exactly the request that was
        // sent.
        new ShopCategoryResponseCallback(this).execute2(request = bizRequestWithQueryForFirstPageInfo);
    }

}
