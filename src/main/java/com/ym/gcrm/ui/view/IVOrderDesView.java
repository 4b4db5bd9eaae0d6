/*
 * Extends BaseView with order details, a lock success, the bank list, and a multi-image upload
 * returning URLs or a failure message.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.OrderDesModel;

import java.util.ArrayList;

public interface IVOrderDesView extends BaseView {
    void onOrderDesSuccess(OrderDesModel.DataBean data);
    void onLockSuccess();
    void onUploadMoreSuccess(ArrayList<String> urls);
    void onUpLoadMoreFailed(String msg);
    void onBankSuccess(ArrayList<BankModel.DataBean> list);
}
