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
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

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

    private static void show(String name, Activity screen) throws InterruptedException {
        System.out.println("=== " + name + ": " + screen.getClass().getSimpleName());
        // what the screen loads from the server shows once its texts stop changing
        List<String> texts = App.texts(screen);
        for (int same = 0, tries = 0; same < 3 && tries < 50; tries++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            List<String> now = App.texts(screen);
            same = now.equals(texts) ? same + 1 : 0;
            texts = now;
        }
        for (String text : texts) {
            System.out.println("    " + text.replace('\n', ' '));
        }
    }
}
