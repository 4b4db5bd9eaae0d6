/*
 * Inflates the page layout once, then binds views, creates the presenter and runs the setup hooks,
 * in that order. It keeps its context as an Activity. Beside the presenter, it offers its own
 * request tracking and service factory. On destroy it detaches the presenter and cancels its own
 * pending requests.
 */
package com.ym.gcrm.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.api.ApiClient;
import com.ym.gcrm.api.ApiStores;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Fragment 基类
 * The view is built once and reused when the pager asks again; onDestroy drops it, so an
 * instance added again (FragmentStatePagerAdapter) is set up anew.
 */
public abstract class XFragment<P extends BasePresenter> extends Fragment {
    protected P mPresenter;
    protected Activity mActivity;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is always attached to an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getContentViewId(), container, false);
            // attachView runs before createPresenter, so the presenter factory can use bound
            // views, and initView then sees both.
            attachView(mRootView);
            mPresenter = createPresenter();
            initView();
            initListener();
        }
        return mRootView;
    }

    protected abstract void attachView(View view);

    protected abstract P createPresenter();

    protected abstract int getContentViewId();

    public void initView() {
    }

    public void initListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // clear cancels pending requests but leaves this container usable, whereas detachView
        // disposes the presenter's container.
        mCompositeDisposable.clear();
        mRootView = null;
    }

    public void toClass(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    /**
     * Dials at once (needs CALL_PHONE).
     */
    public void callNumber(String number) {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    public String changeNull(String s) {
        return s == null ? "" : s;
    }

    protected ApiStores apiStores() {
        // Creates a new service on every call from the current Retrofit instance, so a changed
        // base URL is picked up.
        return ApiClient.retrofit().create(ApiStores.class);
    }

    protected <T> void addSubscription(Observable<T> observable, ApiCallback<T> callback) {
        // Uses the same threading as BasePresenter: IO for the work, the main thread for
        // callbacks.
        mCompositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(callback));
    }
}
