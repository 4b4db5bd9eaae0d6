/*
 * Extends BaseView with a list result and a message-less failure.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.DbModel;

import java.util.List;

public interface IDbView extends BaseView {
    void onDbSuccess(List<DbModel.DataBean> list);
    void onDbFailed();
}
