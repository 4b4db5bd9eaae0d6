/*
 * Lazily builds one shared Retrofit instance with Gson conversion and RxJava 2 call adapting. It
 * is keyed to a base URL read from a system property, defaulting to API_SERVER_URL.
 */
package com.ym.gcrm.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 客户端
 * The "gcrm.server" property, when set, points it at the server stand-in.
 */
public class ApiClient {
    private static Retrofit mRetrofit;
    private static String mBaseUrl;

    public static synchronized Retrofit retrofit() {
        String baseUrl = System.getProperty("gcrm.server", ApiStores.API_SERVER_URL);
        // The instance is rebuilt whenever the property differs from the last URL used, so a
        // change takes effect on the next call. synchronized stops two threads from building at
        // once.
        if (mRetrofit == null || !baseUrl.equals(mBaseUrl)) {
            mBaseUrl = baseUrl;
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
