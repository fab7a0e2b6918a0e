/*
 * A ListView with a hidden header above its rows that the user can drag down to ask for a refresh.
 * The constructor measures the header once and hides it behind a negative top padding equal to its
 * height. onTouchEvent tracks a vertical drag that begins while the first row is visible and moves
 * headerState among four states, and updateHeader redraws the header for the current state.
 * Releasing past the header height enters REFRESHING and calls refreshListener.onAction; the
 * caller must then call onRefreshComplete to hide the header again. Scroll callbacks pass through
 * this view, which records firstVisibleItem, before reaching any listener set with
 * setOnScrollListener.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import java.util.Date;

public class RefreshableListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The four header states are 0 to 3. headerState is never assigned in the constructor, so it
     * starts at 0, the value of RELEASE_TO_REFRESH.
     */
    private static final int DONE = 3;

    private int headerState;

    /**
     * True once startY has been recorded for the current gesture. It is cleared on up or cancel.
     */
    private boolean pullTracking;

    /**
     * The y position where tracking began; every drag distance is y - startY.
     */
    private int startY;

    private ProgressBar progressBar;

    private ImageView arrowImageView;

    private TextView lastUpdatedTextView;

    private TextView tipsTextView;

    private RotateAnimation rotateUpAnimation;

    private RotateAnimation rotateDownAnimation;

    /**
     * The outer listener. The base class's own listener slot always holds this view, because the
     * override below never passes to super.
     */
    private OnScrollListener scrollListener = null;

    private Date lastUpdateTime = new Date();

    public ViewStateListener refreshListener;

    /**
     * Measured once in the constructor. It is both the hidden offset and the drag distance needed
     * to reach RELEASE_TO_REFRESH.
     */
    private int headerHeight;

    private int headerWidth;

    /**
     * Set on entering RELEASE_TO_REFRESH so that a return to PULL_TO_REFRESH plays the rotate-down
     * animation once.
     */
    private boolean needFlipAnimation;

    /**
     * Updated by onScroll. A value of 0 means the header row, which is at index 0, is at least
     * partly on screen.
     */
    private int firstVisibleItem;

    private static final int REFRESHING = 2;

    private LayoutInflater inflater;

    private LinearLayout headerView;

    private static final int RELEASE_TO_REFRESH = 0;

    private static final int PULL_TO_REFRESH = 1;

    public RefreshableListView(Context context) {
        this(context, null);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        headerView = (LinearLayout) inflater.inflate(R.layout.header, null);
        arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        arrowImageView.setMinimumWidth(50);
        arrowImageView.setMinimumHeight(50);
        progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
        
        // Measure the header up front so its height is known before layout.
        View child = headerView;
        // The header is inflated with a null root, so it usually has no LayoutParams and falls
        // back to fill-parent width and wrap-content height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED, so the width is measured without a limit.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a fixed positive height is measured exactly. Wrap or fill heights are measured
        // unbounded, which gives the header's natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
        
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();
        // Pushes the whole header above the list's top edge. For example, a height of 80 gives a
        // top padding of -80.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();
        Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
        addHeaderView(headerView);
        // Registers with super so the base class's scroll events reach onScroll here.
        super.setOnScrollListener(this);
        // Type 1 is RELATIVE_TO_SELF, so the arrow pivots about its centre. fillAfter keeps it at
        // its end angle after the animation.
        rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250L);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(250L);
        rotateDownAnimation.setFillAfter(true);
        setDivider(new ColorDrawable(getResources().getColor(R.color.base_divider_color)));
        setDividerHeight(CommonUtils.dpToPx(getContext(), 1f));
    }

    /**
     * Only redraws. Callers set headerState first, and a value outside the four cases changes
     * nothing.
     */
    private void updateHeader() {
        switch (headerState) {
        case RELEASE_TO_REFRESH:
            arrowImageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            tipsTextView.setVisibility(View.VISIBLE);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(rotateUpAnimation);
            tipsTextView.setText("松开刷新");
            Log.v("RefreshableListView", "当前状态，松开刷新");
            break;
        case PULL_TO_REFRESH:
            lastUpdatedTextView.setText(CommonUtils.formatTime(lastUpdateTime));
            progressBar.setVisibility(View.GONE);
            tipsTextView.setVisibility(View.VISIBLE);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            arrowImageView.clearAnimation();
            arrowImageView.setVisibility(View.VISIBLE);
            // The flag is consumed here, so the arrow rotates back only when arriving from
            // RELEASE_TO_REFRESH.
            if (needFlipAnimation) {
                needFlipAnimation = false;
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateDownAnimation);
            }
            tipsTextView.setText("下拉刷新");
            Log.v("RefreshableListView", "当前状态，下拉刷新");
            break;
        case REFRESHING:
            lastUpdatedTextView.setText(CommonUtils.formatTime(lastUpdateTime));
            // Zero padding shows the full header and holds it in place while loading.
            headerView.setPadding(0, 0, 0, 0);
            headerView.invalidate();
            progressBar.setVisibility(View.VISIBLE);
            arrowImageView.clearAnimation();
            arrowImageView.setVisibility(View.GONE);
            tipsTextView.setText("加载中...");
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            Log.v("RefreshableListView", "当前状态,正在刷新...");
            break;
        case DONE:
            headerView.setPadding(0, -1 * headerHeight, 0, 0);
            headerView.invalidate();
            progressBar.setVisibility(View.GONE);
            arrowImageView.clearAnimation();
            arrowImageView.setImageResource(R.drawable.drag_refresh_arrow);
            tipsTextView.setText("下拉刷新");
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            Log.v("RefreshableListView", "当前状态，done");
            break;
        }
    }

    /**
     * Shows the loading header from code without calling refreshListener.
     */
    public final void startRefreshing() {
        headerState = REFRESHING;
        updateHeader();
    }

    public final void setRefreshListener(ViewStateListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public final void onRefreshComplete() {
        headerState = DONE;
        // The new time is stamped before the redraw. DONE does not set the time text, so it
        // appears the next time the header enters PULL_TO_REFRESH or REFRESHING.
        lastUpdateTime = new Date();
        updateHeader();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Lifting a finger during a refresh leaves the state alone.
            if (headerState != REFRESHING) {
                int tempState = headerState;
                // Released before the threshold, so the header collapses. The second check then
                // fails because the state is now DONE, so only one transition happens.
                if (headerState == PULL_TO_REFRESH) {
                    headerState = DONE;
                    updateHeader();
                    Log.v("RefreshableListView", "由下拉刷新状态，到done状态");
                }
                if (headerState == RELEASE_TO_REFRESH) {
                    headerState = REFRESHING;
                    updateHeader();
                    if (refreshListener != null) {
                        refreshListener.onAction();
                    }
                    Log.v("RefreshableListView", "由松开刷新状态，到done状态");
                }
            }
            // Reset so the next gesture records a fresh startY.
            pullTracking = false;
            needFlipAnimation = false;
            break;

        case MotionEvent.ACTION_DOWN:
            // Tracking starts only while the top row is visible.
            if (firstVisibleItem == 0 && !pullTracking) {
                startY = (int) event.getY();
                pullTracking = true;
                Log.v("RefreshableListView", "在down时候记录当前位置‘");
            }
            break;

        case MotionEvent.ACTION_MOVE:
            int y = (int) event.getY();
            // Also starts tracking when the list reaches its top mid-gesture. startY becomes the
            // current y, so the distance starts at 0.
            if (!pullTracking && firstVisibleItem == 0) {
                Log.v("RefreshableListView", "在move时候记录下位置");
                pullTracking = true;
                startY = y;
            }
            // These checks run in sequence, so one move can pass through several states before the
            // padding is set. For example, with height 80, a move from DONE with distance 200
            // becomes PULL_TO_REFRESH at the DONE check and gets padding -80+200=120. The next
            // move then switches to RELEASE_TO_REFRESH.
            if (headerState != REFRESHING && pullTracking) {
                if (headerState == RELEASE_TO_REFRESH) {
                    // With height 80, a distance of 50 drops back to PULL_TO_REFRESH, and the
                    // padding below becomes -30.
                    if (((y - startY) < headerHeight) && (y - startY) > 0) {
                        headerState = PULL_TO_REFRESH;
                        updateHeader();
                        Log.v("RefreshableListView", "由松开刷新状态转变到下拉刷新状态");
                    }
                    else if (y - startY <= 0) {
                        headerState = DONE;
                        updateHeader();
                        Log.v("RefreshableListView", "由松开刷新状态转变到done状态");
                    }
                }
                if (headerState == PULL_TO_REFRESH) {
                    if ((y - startY) >= headerHeight) {
                        headerState = RELEASE_TO_REFRESH;
                        needFlipAnimation = true;
                        updateHeader();
                        Log.v("RefreshableListView", "由done或者下拉刷新状态转变到松开刷新");
                    }
                    else if (y - startY <= 0) {
                        headerState = DONE;
                        updateHeader();
                        Log.v("RefreshableListView", "由DOne或者下拉刷新状态转变到done状态");
                    }
                }
                if (headerState == DONE) {
                    if (y - startY > 0) {
                        headerState = PULL_TO_REFRESH;
                        updateHeader();
                    }
                }
                if (headerState == PULL_TO_REFRESH) {
                    // The header follows the finger one to one, so a distance of d pixels reveals
                    // d pixels of it.
                    headerView.setPadding(0, -1 * headerHeight + (y - startY), 0, 0);
                    headerView.invalidate();
                }
                if (headerState == RELEASE_TO_REFRESH) {
                    // Past the threshold, the extra distance is halved. With distance 120 and
                    // height 80, the padding is 20.
                    headerView.setPadding(0, (y - startY - headerHeight) / 2, 0, 0);
                    headerView.invalidate();
                }
            }
            break;
        }
        // Always passed to super so the list still scrolls normally, and the base class's result
        // is returned.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnScrollListener(OnScrollListener scrollListener) {
        // Only stores the listener. Calling super would replace this view's own registration and
        // stop firstVisibleItem updates.
        this.scrollListener = scrollListener;
    }
}
