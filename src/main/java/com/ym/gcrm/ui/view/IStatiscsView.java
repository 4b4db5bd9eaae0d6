/*
 * Statistics and user-info results; statistics failures carry a message, user-info failures don't.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.StatisticsModel;
import com.ym.gcrm.model.UserInfoModel;

public interface IStatiscsView {
    void onStatisticsSuccess(StatisticsModel.DataBean data);
    void onStatisticsFailed(String msg);
    void onUserSuccess(UserInfoModel.DataBean data);
    void onUserFailed();
}
