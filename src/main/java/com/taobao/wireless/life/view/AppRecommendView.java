/*
 * Shows recommended apps as two icon grids, three per row, built from the 'taobaoList' and
 * 'businessList' arrays of a JSON document. onFinishInflate binds the child views by resource name
 * and must run before show2 or setCategory, which use them. The first show2 renders any cached
 * JSON from shared preferences at once and shows the loading view if that fails. It then sends a
 * getRecommendApp request handled by RecommendResponseListener. Each icon carries its AppInfo as
 * tag for the shared click listener, and failures show an error view.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.statistic.TBS;
import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.android.login.ApkDownloader;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRecommendView extends RelativeLayout implements PageLifecycle {
    
    private String category;
    LinearLayout categoryApps;
    SectionTitleView shopAppTitle;
    TitleView mainTitle;
    LinearLayout shopApps;
    /**
     * True until the first show2 starts a load; later shows do not request again.
     */
    boolean pendingLoad;
    /**
     * Set after a cached list has rendered.
     */
    boolean loaded;
    private final String cacheKey;
    /**
     * AppInfo lists for the two grids, refilled by parseItems.
     */
    ArrayList taobaoItems;
    ArrayList businessItems;
    ImageDownloader imageLoader;
    ErrorView errorView;
    View.OnClickListener clickListener;
    View loadingView;
    Context context;
    ApkDownloader requester;
    private Handler handler;
    AppRecommendDialog loader;
    
    public AppRecommendView(Context context) {
        this(context, null);
    }
    
    public AppRecommendView(Context context, AttributeSet attr) {
        super(context, attr);
        pendingLoad = true;
        loaded = false;
        cacheKey = "app_recommend_json";
        taobaoItems = new ArrayList();
        businessItems = new ArrayList();
        CacheManager cacheManager = CacheManager.instance;
        DefaultHttpFetcher httpfetcher = DefaultHttpFetcher.instance;
        imageLoader = new ImageDownloader(true);
        clickListener = new AppRecommendClickListener(this);
        handler = new DownloadStatusHandler(this);
        this.context = context;
        requester = new ApkDownloader(this.context, handler);
    }
    
    /**
     * Clears the target list first, then adds one AppInfo per array element; missing keys become
     * empty strings through optString. Returns false for a null array or a malformed element,
     * leaving the list empty or holding only the elements before the bad one.
     */
    private boolean parseItems(JSONArray jsonarray, ArrayList arraylist) {
        boolean flag = false;
        arraylist.clear();
        if (jsonarray == null) {
            return flag;
        }
        try {
            int size = jsonarray.length();
            AppInfo appinfo;
            for (int i = 0; i < size; i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                appinfo = new AppInfo(this);
                appinfo.description = jsonobject.optString("desc");
                appinfo.name = jsonobject.optString("title");
                appinfo.appId = jsonobject.optString("url");
                appinfo.imageUrl = jsonobject.optString("imgUrl");
                appinfo.version = jsonobject.optString("appVersion");
                arraylist.add(appinfo);
            }

            flag = true;
            return flag;
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
        return flag;
    }
    
    boolean loadFromCache(boolean flag) {
        // An empty or absent cache gives an empty string, which JSONObject rejects, so that case
        // goes to the failure path below.
        String jsonstr = this.context.getSharedPreferences("default_preference", Context.MODE_PRIVATE).getString("app_recommend_json", "");
        taobaoItems.clear();
        JSONObject jsonJO=null;
        JSONArray jsonTJA=null;
        try {
            jsonJO = new JSONObject(jsonstr);
            jsonTJA= jsonJO.optJSONArray("taobaoList");
        
        // Both arrays must parse before anything renders, so a missing businessList key fails the
        // whole load. Because && short-circuits, a failed taobaoList leaves the earlier
        // businessItems as they were.
        if (parseItems(jsonTJA, taobaoItems) && parseItems(jsonJO.optJSONArray("businessList"), businessItems)) {
            renderViews();
            loaded = true;
            return true;
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // flag decides whether a failure shows the error view; loadFromNetwork passes false so
        // that a cache miss only shows the loading view.
        if (flag) {
            showError();
        }
        return false;
    }

    /**
     * Rebuilds both grids from scratch. Icons are 70dp wide and 70+2×10 = 90dp tall, in rows
     * 70+4×10 = 110dp tall, converted to pixels. Index modulo 3 picks the slot and slot 0 starts a
     * new row, so seven items make rows at indices 0, 3 and 6, the last holding one icon.
     */
    private void renderViews() {
        int k;
        int l;
        int i1;
        categoryApps.removeAllViews();        
        shopApps.removeAllViews(); 
        int i = CommonUtils.dpToPx(getContext(), 70F);
        k = CommonUtils.dpToPx(getContext(), 10F);
        
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                -1,k*2+i+k*2);
        
        RelativeLayout.LayoutParams layoutParams = null;
        RelativeLayout retativeLayout = null;
        
        for (l = 0; l < taobaoItems.size(); l++) {
            // Slots 1 and 2 reuse the row created at slot 0; index 0 always lands on slot 0, so
            // the row exists before any icon is added.
            switch (l % 3) {
                default:
                    break;

                case 0:
                    retativeLayout = new RelativeLayout(this.context);
                    categoryApps.addView(retativeLayout, relativeLayoutParams);
                    
                    layoutParams = new RelativeLayout.LayoutParams(i,k*2+i);
                    layoutParams.leftMargin = k;
                    break;
    
                case 1:
                    layoutParams = new RelativeLayout.LayoutParams(i,k*2+i);
                    layoutParams.addRule(14);
                    break;
    
                case 2:
                    layoutParams = new RelativeLayout.LayoutParams(i,k*2+i);
                    layoutParams.rightMargin = k;
                    layoutParams.addRule(11);
                    break;
            }
            AppInfo appinfo = (AppInfo) taobaoItems.get(l);            
            View appView = inflate(this.context, CommonUtils
                            .getLayoutId(this.context, "recommend_app_icon_view"),
                            null);
            ImageView image = (ImageView) appView.findViewById(CommonUtils
                            .getViewId(this.context, "icon"));
            
            appView.setLayoutParams(layoutParams);
            imageLoader.display(appinfo.imageUrl, image);
            ((TextView) appView.findViewById(R.id.name)).setText(appinfo.name);
            // The tag carries the AppInfo to the shared clickListener.
            appView.setTag(appinfo);
            retativeLayout.addView(appView);
            appView.setOnClickListener(clickListener);
        }
        // With no business apps the section title is hidden and shopApps stays empty after the
        // clear above.
        if (businessItems.size() == 0) {
            shopAppTitle.setVisibility(GONE);
            return;
        }
        shopAppTitle.setVisibility(VISIBLE);
        for (i1 = 0; i1 < businessItems.size(); i1++) {
            switch (i1 % 3) {
                default:
                    break;
    
                case 0:
                    retativeLayout = new RelativeLayout(context);
                    shopApps.addView(retativeLayout, relativeLayoutParams);                   
                    layoutParams = new RelativeLayout.LayoutParams(i, k*2+i);
                    layoutParams.leftMargin = k;
                    break;
    
                case 1:
                    layoutParams = new RelativeLayout.LayoutParams(i, k*2+i);
                    layoutParams.addRule(14);
                    break;
    
                case 2:
                    layoutParams = new RelativeLayout.LayoutParams(i, k*2+i);
                    layoutParams.rightMargin = k;
                    layoutParams.addRule(11);
                    break;
            }
            AppInfo appinfo = (AppInfo) businessItems.get(i1);
            View appView = inflate(context, CommonUtils
                    .getLayoutId(context, "recommend_app_icon_view"), null);
            ImageView image= (ImageView) appView.findViewById(CommonUtils
                    .getViewId(context, "icon"));           
            appView.setLayoutParams(layoutParams);
            imageLoader.display(appinfo.imageUrl, image);
            ((TextView) appView.findViewById(R.id.name)).setText(appinfo.name);
            appView.setTag(appinfo);
            retativeLayout.addView(appView);
            appView.setOnClickListener(clickListener);
        }
    }

    /**
     * The error view is looked up and given its listener on the first call only; later calls just
     * show it again.
     */
    final void showError() {
        loadingView.setVisibility(GONE);
        if (errorView == null) {
            errorView = (ErrorView) findViewById(
            		context.getResources().getIdentifier("error_view", "id", context.getPackageName()));
            errorView.setListener(new AppRecommendErrorListener(this));
        }
        errorView.setVisibility(VISIBLE);
    }
    
    /**
     * Cached data is drawn first, and the loading view appears only when the cache yields nothing.
     * The request sends the 'category' string resource as fpoint and is run by
     * RecommendResponseListener through execute2.
     */
    final void loadFromNetwork() {
        if (!loadFromCache(false)) {           
            loadingView.setVisibility(VISIBLE);
        }
        BizRequest request = new BizRequest();
        request.setAction("getRecommendApp");
        request.setModule("recommendService");
       
        int resId= CommonUtils.getStringId(context,"category");
        request.putString("fpoint", this.getResources().getString(resId));

        RecommendResponseListener rp=new RecommendResponseListener(this);
        rp.execute2(request);
    }
    

    /**
     * Loads only on the first show, clearing pendingLoad after starting, but records a TBS page
     * view on every call.
     */
    @Override
    public final void show2() {
        if (pendingLoad) {
            loadFromNetwork();
            pendingLoad = false;
        }
        TBS.Page.create(getClass().getName(),"app");
        TBS.Page.enter(getClass().getName());          
    }
    

    /**
     * Sets the title view's left button from i and the listener; icon clicks are handled
     * separately.
     */
    public final void setItemClickListener(int i,
            android.view.View.OnClickListener onclicklistener) {
        mainTitle.setLeftButton(i, onclicklistener);
    }
    

    /**
     * Stores the category and shows it as the title; mainTitle must already be bound.
     */
    public final void setCategory(String s) {
        category = s;
        mainTitle.setTitle(s);
    }
    
    @Override
    public final void hide() {
        
    }

    public final String getCategory() {
        return category;
    }

    @Override
    protected void onFinishInflate() {
        // Child views are found by resource name in the stored context's package, so that context
        // must be set first, as the constructor does.
        super.onFinishInflate();
        categoryApps = (LinearLayout) findViewById(getResources().getIdentifier("category_apps","id", context.getPackageName()));
        shopAppTitle = (SectionTitleView) findViewById(getResources().getIdentifier("shop_app_title","id", context.getPackageName()));
        mainTitle = (TitleView) findViewById(getResources().getIdentifier("main_title","id", context.getPackageName()));
        shopApps = (LinearLayout) findViewById(getResources().getIdentifier("shop_apps","id", context.getPackageName()));
        loadingView=findViewById(CommonUtils.getViewId(context, "loading_page"));
    }
}
