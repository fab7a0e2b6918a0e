/*
 * Top-level container with five tabs, each hosting a child activity inside a TabHost run by the
 * ActivityGroup's local activity manager. An indicator image under the bar slides between
 * fifth-width slots through moveTabIndicator, which keeps the selected slot in currentTab. The
 * user tab's badge shows how many message rows have status 0, refreshed by updateMessageCount on
 * every resume. HomeReceiver, given this activity, is registered for the package's ".messages"
 * broadcast for the activity's lifetime. A "message" extra equal to that action opens
 * MessageListActivity from both onCreate and onNewIntent.
 */
package com.taobao.wireless.life;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

public class HomeActivity extends ActivityGroup {
    // Fields

    private TabHost tabHost;
    /**
     * Static, so it reflects whichever instance ran onCreate or onDestroy last.
     */
    public static boolean isVisible = false;
    static final Interpolator interpolator = new EaseOutQuartInterpolator();

    // UI
    private TextView messageCountView;
    ImageView tabIndexer;

    // Methods
    final void updateMessageCount() {
        // Does nothing once onDestroy has cleared messageCountView.
        if (messageCountView != null) {
            // Only the count matters; a null cursor counts as zero unread messages.
            Cursor cursor = this.getContentResolver().query(TbWirelessDataProvider.messageUri,
                    new String[] {
                        "message_id"
                    },
                    "status=0", null, null);
            int newMsg = 0;
            if (cursor != null) {
                newMsg = cursor.getCount();
                cursor.close();
            }
            if (newMsg <= 0) {
                messageCountView.setVisibility(View.GONE);
            } else {
                // Counts above 9 show "N" so the badge stays one character: 3 shows "3", 12 shows
                // "N".
                if (newMsg > 9) {
                    messageCountView.setText("N");
                } else {
                    messageCountView.setText(String.valueOf(newMsg));
                }
                messageCountView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Slides the tab indicator from the current tab to the given one
    void moveTabIndicator(int tab) {
        // Slots are a fifth of the screen wide, one per tab: on a 480 px screen, going from tab 0
        // to tab 2 translates from 0 to 192 px.
        int width = CommonUtils.getScreenWidth(this);
        Animation animation = new TranslateAnimation(currentTab * width / 5, width * tab / 5, 0.0F, 0.0F);
        animation.setDuration(300L);
        // FillAfter keeps the indicator drawn at the end slot, since the animation does not move
        // its layout position.
        animation.setFillAfter(true);
        animation.setInterpolator(interpolator);
        tabIndexer.startAnimation(animation);
        // Updated after the animation starts, so the next call slides from this slot.
        currentTab = tab;
    }

    // Life-cycle 
    int currentTab = 0;
    private BroadcastReceiver messageReceiver = new HomeReceiver(this);

    private TabHost.OnTabChangeListener tabChangeListener = new HomeTabChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //去掉应用的标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature request above must precede setContentView.
        this.setContentView(R.layout.home_tab_layout);

        // Cache UI
        tabIndexer = (ImageView) this.findViewById(R.id.tab_indexer);

        this.tabHost = (TabHost) this.findViewById(R.id.tabhost);
        // Setup with the local activity manager must run before adding tabs whose content is an
        // Intent.
        tabHost.setup(getLocalActivityManager()); //必须设置
        // Use inflate 
        LayoutInflater layoutInflater = getLayoutInflater();

        // Main page
        View tabView = layoutInflater.inflate(R.layout.home_tab_indicator, null);
        ((ImageView) tabView.findViewById(R.id.tab_flag)).setImageResource(R.drawable.menu_home);
        Intent intent = new Intent(this, SlidableMainActivity.class);
        tabHost.addTab(tabHost.newTabSpec("main").setIndicator(tabView).setContent(intent));

        // Search page
        tabView = layoutInflater.inflate(R.layout.home_tab_indicator, null);
        ((ImageView) tabView.findViewById(R.id.tab_flag)).setImageResource(R.drawable.menu_search);
        intent = new Intent(this, SearchMainActivity.class);
        tabHost.addTab(tabHost.newTabSpec("search").setIndicator(tabView).setContent(intent));

        // Circle
        tabView = layoutInflater.inflate(R.layout.home_tab_indicator, null);
        ((ImageView) tabView.findViewById(R.id.tab_flag)).setImageResource(R.drawable.menu_quanzi);
        intent = new Intent(this, CircleListActivity.class);
        tabHost.addTab(tabHost.newTabSpec("sns").setIndicator(tabView).setContent(intent));

        // User Unit Main
        tabView = layoutInflater.inflate(R.layout.home_tab_indicator_1, null);
        ((ImageView) tabView.findViewById(R.id.tab_flag))
                .setImageResource(R.drawable.menu_user_unit);
        intent = new Intent(this, UserUnitActivity.class);
        tabHost.addTab(tabHost.newTabSpec("user").setIndicator(tabView).setContent(intent));
        // The message badge exists only in the user tab's indicator layout, home_tab_indicator_1.
        messageCountView = (TextView) tabView.findViewById(R.id.msg_number);

        // Setting Page
        tabView = layoutInflater.inflate(R.layout.home_tab_indicator, null);
        ((ImageView) tabView.findViewById(R.id.tab_flag)).setImageResource(R.drawable.menu_more);
        intent = new Intent(this, MoreUnitActivity.class);
        tabHost.addTab(tabHost.newTabSpec("setting").setIndicator(tabView).setContent(intent));

        // Other 
        IntentFilter filter = new IntentFilter();
        filter.addAction(this.getPackageName() + ".messages");
        this.registerReceiver(messageReceiver, filter);

        // Selected before the change listener is attached, so this initial switch does not reach
        // HomeTabChangeListener.
        tabHost.setCurrentTabByTag("main");
        tabHost.setOnTabChangedListener(tabChangeListener);
        int width = CommonUtils.getScreenWidth(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.tabIndexer
                .getLayoutParams();
        // Centers the 30 dp indicator in the first slot: half a slot minus half its width, so 480
        // px with 30 dp as 60 px gives 48 - 30 = 18 px.
        params.leftMargin = width / 10 - CommonUtils.dpToPx(this, 30.0F) / 2;
        tabIndexer.setLayoutParams(params);

        isVisible = true;

        // 如果有消息，打开消息页面
        String message = getIntent().getStringExtra("message");
        if (message != null && message.equals(getPackageName() + ".messages")) {
            Intent msgIntent = new Intent(this, MessageListActivity.class);
            startActivity(msgIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; clearing messageCountView makes any later
        // updateMessageCount call a no-op.
        unregisterReceiver(messageReceiver);
        messageCountView = null;
        tabHost.removeAllViews();
        tabHost = null;
        isVisible = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent switches to the main tab first, so getCurrentActivity then returns that
        // tab's activity.
        tabHost.setCurrentTabByTag("main");
        Activity activity = getCurrentActivity();
        if (activity instanceof SlidableMainActivity) {
            // firstPage true sends the main activity back to its home page; otherwise the static
            // scrollToTag gets the title extra, which may be null.
            boolean firstPage = intent.getBooleanExtra("firstPage", false);
            if (firstPage) {
                ((SlidableMainActivity) activity).returnToHome();
            } else {
                String actualTitle = intent.getStringExtra("title");
                SlidableMainActivity.scrollToTag(actualTitle);
            }
        }

        // 消息模拟通知的特殊处理
        String message = intent.getStringExtra("message");
        if (message != null && message.equals(getPackageName() + ".messages")) {
            Intent msgIntent = new Intent(this, MessageListActivity.class);
            startActivity(msgIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateMessageCount();
    }
}
