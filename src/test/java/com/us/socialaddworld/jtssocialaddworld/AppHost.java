package com.us.socialaddworld.jtssocialaddworld;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** The host's part for tests and the launcher: the API stand-in and the main looper. */
final class AppHost {

    private AppHost() {
    }

    /** Starts the API stand-in on a free loopback port with these settings and points the app at it. */
    static HttpServer startApiStandIn(Properties settings) throws Exception {
        HttpServer server = ApiServer.start(0, settings);
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    static Properties settings() throws Exception {
        return ApiServer.settings("stubs/api-server.properties");
    }

    /** Runs the main looper, leaving the app's network and AsyncTask threads time, until done or 10 s pass. */
    static void runMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }
}
