/*
 * Verification-code send and password-change results, each failure with a message.
 */
package com.ym.gcrm.ui.view;

public interface IUpdateInfoView {
    void onCodeSuccess();
    void onCodeFailed(String msg);
    void onChangeSuccess();
    void onChangeFailed(String msg);
}
