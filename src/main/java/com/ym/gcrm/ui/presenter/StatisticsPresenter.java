/*
 * Loads two independent parts of a statistics screen for the same token: the top-level figures and
 * the user's information. Each request has its own callback and its own pair of view methods.
 * Either may finish first, so the view cannot rely on an order between onStatisticsSuccess and
 * onUserSuccess.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.StatisticsModel;
import com.ym.gcrm.model.UserInfoModel;
import com.ym.gcrm.ui.view.IStatiscsView;

public class StatisticsPresenter extends BasePresenter<IStatiscsView> {
    public StatisticsPresenter(IStatiscsView view) {
        attachView(view);
    }

    public void getTopData(String token) {
        addSubscription(apiStores.getStatics(token), new ApiCallback<StatisticsModel>() {
            @Override
            public void onSuccess(StatisticsModel model) {
                // A non-zero status passes the server message to onStatisticsFailed.
                if (model.getStatus().equals("0")) {
                    mView.onStatisticsSuccess(model.getData());
                } else {
                    mView.onStatisticsFailed(model.getMessage());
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

    public void getUserData(String token) {
        addSubscription(apiStores.userInfo(token), new ApiCallback<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel model) {
                // Unlike getTopData, a non-zero status here calls onUserFailed without the server
                // message.
                if (model.getStatus().equals("0")) {
                    mView.onUserSuccess(model.getData());
                } else {
                    mView.onUserFailed();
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
