/*
 * The host's part of the stand-in (stubs/): starts the app's screens as the device would under
 * Robolectric, for the start command and the tests alike. Robolectric's TabHost only records the
 * intent of each tab, so a tab's screen is started here from the intent HomeActivity gave it.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.taobao.wireless.life.HomeActivity;
import com.taobao.wireless.life.WelcomeActivity;
import com.taobao.wireless.wht.a282.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class App {
    public static final String[] TABS = {"main", "search", "sns", "user", "setting"};

    private App() {
    }

    /** The launcher's screen, created as the launcher starts it. */
    public static WelcomeActivity launch() throws Exception {
        Host.setUp();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
    }

    /** The splash's delayed hand-off followed to HomeActivity. */
    public static HomeActivity home(WelcomeActivity welcome) {
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return open(HomeActivity.class, shadowOf(welcome).getNextStartedActivity());
    }

    /** The screen of one of HomeActivity's tabs ("main", "search", "sns", "user", "setting"). */
    public static Activity tab(HomeActivity home, String tag) throws Exception {
        TabHost tabs = (TabHost) home.findViewById(R.id.tabhost);
        tabs.setCurrentTabByTag(tag);
        Intent intent = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
        Activity screen = open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        shadowOf(home).setCurrentActivity(screen);
        return screen;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The screen the given one started last, opened; null when it started none. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Runs the main looper until the condition holds, while the app's background threads talk to
     * the local API server; false after thirty seconds.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The view showing the text, under root. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view that shows the text, or the clickable view around it. */
    public static void click(View root, String text) {
        View view = text(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The texts a person sees on the screen, list rows included, in layout order. */
    public static List<String> texts(Activity screen) {
        List<String> out = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null
                && ((ViewGroup) view).getChildCount() == 0) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
