/*
 * Thin String-only wrapper over one private SharedPreferences file shared by every caller.
 */
package com.ym.gcrm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存
 */
public class SpUtils {
    private static final String FILE_NAME = "gcrm_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // apply updates memory at once and writes to disk later, so an immediate read sees the new
        // value.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
