/*
 * Extends BaseView with order details, the bank list, and a multi-image upload returning URLs or a
 * failure message.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.OrderDesModel;

import java.util.ArrayList;

public interface IOrderDesView extends BaseView {
    void onOrderDesSuccess(OrderDesModel.DataBean data);
    void onBankSuccess(ArrayList<BankModel.DataBean> list);
    void onUploadMoreSuccess(ArrayList<String> urls);
    void onUpLoadMoreFailed(String msg);
}
