/*
 * Extends BaseView with the customer list, a message-less list failure, and a count result with
 * its failure message.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.SeaCustomersModel;

import java.util.List;

public interface ISeaCustomersView extends BaseView {
    void onSeasSuccess(List<SeaCustomersModel.DataBean> list);
    void onSeasFailed();
    void onHaveSuccess(int count);
    void onHaveFailed(String msg);
}
