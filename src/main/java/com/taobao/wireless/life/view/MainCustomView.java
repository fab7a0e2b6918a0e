/*
 * Builds a scrolling page from a server response. The page has a banner flipper at the top and one
 * operation grid for each non-image module, stacked inside a nested scroll view. onFinishInflate
 * finds the child views by resource name, and setPager and setMainActivity supply the shared
 * static pager and activity. renderResponse then fills the views from the response's module list.
 * Taps on banner slides come back through onSelected and go to openLink, which maps each link type
 * to a screen to start. show2 and hide start and stop banner autoplay and image loading as the
 * page becomes visible or hidden, and dispatchTouchEvent stops a downward drag from firing a
 * banner click.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.life.CircleItemFromMessageActivity;
import com.taobao.wireless.life.HomeActivity;
import com.taobao.wireless.life.SlidableMainActivity;
import com.taobao.wireless.life.WebViewActivity;
import com.taobao.wireless.life.market.CommodityBrowseActivity;
import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.CommodityInforActivityTaoke;
import com.taobao.wireless.life.market.ListSpecialActivity;
import com.taobao.wireless.life.market.ServerLocateSpecialActivity;
import com.taobao.wireless.life.market.ShopCouponListActivity;
import com.taobao.wireless.life.market.model.ItemModule;
import com.taobao.wireless.life.market.model.PageLink;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义栏目
 */
public class MainCustomView extends RelativeLayout implements PageLifecycle, OnItemSelectedListener {

    /**
     * Static, so one activity is shared by every instance; openLink's check-in branch calls it, so
     * setMainActivity must have run before such a link is opened.
     */
    static SlidableMainActivity mainActivity;

    Context context;
    BizRequest request;
    ShowCaseFlipper caseFlipper;
    ArrayList<PageLink> bannerItems;
    LinearLayout scrollLayout;
    NestedScrollView scrollView;
    /**
     * Static and assigned by setPager; renderResponse hands the current value to each grid it
     * creates, so setPager must come before renderResponse for the grids to receive a pager.
     */
    private static MainViewGroup mainViewGroup;
    private TitleView titleView;
    /**
     * Holds every CustomOperateGrid created by renderResponse, in creation order, so show2 and
     * hide can reload or pause their images.
     */
    List gridViews = new ArrayList();
    ErrorView errorView;

    /**
     * Signed sum of vertical movement since the last down event, in whole pixels; positive means
     * the finger moved down the screen.
     */
    private int scrollDistance = 0;
    private float lastY = -1;
    private float currentY = -1;
    boolean scrolledEnough = false;
    /**
     * 1 while the page is shown and 0 while hidden; show2 and hide act only when the state
     * actually changes, so repeated calls are ignored.
     */
    int pageState = 0;

    Handler handler = new CustomListHandler(this);

    public MainCustomView(Context context) {
        this(context, null);
    }

