/*
 * Customer list, status-update (with int type) and call-save results; the list failure carries no
 * message.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.CustomerModel;

import java.util.List;

public interface ICustomerChildView {
    void onCustomerSuccess(List<CustomerModel.DataBean> list);
    void onCustomerFailed();
    void onUpdateCsSuccess(int type);
    void onUpdateCsFailed(String msg);
    void onSaveCallSuccess();
    void onSaveFailed(String msg);
}
