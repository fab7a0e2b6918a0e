/*
 * Hosts the swipeable main screen built from an index response. onCreate loads the menu
 * animations, posts message 1 to its handler, inflates the main layout and calls loadIndex, which
 * sends a reusable getIndex request. The static helpers take the activity explicitly:
 * saveServerConfig stores "svrconf" values as preferences, and buildPages turns the "index" array
 * into one page per known link type inside the static viewGroup, plus a hidden SlideIndexView
 * menu. Back, new intents and start/stop move between pages, jump home, show or hide the current
 * page, and ask to confirm exit through dialog 1. viewGroup and cachedViews are static, so they
 * outlive an instance until onDestroy nulls them.
 */
package com.taobao.wireless.life;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.statistic.TBS;
import com.taobao.wireless.aestool.AESDecrypter;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.login.UpgradeChecker;
import com.taobao.wireless.android.message.LocalService;
import com.taobao.wireless.android.message.MessageRepeatScheduler;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.market.model.PageInfo;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.view.AppRecommendView;
import com.taobao.wireless.life.view.ErrorView;
import com.taobao.wireless.life.view.MainCustomView;
import com.taobao.wireless.life.view.MainViewGroup;
import com.taobao.wireless.life.view.OnIndexChangedListener;
import com.taobao.wireless.life.view.PageLifecycle;
import com.taobao.wireless.life.view.PageScrollListener;
import com.taobao.wireless.life.view.RefreshableView;
import com.taobao.wireless.life.view.SlideIndexView;
import com.taobao.wireless.wht.a282.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidableMainActivity extends Activity implements PageScrollListener,
        OnIndexChangedListener {

    /**
     * Static so scrollToTag can reach the pager without an instance; assigned in buildPages and
     * nulled in onDestroy, so static users must check it for null.
     */
    public static MainViewGroup viewGroup;

    /**
     * Static list that onDestroy empties and sets to null.
     */
    public static java.util.ArrayList cachedViews = null;

    RelativeLayout mainView;

    Animation menuInAnim;

    Animation menuOutAnim;

    MainCustomView customView;

    ErrorView errorView;

    View loadingPage;

    /**
     * PageInfo entries from the index response in the order received; onIndexChanged checks menu
     * positions against this list's size.
     */
    List indexItems = new ArrayList();

    SlideIndexView slideIndex = null;

    /**
     * Built on the first loadIndex call and reused, so later calls repeat the same query.
     */
    private BizRequest indexRequest;

    /**
     * Either "start" or "stop"; onNewIntent jumps to the first page by default only while it is
     * "start".
     */
    private String lifecycleState = "start";

    /**
     * Holds only the scroll pages, so onStop can hide each of them.
     */
    List scrollViews = new ArrayList();

    ImageView helpImage;

    private Handler handler = new SlidableMainHandler(this);

    public SlidableMainActivity() {
        super();
    }

    // Stores the server side configuration of the index response
    static void saveServerConfig(SlidableMainActivity activity, BizResponse response) {
        // A missing "svrconf" object leaves earlier preferences untouched; optString gives an
        // empty string for an absent key, which is then stored.
        JSONObject config = response.getJsonObject("svrconf");
        if (config != null) {
            AppEnvironment.setPreference(activity, "shop_seller_id", config.optString("uid"));
            AppEnvironment.setPreference(activity, "enable_search", config.optString("has_search"));
            AppEnvironment.setPreference(activity, "my_cart_url", config.optString("carturl"));
            AppEnvironment.setPreference(activity, "my_order_url", config.optString("orderurl"));
        }
    }

    /**
     * Jumps to the first page whose title (scroll pages) or category (app pages) equals tag. Other
     * page types and a null tag never match, and nothing happens before buildPages has set
     * viewGroup.
     */
    public static void scrollToTag(String tag) {
        if (viewGroup != null) {
            int size = viewGroup.getChildCount();
            for (int i = 0; i < size; i++) {
                View v = viewGroup.getChildAt(i);
                if (v instanceof RefreshableView) {
                    RefreshableView refreshable = (RefreshableView) v;
                    String category = refreshable.getTitle();
                    if (tag != null && tag.equals(category)) {
                        viewGroup.jumpToPage(i);
                        break;
                    }
                } else if (v instanceof AppRecommendView) {
                    AppRecommendView appRecommendView = (AppRecommendView) v;
                    String category = appRecommendView.getCategory();
                    if (tag != null && tag.equals(category)) {
                        viewGroup.jumpToPage(i);
                        break;
                    }
                }
            }
        }
    }

    static void initStatistics(SlidableMainActivity activity) {
        // Prefers the first key pair and falls back to the plain "appKey"/"appSecret" pair when
        // the first key is null or empty. The statistics library gets context, keys and channel
        // before init; then a worker thread, the message scheduler and LocalService are started.
        String appKey = AESDecrypter.getInstance(activity).getValue("appKey4Taoke");
        String appSecret;
        if (appKey != null && appKey.length() != 0) {
            appSecret = AESDecrypter.getInstance(activity).getValue("appSecret4Taoke");
        } else {
            appKey = AESDecrypter.getInstance(activity).getValue("appKey");
            appSecret = AESDecrypter.getInstance(activity).getValue("appSecret");
        }
        TBS.setEnvironment(activity.getApplicationContext());
        TBS.setKey(appKey, appSecret);
        TBS.setChannel(AppEnvironment.getInstance().ttid);
        TBS.init();
        new SlidableMainInitThread(activity).start();
        MessageRepeatScheduler.getInstance(activity.getApplicationContext());
        activity.startService(new Intent(activity.getApplicationContext(), LocalService.class));
    }

    // Creates one page per index entry of the response
    static void buildPages(SlidableMainActivity activity, BizResponse response) {
        // Resolved by name at run time through getIdentifier rather than through R, as are most
        // resources in this class.
        int groupId = activity.getResources().getIdentifier("viewGroup", "id", activity.getPackageName());
        viewGroup = (MainViewGroup) activity.mainView.findViewById(groupId);
        viewGroup.setTouchListener(activity);
        JSONArray index = (JSONArray) response.getValue("index");
        try {
            // Entries with linktype "daquan" are skipped. A JSON error returns before any page is
            // built, leaving indexItems with the entries read up to that point.
            for (int i = 0; i < index.length(); i++) {
                JSONObject entry = (JSONObject) index.get(i);
                if (entry.optString("linktype") != null && !entry.optString("linktype").equals("daquan")) {
                    activity.indexItems.add(new PageInfo(entry));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Created only on the first build, hidden, and added over the main view; it reports
        // selections to this activity and its state changes to viewGroup.
        if (activity.slideIndex == null) {
            activity.slideIndex = (SlideIndexView) activity.getLayoutInflater().inflate(R.layout.index_page, null);
            activity.mainView.addView(activity.slideIndex);
            activity.slideIndex.setIndexItems(activity.indexItems);
            activity.slideIndex.setSelectListener(activity);
            activity.slideIndex.setVisibility(View.GONE);
            activity.slideIndex.setStateListener(viewGroup);
        }
        for (int i = 0; i < activity.indexItems.size(); i++) {
            PageInfo item = (PageInfo) activity.indexItems.get(i);
            // Each known link type adds one kind of page; an entry of any other type gets no page.
            if (item.getLinkType().equals("oper_home")) {
                // oper_home: the custom home page renders the same index response at once; its own
                // request params come from the entry's link parsed as JSON. Any exception is
                // printed and swallowed, so the home page can end up missing.
                activity.customView = (MainCustomView) View.inflate(activity,
                        activity.getResources().getIdentifier("main_custom_view", "layout", activity.getPackageName()),
                        null);
                MainCustomView.setMainActivity(activity);
                activity.customView.hide();
                int appNameId = activity.getResources().getIdentifier("app_name", "string", activity.getPackageName());
                activity.customView.setTitle(activity.getResources().getString(appNameId));
                activity.customView.setPager(viewGroup);
                int iconId = activity.getResources()
                        .getIdentifier("index_icon_selector", "drawable", activity.getPackageName());
                activity.customView.setTitleAction(iconId, new HomeCatalogClickListener(activity));
                try {
                    BizRequest request = new BizRequest();
                    request.setParams(new JSONObject(item.getLink()));
                    activity.customView.setRequest(request);
                    viewGroup.addView(activity.customView);
                    activity.customView.renderResponse(response);
                    activity.customView.show2();
                    // Shows the home help overlay once and also runs the daily report logic in
                    // showGuideOnce.
                    activity.showGuideOnce("main_page_help_have_shown",
                            CommonUtils.getDrawableId(activity, "help_page_home"), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (item.getLinkType().equals("cuoluo")) {
                // cuoluo: a scroll page with its own getPage request carrying the category string,
                // screen width, network type and this entry's title.
                RefreshableView view = (RefreshableView) View.inflate(activity,
                        activity.getResources().getIdentifier("main_scroll_view", "layout", activity.getPackageName()),
                        null);
                activity.scrollViews.add(view);
                view.setTitle(item.getTitle());
                view.setTitleAction(activity.getResources()
                        .getIdentifier("index_icon_selector", "drawable", activity.getPackageName()),
                        new ChannelCatalogClickListener(activity));
                BizRequest request = new BizRequest();
                request.setAction("getPage");
                request.setModule("pageService");
                int id = CommonUtils.getStringId(activity, "category");
                request.putString("fpoint", activity.getResources().getString(id));
                request.putString("width", CommonUtils.getScreenWidth(activity));
                request.putString("nettype", AppEnvironment.getInstance().networkType);
                request.putString("title", item.getTitle());
                view.setRequest(request);
                viewGroup.addView(view);
                view.setParentGroup(viewGroup);
                // Only a scroll page that is the first child is shown right away.
                if (viewGroup.getChildAt(0).equals(view)) {
                    view.show2();
                }
            } else if (item.getLinkType().equals("apps")) {
                // apps: an app list page whose category is the entry title, which scrollToTag
                // matches against.
                AppRecommendView view = (AppRecommendView) View.inflate(activity,
                        activity.getResources().getIdentifier("app_recommend_view", "layout", activity.getPackageName()),
                        null);
                viewGroup.addView(view);
                view.setCategory(item.getTitle());
                view.setItemClickListener(activity.getResources()
                        .getIdentifier("index_icon_selector", "drawable", activity.getPackageName()),
                        new AppCatalogClickListener(activity));
            }
        }
    }

    static void startBackgroundTask(SlidableMainActivity activity) {
        new ExitCleanupThread(activity).start();
    }

    /**
     * Hides any error view and shows the loading page before the request goes out.
     */
    final void loadIndex() {
        if (loadingPage == null) {
            loadingPage = findViewById(CommonUtils.getViewId(this, "loading_page"));
        }

        if (errorView != null)
            errorView.setVisibility(View.GONE);
        loadingPage.setVisibility(View.VISIBLE);
        if (indexRequest == null) {
            indexRequest = new BizRequest();
            indexRequest.setAction("getIndex");
            indexRequest.setModule("pageService");
            int id = CommonUtils.getStringId(this, "category");
            indexRequest.putString("fpoint", this.getResources().getString(id));
        }
        new LoadResultCallback(this).execute2(indexRequest);
    }

    static void checkUpdate(SlidableMainActivity activity) {
        UpgradeChecker checker = new UpgradeChecker(activity, DefaultHttpFetcher.instance);
        checker.setListener(new SlidableMainCallback(activity));
        checker.checkUpgrade(AppEnvironment.getInstance().packageName, AppEnvironment.getInstance().versionName, true);
    }

    /**
     * Returns to page 0 and closes the menu if it is open; both fields are null-checked, so it
     * also works before any pages exist.
     */
    public final void returnToHome() {
        if (viewGroup != null && viewGroup.getCurrentPage() != 0) {
            viewGroup.jumpToPage(0);
        }
        if (slideIndex != null && slideIndex.isShown()) {
            slideIndex.hide();
        }
    }

    /**
     * A menu pick outside the index list only closes the menu.
     */
    @Override
    public final void onIndexChanged(int index) {
        slideIndex.hide();
        if (index >= 0 && index < indexItems.size()) {
            viewGroup.jumpToPage(index);
        }
    }

    @Override
    public final void onScroll(int page, int direction) {
        // Scrolling with direction code 2 on the first page opens the index menu; other scrolls do
        // nothing.
        if ((page == 0) && (direction == 2)) {
            slideIndex.show2();
        } else if (page == viewGroup.getChildCount() - 1
                && direction == 1) {
        }
    }

    /**
     * Shows a full-screen help image the first time key is seen and stores false under key so it
     * never appears again. With report, the first show starts SysCheckThread and saves today's
     * date as a yyyyMMdd number under "start_date". Later calls start SystemCheckThread at most
     * once per day, when that number differs from today's. Any exception is swallowed.
     */
    public final void showGuideOnce(String key, int resId, boolean report) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            long current = System.currentTimeMillis();
            Date sysDate = new Date(current);
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            Long sysDateString = Long.valueOf(df.format(sysDate));
            boolean isFirst = pref.getBoolean(key, true);
            if (isFirst) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                helpImage = new ImageView(this);
                helpImage.setScaleType(ScaleType.FIT_XY);
                helpImage.setImageResource(resId);
                addContentView(helpImage, lp);
                helpImage.setOnTouchListener(new SlidableMainTouchListener(this));
                Editor editor = pref.edit();
                editor.putBoolean(key, false);
                if (report) {
                    new SysCheckThread(this).start();
                    editor.putLong("start_date", sysDateString);
                }
                editor.commit();
            } else {
                if (report) {
                    // The boxed Long unboxes against the stored long, so day numbers are compared
                    // by value; the default 0 makes a missing date count as a new day.
                    if (sysDateString != pref.getLong("start_date", 0)) {
                        new SystemCheckThread(this).start();
                        Editor editor = pref.edit();
                        editor.putLong("start_date", sysDateString);
                        editor.commit();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public final void openCheckIn() {
        Intent intent = new Intent();
        intent.setClass(this, CheckInActivity.class);
        startActivity(intent);
    }

    @Override
    public final void onSelected(int index) {
        // Keeps the menu's highlight in step with the page now shown.
        slideIndex.setSelectedIndex(index);
    }

    @Override
    public final void onFinish() {
        if (slideIndex.getVisibility() == View.VISIBLE)
            slideIndex.hide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored. Request code 1 opens CheckInActivity; after
        // that, a result whose "pagekey" is "main_page_help_have_shown" finishes this activity.
        if (resultCode == RESULT_OK) {

        } else {
            return;
        }
        switch (requestCode) {
            case 1:
                Intent intent = new Intent();
                intent.setClass(this, CheckInActivity.class);
                startActivity(intent);
        }
        // 新手帮助页面关闭后关闭该app
        if (data != null) {
            String pagekey = data.getStringExtra("pagekey");
            if ("main_page_help_have_shown".equals(pagekey)) {
                SlidableMainActivity.this.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which follows below; requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int resid = getResources().getIdentifier("main_menu_in", "anim", getPackageName());

        menuInAnim = AnimationUtils.loadAnimation(this, resid);

        resid = getResources().getIdentifier("main_menu_out", "anim", getPackageName());
        menuOutAnim = AnimationUtils.loadAnimation(this, resid);

        handler.sendEmptyMessage(1);
        mainView = (RelativeLayout) View.inflate(this,
                getResources().getIdentifier("main_view", "layout", getPackageName()), null);
        setContentView(mainView);
        loadIndex();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder;
        switch (id) {
            // Dialog 1 asks to confirm leaving and names the app; the positive listener handles
            // the exit and the negative one dismisses.
            case 1:
                int stringId = getResources().getIdentifier("app_name", "string", getPackageName());
                builder = new AlertDialog.Builder(this);
                String errorMsg = "确认要退出" + getResources().getString(stringId) + "吗?";
                builder.setTitle("提示").setMessage(errorMsg)
                        .setCancelable(true)
                        .setPositiveButton("确认", new ExitDialogOkListener(this))
                        .setNegativeButton("取消", new DismissDialogListener3(this));

                dialog = builder.create();
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides every page that implements PageLifecycle before the static references are dropped,
        // so a later instance starts with no stale pages.
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View v = viewGroup.getChildAt(i);
                if (v instanceof PageLifecycle) {
                    ((PageLifecycle) v).hide();
                }
            }
        }
        mainView = null;
        viewGroup = null;
        loadingPage = null;
        indexItems.clear();
        indexItems = null;
        slideIndex = null;
        errorView = null;
        if (cachedViews != null) {
            cachedViews.clear();
            cachedViews = null;
        }
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back first closes a visible help image, then lets a scroll page in big mode shrink, then
        // jumps to page 0; only on page 0, or before pages exist, does it ask to exit through
        // dialog 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (helpImage != null && helpImage.isShown()) {
                helpImage.setVisibility(View.GONE);
                helpImage = null;
                consumed = true;
            } else if (viewGroup == null) {
                showDialog(1);
                consumed = true;
            } else {
                View view = viewGroup.getCurrentView();
                boolean handleByActivity = true;
                if (view instanceof RefreshableView) {
                    RefreshableView refreshable = (RefreshableView) view;
                    // A scroll page in its big mode takes Back itself (back to small mode); the
                    // event is consumed without leaving.
                    handleByActivity = !refreshable.switchToSmallMode();
                }

                if (handleByActivity) {
                    int currPageIndex = viewGroup.getCurrentPage();
                    if (currPageIndex == 0) {
                        showDialog(1);
                        consumed = true;
                    } else {
                        viewGroup.jumpToPage(0);
                        consumed = true;
                    }
                } else {
                    consumed = true;
                }
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The "firstPage" extra forces a jump home; without it the jump also happens while
        // lifecycleState is "start". The menu is closed either way.
        if (intent.getBooleanExtra("firstPage", false) && viewGroup != null
                && viewGroup.getCurrentPage() != 0) {
            viewGroup.jumpToPage(0);
        } else if (lifecycleState.equals("start")) {
            if (viewGroup != null && viewGroup.getCurrentPage() != 0)
                viewGroup.jumpToPage(0);
        }
        if (slideIndex != null && slideIndex.isShown()) {
            slideIndex.hide();
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back to "start", so the next onNewIntent jumps home again.
        lifecycleState = "start";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows again only the current page, and only when it is the custom home page or a scroll
        // page.
        if (viewGroup != null) {
            int currentPage = viewGroup.getCurrentPage();
            View v = viewGroup.getChildAt(currentPage);
            if (v instanceof MainCustomView) {
                MainCustomView mainCustomeView = (MainCustomView) v;
                mainCustomeView.show2();
            } else if (v instanceof RefreshableView) {
                RefreshableView refreshableView = (RefreshableView) v;
                refreshableView.show2();
            }
        }
        lifecycleState = "start";
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the home page and every scroll page; onStart shows just the current one again.
        lifecycleState = "stop";
        if (customView != null)
            customView.hide();
        Iterator iterator = scrollViews.iterator();
        while (iterator.hasNext()) {
            RefreshableView refreshableView = (RefreshableView) iterator.next();
            refreshableView.hide();
        }
    }

}
