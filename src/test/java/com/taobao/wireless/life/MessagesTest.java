/*
 * Covers message polling, badges, notifications, the message list and message links under
 * Robolectric. Each test starts signed out, with MessageService's binder registered so the app's
 * bindService calls reach it. poll() runs LocalService on a given intent and waits for one more
 * "<package>.messages" broadcast, counted by told(). It then idles so receivers update the badges,
 * the list and the notification. status() reads a message's stored status from the provider, and
 * notification() reads the first active notification. follow() opens MessagePageActivity for a
 * built MessageBean, and screen() and param() inspect the intent its link starts.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.message.LocalService;
import com.taobao.wireless.android.message.MessageBean;
import com.taobao.wireless.android.message.MessageLoader;
import com.taobao.wireless.android.message.MessageRepeatScheduler;
import com.taobao.wireless.android.message.MessageService;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.wht.a282.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubs.App;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Robolectric's application, used for the provider, broadcasts, preferences and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Accounts.signedOut();
        // Robolectric binds a service only to a binder registered for it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class),
                Robolectric.setupService(MessageService.class).onBind(null));
    }

    @After
    public void tearDown() {
        // Runs after every test so the accounts state set up here does not carry into the next
        // one.
        Accounts.forget();
    }

    private String status(String id) {
        Cursor c = app.getContentResolver().query(TbWirelessDataProvider.messageUri, new String[] {"status"},
                "message_id=?", new String[] {id}, null);
        // Returns null when no row has that message_id, for example after a delete. In these tests
        // a stored row reads "0" when new and "1" once read.
        String status = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return status;
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads index 0, so it needs at least one active notification. With none, the array access
        // throws.
        return manager.getActiveNotifications()[0].getNotification();
    }

    /** Runs the service the alarm (or the main tab) starts, until it has told of what it stored. */
    private void poll(Intent service) throws Exception {
        // The count is taken before the service runs, so the wait needs a broadcast from this run.
        long told = told();
        // The service is created, then started with flags 0 and start id 1.
        Robolectric.buildService(LocalService.class, service).create().startCommand(0, 1);
        assertTrue(App.waitFor(() -> told() > told));
        ShadowLooper.idleMainLooper(); // a broadcast sent after the wait's last idle reaches its receivers
    }

    /** The "<package>.messages" broadcasts so far; other broadcasts of the start do not count. */
    private long told() {
        String action = app.getPackageName() + ".messages";
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    @Test
    public void bootSchedulesThePollingEveryTwoHours() throws Exception {
        // Existing alarms are cancelled so the next scheduled alarm can only come from the boot
        // broadcast.
        MessageRepeatScheduler.cancelRepeat(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours.
        assertEquals(2 * 60 * 60 * 1000, alarm.interval);
        assertEquals(LocalService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newMessagesReachTheBadgesAndTheNotificationOpensTheList() throws Exception {
        // The user id is stored before launch so the poll fetches that user's messages.
        app.getSharedPreferences("accounts_pref", 0).edit().putString("user_id", "30004").commit();
        HomeActivity home = App.home(App.launch());
        App.tab(home, "main");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocalService.class.getName(), service.getComponent().getClassName());
        // The first poll finds two messages. The tab badge, the notification title and the user
        // tab all show 2.
        poll(service);
        TextView badge = (TextView) home.findViewById(R.id.msg_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertEquals("你有2条新消息", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(App.texts(App.tab(home, "user")).contains("2"));

        // With the home screen up, the notification opens the list at once.
        WelcomeActivity fromNotification = App.open(WelcomeActivity.class, shadowOf(notification().contentIntent).getSavedIntent());
        MessageListActivity list = (MessageListActivity) App.next(fromNotification);
        assertTrue(fromNotification.isFinishing());
        List<String> texts = App.texts(list);
        // The order of the two message titles in the list is fixed by comparing their positions in
        // the screen's texts.
        assertTrue(texts.toString(), texts.indexOf("店铺优惠券") < texts.indexOf("万花筒上新啦"));
        assertEquals(2, list.unreadCount);

        // A third message is posted to the stub server for the same user. The next poll stores it
        // with status "0" and updates the badge, the open list and the notification to 3.
        JSONObject posted = stubs.api.MessageService.post(new JSONObject().put("title", "专属优惠").put("content", "送你一张5元券")
                .put("userId", "30004").put("messageData", new JSONObject().put("linktype", "coupon").put("link", "{}")));
        poll(service);
        assertEquals("0", status(posted.getString("id")));
        assertEquals("3", badge.getText().toString());
        assertEquals(3, list.unreadCount);
        assertEquals("你有3条新消息", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void fromTheNotificationTheListShowsNewestFirstMarksATappedOneReadAndDeletesInEditMode() throws Exception {
        app.getSharedPreferences("accounts_pref", 0).edit().putString("user_id", "30001").commit();
        // Messages are loaded and saved before launch, so a notification already exists for the
        // launch to start from.
        MessageLoader.saveMessages(app, new MessageLoader().loadMessages(app));
        // The app was not running: the notification starts it and the home screen opens the list.
        HomeActivity.isVisible = false;
        HomeActivity home = App.home(App.open(WelcomeActivity.class, shadowOf(notification().contentIntent).getSavedIntent()));
        MessageListActivity list = (MessageListActivity) App.next(home);
        LinearLayout rows = (LinearLayout) list.findViewById(R.id.msg_layout);
        // Three rows, newest first. Row 0 is the newest message and row 2 the oldest.
        assertEquals(3, rows.getChildCount());
        assertEquals("圈子回复", ((TextView) rows.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
        assertEquals("万花筒上新啦", ((TextView) rows.getChildAt(2).findViewById(R.id.title_text)).getText().toString());

        // Tapping a row stores its status as "1", hides its unread flag and opens the message
        // page.
        rows.getChildAt(0).performClick();
        assertEquals("1", status("103"));
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.unread_flag).getVisibility());
        assertTrue(App.texts(App.next(list)).contains("buyer01回复了你的帖子：好看！"));

        // The right title button enters edit mode, which shows each row's delete layout.
        list.findViewById(R.id.title_event_right).performClick();
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.disable_layout).getVisibility());
        rows.getChildAt(1).findViewById(R.id.delete_action).performClick();
        // Deleting removes the stored row (status null) and its view. Once every row is gone, the
        // empty-list text shows.
        assertEquals(null, status("102"));
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).findViewById(R.id.delete_action).performClick();
        rows.getChildAt(0).findViewById(R.id.delete_action).performClick();
        assertTrue(App.texts(list).contains("亲，你还没有收到消息呢"));
    }

    private Intent follow(String linkType, String link) {
        MessageBean bean = new MessageBean();
        bean.setId("1");
        bean.setTitle("标题");
        bean.setContent("内容");
        bean.setLinkType(linkType);
        bean.setLink(link);
        // The bean travels under the "_message_item" extra. The returned intent is whatever
        // clicking msg_link started next.
        MessagePageActivity page = App.open(MessagePageActivity.class, new Intent(app, MessagePageActivity.class).putExtra("_message_item", bean));
        page.findViewById(R.id.msg_link).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // Drops everything up to the last dot, so ".WebViewActivity" and a full class name both
        // give "WebViewActivity".
        return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    private static Object param(Intent intent, String name) {
        // Links that build a request pass it as a BizRequest under the "request" extra.
        return ((BizRequest) intent.getParcelableExtra("request")).getParam(name);
    }

    @Test
    public void eachLinkOfAMessageOpensTheScreenItNames() throws Exception {
        Intent web = follow("http", "{\"url\":\"m.shop.example/act.htm\"}");
        assertEquals("WebViewActivity", screen(web));
        assertEquals("http://m.shop.example/act.htm", web.getStringExtra("url"));
        // Signed in, the session goes along only to the shop's own pages.
        LoginManager.sid = "b7e1a0";
        assertTrue(follow("http", "{\"url\":\"m.shop.example/act.htm\"}").getStringExtra("url").contains("sid=b7e1a0"));
        assertFalse(follow("http", "{\"url\":\"m.vendor.example/act.htm\"}").getStringExtra("url").contains("sid="));
        Intent item = follow("item", "{\"module\":\"itemService\",\"action\":\"getItem\",\"num_iid\":\"1001\"}");
        assertEquals("CommodityInforActivity", screen(item));
        assertEquals("1001", param(item, "num_iid"));
        Intent search = follow("searchlist", "{\"module\":\"itemService\",\"action\":\"searchItems\",\"key\":\"连衣裙\"}");
        assertEquals("CommodityBrowseActivity", screen(search));
        assertEquals("连衣裙", param(search, "key"));
        assertEquals("searchItems", param(search, "action"));
        Intent thread = follow("threaddetail", "{\"groupId\":\"1\",\"threadId\":\"2001\"}");
        assertEquals("CircleItemFromMessageActivity", screen(thread));
        assertEquals("2001", param(thread, "threadId"));
        Intent topic = follow("topic_template", "{\"title\":\"夏装\",\"topicId\":\"7\"}");
        assertEquals("ServerLocateSpecialActivity", screen(topic));
        assertEquals("夏装", topic.getStringExtra("title"));
        assertEquals("a282", param(topic, "fpoint"));
        assertEquals("CheckInActivity", screen(follow("checkin", "{}")));
        assertEquals("ShopCouponListActivity", screen(follow("coupon", "{}")));
        assertEquals("夏装", follow("pindao", "{\"title\":\"夏装\"}").getStringExtra("title"));

        // The home link reaches the running home screen (one task, one home) on the user tab: back to the main tab.
        ActivityController<HomeActivity> running = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        App.tab(running.get(), "user");
        Intent home = follow("oper_home", "{}");
        assertTrue(home.getBooleanExtra("firstPage", false));
        // The home link's target is declared singleTask, so the running home receives it through
        // newIntent and returns to the main tab.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
        running.newIntent(home);
        assertEquals("main", shadowOf((TabHost) running.get().findViewById(R.id.tabhost)).getCurrentTabSpec().getTag());
    }
}
