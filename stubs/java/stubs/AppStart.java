/*
 * The start command (README), not a test: under Robolectric, the host here, it starts the local
 * API server, launches the launcher screen as a device would, follows the splash to HomeActivity,
 * opens each of its tabs and prints what every screen shows.
 */
package stubs;

import android.app.Activity;

import com.taobao.wireless.life.HomeActivity;
import com.taobao.wireless.life.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = App.launch();
        show("splash", welcome);
        HomeActivity home = App.home(welcome);
        show("home", home);
        for (String tag : App.TABS) {
            show("tab " + tag, App.tab(home, tag));
        }
    }

    private static void show(String name, Activity screen) {
        System.out.println("=== " + name + ": " + screen.getClass().getSimpleName());
        for (String text : App.texts(screen)) {
            System.out.println("    " + text.replace('\n', ' '));
        }
    }
}
