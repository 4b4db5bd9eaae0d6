/*
 * Serves a refund screen: loadRefund fetches refund data for a parameter map, and refundSubmit
 * posts a map through refundCancel. Both pass their maps unchanged. Only the submit reports
 * failures, through onSaveFailed with either the server message or the request layer's message.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.RefundModel;
import com.ym.gcrm.ui.view.IDrawBackView;

import java.util.Map;

public class IDrawBackPresenter extends BasePresenter<IDrawBackView> {

    public IDrawBackPresenter(IDrawBackView view) {
        this.attachView(view);
    }

    public void loadRefund(Map<String, String> params) {
        addSubscription(apiStores.refunds(params), new ApiCallback<RefundModel>() {
            @Override
            public void onSuccess(RefundModel model) {
                // Only a "0" reply reaches the view. Any other status, or a failed request, leaves
                // the view without a callback.
                if (model.getStatus().equals("0")) {
                    mView.onRefundsSuccess(model.getData());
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


    public void refundSubmit(Map<String, String> params) {
        // Although the method is named refundSubmit, the request goes to refundCancel.
        addSubscription(apiStores.refundCancel(params), new ApiCallback<BaseModel>() {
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
