/*
 * Lists circle threads. onCreate puts a loading page over list_layout, builds a queryThread
 * request with pageSize 50 and newThreadId 0, and sends it at page 1 through a ThreadListCallback.
 * The title bar gets a refresh button and a notice button. refresh, onNewIntent and a stale
 * onResume all reload through threadLoader.refresh, and setRefreshing tracks the refreshing flag
 * and spins the refresh button. updateFooter relies on lastPageIndex to tell whether a page has
 * loaded yet. onStart and onStop load and release images of the CirclePostView rows held weakly in
 * visibleViews.
 */
package com.taobao.wireless.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.market.model.Notice2;
import com.taobao.wireless.life.view.CircleNoticeView;
import com.taobao.wireless.life.view.CirclePostView;
import com.taobao.wireless.life.view.ItemActionListener;
import com.taobao.wireless.life.view.RefreshableListView;
import com.taobao.wireless.wht.a282.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CircleListActivity extends Activity {
    private final int pageSize = 5;
    protected ThreadListCallback threadLoader;
    /**
     * Starts at -1; updateFooter treats any value of 0 or less as "no page loaded yet".
     */
    int lastPageIndex;
    View loadingView;
    RelativeLayout listLayout;
    CircleNoticeView noticeView;
    boolean hasMoreData;
    CircleThreadAdapter adapter;
    /**
     * -1 stands for logged out; onResume compares it with the current login to decide whether rows
     * need rebinding.
     */
    protected long currentUserId;
    RefreshableListView listView;
    protected ImageDownloader dataManager;
    /**
     * Starts at 0, so the first onResume that finds listView set always refreshes.
     */
    long lastRefreshTime;
    protected BizRequest request;
    boolean destroyed;
    /**
     * Only changed through setRefreshing; refresh checks it to avoid starting a second load.
     */
    private boolean refreshing;
    /**
     * Removed from the adapter when request code 119 returns RESULT_OK, then cleared.
     */
    Comment pendingPost;
    Notice2 noticeBean;
    /**
     * One Toast is reused, so quick successive calls replace the text instead of queueing several
     * toasts.
     */
    Toast toast;

    Handler handler = new Handler();
    
    protected ArrayList visibleViews;

    View footerView;

    protected int layoutId;
    
    /**
     * Returns a new CircleListAdapter on every call; being final, it cannot be overridden.
     */
    protected final CircleThreadAdapter createAdapter() {
        return new CircleListAdapter(this);
    }

    public CircleListActivity(){
        this.visibleViews = new ArrayList();
        this.lastPageIndex = -1;
        this.listLayout = null;
        this.hasMoreData = false;
        this.adapter = null;
        this.currentUserId = -1L;
        this.listView = null;
        this.dataManager = null;
        this.lastRefreshTime = 0L;
        this.destroyed = false;
        this.refreshing = false;
        // Read by setContentView in onCreate, so any change must be made before onCreate runs.
        this.layoutId = R.layout.circle_list_layout;
        this.pullController = new CircleListEventListener(this);
        this.touchListener = new ListTouchListener2(this);
        this.scrollListener = new CircleListScrollListener(this);
    }

    /**
     * The click is logged before the notice view is shown and filled.
     */
    void showNotice(Notice2 notice) {
        TBS.Page.ctrlClicked(CT.Button, "notice_icon");
        this.noticeView.setVisibility(View.VISIBLE);
        this.noticeView.setNotice(notice);
    }

    void showToast(String text) {
        if (this.toast == null) {
            this.toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            this.toast.setText(text);
        }
        this.toast.show();
    }

    // No footer is shown before the first page has loaded
    void updateFooter(boolean loading, String hint) {
        // Example: before the first page, lastPageIndex is -1, so both arguments are cleared and
        // the footer is removed whatever the caller asked for.
        if (this.lastPageIndex <= 0) {
            hint = null;
            loading = false;
        }
        // A blank or whitespace-only hint with no loading counts as nothing to show. The footer is
        // then removed and nulled, so the next call inflates a new one.
        if (!loading && (hint == null || hint.trim().equals(""))) {
            if (this.footerView != null) {
                this.listView.removeFooterView(this.footerView);
                this.footerView = null;
            }
        } else {
            // The footer is inflated and added only once while it is shown, so repeated calls just
            // update it.
            if (this.footerView == null) {
                this.footerView = this.getLayoutInflater().inflate(R.layout.footer_loading_view_1, null);
                this.listView.addFooterView(this.footerView);
            }
            int progressId = this.getResources().getIdentifier("progress_bar", "id", this.getPackageName());
            // Unlike the detail screens, the bar is GONE here when idle, so the hint takes its
            // place.
            this.footerView.findViewById(progressId).setVisibility(loading ? View.VISIBLE : View.GONE);
            int hintId = this.getResources().getIdentifier("progress_hint_text", "id", this.getPackageName());
            ((TextView) this.footerView.findViewById(hintId)).setText(hint);
        }
    }

    /**
     * While a refresh is running, no new load is started, but the list still jumps to the top.
     */
    final void refresh() {
        if (!this.refreshing) {
            if (this.listView != null) {
                this.listView.startRefreshing();
            }
            this.threadLoader.refresh();
        }
        if (this.listView != null) {
            this.listView.setSelection(0);
        }
    }

    protected final void setRefreshing(boolean isFresh) {
        this.refreshing = isFresh;
        ImageButton titleEvent;
        if (isFresh) {
            titleEvent = (ImageButton) this.findViewById(R.id.title_event_right);
            // The button is disabled for the whole refresh, so a second tap cannot start another
            // load through it.
            titleEvent.setEnabled(false);
            // 设置旋转的方式
            RotateAnimation ra = new RotateAnimation(0, 220000, titleEvent.getLayoutParams().width / 2, titleEvent.getLayoutParams().height / 2);

            // 220000 degrees over 500000 ms gives 440 degrees per second, linear, for about 500
            // seconds, which reads as a steady spin until setRefreshing(false) clears it.
            ra.setDuration(500000);
            ra.setInterpolator(new LinearInterpolator());
            titleEvent.setAnimation(ra);
            ra.start();
        } else {
            titleEvent = (ImageButton) this.findViewById(R.id.title_event_right);
            titleEvent.setEnabled(true);
            // Clearing the animation and invalidating makes the button redraw unrotated at once.
            titleEvent.setAnimation(null);
            titleEvent.invalidate();
        }
    }

    protected final void setNewPostButtonVisible(boolean  visible) {
        ImageButton leftBtn = (ImageButton) this.findViewById(R.id.title_event_left);
        if (visible) {
            leftBtn.setImageResource(R.drawable.circle_new_post_selector);
            leftBtn.setVisibility(View.VISIBLE);
            // A new listener is attached on every call that shows the button.
            leftBtn.setOnClickListener(new PublishClickListener(this));
        } else {
            leftBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; results that are cancelled or failed are ignored apart from
        // the superclass call.
        if (resultCode == -1) {
            switch (requestCode) {
            // A successful request 5 opens CircleNewPostActivity from the application context.
            case 5:
                Intent i = new Intent();
                i.setClass(this.getApplicationContext(), CircleNewPostActivity.class);
                this.startActivity(i);
                break;
            case 119:
                // pendingPost and adapter must both be set when this result arrives, or the
                // removal throws.
                this.adapter.removeThread(this.pendingPost);
                this.adapter.notifyDataSetChanged();
                this.pendingPost = null;
                break;
            default: break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this activity directly. It brings
        // HomeActivity forward with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an
        // existing HomeActivity in the task.
        Intent i = new Intent();
        i.setClass(this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(i);
    }

    @SuppressWarnings({ "deprecation"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(this.layoutId);
        CacheManager cacheManager = CacheManager.instance;
        DefaultHttpFetcher httpFetcher = DefaultHttpFetcher.instance;
        dataManager = new ImageDownloader();
        
        //显示加载框
        loadingView = View.inflate(this, R.layout.loading_page, null);
        listLayout = (RelativeLayout)findViewById(R.id.list_layout);
        listLayout.addView(loadingView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        listLayout.setBackgroundResource(R.color.light_gray_bg);
        noticeView = (CircleNoticeView)findViewById(R.id.circle_notice);

        BizRequest bizRequest = new BizRequest();
        
        
        BizRequest request = new BizRequest();
        request.setModule("groupService");
        request.setAction("queryThread");
        request.putLong("pageSize", 50L);
        request.putLong("newThreadId", 0L);
        threadLoader = new ThreadListCallback(this);
        threadLoader.stripParams(request);
        this.request = request;
        // pageIndex is added after stripParams has seen the request and just before execute2 sends
        // it, so the first load is always page 1.
        this.request.putLong("pageIndex", 1L);
        threadLoader.execute2(this.request);

        TBS.Page.create(this.getClass().getName(), "quanzi");
        ((TextView) findViewById(R.id.title_text)).setText("圈子");
        ImageButton refreshButton = (ImageButton) findViewById(R.id.title_event_right);
        refreshButton.setImageResource(R.drawable.title_btn_refresh_selector);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        ImageButton noticeButton = (ImageButton) findViewById(R.id.title_event_middle);
        noticeButton.setImageResource(R.drawable.circle_notice);
        noticeButton.setVisibility(View.VISIBLE);
        noticeButton.setOnClickListener(new LoadMoreClickListener(this));
	}

    @Override
    protected void onDestroy() {
        // Marked destroyed first. The image memory cache is then cleared and the views and adapter
        // are dropped, before the superclass teardown.
        this.destroyed = true;
        this.dataManager.clearMemoryCache();
        this.dataManager = null;
        this.loadingView = null;
        this.footerView = null;
        this.adapter = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reopening the running activity with a new intent always triggers a refresh.
        this.refresh();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Stays -1 when logged out. Long.parseLong throws NumberFormatException if the stored user
        // id is not numeric.
        long userId = -1L;
        if (LoginManager.isLoggedIn()) {
            userId = Long.parseLong(LoginManager.userId);
        }

        // A login change rebinds every row, so per-user content follows the new account.
        if (this.currentUserId != userId) {
            this.currentUserId = userId;
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
        
        if (listView != null) {
            // 7200000 ms is two hours. Example: with lastRefreshTime still 0, diff is the whole
            // epoch time, so it refreshes. A refresh within two hours returns here, which also
            // skips TBS.Page.enter.
            long diff = System.currentTimeMillis() - lastRefreshTime;
            if (diff < 7200000)
                return;

            // The list scrolls to the top only when it has rows, then the pull-to-refresh header
            // starts before the reload.
            if (listView.getAdapter().getCount() > 0) 
                listView.setSelection(0);
            listView.startRefreshing();
            threadLoader.refresh();
        } 
        TBS.Page.enter(this.getClass().getName());
    }

    @Override
    protected void onStart() {
        // Images are restored before super.onStart, and only rows that are CirclePostView
        // instances are touched. The loop runs backwards so that pruning does not skip entries.
        for (int i = this.visibleViews.size() - 1; i >= 0; --i) {
            View view = (View) ((WeakReference) this.visibleViews.get(i)).get();
            if (view == null) {
                this.visibleViews.remove(i);
            } else {
                if (view instanceof CirclePostView)
                    ((CirclePostView) view).loadImages();
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onStart after super.onStop, releasing the images of each live CirclePostView
        // row.
        for (int i = this.visibleViews.size() - 1; i >= 0; --i) {
            View view = (View) ((WeakReference) this.visibleViews.get(i)).get();
            if (view == null) {
                this.visibleViews.remove(i);
            } else {
                if (view instanceof CirclePostView)
                    ((CirclePostView) view).releaseImages();
            }
        }
    }
    
    /**
     * Assigned in the constructor. These fields have no initializers, so declaring them down here
     * does not overwrite those values.
     */
    ItemActionListener pullController;
    View.OnTouchListener touchListener;
    AbsListView.OnScrollListener scrollListener;

}
