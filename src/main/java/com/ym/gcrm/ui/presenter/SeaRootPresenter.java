/*
 * Fetches the top-level public-sea data for a token and hands it to the attached ISeaRootView.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.SeaRootModel;
import com.ym.gcrm.ui.view.ISeaRootView;

public class SeaRootPresenter extends BasePresenter<ISeaRootView> {
    public SeaRootPresenter(ISeaRootView view) {
        attachView(view);
    }

    public void getSeaData(String token) {
        addSubscription(apiStores.getSea(token), new ApiCallback<SeaRootModel>() {
            @Override
            public void onSuccess(SeaRootModel model) {
                // The view method has only a success branch, so a reply whose status is not "0"
                // produces no view call.
                if (model.getStatus().equals("0")) {
                    mView.onSeaRootSuccess(model.getData());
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
}
