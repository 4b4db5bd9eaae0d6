/*
 * Call-record callbacks: the record list, call save result, and a customer status update carrying
 * an int type.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.CallRecordModel;

import java.util.List;

public interface ICallRecordView {
    void onCallRecordSuccess(List<CallRecordModel.DataBean> list);
    void onSaveCallSuccess();
    void onSaveFailed(String msg);
    void onUpdateCsSuccess(int type);
    void onUpdateCsFailed(String msg);
}
