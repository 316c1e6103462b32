/*
 * Signs a user in with a mobile number and password against the app's API service, then hands the
 * session over to a web portal by opening a URL in a browser. onCreate wires the views: a
 * remember-me checkbox restores and saves the credentials in default shared preferences, a toggle
 * shows or masks the password, and two links open portal pages. Login sends the launch token, the
 * device's ANDROID_ID and the credentials through Retrofit; on SUCCESS the new token from the
 * reply goes into the portal URL and the activity finishes. A static InterstitialTask started from
 * onStart sets up an interstitial ad and, once it completes, loads it together with the banner;
 * onStop cancels the task and, if the interstitial is still set, drops both so the next start
 * makes another.
 */
package com.us.socialaddworld.jtssocialaddworld;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.us.socialaddworld.jtssocialaddworld.model.LoginResponse;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginnActivity extends AppCompatActivity {

    //add banner
    private AdView mBannerAd;
    //add interstial
    private InterstitialAd mInterstitialAd;
    //for interstial
    private InterstitialTask interstitialTask;

    private static final String TAG = "LoginActivity";
    private EditText usernameET;
    private EditText passwordET;
    private Button login_BT;
    private Button signup_BT;
    private String status;
    private String token_id;
    private String android_id;
    private String userName;
    private String password;
    /**
     * Tracks whether the password is shown as plain text; it starts false in onCreate and flips on
     * each tap of visibleButton.
     */
    boolean isVisible;
    private ImageButton visibleButton;
    private CheckBox rememberMeCheckBox;
    private ProgressBar progressBar;
    /**
     * Default shared preferences holding the keys savelogin, username and password, written by the
     * login button only when remember-me is checked.
     */
    public SharedPreferences loginPreferences;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginn);

        // Token passed by the launching activity; getStringExtra gives null if the extra is
        // absent, and the value goes unchanged into the login call and the portal URL.
        token_id = getIntent().getStringExtra("token_id");
        // The device's ANDROID_ID from Settings.Secure, sent as the device identifier with every
        // login request.
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        //add banner
        mBannerAd = findViewById(R.id.banner_ad_upload);

        usernameET = findViewById(R.id.etUserName);
        passwordET = findViewById(R.id.etPassword);
        progressBar = findViewById(R.id.progressBar);
        TextView forgetPassword = findViewById(R.id.forget);
        TextView latest_update = findViewById(R.id.latest_update);

        isVisible = false;
        visibleButton = findViewById(R.id.visibleImageButton);

        loginPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        rememberMeCheckBox = findViewById(R.id.rememberMeCheckBox);

        // Saved fields are restored only when savelogin was stored as true; the defaults leave a
        // field blank if its key is missing.
        if (loginPreferences.getBoolean("savelogin", false)){
            usernameET.setText(loginPreferences.getString("username",""));
            passwordET.setText(loginPreferences.getString("password",""));
            rememberMeCheckBox.setChecked(true);
        }

        visibleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // HideReturnsTransformationMethod shows the characters as typed and
                // PasswordTransformationMethod masks them; the icon is swapped in step with
                // isVisible.
                if (!isVisible){
                    passwordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    visibleButton.setImageResource(R.drawable.ic_visibility_off);
                    isVisible = true;
                } else {
                    passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visibleButton.setImageResource(R.drawable.ic_visibility);
                    isVisible = false;
                }
            }
        });

        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isOnline(LoginnActivity.this)) {

                    // open() catches ActivityNotFoundException itself and shows its own toast, so
                    // finish() still runs in that case; this catch only sees other exceptions, and
                    // then the screen stays open.
                    try {
                        open(LoginnActivity.this, "https://www.portal.example/forgotpassword.aspx");
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(LoginnActivity.this, "Try Again Later!!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(LoginnActivity.this, "No Internet Connection",
                            Toast.LENGTH_LONG).show();
                }

            }
        });

        // Same flow as the forgot-password link but opening the portal's login page, and the
        // activity also finishes once open() returns.
        latest_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isOnline(LoginnActivity.this)) {

                    try {
                        open(LoginnActivity.this, "https://www.portal.example/Login.aspx");
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(LoginnActivity.this, "Try Again Later!!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(LoginnActivity.this, "No Internet Connection",
                            Toast.LENGTH_LONG).show();
                }

            }
        });

        login_BT = findViewById(R.id.login_BT);
        login_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks test for empty text; text made only of spaces passes them and is
                // sent as entered.
                if ((usernameET.getText().length() == 0) || (usernameET.getText().toString().equals(""))){
                    // Validation stops at the first empty field, so only one error is shown at a
                    // time.
                    usernameET.setError("Enter Mobile no.");
                } else if ((passwordET.getText().length() == 0) || (passwordET.getText().toString().equals(""))) {
                    passwordET.setError("Enter the password");
                } else {
                    // Connectivity is checked before anything is saved, so an offline tap neither
                    // changes the preferences nor calls the API.
                    if (isOnline(LoginnActivity.this)) {
                        userName = usernameET.getText().toString();
                        password = passwordET.getText().toString();

                        // Each key is written in its own edit; unchecking removes all three keys
                        // in one edit, so the next onCreate restores nothing.
                        if (rememberMeCheckBox.isChecked()){
                            loginPreferences.edit().putBoolean("savelogin", true).apply();
                            loginPreferences.edit().putString("username",userName).apply();
                            loginPreferences.edit().putString("password",password).apply();

                        } else {
                            loginPreferences.edit().remove("savelogin").remove("username").remove("password").apply();
                        }
                        loginResponse(LoginnActivity.this,token_id,android_id,userName,password);

                    } else {
                        Toast.makeText(LoginnActivity.this, "Internet Not Available..Please check Internet setting",
                                Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    void open(Context context, String pUrl) {
        try {
            Uri uri = Uri.parse("googlechrome://navigate?url=" + pUrl);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // CLEAR_TASK together with NEW_TASK clears any existing task of the target activity
            // before it starts.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // If even the plain URL has no handler, startActivity throws ActivityNotFoundException
            // and the toast below is shown instead.
            if (i.resolveActivity(context.getPackageManager()) == null) {
                i.setData(Uri.parse(pUrl)); // no app handles the googlechrome scheme
            }
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
        }
    }

    //internet connection
    protected boolean isOnline(Context context) {
        // Counts the device as online whenever an active network exists; it does not check whether
        // the network is connected or whether the portal can be reached.
        ConnectivityManager conMgr =  (ConnectivityManager )context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null){
            return false;
        }
        else
            return true;
    }


    //login Response
    private void loginResponse(final Context context, final String tokenId, String android_id, final String userName, String password) {
        // The progress bar and the untouchable window flag are set before the call and both
        // cleared in each callback, so input stays blocked for the lifetime of the request.
        progressBar.setVisibility(View.VISIBLE);
        showLoading();

        // enqueue runs the request off the main thread and delivers onResponse or onFailure back
        // on it, which is why the callbacks can touch views directly.
        MyApp.get(context).getApiService().loginResponse(tokenId,android_id,userName,password)
                .enqueue(new Callback<LoginResponse>() {
                             @Override
                             public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                                 progressBar.setVisibility(View.GONE);
                                 hideLoading();
                                 // A null body, as Retrofit gives for a non-2xx status, shows
                                 // nothing and leaves the screen open; only the status string,
                                 // compared ignoring case, decides success.
                                 if (response.body() != null) {
                                     if (response.body().getStatus().equalsIgnoreCase("SUCCESS")) {
                                         // The portal URL carries the launch token, the mobile
                                         // number as entered and the newtoken from the reply as
                                         // query parameters.
                                         String url = "https://www.portal.example/SECRET_PATH/loginbyapp.aspx?" +"token="+tokenId+"&mobno="+userName+"&newtoken="+response.body().getNewtoken();
                                         open(context,url);
                                         Toast.makeText(context, "Login Successfully", Toast.LENGTH_LONG).show();
                                         finish();
                                     } else {
                                         // On a non-success status the server's message is read
                                         // from the newtoken field and shown as the toast.
                                         Toast.makeText(context, response.body().getNewtoken(), Toast.LENGTH_LONG).show();
                                     }
                                 }

                             }

                             @Override
                             public void onFailure(Call<LoginResponse> call, Throwable t) {
                                 if (t.getMessage() != null) {
                                     Log.e("loginError", t.getMessage());
                                 }
                                 progressBar.setVisibility(View.GONE);
                                 hideLoading();
                                 Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
                             }
                         }
                );
    }


    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore all touches, which stops repeat login taps while
     * the request runs; hideLoading must clear it or the screen stays frozen.
     */
    private void showLoading() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    }

    private void hideLoading() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }


    //for banner ads
    @Override
    public void onResume() {
        super.onResume();
        // mBannerAd is null if the layout has no banner_ad_upload view; the banner is resumed and
        // paused along with the activity.
        if (mBannerAd != null) {
            mBannerAd.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBannerAd != null) {
            mBannerAd.pause();
        }
    }

    //start and stop
    @Override
    protected void onStart() {
        super.onStart();
        //one interstitial a visit: closing it brings the user back here
        if (interstitialTask != null) {
            return;
        }
        // Offline, no task is created and interstitialTask stays null, so the next onStart tries
        // again.
        if (isOnline(this)) {
            interstitialTask = new InterstitialTask(this);
            interstitialTask.execute();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBannerAd != null) {
            mBannerAd.pause();
        }
        // cancel(true) interrupts doInBackground if it is still running, and AsyncTask then skips
        // onPostExecute, so neither the interstitial nor the banner gets loaded.
        if (interstitialTask != null){
            interstitialTask.cancel(true);
        }
        // Once the ad has loaded, failed or closed, the listener from onPostExecute has already
        // nulled mInterstitialAd, so interstitialTask stays set and onStart does not build another
        // ad.
        if (mInterstitialAd !=null){
            mInterstitialAd =null;
            //not shown yet: the next start makes another
            interstitialTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBannerAd != null) {
            // The banner is destroyed only here; onStop just pauses it.
            mBannerAd.destroy();
        }
    }

    //interstital class
    private static class InterstitialTask extends AsyncTask<Void, Integer, Object> {

        /**
         * Holds the activity weakly so a pending task does not keep it alive; every step below
         * reaches the activity through get().
         */
        WeakReference<LoginnActivity> weakReference;
        /**
         * Set in the catch blocks of doInBackground; onPostExecute checks it together with the
         * returned object.
         */
        private Exception adException = null;

        InterstitialTask(LoginnActivity loginnActivity) {
            weakReference = new WeakReference<>(loginnActivity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... voids) {

            // Builds the InterstitialAd, sets its unit id and a first listener, and returns the
            // caught exception on failure or null on success.
            if (!isCancelled()) {

                try {
                    weakReference.get().mInterstitialAd = new InterstitialAd(weakReference.get());
                    weakReference.get().mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
                    //for delay
                    Thread.sleep(50);
                    // This first listener only forwards a load to onProgressUpdate through
                    // publishProgress(100); onPostExecute swaps in a second listener right after
                    // calling loadAd.
                    weakReference.get().mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            publishProgress(100);

                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);

                        }
                    });

                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching InterruptedException cleared.
                    Thread.currentThread().interrupt();
                    adException = e;
                    return adException;

                } catch (Exception e) {

                    adException = e;
                    return adException;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // 100 is the only value published and means the ad has loaded, so it is shown here on
            // the main thread.
            if (values[0] == 100) {
                weakReference.get().mInterstitialAd.show();
            }
        }

        @Override
        protected void onPostExecute(Object o) {

            // adException and o are set together in doInBackground's catch blocks, so this branch
            // means setup failed; otherwise the ads are requested.
            if (adException != null && o != null)
                Toast.makeText(weakReference.get(), "Please Try Again by restarting", Toast.LENGTH_LONG).show();
            else {
                // Nothing is loaded once the activity is finishing, for example after a successful
                // login or a portal link has called finish().
                if (!weakReference.get().isFinishing()) {

                    //final request
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // One AdRequest serves both the interstitial and the banner.
                    if (weakReference.get().mInterstitialAd != null) {
                        weakReference.get().mInterstitialAd.loadAd(adRequest);

                        // Every outcome nulls mInterstitialAd: closed, loaded after being shown,
                        // or failed; onStop relies on that null to keep interstitialTask and avoid
                        // a second ad.
                        weakReference.get().mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                weakReference.get().mInterstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded() {
                                // The ad is shown as soon as it loads and the field is cleared
                                // straight away.
                                if (weakReference.get().mInterstitialAd != null)
                                    weakReference.get().mInterstitialAd.show();
                                weakReference.get().mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                weakReference.get().mInterstitialAd = null;
                            }
                        });
                    }

                    //for banner
                    weakReference.get().mBannerAd.loadAd(adRequest);

                }
            }
        }
    }

}
