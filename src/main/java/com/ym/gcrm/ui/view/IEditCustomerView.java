/*
 * Extends BaseView with the customer details and an OtherModel list for the edit screen.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.CustomerDesModel;
import com.ym.gcrm.model.OtherModel;

import java.util.ArrayList;

public interface IEditCustomerView extends BaseView {
    void onCustomerSuccess(CustomerDesModel.DataBean data);
    void onOtherSuccess(ArrayList<OtherModel.DataBean> list);
}
