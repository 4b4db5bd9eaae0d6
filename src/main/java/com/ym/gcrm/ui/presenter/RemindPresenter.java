/*
 * Saves a reminder built from a map of request fields and tells the attached IRemindView whether
 * it was stored.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.ui.view.IRemindView;

import java.util.Map;

public class RemindPresenter extends BasePresenter<IRemindView> {
    public RemindPresenter(IRemindView view) {
        attachView(view);
    }

    public void addMsg(Map<String, String> map) {
        addSubscription(apiStores.addRemind(map), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // Status "0" means saved. Any other status and any transport failure both end in
                // onSaveFailed, with the server message or the failure text respectively.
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
