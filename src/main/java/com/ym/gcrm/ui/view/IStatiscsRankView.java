/*
 * Rank list delivery, or a separate callback when the result is empty.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.StatisticsRankModel;

import java.util.List;

public interface IStatiscsRankView {
    void onStatisticsRankSuccess(List<StatisticsRankModel.DataBean> list);
    void onStatisticsEmpty();
}
