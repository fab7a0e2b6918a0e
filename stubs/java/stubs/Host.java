/*
 * The host's part of the stand-in (stubs/): what the device's platform and the servers gave the
 * app, set up once per JVM for the tests and the start alike. It starts the local API server and
 * puts BouncyCastle's ciphers before the JDK's, as the device's platform did (its RSA cipher answers
 * a block size where the JDK's answers 0). It creates the app's content providers,
 * which the device does as the app starts and Robolectric only when one is first asked for.
 */
package stubs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.List;

public final class Host {
    private Host() {
    }

    public static synchronized void setUp() throws IOException {
        // Its ciphers come before the JDK's; the JDK's random sources and key stores stay first.
        List<Provider> providers = Arrays.asList(Security.getProviders());
        int sunJce = providers.indexOf(Security.getProvider("SunJCE"));
        if (sunJce == 0 || !providers.get(sunJce - 1).getName().equals(BouncyCastleProvider.PROVIDER_NAME)) {
            Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
            Security.insertProviderAt(new BouncyCastleProvider(), Arrays.asList(Security.getProviders()).indexOf(Security.getProvider("SunJCE")) + 1);
        }
        LocalServer.start();
        Context app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
    }
}
