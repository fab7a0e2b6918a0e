/*
 * Drives the app from its launcher screen to the home screen and through every bottom tab. It
 * checks that the welcome screen finishes once it hands off, that each tab opens a live screen of
 * the expected class, and that the user tab shows the shopping-cart entry.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.App;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherHandsOffToHomeWhoseFiveTabsOpenTheirScreens() throws Exception {
        WelcomeActivity welcome = App.launch();
        HomeActivity home = App.home(welcome);
        assertTrue(welcome.isFinishing());

        List<String> screens = new ArrayList<>();
        for (String tag : App.TABS) {
            Activity screen = App.tab(home, tag);
            assertTrue(!screen.isFinishing());
            screens.add(screen.getClass().getSimpleName());
        }
        // screens is filled in App.TABS order, so this list must follow that order.
        assertEquals(List.of("SlidableMainActivity", "SearchMainActivity", "CircleListActivity",
                "UserUnitActivity", "MoreUnitActivity"), screens);
        assertTrue(App.texts(App.tab(home, "user")).contains("我的购物车"));
    }
}
