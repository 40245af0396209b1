package com.pelnelix.ventures.tm_qing_news;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.server.TmNewsServer;

import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * The stubs/server backend for the tests: one per test JVM, on the port that TMServerConfig.BASE_URL names
 * (-Dtm.base_url=http://localhost:PORT/ gives a run its own port).
 */
public final class TestBackend {

    private static TmNewsServer sServer;

    private TestBackend() {
    }

    public static synchronized TmNewsServer start() throws Exception {
        if (sServer == null) {
            sServer = new TmNewsServer();
            int port = new URL(TMServerConfig.BASE_URL).getPort();
            sServer.start(port);
            // hosts the code names (weather.example) reach the backend as their HTTP proxy; localhost goes direct
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        return sServer;
    }

    /** Runs the main looper until the condition holds (background requests go on meanwhile). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
