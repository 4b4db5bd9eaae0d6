/*
 * Loads one page of a ranking for a sort flag and a date and reports it to the attached
 * IStatiscsRankView.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.StatisticsRankModel;
import com.ym.gcrm.ui.view.IStatiscsRankView;

public class StatisticsRankPresenter extends BasePresenter<IStatiscsRankView> {
    public StatisticsRankPresenter(IStatiscsRankView view) {
        attachView(view);
    }

    public void getRankData(int page, String isSort, String date, String token) {
        addSubscription(apiStores.getRank(page, isSort, date, token), new ApiCallback<StatisticsRankModel>() {
            @Override
            public void onSuccess(StatisticsRankModel model) {
                // Success needs status "0" and a non-null, non-empty list. A page that comes back
                // with status "0" but zero rows calls onStatisticsEmpty, just as a non-zero status
                // does.
                if (model.getStatus().equals("0") && model.getData() != null && model.getData().size() != 0) {
                    mView.onStatisticsRankSuccess(model.getData());
                } else {
                    mView.onStatisticsEmpty();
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
