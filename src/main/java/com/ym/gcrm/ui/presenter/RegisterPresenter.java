/*
 * Handles registration as two requests that the view triggers separately: asking for a mobile
 * verification code and submitting the registration, each from a map of request fields. Each
 * request reports to its own pair of view methods, so a code failure never surfaces as a
 * registration failure. The presenter does not check that a code was requested before register is
 * called.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.ui.view.IRegisterView;

import java.util.Map;

/**
 * 注册相关
 */

public class RegisterPresenter extends BasePresenter<IRegisterView> {
    public RegisterPresenter(IRegisterView view) {
        attachView(view);
    }

    /**
     * Status "0" calls onCodeSuccess with no data. Otherwise, and on transport failure,
     * onCodeFailed receives the server message or the failure text.
     */
    public void getCode(Map<String, String> map) {
        addSubscription(apiStores.mobileCode(map), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onCodeSuccess();
                } else {
                    mView.onCodeFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onCodeFailed(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void register(Map<String, String> map) {
        addSubscription(apiStores.registerAction(map), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // Uses the same status rule as getCode, but routes the result to the register
                // success and failure methods.
                if (model.getStatus().equals("0")) {
                    mView.onRegisterSuccess();
                } else {
                    mView.onRegisterFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onRegisterFailed( msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
