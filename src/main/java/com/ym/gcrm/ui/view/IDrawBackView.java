/*
 * Extends BaseView with the refund list; no failure of its own.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.RefundModel;

import java.util.List;

public interface IDrawBackView extends BaseView {
    void onRefundsSuccess(List<RefundModel.DataBean> list);
}
