/*
 * Fixes the screen setup order in onCreate: window tweaks, layout, immersion bar, presenter, then
 * the subclass's view, event and listener hooks. The presenter exists before initView, so setup
 * code may use it, and onDestroy detaches it. It also offers helpers for navigation, toasts, one
 * reused progress dialog, dialing, null strings, connectivity, running services and hiding the
 * keyboard.
 */
package com.ym.gcrm.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Activity 基类
 */
public abstract class XActivity<P extends BasePresenter> extends AppCompatActivity {
    protected P mvpPresenter;
    protected Activity mActivity;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        full();
        setContentView(getLayoutID());
        initImmersionBar();
        // createPresenter may return null; onDestroy checks for that before detaching.
        mvpPresenter = createPresenter();
        initView();
        initEvent();
        initListener();
    }

    protected abstract int getLayoutID();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract P createPresenter();

    /**
     * Window settings made before setContentView.
     */
    public void full() {
    }

    /**
     * Subclasses override this to change or drop the default bar setup.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    public void initListener() {
    }

    public void initResume() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initResume runs on every resume, including the first one after onCreate.
        initResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }

    public void toClass(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    public void toastShow(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(String msg) {
        // Each activity has one dialog, created on first use and then reused, so later calls only
        // change its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Touching outside the dialog won't dismiss it.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void showLoading() {
        showProgressDialog("加载中...");
    }

    public void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dials at once (needs CALL_PHONE).
     */
    public void callNumber(String number) {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    public String changeNull(String s) {
        // Turns null into an empty string; any other value passes through unchanged.
        return s == null ? "" : s;
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields null, which counts as disconnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isServiceRunning(String className) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the platform reports, and the match is
        // on the full class name.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard hides whichever view holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
