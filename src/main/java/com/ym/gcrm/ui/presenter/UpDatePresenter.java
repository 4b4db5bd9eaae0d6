/*
 * Asks the server about an update for the given version code and tells the attached IUpdateView
 * either to go ahead or to cancel.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.AppUpdateModel;
import com.ym.gcrm.ui.view.IUpdateView;

/**
 * 更新app
 */

public class UpDatePresenter extends BasePresenter<IUpdateView> {
    public UpDatePresenter(IUpdateView view) {
        attachView(view);
    }

    /**
     * Checks for an app update for versionCode. The whole model goes to the view, not just
     * its data.
     */
    public void update(int versionCode) {
        addSubscription(apiStores.updateApp(versionCode), new ApiCallback<AppUpdateModel>() {
            @Override
            public void onSuccess(AppUpdateModel model) {
                // Any outcome other than status "0", including a transport failure, calls
                // onUpdateCancel. onUpdateSuccess is reached only for status "0".
                if (model.getStatus().equals("0")) {
                    mView.onUpdateSuccess(model);
                } else {
                    mView.onUpdateCancel();
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onUpdateCancel();
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
