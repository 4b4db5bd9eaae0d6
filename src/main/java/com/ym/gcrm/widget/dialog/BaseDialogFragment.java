/*
 * Base for the app's DialogFragments: subclasses supply a layout and four hooks, and can run
 * network calls whose results arrive on the main thread. newInstance builds any subclass by
 * reflection with its arguments attached, so subclasses need a public no-argument constructor.
 * Subscriptions gather in one CompositeDisposable, which onDestroyView clears.
 */
package com.ym.gcrm.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.api.ApiClient;
import com.ym.gcrm.api.ApiStores;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the app's dialogs: inflates getLayoutID(), then runs initView → setSubView → initEvent.
 * Requests made through addSubscription are dropped when the dialog's view goes away.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private CompositeDisposable mCompositeDisposable;

    /**
     * Creates the dialog with its arguments. A null Bundle becomes an empty one, so
     * getArguments() is never null in the subclasses.
     */
    public static <T extends BaseDialogFragment> T newInstance(Class<T> cls, Bundle args) {
        try {
            // Class.newInstance fails without an accessible no-argument constructor; that and any
            // other exception is rethrown unchecked.
            T fragment = cls.newInstance();
            fragment.setArguments(args == null ? new Bundle() : args);
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is used as a plain embedded fragment. A window
        // feature has to be requested before any content is set, so this happens before inflation.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(getLayoutID(), container, false);
        initView(view);
        setSubView();
        initEvent();
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Subclasses get the cancel through the no-argument hook, after the framework's own
        // handling.
        onCancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCompositeDisposable != null) {
            // clear() disposes the running calls but leaves the container usable, so a view
            // created again can add new ones.
            mCompositeDisposable.clear();
        }
    }

    protected ApiStores apiStores() {
        // Builds a fresh service proxy from ApiClient's Retrofit on every call.
        return ApiClient.retrofit().create(ApiStores.class);
    }

    protected <T> void addSubscription(Observable<T> observable, ApiCallback<T> callback) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // The work runs on the IO scheduler and the callback runs on the main thread.
        // subscribeWith returns the callback itself, which is what gets added and later disposed.
        mCompositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(callback));
    }

    protected abstract int getLayoutID();

    protected abstract void initView(View view);

    /**
     * Fills the views from the arguments; runs before initEvent.
     */
    protected abstract void setSubView();

    protected abstract void initEvent();

    /**
     * Called when the user cancels the dialog (back key or a tap outside).
     */
    protected abstract void onCancel();
}
