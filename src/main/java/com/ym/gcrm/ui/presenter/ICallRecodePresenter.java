/*
 * Backs a call-record screen with three requests: a paged fetch of records, saving one call's
 * details, and an update driven by a parameter map. Each handled reply takes its success path only
 * on status "0". The two write requests also report failed requests, with the request layer's
 * message, while the fetch reports only success.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.CallRecordModel;
import com.ym.gcrm.model.bean.CAllSaveBean;
import com.ym.gcrm.ui.view.ICallRecordView;

import java.util.Map;

public class ICallRecodePresenter extends BasePresenter<ICallRecordView> {

    public ICallRecodePresenter(ICallRecordView view) {
        this.attachView(view);
    }

    /**
     * Fetches one page of the records of the user with this token. page and condition are passed
     * to the request unchanged. A non-"0" reply produces no callback.
     */
    public void getRecord(String token, int page, String condition) {
        addSubscription(apiStores.callRecordOwn(token, page, condition), new ApiCallback<CallRecordModel>() {
            @Override
            public void onSuccess(CallRecordModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onCallRecordSuccess(model.getData());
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
     * Sends the whole CAllSaveBean as the request. Every outcome reaches the view: "0" calls
     * onSaveCallSuccess, and any other status or a failed request calls onSaveFailed with the
     * server or request-layer message.
     */
    public void saveCallInfo(CAllSaveBean info) {
        addSubscription(apiStores.callSave(info), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onSaveCallSuccess();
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

    /**
     * type is never sent to the server. It is handed back unchanged through onUpdateCsSuccess.
     */
    public void updateCs(Map<String, String> param, int type) {
        addSubscription(apiStores.updateCS(param), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus().equals("0")) {
                    // type is captured by this anonymous callback, so each request answers with
                    // the type it was started with. For example updateCs(p, 1) followed by
                    // updateCs(q, 2) reports 1 for p's reply and 2 for q's.
                    mView.onUpdateCsSuccess(type);
                } else {
                    mView.onUpdateCsFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onUpdateCsFailed(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
