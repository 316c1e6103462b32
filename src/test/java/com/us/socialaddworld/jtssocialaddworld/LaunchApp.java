/*
 * Started as a JUnit test but asserts nothing: it starts the local API server with the default
 * settings and launches the splash screen. If the splash started an activity by class name, that
 * activity is built from the same intent. It then prints the visible texts of the screen that is
 * showing and the latest toast.
 */
package com.us.socialaddworld.jtssocialaddworld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the app as Android's launcher does, with Robolectric as the host, against the
 * API stand-in, and prints what shows. Run: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        HttpServer server = AppHost.startApiStandIn(AppHost.settings());
        Activity splash = AppHost.launchSplash().get();
        Activity showing = splash;
        Intent next = shadowOf(splash).getNextStartedActivity();
        // An intent with no component, such as a VIEW intent for a URL, can't be built as an
        // activity, so it is only printed.
        if (next != null && next.getComponent() != null) {
            // The class is looked up by name; asSubclass throws ClassCastException if it isn't an
            // Activity.
            showing = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } else if (next != null) {
            System.out.println("Started: " + next);
        }
        // This stays the splash when it started nothing, for example after a toast or the update
        // dialog.
        System.out.println("Showing: " + showing.getClass().getSimpleName());
        printTexts(showing.getWindow().getDecorView());
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        server.stop(0);
    }

    /**
     * This walks the view tree depth first, skipping any view that isn't VISIBLE together with all
     * its children, and TextViews whose text is empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
