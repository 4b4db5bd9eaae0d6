/*
 * Handles sign-in: login posts a LoginBean through loginAction, and getCode requests a code
 * through mobileCode using a parameter map. Both methods report every outcome to ILoginView:
 * success on status "0", and otherwise a message from the server or from the request layer.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.LoginModel;
import com.ym.gcrm.model.bean.LoginBean;
import com.ym.gcrm.ui.view.ILoginView;

import java.util.Map;

public class LoginPresenter extends BasePresenter<ILoginView> {

    public LoginPresenter(ILoginView view) {
        this.attachView(view);
    }

    /**
     * On status "0" the reply data goes to onLoginSuccess, and otherwise the server message goes
     * to onLoginFailed, as does the message of a failed request.
     */
    public void login(LoginBean loginBean) {
        addSubscription(apiStores.loginAction(loginBean), new ApiCallback<LoginModel>() {
            @Override
            public void onSuccess(LoginModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onLoginSuccess(model.getData());
                } else {
                    mView.onLoginFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onLoginFailed(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * params is sent unchanged. onCodeSuccess carries no data, so anything the server returns
     * beyond status and message is dropped.
     */
    public void getCode(Map<String, String> params) {
        addSubscription(apiStores.mobileCode(params), new ApiCallback<BaseModel>() {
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
}
