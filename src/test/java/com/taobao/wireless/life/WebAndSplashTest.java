/*
 * Checks that the web page screens load their link with the channel ttid and the session sid
 * appended, and close on the back button. Also checks where the splash screen goes when it is
 * opened from a message. These tests launch the app without Session.start, leaving the app keys as
 * they are. So tearDown uninitialises TBS and clears the session that the first test sets by hand.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.statistic.TBS;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.wht.a282.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.App;

/** The web pages and the splash's routes, from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
public class WebAndSplashTest {
    @After
    public void tearDown() {
        TBS.uninit();
        LoginManager.clearSession();
    }

    @Test
    public void aWebLinkOpensItsPageWithTheChannelAndSessionAndTheBackButtonLeaves() throws Exception {
        SlidableMainActivity main = (SlidableMainActivity) App.tab(App.home(App.launch()), "main");
        assertTrue(App.waitFor(() -> main.slideIndex != null));
        // The sid is set directly, with no sign-in, so the URLs below show exactly this value.
        LoginManager.sid = "b7e1a0";
        ((ViewGroup) main.findViewById(R.id.showCase)).getChildAt(1).performClick();
        WebViewActivity page = (WebViewActivity) App.next(main);
        // The link behind showcase child 1 gets ttid and then sid appended after a ?.
        assertEquals("http://m.shop.example/news.htm?ttid=android_a282&sid=b7e1a0", shadowOf(page.webView).getLastLoadedUrl());
        // Here the title is shortened to its first seven characters followed by "..".
        assertEquals("Shop ne..", ((android.widget.TextView) page.findViewById(R.id.title_text)).getText().toString());
        page.findViewById(R.id.title_event_left).performClick();
        assertTrue(page.isFinishing());

        // Opened directly with its own ttid extra: the URL already has a query, so ttid and then
        // sid follow with &, and this ttid appears instead of android_a282.
        Intent detail = new Intent(main, WebViewNoLoadingActivity.class);
        detail.putExtra("title", "宝贝详情");
        detail.putExtra("url", "http://m.shop.example/item.htm?id=1001");
        detail.putExtra("ttid", "android_a282_2");
        WebViewNoLoadingActivity plain = App.open(WebViewNoLoadingActivity.class, detail);
        assertEquals("http://m.shop.example/item.htm?id=1001&ttid=android_a282_2&sid=b7e1a0",
                shadowOf(plain.webView).getLastLoadedUrl());
        plain.findViewById(R.id.title_event_left).performClick();
        assertTrue(plain.isFinishing());
    }

    @Test
    public void theSplashOpenedFromAMessageWhileHomeShowsGoesToTheMessages() throws Exception {
        App.home(App.launch());
        Intent fromMessage = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        fromMessage.putExtra("message", "com.taobao.wireless.wht.a282.messages");

        // A copy is passed so fromMessage stays as built for the second open. With from_message
        // not stored, a splash opened while home shows starts nothing, and the home intent carries
        // no message extra.
        WelcomeActivity quiet = App.open(WelcomeActivity.class, new Intent(fromMessage));
        assertNull(shadowOf(quiet).getNextStartedActivity());
        Intent home = App.home(quiet).getIntent();
        assertNull(home.getStringExtra("message"));

        // With from_message stored as true, the same intent makes the splash finish and go to the
        // message list.
        PreferenceManager.getDefaultSharedPreferences(quiet).edit().putBoolean("from_message", true).commit();
        WelcomeActivity splash = App.open(WelcomeActivity.class, fromMessage);
        assertTrue(splash.isFinishing());
        assertEquals(MessageListActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
