/*
 * Shows an item's picture-and-text description in a WebView, in two forms. The light mobile
 * version joins the "pages" array of a getItemDesc response; the full desktop version uses the
 * "desc" field of getItemHtmlDesc. loadDesc and loadHtmlDesc each set the title, then reuse a
 * cached response or start a WebViewLoadCallback with the matching type. onPagesLoaded and
 * onDescLoaded render a response and cache it on success. The last request and its type are kept,
 * so retryRequest can repeat it after the network error screen. onCreate checks connectivity
 * first: no network shows that screen, Wi-Fi starts with the full version and other networks with
 * the light one.
 */
package com.taobao.wireless.life.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.life.market.model.Item;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示宝贝详情的页面
 */
public class CommodityWebView extends Activity {

    WebView webView;

    /**
     * Cached light-version response, set only after it produced pages, so loadDesc can redisplay
     * it without a new request.
     */
    private BizResponse simpleResponse;

    /**
     * Cached full-version response, set only when its desc was non-empty.
     */
    private BizResponse fullResponse;

    CheckBox versionCheckBox;

    BizRequest request;

    View detailLayout;

    View progressBar;

    /**
     * Both type constants are passed to WebViewLoadCallback and stored in requestType, so
     * retryRequest re-sends a request with the type it was made with.
     */
    private final int TYPE_DESC = 1;

    private final int TYPE_HTML_DESC = 2;

    int requestType = TYPE_DESC;

    final void loadDesc() {
        updateTitle(false);
        if (simpleResponse != null) {
            showPages(simpleResponse);
        } else {
            // Build request
            requestType = TYPE_DESC;
            Item bean = (Item)getIntent().getSerializableExtra("commodity_bean");
            BizRequest request = new BizRequest();
            request.setAction("getItemDesc");
            request.setModule("itemService");
            request.putLong("num_iid", bean.getNumIid());

            // Start request
            new WebViewLoadCallback(this, TYPE_DESC).execute2(request);

            // Kept so retryRequest can repeat this exact request after a network failure.
            this.request = request;
        }
    }

    private void showDesc(BizResponse responseObj) {
        // Set tips gone
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }

        // Get desc
        JSONObject dataObj = responseObj.getData();
        // optString returns an empty string for a missing key. A missing desc and an empty one
        // both show the no-full-version message and leave fullResponse unset.
        String desc = dataObj.optString("desc");

