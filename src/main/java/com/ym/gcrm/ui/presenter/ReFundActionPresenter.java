/*
 * Sends a refund cancellation built from a caller-supplied map of request fields and reports the
 * outcome to the attached IReFundActionView.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.ui.view.IReFundActionView;

import java.util.Map;

public class ReFundActionPresenter extends BasePresenter<IReFundActionView> {
    public ReFundActionPresenter(IReFundActionView view) {
        attachView(view);
    }

    public void refundCan(Map<String, String> map) {
        addSubscription(apiStores.refundCancel(map), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // Only status "0" counts as success, and it carries no data. Any other status
                // passes the server message to onSaveFailed, the same method a transport failure
                // reaches with its own message.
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
