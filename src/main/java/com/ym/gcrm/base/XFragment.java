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
 * Fragment 基类。第一次 onCreateView 依次调用 getContentViewId → attachView → createPresenter →
 * initView → initListener；ViewPager 再次创建视图时沿用同一个视图，不再初始化。
 * onDestroy 解绑 Presenter，取消本页的请求；同一实例再被加入时（FragmentStatePagerAdapter）重新初始化。
 */
public abstract class XFragment<P extends BasePresenter> extends Fragment {
    protected P mPresenter;
    protected Activity mActivity;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getContentViewId(), container, false);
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
        mCompositeDisposable.clear();
        mRootView = null;
    }

    public void toClass(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    /**
     * 直接拨打电话（需要 CALL_PHONE 权限）。
     */
    public void callNumber(String number) {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    public String changeNull(String s) {
        return s == null ? "" : s;
    }

    protected ApiStores apiStores() {
        return ApiClient.retrofit().create(ApiStores.class);
    }

    protected <T> void addSubscription(Observable<T> observable, ApiCallback<T> callback) {
        mCompositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(callback));
    }
}
