/*
 * Holds a view reference and an API service for a presenter, and runs every request through one
 * CompositeDisposable so all can be cancelled together. attachView must come before any request,
 * because it creates apiStores.
 */
package com.ym.gcrm.base;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.api.ApiClient;
import com.ym.gcrm.api.ApiStores;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter 基类
 * After detachView no reply reaches the view, neither for pending requests nor later ones.
 */
public abstract class BasePresenter<V> {
    protected V mView;
    protected ApiStores apiStores;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void attachView(V view) {
        this.mView = view;
        // A fresh service is made on each attach, from whatever Retrofit instance is current.
        apiStores = ApiClient.retrofit().create(ApiStores.class);
    }

    public void detachView() {
        this.mView = null;
        mCompositeDisposable.dispose();
    }

    protected <T> void addSubscription(Observable<T> observable, ApiCallback<T> callback) {
        // Work runs on the IO scheduler and the callback fires on the main thread. Tracking the
        // returned disposable is what lets detachView cancel it.
        mCompositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(callback));
    }
}
