/*
 * Extends BaseView with customer details delivery and a call-save success.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.CustomerDesModel;

public interface ICustomerDesView extends BaseView {
    void onCustomerSuccess(CustomerDesModel.DataBean data);
    void onSaveCallSuccess();
}
