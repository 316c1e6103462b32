/*
 * Declares two GET calls to a login web service and builds the client that runs them.
 * Factory.create takes its base URL from the api.base.url system property, with a default if that
 * is unset. Gson turns the JSON replies into LoginResponse or TokenResponse objects, and the
 * OkHttp client comes from getOkHttpClient.
 */
package com.us.socialaddworld.jtssocialaddworld.network;

import com.us.socialaddworld.jtssocialaddworld.model.LoginResponse;
import com.us.socialaddworld.jtssocialaddworld.model.TokenResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Every argument, the password included, goes into the URL as a query parameter, and Retrofit
     * leaves a null argument out of the URL.
     */
    @GET("/androidlogin.asmx/login")
    Call<LoginResponse>loginResponse(@Query("token") String token, @Query("deviceid") String deviceid, @Query("mobno") String mobno, @Query("pass") String pass);

    @GET("/androidlogin.asmx/gettokenvalues")
    Call<TokenResponse>tokenResponse(@Query("id") String id,@Query("pass") String pass);

    class Factory {
        public static ApiService create() {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", "https://api.example"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getOkHttpClient())
                    .build();
            return retrofit.create(ApiService.class);
        }

        static OkHttpClient getOkHttpClient() {
            // Credentials travel in the query string, so requests are not logged
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Each of connect, write and read may take up to one minute, and past that the call
            // fails with a timeout IOException.
            builder.addInterceptor(loggingInterceptor)
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(1,TimeUnit.MINUTES)
                    .readTimeout(1,TimeUnit.MINUTES);

            return builder.build();
        }

    }
}
