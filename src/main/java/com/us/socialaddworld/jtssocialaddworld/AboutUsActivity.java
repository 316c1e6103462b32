/*
 * Shows a static about page whose HTML text is rendered into a TextView, with a banner ad loaded
 * once in onCreate and a button that passes the received token_id on to LoginnActivity and closes
 * this screen. On start, if a network is present, a background task builds one InterstitialAd for
 * the activity. The task's result decides on the main thread whether to load and show it. The ad
 * request built in onCreate is reused for the interstitial, which works because onCreate always
 * runs before onStart.
 */
package com.us.socialaddworld.jtssocialaddworld;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;

public class AboutUsActivity extends AppCompatActivity {

    /**
     * Taken from the launching Intent and forwarded unchanged; it is null when the extra is
     * absent.
     */
    private String token_id;
    private AdView mBannerAd;
    /**
     * Written by the background task and cleared by the listener callbacks once the ad is closed,
     * shown or fails.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Marks that the interstitial was already started for this activity instance.
     */
    private InterstitialTask interstitialTask;
    private AdRequest adRequest;
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Intent intent = getIntent();
        token_id =intent.getStringExtra("token_id");
        TextView longText = findViewById(R.id.tv_long_text);
        String mLongText = "<h4>Our Vision</h4>" +
                "<p>To become the largest and trusted digital platform that enables Individuals and evolving businesses to create opportunities through Social Media thus enhancing their economic sustainability in India.</p>"+
                "<h4>Our Mission</h4>"+
                "<p> Allowing the Advertisers to promote their businesses."+
                        "Allowing the Advertisers to promote others businesses."+
                "Technology platform to be most robust,secured and scalable growth."+
                 "A digital platform for Social Collaboration of thoughts, likes and sharing."+
                        " Ensure a ONE STOP medium keeping the identity of the Individual or Business confidential.</p>";

        // fromHtml turns the h4 and p tags into styled spans, so the text must stay spannable to
        // keep that styling.
        longText.setText(Html.fromHtml(mLongText),TextView.BufferType.SPANNABLE);

        Button btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutUsActivity.this,LoginnActivity.class);
                intent.putExtra("token_id",token_id);
                // Adding FLAG_ACTIVITY_NEW_TASK and calling finish() means that going back from
                // LoginnActivity does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        mBannerAd = findViewById(R.id.banner_ad_upload_about);
        adRequest = new AdRequest.Builder().build();
        mBannerAd.loadAd(adRequest);


    }

    /**
     * Runs each time the screen becomes visible. One task and one InterstitialAd serve the screen:
     * closing the ad brings the user back here, which must not start another.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Nothing in this class clears the field, so after the first task starts, every later
        // onStart, including the one after the ad closes, returns here.
        if(interstitialTask != null){
            return;
        }
        if(isOnline(AboutUsActivity.this)){
            interstitialTask = new InterstitialTask(this);
            interstitialTask.execute();
        } else{

            Toast.makeText(AboutUsActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
        }
    }
    protected boolean isOnline(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This tests only whether a default network exists, not whether it has connectivity.
        return connectivityManager.getActiveNetworkInfo() != null;

    }

    private static class InterstitialTask extends AsyncTask<Void,Integer,Object> {
        /**
         * A weak reference keeps the task from holding the activity in memory after it is
         * destroyed.
         */
        WeakReference<AboutUsActivity> weakReference;
        private Exception adException = null;



        InterstitialTask(AboutUsActivity activity) {
            weakReference = new WeakReference<>(activity);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }



        @Override
        protected Object doInBackground(Void... voids) {
            if(!isCancelled() ){
                try{
                    weakReference.get().mInterstitialAd = new InterstitialAd(weakReference.get());
                    weakReference.get().mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    Thread.sleep(50);
                    // The listener hands the load event to onProgressUpdate through
                    // publishProgress, so the show happens on the main thread.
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
                } catch (InterruptedException e){
                    Thread.currentThread().interrupt();
                    adException =e;
                    // Returning the same exception that is stored makes both values non-null,
                    // which is the only case where onPostExecute shows the retry toast.
                    return adException;
                }catch (Exception e){
                    adException = e;
                    return adException;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // 100 is the only value the task ever publishes.
            if(values[0] == 100){

                weakReference.get().mInterstitialAd.show();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            if(adException != null && o!= null){
                Toast.makeText(weakReference.get(),"Please Try Again by restarting",Toast.LENGTH_LONG).show();
            }else{
                // The ad is not loaded once the activity is finishing, for example after the
                // button has been pressed.
                if(!weakReference.get().isFinishing()){
                    if(weakReference.get().mInterstitialAd != null){
                        // This starts the load with the banner's request, and the callbacks below
                        // handle the result.
                        weakReference.get().mInterstitialAd.loadAd(weakReference.get().adRequest);
                        // This listener replaces the one set in doInBackground, so from here on
                        // the ad is shown from onAdLoaded.
                        weakReference.get().mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {

                                weakReference.get().mInterstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded() {
                                if(weakReference.get().mInterstitialAd != null){
                                    weakReference.get().mInterstitialAd.show();
                                }
                                // The field is cleared right after show, so a second onAdLoaded
                                // finds null and does nothing.
                                weakReference.get().mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                // Clearing the field on failure lets the ad object be collected,
                                // and no further attempt is made while the task field stays set.
                                weakReference.get().mInterstitialAd = null;
                            }
                        });
                    }
                }
            }
        }
    }


}
