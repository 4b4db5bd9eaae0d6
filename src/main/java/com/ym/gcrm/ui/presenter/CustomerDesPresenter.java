/*
 * Backs a customer detail screen: it loads a page of customer detail, submits a remark for a log
 * entry and saves call details. Replies with status "0" go to a success method on the view. Remark
 * submission and call saving report other statuses and request failures through onSaveFailed. The
 * detail load has no failure path, so the view receives nothing when that load fails.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.CustomerDesModel;
import com.ym.gcrm.model.bean.CAllSaveBean;
import com.ym.gcrm.ui.view.ICustomerDesView;

public class CustomerDesPresenter extends BasePresenter<ICustomerDesView> {
    public CustomerDesPresenter(ICustomerDesView mView) {
        attachView(mView);
    }

    /**
     * customerId, page and employeeCustomerId go to the server unchanged. A non-"0" reply gives
     * the view no callback.
     */
    public void getCustomerDes(String customerId, int page, String employeeCustomerId) {
        addSubscription(apiStores.customerDes(customerId, page, employeeCustomerId), new ApiCallback<CustomerDesModel>() {
            @Override
            public void onSuccess(CustomerDesModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onCustomerSuccess(model.getData());
                }
            }

            // A request failure while loading detail is dropped without reaching the view.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * logId and remarks go to submitLogs unchanged. Success calls the generic onSaveSuccess,
     * whereas saveCallInfo calls onSaveCallSuccess, so the view can tell the two saves apart by
     * their success callback. Both saves share onSaveFailed.
     */
    public void submitRemarks(String logId, String remarks) {
        addSubscription(apiStores.submitLogs(logId, remarks), new ApiCallback<BaseModel>() {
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

    public void saveCallInfo(CAllSaveBean bean) {
        addSubscription(apiStores.callSave(bean), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onSaveCallSuccess();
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
