/*
 * Search results as a customer list, or a failure without a message.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.CustomerModel;

import java.util.List;

public interface ISearchView {
    void onCustomerSuccess(List<CustomerModel.DataBean> list);
    void onCustomerFailed();
}
