/*
 * Uploads a batch of call records as one AllCallRecordBean and reports the outcome to a plain
 * BaseView.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.UploadCallModel;
import com.ym.gcrm.model.bean.AllCallRecordBean;
import com.ym.gcrm.ui.view.BaseView;

public class IUploadMoreRecordPresenter extends BasePresenter<BaseView> {

    public IUploadMoreRecordPresenter(BaseView view) {
        this.attachView(view);
    }

    public void uploadAll(AllCallRecordBean bean) {
        addSubscription(apiStores.allUpload(bean), new ApiCallback<UploadCallModel>() {
            @Override
            public void onSuccess(UploadCallModel model) {
                // Status "0" calls onSaveSuccess and ignores the rest of the reply's content. Any
                // other status and a failed request both go to onSaveFailed, with either the
                // server message or the request layer's message.
                if (model.getStatus().equals("0")) {
                    mView.onSaveSuccess();
                }else {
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
