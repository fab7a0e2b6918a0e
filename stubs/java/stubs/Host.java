/*
 * The host's part of the stand-in (stubs/): what the device's platform and the servers gave the
 * app, set up once per JVM for the tests and the start alike. It starts the local API server and
 * installs BouncyCastle as the first security provider, as the device's platform did (its RSA
 * cipher answers a block size where the JDK's answers 0).
 */
package stubs;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.IOException;
import java.security.Security;

public final class Host {
    private Host() {
    }

    public static synchronized void setUp() throws IOException {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
        }
        LocalServer.start();
    }
}