    public MainCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Starts the screen that matches the link's type. Most types parse link.getLink() as a JSON
     * object; if that parse fails the stack trace is printed and nothing is started. A null link
     * does nothing.
     */
    public static void openLink(Context context, PageLink link) {
        if(link != null) {
            String linkType = link.getLinkType();
            String sss = "linkType = " + linkType;

            // The JSON fields are copied into a BizRequest and passed, together with the title, to
            // the browse screen as the "request" extra.
            if (linkType.equals("searchlist")) {
                try {
                    JSONObject json = new JSONObject(link.getLink());
                    BizRequest request = new BizRequest();
                    request.a(json);

                    Intent intent = new Intent();
                    intent.setClass(context, CommodityBrowseActivity.class);
                    intent.putExtra("request", request);
                    intent.putExtra("title", link.getTitle());
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (linkType.equals("checkin")) {
                mainActivity.openCheckIn();
            } else if (linkType.equals("item")) {
                try {
                    JSONObject json = new JSONObject(link.getLink());
                    // The item id is read from "itemid" (an empty string when absent) and sent as
                    // "num_iid". The string resource wht_type chooses between the two item
                    // screens, using the taoke variant only when it equals "taoke".
                    String itemId = json.optString("itemid");

                    BizRequest request = new BizRequest();
                    request.a("num_iid", itemId);

                    Intent intent = new Intent();
                    if ("taoke".equals(context.getResources().getString(R.string.wht_type))) {
                        intent.setClass(context, CommodityInforActivityTaoke.class);
                    } else {
                        intent.setClass(context, CommodityInforActivity.class);
                    }
                    intent.putExtra("request", request);
                    intent.putExtra("title", link.getTitle());
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (linkType.equals("pindao")) {
                try {
                    JSONObject json = new JSONObject(link.getLink());
                    String pindao = json.optString("title");

                    Intent intent = new Intent();
                    intent.putExtra("title", pindao);
                    intent.setClass(context, HomeActivity.class);
                    // CLEAR_TOP reuses an existing HomeActivity in the task instead of stacking a
                    // new one above it; the channel title travels as the "title" extra.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    String sss2 = "e = " + e.getMessage();
                    e.printStackTrace();
                }
            } else if (linkType.equals("topic_template")) {
                try {
                    JSONObject json = new JSONObject(link.getLink());
                    BizRequest request = new BizRequest();
                    request.a(json);
                    // Both topic types add an "fpoint" parameter set to the category string
                    // resource, and differ only in the activity they start.
                    request.a("fpoint", context.getString(R.string.category));

                    Intent intent = new Intent(context,ServerLocateSpecialActivity.class);
                    intent.putExtra("title", link.getTitle());
                    intent.putExtra("request", request);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (linkType.equals("topic_list")) {
                try {
                    JSONObject json = new JSONObject(link.getLink());
                    BizRequest request = new BizRequest();
                    request.a(json);
                    request.a("fpoint", context.getString(R.string.category));

                    Intent intent = new Intent(context,ListSpecialActivity.class);
                    intent.putExtra("title", link.getTitle());
                    intent.putExtra("request", request);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(linkType.equals("coupon")) {
                Intent intent = new Intent(context, ShopCouponListActivity.class);
                context.startActivity(intent);
            } else if (linkType.equals("http")) {
                try {
                    JSONObject json = new JSONObject(link.getLink());
                    String url = json.optString("url");

                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", link.getTitle());
                    // WebViewActivity receives the "url" field, and addMobileParams is always true
                    // on this route.
                    intent.putExtra("addMobileParams", true);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (linkType.equals("oper_home")) {
                Intent intent = new Intent();
                intent.putExtra("firstPage", true);
                intent.setClass(context, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else if (linkType.equals("threaddetail")) {
                try {
                    JSONObject json = new JSONObject(link.getLink());
                    BizRequest request = new BizRequest();
                    request.a(json);

                    Intent intent = new Intent();
                    intent.setClass(context, CircleItemFromMessageActivity.class);
                    intent.putExtra("request",request);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(linkType != null && linkType.length() > 0){
                TBS.Page.ctrlClicked(CT.Button, "needupdate_page_checkupdate");
                Toast.makeText(context, "亲，此功能可能需要升级到最新版本哦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void setMainActivity(SlidableMainActivity mainActivity) {
        MainCustomView.mainActivity = mainActivity;
    }

    @Override
    public final void show2() {
        // Entering the page registers it with TBS tracking and starts banner autoplay. The banner
        // and each grid then drop their images and load them again.
        if(pageState != 1) {
            TBS.Page.create(this.getClass().getName(), "home");
            TBS.Page.enter(this.getClass().getName());
            pageState = 1;
            caseFlipper.startAutoPlay();
            caseFlipper.pauseImages();
            caseFlipper.reloadImages();

            for (int i = 0; i < gridViews.size(); i++) {
                ((CustomOperateGrid) gridViews.get(i)).recycleImages();
                ((CustomOperateGrid) gridViews.get(i)).reloadImages();
            }
        }
    }

    @Override
    public final void onSelected(int pos) {
        // Slide positions are zero-based but the tracking name is one-based, so pos 0 records
        // "home_page_headpic_1". pos indexes bannerItems, which must still match the slides added
        // in renderResponse.
        String link = "home_page_headpic_" + (pos + 1);
        TBS.Page.ctrlClicked(CT.Image, link);
        PageLink item = bannerItems.get(pos);
        openLink(context, item);
    }

    public final void setTitleAction(int imgId, View.OnClickListener listener) {
        titleView.setLeftButton(imgId, listener);
    }

    public final void setRequest(BizRequest request) {
        this.request = request;
    }

    /**
     * Reads the "customList" array from the response and turns each entry into an ItemModule. An
     * "image" module replaces the banner content, while any other module type appends a new grid
     * below the earlier ones.
     */
    public final void renderResponse(BizResponse response) {
        if(errorView != null){
            errorView.setVisibility(View.GONE);
        }

        JSONArray modules = (JSONArray) response.b("customList");
        for (int i = 0; i < modules.length(); i++) {
            ItemModule module = new ItemModule(modules.optJSONObject(i));
            if (module.getMtype().equals("image")) {
                // bannerItems is replaced even when the new list is empty; in that case the
                // flipper keeps its previous visibility and images.
                bannerItems = module.getItems();
                if (bannerItems.size() > 0) {
                    caseFlipper.setVisibility(VISIBLE);
                    // Clearing first means the banner shows only this response's images, one per
                    // PageLink in list order, so slide positions line up with bannerItems indices.
                    caseFlipper.clearImages();
                    ArrayList bannerPics = new ArrayList();
                    for (PageLink pageLink : bannerItems) {
                        bannerPics.add(pageLink.getImage());
                    }
                    caseFlipper.addImages(bannerPics);
                    caseFlipper.setClickListener(this);
                }
            } else {
                // The layout id is looked up by name at run time; the inflated root must be a
                // CustomOperateGrid or the cast fails.
                int id = context.getResources().getIdentifier("custom_operate_grid", "layout", context.getPackageName());
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                CustomOperateGrid operateGrid = (CustomOperateGrid) inflater.inflate(id, null);
                scrollLayout.addView(operateGrid, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                operateGrid.bindOperateData(module);
                // Each grid gets the static pager at creation time, so a later setPager does not
                // reach grids already built.
                operateGrid.setMainViewGroup(mainViewGroup);
                gridViews.add(operateGrid);
            }
        }
    }

    /**
     * Stores the pager in the static field shared by all instances and forwards it to the scroll
     * view, so vertical scrolling can flag nested scrolling on it.
     */
    public final void setPager(MainViewGroup mainViewGroup) {
        this.mainViewGroup = mainViewGroup;
        scrollView.setPager(mainViewGroup);
    }

    public final void setTitle(String title) {
        titleView.setTitle(title);
    }

    @Override
    public final void hide() {
        // Leaving the page stops autoplay, and the banner and each grid pause and cancel image
        // loading; a page that is already hidden is left alone.
        if(pageState != 0) {
            pageState = 0;
            caseFlipper.stopAutoPlay();
            caseFlipper.resumeImages();
            caseFlipper.refreshImages();
            for (int i = 0; i < gridViews.size(); i++) {
                ((CustomOperateGrid) gridViews.get(i)).pauseImages();
                ((CustomOperateGrid) gridViews.get(i)).cancelImages();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returns whatever the superclass dispatch returns; the tracking here only observes events
        // and never consumes them.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                currentY = event.getY();
                // Each move adds the change since the previous event, truncated to an int: moving
                // from y=100 to y=110.7 adds 10. Upward drags make the sum negative.
                scrollDistance += (int) (currentY - lastY);
                lastY = currentY;
                break;
            case MotionEvent.ACTION_DOWN:
                // A new touch resets the drag measurement and pauses banner autoplay for the
                // length of the gesture.
                scrolledEnough = false;
                scrollDistance = 0;
                lastY = event.getY();
                caseFlipper.stopAutoPlay();
                break;
            // Only a net downward drag counts: moving down 20 px gives 20 and cancels the click,
            // while moving up 20 px gives -20 and lets the click through.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // a vertical drag must not count as a tap on the banner
                if (scrollDistance > 15) {
                    scrolledEnough = true;
                    caseFlipper.cancelClick();
                }
                // Autoplay resumes on both up and cancel, so a cancelled gesture does not leave
                // the banner stopped.
                caseFlipper.startAutoPlay();
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views are found by resource name, so the layout must contain topShowCase,
        // scroll_view, scroll_layout and main_title; the other methods assume these fields are
        // set.
        caseFlipper = (ShowCaseFlipper) findViewById(context.getResources().getIdentifier("topShowCase", "id", context.getPackageName()));
        ViewGroup.LayoutParams layoutParams = caseFlipper.getLayoutParams();
        // The banner height is a third of the screen width, for example 360 px on a screen 1080 px
        // wide.
        layoutParams.height = CommonUtils.getScreenWidth(context) / 3;
        caseFlipper.setLayoutParams(layoutParams);

        scrollView = (NestedScrollView) findViewById(context.getResources().getIdentifier("scroll_view", "id", context.getPackageName()));
        scrollLayout = (LinearLayout) findViewById(context.getResources().getIdentifier("scroll_layout", "id", context.getPackageName()));
        titleView = (TitleView) findViewById(getResources().getIdentifier("main_title", "id", context.getPackageName()));
    }
}
