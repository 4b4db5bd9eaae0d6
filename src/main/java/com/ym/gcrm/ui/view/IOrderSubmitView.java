/*
 * Order list plus save result; declares its own save callbacks, not BaseView's.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.OrderListModel;

import java.util.List;

public interface IOrderSubmitView {
    void onOrderListSuccess(List<OrderListModel.DataBean> list);
    void onSaveSuccess();
    void onSaveFailed(String msg);
}
