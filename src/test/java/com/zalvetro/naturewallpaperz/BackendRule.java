package com.zalvetro.naturewallpaperz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * Starts the backend stand-in once, points the app's HTTP and HTTPS at it through the proxy and
 * trust store settings, and empties the TempLinks caches before each test.
 */
public class BackendRule extends ExternalResource {

    private static final File DATA = new File("stubs/backend");
    private static BackendServer server;
    private static int port;
    private static int httpsPort;

    public BackendServer server() {
        return server;
    }

    @Override
    protected void before() throws Exception {
        if (server == null) {
            server = new BackendServer(DATA);
            port = server.start(0);
            httpsPort = server.startHttps(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(httpsPort));
        System.setProperty("javax.net.ssl.trustStore", new File(DATA, BackendServer.KEY_STORE).getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.KEY_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        clearCaches();
    }

    /** Empties the TempLinks caches, which live as long as the process. */
    public static void clearCaches() throws IllegalAccessException {
        for (Field field : TempLinks.class.getFields()) {
            field.set(null, "");
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
