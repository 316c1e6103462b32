/*
 * Robolectric tests of the about-us and login screens that need no API server. They cover the
 * rendered text and the hand-off of the token, the password visibility toggle, the portal links
 * and their network check, and the checks on empty fields. They also cover the interstitial ad
 * flow: the InterstitialAd here posts onAdLoaded and, after show(), onAdClosed to the main looper,
 * so those tests pump the looper until the activity's ad task has finished.
 */
package com.us.socialaddworld.jtssocialaddworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void aboutUsRendersItsTextAndHandsTheTokenToLogin() {
        Intent intent = new Intent().putExtra("token_id", "token-1");
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();

        String text = ((TextView) aboutUs.findViewById(R.id.tv_long_text)).getText().toString();
        assertTrue(text.contains("Our Vision") && text.contains("Our Mission"));
        // The long text is expected with its markup rendered, so any '<' left in the text fails
        // the test.
        assertFalse(text.contains("<"));

        aboutUs.findViewById(R.id.btn).performClick();
        Intent next = shadowOf(aboutUs).getNextStartedActivity();
        assertEquals(LoginnActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("token-1", next.getStringExtra("token_id"));
        assertTrue(aboutUs.isFinishing());
    }

    @Test
    public void eyeButtonFlipsThePasswordAndItsIcon() {
        LoginnActivity login = Robolectric.buildActivity(LoginnActivity.class).setup().get();
        EditText password = login.findViewById(R.id.etPassword);
        ImageButton eye = login.findViewById(R.id.visibleImageButton);

        // The first click shows the password as plain text and switches the icon to
        // ic_visibility_off; the second click restores both.
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.ic_visibility_off, shadowOf(eye.getDrawable()).getCreatedFromResId());

        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.ic_visibility, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void forgotPasswordAndLatestUpdateOpenTheirPortalPages() {
        assertEquals("https://www.portal.example/forgotpassword.aspx", clickAndGetViewedUrl(R.id.forget));
        assertEquals("https://www.portal.example/Login.aspx", clickAndGetViewedUrl(R.id.latest_update));
    }

    /**
     * Each call builds a fresh login screen because the click finishes the activity it was made
     * on.
     */
    private String clickAndGetViewedUrl(int viewId) {
        LoginnActivity login = Robolectric.buildActivity(LoginnActivity.class).setup().get();
        login.findViewById(viewId).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(login.isFinishing());
        return next.getDataString();
    }

    @Test
    public void portalPagesNeedANetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen's connectivity check fail, so the link shows a
        // toast instead of opening the page.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginnActivity login = Robolectric.buildActivity(LoginnActivity.class).setup().get();

        login.findViewById(R.id.forget).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyMobileNoOrPasswordGivesThatFieldsError() {
        LoginnActivity login = Robolectric.buildActivity(LoginnActivity.class).setup().get();
        EditText mobileNo = login.findViewById(R.id.etUserName);
        EditText password = login.findViewById(R.id.etPassword);

        // The mobile number is checked first; while it is empty, the password gets no error even
        // though it is empty too.
        login.findViewById(R.id.login_BT).performClick();
        assertEquals("Enter Mobile no.", mobileNo.getError().toString());
        assertNull(password.getError());

        mobileNo.setText("9876543210");
        login.findViewById(R.id.login_BT).performClick();
        assertEquals("Enter the password", password.getError().toString());
        // Neither failed check opens anything.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void interstitialAdsLoadShowAndCloseOnAboutUsAndLogin() throws Exception {
        // The same checks run on both screens, which use the ad in the same way.
        for (Class<? extends Activity> screen : new Class[] {AboutUsActivity.class, LoginnActivity.class}) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Activity activity = controller.get();
            // The private field is read by reflection, so renaming interstitialTask in either
            // activity breaks this test.
            AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field(activity, "interstitialTask");
            AppHost.runMainLooperUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);

            assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
            // After the ad closes, the activity is expected to clear mInterstitialAd.
            assertNull("the ad was loaded, shown and closed", field(activity, "mInterstitialAd"));
            assertNull(ShadowToast.getTextOfLatestToast());

            // closing the ad brings the user back to the screen, which shows no other ad
            controller.pause().stop().start().resume();
            assertSame(task, field(activity, "interstitialTask"));
        }
    }

    /**
     * getDeclaredField only searches the activity's own class, so the field must be declared there
     * and not in a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
