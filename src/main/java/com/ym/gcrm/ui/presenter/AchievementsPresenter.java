/*
 * Sends a caller-built map of target fields to the server through saveTarget and reports the
 * outcome to the attached achievements view. A reply whose status is "0" counts as success; any
 * other status, or a request failure, reaches the view as a failure message.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.ui.view.IAchievementsView;

import java.util.Map;

public class AchievementsPresenter extends BasePresenter<IAchievementsView> {
    public AchievementsPresenter(IAchievementsView mView) {
        attachView(mView);
    }

    public void submit(Map<String, String> map) {
        // The map goes to saveTarget as given; none of its keys are checked here.
        addSubscription(apiStores.saveTarget(map), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onAchievementsSuccess();
                } else {
                    mView.onAchievementsFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onAchievementsFailed(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
