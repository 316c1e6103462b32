package com.us.socialaddworld.jtssocialaddworld;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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

    /** Launches SplashActivity as Android's launcher does, and runs the main looper until it moves on or tells the user. */
    static ActivityController<SplashActivity> launchSplash() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        runMainLooperUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        return splash;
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
