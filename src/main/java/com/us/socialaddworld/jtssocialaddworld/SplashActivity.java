/*
 * Launch screen that fetches a token from the API service and compares the server's version with
 * the installed one before moving on. onCreate reads the installed versionName, starts
 * ProgressLoad to show a red indeterminate bar and block touches, and sends the token request.
 * When the reply reports SUCCESS and its versionName matches, AboutUsActivity starts with the
 * token as the token_id extra and the splash finishes; a different version shows an update dialog
 * that cannot be cancelled. Offline, only a toast is shown.
 */
package com.us.socialaddworld.jtssocialaddworld;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.us.socialaddworld.jtssocialaddworld.model.TokenResponse;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private ProgressLoad progressLoad;
    /**
     * Stays null if the package lookup fails; equalsIgnoreCase(null) is false, so the update
     * dialog is then shown for any server version.
     */
    private String currentVersion = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //for full screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        progressBar = findViewById(R.id.progressbar_splash);

        //allow all operations on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        PackageManager manager = this.getPackageManager();
        try {
            // Flag 0 asks for no extra package details; only versionName is used.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(),0);
            currentVersion = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

            // ProgressLoad starts before the request so the bar and the touch block are in place
            // while it runs; neither happens when offline.
            if (isOnline(this)) {
                //for progress
                progressLoad = new ProgressLoad(this);
                progressLoad.execute();

                // The installed version is passed so the callback can compare it with the
                // server's.
                getTokenRes(this, currentVersion, "API_USERNAME", "API_PASSWORD");
            } else {
                Toast.makeText(this, "Please check network connection", Toast.LENGTH_SHORT).show();
            }

    }

    //for progress
    @Override
    protected void onResume() {
        super.onResume();
        // Shows the bar on every resume, even after a callback has hidden it.
        progressBar.setVisibility(View.VISIBLE);
    }

    //for internet
    protected boolean isOnline(Context context) {
        // Any active network counts as online, the same test LoginnActivity uses.
        ConnectivityManager conMgr =  (ConnectivityManager )context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null){
            return false;
        }
        else
        return true;
    }

    //token response
    private void getTokenRes(final Context context, final String currentVersion, String username, String password) {

        // The reply's status, versionName and tokenId decide which path the callback takes.
        MyApp.get(context).getApiService().tokenResponse(username,password)
                .enqueue(new Callback<TokenResponse>() {
                             @Override
                             public void onResponse(@NonNull Call<TokenResponse> call, @NonNull Response<TokenResponse> response) {
                                 if (progressBar !=null) {
                                     progressBar.setVisibility(View.GONE);
                                 }
                                 if (response.body() != null) {
                                     if (response.body().getStatus().equalsIgnoreCase("SUCCESS")) {

                                         // The strings are only compared for equality, ignoring
                                         // case, so any mismatch, older or newer, shows the
                                         // dialog; a server value of 1.2 against an installed 1.10
                                         // counts as different.
                                         if (!response.body().getVersionName().equalsIgnoreCase(currentVersion)) {
                                             AlertDialog.Builder alertDialogueBuilder = new AlertDialog.Builder(SplashActivity.this);
                                             alertDialogueBuilder.setTitle("A New Update is Available");
                                             // Not cancellable and with only an UPDATE button, so
                                             // the user cannot get past this screen while the
                                             // versions differ.
                                             alertDialogueBuilder.setCancelable(false);
                                             alertDialogueBuilder.setMessage("New Version available, select update to update our app");
                                             alertDialogueBuilder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(DialogInterface dialog, int which) {
                                                                     try {
                                                                         Intent intent = new Intent(Intent.ACTION_VIEW,
                                                                                 Uri.parse("market://details?id=com.us.socialaddworld.jtssocialaddworld"));
                                                                         context.startActivity(intent);
                                                                         dialog.dismiss();
                                                                     }catch (ActivityNotFoundException e) {
                                                                         e.printStackTrace();
                                                                         dialog.dismiss();
                                                                         Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
                                                                     }
                                                                 }
                                                             }
                                             );
                                             AlertDialog alertDialogue = alertDialogueBuilder.create();
                                             // Showing a dialog for a finishing activity would
                                             // fail with a bad window token, so it is skipped
                                             // then.
                                             if (!SplashActivity.this.isFinishing()) {
                                                 alertDialogue.show();
                                             }
                                         } else {

                                             //open the next activity
                                             Intent i = new Intent(context, AboutUsActivity.class);
                                             // The token goes to the next screen under token_id,
                                             // the same extra name LoginnActivity reads.
                                             i.putExtra("token_id", response.body().getTokenId());
                                             i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                             startActivity(i);
                                             finish();
                                         }

                                     } else {
                                         // A non-success status and a null body both show this
                                         // toast and leave the splash open with no retry.
                                         Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
                                     }

                                 } else {
                                     Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
                                 }
                             }

                             @Override
                             public void onFailure(Call<TokenResponse> call, Throwable t) {
                                 if (t.getMessage() != null) {
                                     Log.e("tokenError", t.getMessage());
                                 }
                                 if (progressBar !=null){
                                     progressBar.setVisibility(View.GONE);
                                 }
                                 // Every failure is reported as an SSL error, whatever its actual
                                 // cause; the real message goes only to the log.
                                 Toast.makeText(context, "SSL Error..Please Try Again", Toast.LENGTH_LONG).show();
                             }
                         }
                );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressLoad != null){
            // cancel(true) interrupts the 4-second sleep if it is still running.
            progressLoad.cancel(true);
        }
    }

    //class_for progress
    private static class ProgressLoad extends AsyncTask<Void,Void,Object> {

        /**
         * Weak hold on the splash activity; onPreExecute checks it for null before use.
         */
        WeakReference<SplashActivity> weakReference;
        private Exception progressException = null;
        public ProgressLoad(SplashActivity splashActivity) {
            weakReference = new WeakReference<>(splashActivity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so it can tint and show the bar; the checks
            // avoid touching an activity that is gone or finishing.
            if (weakReference.get() != null && !weakReference.get().isFinishing() ) {
                int color = Color.parseColor("#F44336");
                // setIndeterminateTintList exists only from Lollipop on, so older devices keep the
                // default bar colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    weakReference.get().progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
                }
                weakReference.get().progressBar.setVisibility(View.VISIBLE);
                // Blocks all touches on the splash window while loading.
                weakReference.get().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }

        @Override
        protected Object doInBackground(Void... voids) {

            if (!isCancelled()) {
                try {
                    // A fixed 4000 ms wait on a background thread; it neither waits for nor
                    // affects the token request.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    progressException = e;
                    return progressException;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
        }
    }
}
