/*
 * Adds the call-check result, one bean or a failure message, to BaseView.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.CallExitModel;

public interface ICallCheckView extends BaseView {
    void onCallCheckSuccess(CallExitModel.DataBean bean);
    void onCallCheckFailed(String msg);
}
