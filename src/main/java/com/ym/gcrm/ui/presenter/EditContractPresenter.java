/*
 * Saves an edited contract by sending its bean through editContract and reports the result to a
 * plain BaseView. A "0" status calls onSaveSuccess; any other status, or a request failure, calls
 * onSaveFailed with the server or request message.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.bean.EditContractBean;
import com.ym.gcrm.ui.view.BaseView;

public class EditContractPresenter extends BasePresenter<BaseView> {
    public EditContractPresenter(BaseView mView) {
        attachView(mView);
    }

    /**
     * The bean is sent as given; nothing in it is checked here.
     */
    public void editSave(EditContractBean bean) {
        addSubscription(apiStores.editContract(bean), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onSaveSuccess();
                } else {
                    mView.onSaveFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onSaveFailed(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
