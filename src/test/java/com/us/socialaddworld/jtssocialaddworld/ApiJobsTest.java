/*
 * Robolectric tests that drive the splash, about-us and login screens against a local HTTP server,
 * which AppHost starts on a free loopback port before each test. Each test may change the shared
 * Properties before launching, and the server reads them again on every request, so a test can
 * change the answers without restarting it. The tests check the started intents, toasts and
 * dialogs the app shows. After each test the splash activity, if one was launched, is torn down
 * and the server is stopped.
 */
package com.us.socialaddworld.jtssocialaddworld;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

/** Launch and login against the API stand-in, through the real activities. */
@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {

    /**
     * This is the same object the server answers from, so setting a property here before launch()
     * changes what the app receives.
     */
    private Properties settings;
    private HttpServer server;
    /**
     * This is kept only so stop() can take the last launched splash through pause, stop and
     * destroy; it stays null in tests that build their activities directly.
     */
    private ActivityController<SplashActivity> splash;

    @Before
    public void startApiStandIn() throws Exception {
        settings = AppHost.settings();
        server = AppHost.startApiStandIn(settings);
    }

    @After
    public void stop() {
        if (splash != null) {
            splash.pause().stop().destroy();
        }
        server.stop(0);
    }

    private SplashActivity launch() throws InterruptedException {
        splash = AppHost.launchSplash();
        return splash.get();
    }

    /**
     * With the default settings, the server reports the version name the app expects, so the
     * splash moves on to AboutUsActivity and finishes itself instead of asking for an update.
     */
    @Test
    public void launchWithTheCurrentVersionLeadsThroughAboutUsToALogin() throws Exception {
        SplashActivity activity = launch();
        Intent aboutUsIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), aboutUsIntent.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // the token_id is one that the stand-in issued: it lets the user log in
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, aboutUsIntent).setup().get();
        aboutUs.findViewById(R.id.btn).performClick();
        // The login is built from the intent that about-us started, so it receives the same
        // token_id extra that the splash got from the server.
        LoginnActivity login = Robolectric.buildActivity(LoginnActivity.class,
                shadowOf(aboutUs).getNextStartedActivity()).setup().get();
        // The server only accepts this pair if the settings file holds an account.9876543210 entry
        // whose value is secret123.
        Intent portal = logIn(login, "9876543210", "secret123", false);

        assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        String token = aboutUsIntent.getStringExtra("token_id");
        // The token must be the one the splash received, and newtoken must be 36 hex digits and
        // dashes: the random UUID the server returns on a successful login.
        assertTrue(portal.getDataString(), portal.getDataString().matches(
                "https://www\\.portal\\.example/SECRET_PATH/loginbyapp\\.aspx\\?token=" + token
                        + "&mobno=9876543210&newtoken=[-0-9a-f]{36}"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void anotherVersionAsksForTheUpdateThatOpensTheMarket() throws Exception {
        // The app expects another version name, so the splash shows the update dialog instead of
        // moving on.
        settings.setProperty("version.name", "2.0");
        SplashActivity activity = launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A New Update is Available", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through a Handler message, so the looper must run
        // before the market intent can be seen.
        shadowOf(getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.us.socialaddworld.jtssocialaddworld", market.getDataString());
    }

    @Test
    public void launchFailuresTellTheUser() throws Exception {
        // With a wrong pass, the gettokenvalues call answers with status FAILED and no token,
        // which the splash reports as "Please Try Again".
        settings.setProperty("api.pass", "another");
        launch();
        assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());

        // The toast is reset here so this step's assertion can't pass on the toast left by the
        // previous launch.
        ShadowToast.reset();
        // With the server down, the request can't connect, and the app reports that failure with
        // its SSL message.
        server.stop(0);
        launch();
        assertEquals("SSL Error..Please Try Again", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With no active network, the splash stops at its connectivity check before sending any
        // request, shows the toast at once and stays open.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Please check network connection", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersReasonAndRememberMeKeepsTheLogin() throws Exception {
        // This fetches a token through the app's own ApiService so that the server knows it; an
        // unknown token would fail with a different reason.
        String token = MyApp.get(RuntimeEnvironment.getApplication()).getApiService()
                .tokenResponse("API_USERNAME", "API_PASSWORD").execute().body().getTokenId();
        LoginnActivity login = Robolectric.buildActivity(LoginnActivity.class,
                new Intent().putExtra("token_id", token)).setup().get();
        logIn(login, "9876543210", "wrong", true);
        // On a FAILED login the server puts its reason in the newtoken field, and the app shows
        // that text as the toast.
        assertEquals("Wrong mobile no. or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // A new login screen with no extras shows the saved number, password and checkbox, so
        // remember-me stores them even when the login fails.
        LoginnActivity next = Robolectric.buildActivity(LoginnActivity.class).setup().get();
        assertEquals("9876543210", ((EditText) next.findViewById(R.id.etUserName)).getText().toString());
        assertEquals("wrong", ((EditText) next.findViewById(R.id.etPassword)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.rememberMeCheckBox)).isChecked());
    }

    /** Fills in and sends the login, and gives the page that it opens, if any, once the answer is shown. */
    private static Intent logIn(LoginnActivity login, String mobileNo, String password, boolean rememberMe)
            throws InterruptedException {
        // The toast is cleared first so that the wait below ends only on the answer to this login.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.etUserName)).setText(mobileNo);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.rememberMeCheckBox)).setChecked(rememberMe);
        login.findViewById(R.id.login_BT).performClick();
        // The login request runs off the main thread, so this pumps the looper for up to 10
        // seconds until a toast appears.
        AppHost.runMainLooperUntil(() -> ShadowToast.getLatestToast() != null);
        assertNotNull("an answer is shown", ShadowToast.getLatestToast());
        // This is null when the login failed, because no page is opened then.
        return shadowOf(login).getNextStartedActivity();
    }
}
