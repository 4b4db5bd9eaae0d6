/*
 * Loads the province/city/county tree from the city.json asset with Gson on a background thread.
 * The result comes back to the callback on the main thread. Any read or parse error, and an empty
 * list, ends in onDataInitFailure, so callers get exactly one of the two callbacks per run.
 */
package com.ym.gcrm.widget.address;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Reads the provinces, cities and counties of assets/city.json off the main thread and hands them
 * to the callback.
 */
public class AddressInitTask extends AsyncTask<String, Void, ArrayList<Province>> {
    /**
     * Used only for its assets, from the background thread.
     */
    private Activity activity;
    private InitCallback callback;

    public AddressInitTask(Activity activity, InitCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        // try-with-resources closes the asset stream on both success and failure; the execute
        // parameters are ignored.
        try (Reader reader = new InputStreamReader(activity.getAssets().open("city.json"), "UTF-8")) {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<Province> past
            // erasure, so Gson builds Province objects instead of maps.
            return new Gson().fromJson(reader, new TypeToken<ArrayList<Province>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            // null tells onPostExecute to report failure.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Province> provinces) {
        // Runs on the main thread, so callbacks may touch views; an empty list counts as failure,
        // the same as null.
        if (provinces != null && provinces.size() > 0) {
            callback.onDataInitSuccess(provinces);
        } else {
            callback.onDataInitFailure();
        }
    }

    public interface InitCallback {
        void onDataInitSuccess(ArrayList<Province> provinces);

        void onDataInitFailure();
    }
}
