/*
 * Registration result and verification-code send result, each failure with a message.
 */
package com.ym.gcrm.ui.view;

public interface IRegisterView {
    void onRegisterSuccess();
    void onRegisterFailed(String msg);
    void onCodeSuccess();
    void onCodeFailed(String msg);
}
