/*
 * Update check result: a full AppUpdateModel, or a cancel signal.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.AppUpdateModel;

public interface IUpdateView {
    void onUpdateSuccess(AppUpdateModel model);
    void onUpdateCancel();
}
