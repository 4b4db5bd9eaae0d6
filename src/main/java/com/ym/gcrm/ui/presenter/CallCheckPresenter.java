/*
 * Backs a call screen with two requests: asking the server whether a call exists for a token and
 * mobile number, and saving call details. Each reply with status "0" goes to a success method on
 * the view. Any other status, and any request failure, goes to the matching failed method with a
 * message. The two requests use separate callbacks, so check results and save results always reach
 * different view methods.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.CallExitModel;
import com.ym.gcrm.model.bean.CAllSaveBean;
import com.ym.gcrm.ui.view.ICallCheckView;

/**
 * Asks whether a call exists for a phone number, and saves call details.
 */
public class CallCheckPresenter extends BasePresenter<ICallCheckView> {
    public CallCheckPresenter(ICallCheckView mView) {
        attachView(mView);
    }

    /**
     * token and mobile go to callExist unchanged, and on success the reply's data is handed
     * straight to onCallCheckSuccess.
     */
    public void callCheck(String token, String mobile) {
        addSubscription(apiStores.callExist(token, mobile), new ApiCallback<CallExitModel>() {
            @Override
            public void onSuccess(CallExitModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onCallCheckSuccess(model.getData());
                } else {
                    mView.onCallCheckFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onCallCheckFailed(msg);

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Success goes to onSaveSuccess; a rejection or a network failure goes to onSaveFailed.
     */
    public void saveCallInfo(CAllSaveBean bean) {
        addSubscription(apiStores.callSave(bean), new ApiCallback<BaseModel>() {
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
