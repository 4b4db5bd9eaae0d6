/*
 * Adapts an RxJava observer to three callbacks. Each emitted item goes to onSuccess, and every
 * termination ends in onFinish, preceded by onFailure when the stream errors. HTTP errors report
 * their status code in the message; any other error gets a fixed connection message.
 */
package com.ym.gcrm.api;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * 请求回调
 */
public abstract class ApiCallback<M> extends DisposableObserver<M> {

    public abstract void onSuccess(M model);

    public abstract void onFailure(String msg);

    public abstract void onFinish();

    @Override
    public void onNext(M model) {
        onSuccess(model);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException) {
            onFailure("服务器异常(" + ((HttpException) e).code() + ")");
        } else {
            onFailure("网络连接失败，请稍后再试");
        }
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
