/*
 * Application subclass that keeps one ApiService for the whole process; activities and tests reach
 * it through get(context) and then getApiService().
 */
package com.us.socialaddworld.jtssocialaddworld;

import android.app.Application;
import android.content.Context;

import com.us.socialaddworld.jtssocialaddworld.network.ApiService;

public class MyApp extends Application {

    private ApiService apiService;

    /**
     * The cast only works when the manifest names MyApp as the application class; otherwise it
     * throws ClassCastException.
     */
    public static MyApp get(Context context) {
        return (MyApp) context.getApplicationContext();
    }

    //made once, when first asked for
    public ApiService getApiService() {
        if (apiService == null) {
            apiService = ApiService.Factory.create();
        }
        return apiService;
    }
}
