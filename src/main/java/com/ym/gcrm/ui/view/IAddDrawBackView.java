/*
 * Refund-adding callbacks: save result, uploaded image URL, and the customer list.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.RefundCustomerModel;

import java.util.ArrayList;

public interface IAddDrawBackView {
    void onSuccess();
    void onFailed(String msg);
    void UploadSuccess(String url);
    void onCustomersSuccess(ArrayList<RefundCustomerModel.DataBean> list);
}
