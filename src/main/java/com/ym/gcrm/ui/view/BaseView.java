/*
 * Save and major-list callbacks shared by the view interfaces that extend this.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.MajorModel;

import java.util.ArrayList;

public interface BaseView {
    void onSaveSuccess();
    void onSaveFailed(String msg);
    void onMajorSuccess(ArrayList<MajorModel.DataBean> list);
    void onMajorFailed();
}
