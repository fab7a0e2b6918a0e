/*
 * Shows a titled topic list. onCreate takes the title and a BizRequest from the intent, sets the
 * request's "fpoint" parameter from the category string resource and calls loadTopic. loadTopic
 * sets up the title bar, shows the loading view, hides any empty-result error view and runs
 * SpecialListCallback on the shared request. It builds its own getTopic request only when none
 * exists.
 */
package com.taobao.wireless.life.market;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.coupon.SpecialItemAdapter;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.view.ErrorView;
import com.taobao.wireless.life.view.TitleView;
import com.taobao.wireless.wht.a282.R;

public class ListSpecialActivity extends Activity {

    /**
     * 请求数据携带的参数.
     */
    private BizRequest request;

    ListView listView;

    ErrorView errorView;

    ErrorView emptyErrorView;

    View loadingView;

    SpecialItemAdapter adapter;

    private TitleView titleView;

    String title;


    /**
     * Can run more than once on the same screen: the loading view is looked up only the first
     * time, and the same request object is reused.
     */
    final void loadTopic() {
        titleView = (TitleView) findViewById(R.id.main_title);
        titleView.setTitle(title);
        final int resId = getResources().getIdentifier("icon_back", "drawable",
                getPackageName());
        titleView.setLeftButton(resId, new ListFinishListener(this));

        if (loadingView == null) {
            loadingView = findViewById(CommonUtils.getViewId(this,
                    "loading_page"));
        }

        // emptyErrorView is hidden only if it was set earlier, so a reload clears a previous
        // empty-result message.
        if(emptyErrorView != null){
            emptyErrorView.setVisibility(View.GONE);
        }

        loadingView.setVisibility(View.VISIBLE);

        // A request built here carries the same fpoint value and also the title, whereas one from
        // the intent keeps only the fields its caller set plus fpoint.
        if (request == null) {
            // Create request
            request = new BizRequest();
            request.setAction("getTopic");
            request.setModule("pageService");

            // Add the category param
            int categoryResId = CommonUtils.getStringId(this, "category");
            request.putString("fpoint", getResources().getString(categoryResId));

            // Add extra params
            request.putString("title", title);

        }

        // Do the request
        new SpecialListCallback(this).execute2(request);


    }




    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.list_special_view);

        this.title = getIntent().getStringExtra("title");

        this.request = (BizRequest) getIntent().getParcelableExtra("request");

        int categoryResId = CommonUtils.getStringId(this, "category");
        // Overwrites any fpoint the caller put in the request with the value of the category
        // string resource.
        request.putString("fpoint", getResources().getString(categoryResId));


        loadTopic();

    }

}
