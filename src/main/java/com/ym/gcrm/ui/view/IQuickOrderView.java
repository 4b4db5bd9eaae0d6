/*
 * Quick-order callbacks: major list, OtherModel list, a general failure, and the first-step save,
 * whose success carries a QuickFirstModel data bean.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.OtherModel;
import com.ym.gcrm.model.QuickFirstModel;

import java.util.ArrayList;

public interface IQuickOrderView {
    void onMajorSuccess(ArrayList<MajorModel.DataBean> list);
    void onFailed(String msg);
    void onSaveSuccess(QuickFirstModel.DataBean data);
    void onSaveFailed(String msg);
    void onOtherSuccess(ArrayList<OtherModel.DataBean> list);
}
