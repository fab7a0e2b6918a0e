/*
 * Hosts a product list screen. A CommodityBrowseView, built from the BizRequest passed as
 * "request", is placed inside a MainViewGroup, and its title bar is set up from intent extras. The
 * "type" extra picks the right title button: a filter menu for shop lists and a home button
 * otherwise, unless "enableRightButton" is false. The activity registers itself in ActivityStack
 * on create and removes itself on destroy, and it pairs showCurrentList in onStart with
 * refreshItems in onStop. A small shop menu popup is toggled through togglePopupMenu and closed by
 * touches that reach the activity or by destroy.
 */
package com.taobao.wireless.life.market;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.utils.ActivityStack;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.view.CommodityBrowseView;
import com.taobao.wireless.life.view.MainViewGroup;
import com.taobao.wireless.wht.a282.R;

public class CommodityBrowseActivity extends Activity {

    /**
     * 整个页面的根布局，应该就一个RelativeLayout
     */
    RelativeLayout rootLayout;

    /**
     * Commodity list view
     */
    CommodityBrowseView browseView;

    /**
     * 管理所有view的VIEW
     */
    private MainViewGroup viewGroup;

    /**
     * Doubles as the open flag for togglePopupMenu: null means the next call creates and shows a
     * new popup, and non-null means it dismisses the current one.
     */
    PopupWindow popupWindow;

    private BizRequest request;

    /**
     * Defaults to "normal" and is only replaced by a non-empty "type" extra; the value "shop" is
     * the only one that changes behavior here.
     */
    private String listType = "normal";

    /**
     * Shows the shop menu popup below the anchor, or closes it when already shown.
     */
    static void togglePopupMenu(CommodityBrowseActivity activity, View anchor) {
        if (activity.popupWindow == null) {
            TBS.Page.ctrlClicked(CT.MenuItem, "shop_page_more");
            View menuView = activity.getLayoutInflater().inflate(R.layout.text_view_1, null);
            // The popup is 120dp wide. An x offset of anchor width minus popup width lines its
            // right edge up with the anchor's right edge: a 300px popup on a 90px anchor is
            // shifted 210px left.
            int width = CommonUtils.dpToPx(activity, 120.0F);
            activity.popupWindow = new PopupWindow(menuView, width,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // -1 selects the platform default animation, whereas 0 would mean none.
            activity.popupWindow.setAnimationStyle(-1);
            activity.popupWindow.showAsDropDown(anchor, -width + anchor.getWidth(), 0);
            menuView.findViewById(R.id.text_view_1).setOnClickListener(
                    new CommodityBrowseShopHomeListener(activity));
            menuView.findViewById(R.id.text_view_2).setOnClickListener(
                    new CommodityBrowseShopCategoryListener(activity));
        } else {
            activity.popupWindow.dismiss();
            activity.popupWindow = null;
        }
    }

    /**
     * Forgets the popup reference without dismissing it, so the next togglePopupMenu builds a new
     * one. The return value is always null.
     */
    static PopupWindow clearPopupWindow(CommodityBrowseActivity activity) {
        activity.popupWindow = null;
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //去标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Pushed here and removed in onDestroy, so ActivityStack holds this activity for its whole
        // lifetime.
        ActivityStack.getInstance().push(this);

        // Build the root layout
        rootLayout = (RelativeLayout) View.inflate(this, R.layout.commodity_browse_view, null);

        // Load parameters
        request = (BizRequest) getIntent().getParcelableExtra("request");

        // Build view group.
        this.viewGroup = (MainViewGroup) rootLayout.findViewById(R.id.viewGroup);

        // Show root layout
        this.setContentView(rootLayout);

        // Build the browse view
        browseView = (CommodityBrowseView) View.inflate(this,
                getResources().getIdentifier("commodity_browse_list", "layout", getPackageName()),
                null);

        // Set browse view request parameters
        browseView.setRequest(request);

        // Add the browse view to the view group
        this.viewGroup.addView(browseView);

        final Intent intent = this.getIntent();

        final String title = intent.getStringExtra("title");

        final String listType = intent.getStringExtra("type");

        // A missing or empty "type" keeps the "normal" default.
        if (listType != null && listType.length() > 0) {
            this.listType = intent.getStringExtra("type");
        }

        // Set browse view title
        if (title != null) {
            browseView.setTitle(title);
        }

        final String noResultNote = intent.getStringExtra("noResultNote");

        // Only a non-empty note is passed on, so an empty extra leaves the browse view's keyword
        // unset.
        if(noResultNote != null){
            if(noResultNote.length() > 0){
                browseView.setKeyword(noResultNote);
            }
        }

        final int leftResId = getResources().getIdentifier("icon_back", "drawable",
                getPackageName());
        browseView.setTitleButtonListener(leftResId, new CommodityBrowseFinishListener(this));

        // Check enabled
        final boolean enableRightButton = intent.getBooleanExtra("enableRightButton", true);

        // A missing extra counts as true, so the right button is shown unless the caller turns it
        // off explicitly.
        if (enableRightButton) {
            // Is shop list?
            if (this.listType.equals("shop")) {
                browseView.setTitleRightListener(R.drawable.spinner_selector,
                        new CommodityBrowseFilterListener(this));
            } else {
                browseView.setTitleRightListener(R.drawable.home_selector,
                        new CommodityBrowseHomeListener(this));
            }
        }

        //记录打点分析
        TBS.Page.create(this.getClass().getName(), "list");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        browseView.refreshItems();
        browseView = null;
        rootLayout = null;
        viewGroup = null;
        // A popup still showing is dismissed so it does not stay attached to the window of a
        // destroyed activity.
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        ActivityStack.getInstance().remove(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        //记录打点分析
        TBS.Page.enter(this.getClass().getName());

    }

    @Override
    protected void onStart() {
        super.onStart();

        // With onStop calling refreshItems, the list is shown and refreshed each time the screen
        // becomes visible and then hidden.
        browseView.showCurrentList();

    }

    @Override
    protected void onStop() {
        super.onStop();

        browseView.refreshItems();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by a view close the menu. The popup is created non-focusable, so
        // touches outside it still reach the activity.
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        return super.onTouchEvent(event);

    }

}
