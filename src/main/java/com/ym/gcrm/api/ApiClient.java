package com.ym.gcrm.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 客户端。服务器地址取系统属性 "gcrm.server"，未设置时用 ApiStores.API_SERVER_URL；
 * 地址变了就重新创建。
 */
public class ApiClient {
    private static Retrofit mRetrofit;
    private static String mBaseUrl;

    public static synchronized Retrofit retrofit() {
        String baseUrl = System.getProperty("gcrm.server", ApiStores.API_SERVER_URL);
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