        if(TextUtils.isEmpty(desc)){
            showErrorMessage("亲，这个宝贝暂时没有完整版图文描述哦！");
        }else {
            loadHtml(desc);
            this.fullResponse = responseObj;
        }



    }

    static void onPagesLoaded(CommodityWebView activity, BizResponse response) {
        activity.showPages(response);
    }

    /**
     * The WebView is configured once, on first use; later calls only load new content into it.
     */
    private void loadHtml(String html) {


        // Init webView
        if (webView == null) {
            webView = (WebView) findViewById(R.id.web_view);

            webView.clearCache(true);
            webView.getSettings().setJavaScriptEnabled(true);

            //设置WebView属性，能够执行JavaScript脚本
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // Overview mode combined with a wide viewport zooms out to fit the page width on
            // screen, and the built-in zoom controls let the user zoom back in.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.requestFocus();
            webView.setWebViewClient(new WebViewClient());
        }

        // The HTML string itself is loaded with a null base URL and UTF-8 encoding, rather than
        // being fetched from a URL.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

    }

    /**
     * true sets the full-version title and false the light-version one. Both loaders call this
     * before checking the cache, so the title matches the requested mode even when the content is
     * cached.
     */
    private void updateTitle(boolean isFull){
        TextView titleText = (TextView) findViewById(R.id.title_text);
        if(isFull){
            titleText.setText("电脑完整版");
        }else {
            titleText.setText("手机精简版");
        }
    }

    /**
     * 加载html描述.
     */
    final void loadHtmlDesc() {
        updateTitle(true);
        // Check if has cache
        if (fullResponse != null) {
            showDesc(fullResponse);
        } else {
            // Build request
            requestType = TYPE_HTML_DESC;
            Item bean = (Item)getIntent().getSerializableExtra("commodity_bean");
            BizRequest request = new BizRequest();
            request.setAction("getItemHtmlDesc");
            request.setModule("itemService");
            request.putLong("num_iid", bean.getNumIid());

            // Start request
            new WebViewLoadCallback(this, TYPE_HTML_DESC).execute2(request);

            this.request = request;
        }
    }

    private void showPages(BizResponse responseObj) {
        // Set tips gone
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }

        JSONObject dataObj = responseObj.getData();
        JSONArray bg_pageURLs = dataObj.optJSONArray("pages");

        // A missing or empty pages array shows a message suggesting the full version and caches
        // nothing, so the next loadDesc asks the server again.
        if (bg_pageURLs == null || bg_pageURLs.length() == 0) {
            showErrorMessage("亲，这个宝贝没有精简版图文描述，切换到完整版试试哦！");
        } else {
            // Build html
            String html = "";
            // Example: pages "<p>a</p>" and "<p>b</p>" give "<p>a</p><p>b</p>", which is loaded as
            // one document.
            for (int i = 0; i < bg_pageURLs.length(); i++) {
                html += bg_pageURLs.optString(i);

            }

            loadHtml(html);
            this.simpleResponse = responseObj;
        }

    }

    static void onDescLoaded(CommodityWebView activity, BizResponse response) {
        activity.showDesc(response);
    }

    /**
     * Reveals the no_result view inside the current layout. showNetworkError, by contrast,
     * replaces the whole content view.
     */
    private void showErrorMessage(String message){
        View errorLayout = findViewById(R.id.no_result);
        if(!errorLayout.isShown()){
            errorLayout.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.error_desc)).setText(message);
        ((ImageView) findViewById(R.id.error_image)).setImageResource(R.drawable.net_error);
    }

    /**
     * Replaces the content with a freshly inflated no_result layout, shows the connection failure
     * text and enables two buttons, wired to WebViewRefreshListener and
     * WebViewNetworkSettingsListener.
     */
    final void showNetworkError() {
        // Set content
        final int noResultId = getResources().getIdentifier("no_result", "layout", getPackageName());
        View noResult = getLayoutInflater().inflate(noResultId, null);
        this.setContentView(noResult);

        // Set error message
        final int errorDescId = getResources().getIdentifier("error_desc", "id", getPackageName());
        TextView errorDesc = (TextView)findViewById(errorDescId);
        String errorStr = getString(CommonUtils.getStringId(this,
                "network_connect_fail_error_message"));
        errorDesc.setText(errorStr);

        // Enable buttons
        findViewById(CommonUtils.getViewId(this, "error_btn_layout")).setVisibility(View.VISIBLE);
        Button btn1 = (Button)findViewById(CommonUtils.getViewId(this, "error_btn1"));
        btn1.setOnClickListener(new WebViewRefreshListener(this));
        Button btn2 = (Button)findViewById(CommonUtils.getViewId(this, "error_btn2"));
        btn2.setOnClickListener(new WebViewNetworkSettingsListener(this));

    }

    /**
     * Restores the detail layout and repeats the last request, or starts the simple version.
     */
    static void retryRequest(CommodityWebView activity) {
        // After showNetworkError the detail layout is no longer the content view. Restoring the
        // saved detailLayout keeps progressBar, which was found inside it, tied to what is on
        // screen.
        if (activity.detailLayout == null) {
            activity.setContentView(R.layout.wap_detail);
        } else {
            activity.setContentView(activity.detailLayout);
        }
        // With no earlier request the light version is started; otherwise the last request is
        // re-sent with its stored type.
        if (activity.request == null) {
            activity.loadDesc();
        } else {
            new WebViewLoadCallback(activity, activity.requestType).execute2(activity.request);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        detailLayout = getLayoutInflater().inflate(R.layout.wap_detail, null);
        setContentView(detailLayout);

        // Setup listeners
        ImageButton leftButton = (ImageButton)findViewById(R.id.title_event_left);
        leftButton.setOnClickListener(new WebViewFinishListener(this));

        versionCheckBox = (CheckBox)findViewById(R.id.title_event_right);

        versionCheckBox.setOnClickListener(new WebViewToggleListener(this));

        progressBar = detailLayout.findViewById(R.id.progress_bar_1);

        // Check network
        ConnectivityManager connectivity = (ConnectivityManager)this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        if (info == null) {
            showNetworkError();
        } else {
            // Wi-Fi starts with the full version and checks the checkbox to match; any other
            // connection type starts with the light version, unchecked.
            boolean wifi = info.getType() == ConnectivityManager.TYPE_WIFI;

            if (wifi) {
                versionCheckBox.setChecked(true);
                loadHtmlDesc();
            } else {
                final boolean checked = false;
                versionCheckBox.setChecked(checked);
                loadDesc();
            }
        }

        //记录打点分析
        TBS.Page.create(this.getClass().getName(), "tuwendetail");

    }

    /**
     * 显示切换到完整版的确认框
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // The confirm dialog warns that the full version may use more data; its buttons go to
        // WebViewConfirmListener and UncheckDialogListener.
        return new AlertDialog.Builder(this)
                .setMessage("图文详情完整版可能耗费更多流量哦，是否切换？")
                .setPositiveButton("确定", new WebViewConfirmListener(this))
                .setNegativeButton("取消", new UncheckDialogListener(this)).setCancelable(true)
                .create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Remove all cookie
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            cookieManager.removeAllCookie();
        }

        if (webView != null) {
            webView.clearCache(true);
            webView = null;
        }

        simpleResponse = null;
        fullResponse = null;

        versionCheckBox = null;
        request = null;
        detailLayout = null;
        progressBar = null;
    }

    @Override
    public void onLowMemory() {
        if (webView != null) {
            webView.clearCache(true);
        }
        super.onLowMemory();
    }

    /**
     * Uses reflection on WebView's private mZoomButtonsController field to install a controller
     * whose zoom buttons are hidden. If the field does not exist on the running platform, the
     * exception is only logged and nothing changes.
     */
    public void setZoomControlGone(View view) {
        Field field;
        try {
            field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

}
