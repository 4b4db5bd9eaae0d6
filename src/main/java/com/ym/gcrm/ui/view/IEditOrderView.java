/*
 * Extends BaseView with order details, bank list, OtherModel list, and a multi-image upload that
 * returns URLs or a failure message.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.OrderDesModel;
import com.ym.gcrm.model.OtherModel;

import java.util.ArrayList;

public interface IEditOrderView extends BaseView {
    void onOrderDesSuccess(OrderDesModel.DataBean data);
    void onBankSuccess(ArrayList<BankModel.DataBean> list);
    void onUploadMoreSuccess(ArrayList<String> urls);
    void onUpLoadMoreFailed(String msg);
    void onOtherSuccess(ArrayList<OtherModel.DataBean> list);
}
