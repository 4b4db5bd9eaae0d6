/*
 * Fetches an order list from a parameter map and posts a second map through sureClass, reporting
 * both to IOrderSubmitView.
 */
package com.ym.gcrm.ui.presenter;

import android.util.Log;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.OrderListModel;
import com.ym.gcrm.ui.view.IOrderSubmitView;

import java.util.Map;

public class OrderSubmitPresenter extends BasePresenter<IOrderSubmitView> {

    private static final String TAG = "OrderSubmitPresenter";

    public OrderSubmitPresenter(IOrderSubmitView view) {
        this.attachView(view);
    }

    public void getMyOrder(Map<String, String> params) {
        // Writes an error-level log line with an empty detail on every call, before the request
        // starts.
        Log.e(TAG, "getMyOrder: ");
        addSubscription(apiStores.getOrder(params), new ApiCallback<OrderListModel>() {
            @Override
            public void onSuccess(OrderListModel model) {
                // Only a "0" reply reaches the view. Other statuses and failed requests leave it
                // without a list update.
                if (model.getStatus().equals("0")) {
                    mView.onOrderListSuccess(model.getData());
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The map goes through sureClass, the same request OrderDesPresenter.sureClass makes. Replies
     * are handled the same way: "0" calls onSaveSuccess, and any other status or a failed request
     * calls onSaveFailed.
     */
    public void refundSubmit(Map<String, String> params) {
        addSubscription(apiStores.sureClass(params), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onSaveSuccess();
                } else {
                    mView.onSaveFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onSaveFailed(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }


}
