/*
 * Login result with the user bean, and verification-code send result.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.LoginModel;

public interface ILoginView {
    void onLoginSuccess(LoginModel.DataBean bean);
    void onLoginFailed(String msg);
    void onCodeSuccess();
    void onCodeFailed(String msg);
}
