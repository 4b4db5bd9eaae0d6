/*
 * Backs a customer list screen: it loads an employee's customers, updates a customer record and
 * saves call details. Each request is handed to addSubscription with its own callback. A reply
 * with status "0" calls the matching success method, and any other status or a request failure
 * calls a failed method. Load failures carry no message, while update and save failures pass on
 * the server or request message.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.CustomerModel;
import com.ym.gcrm.model.bean.CAllSaveBean;
import com.ym.gcrm.ui.view.ICustomerChildView;

import java.util.Map;

public class CustomerChildPresenter extends BasePresenter<ICustomerChildView> {
    public CustomerChildPresenter(ICustomerChildView mView) {
        attachView(mView);
    }

    /**
     * The map of query fields goes to employeeCustomer as given. onCustomerFailed takes no
     * argument, so the view never learns the cause of a failed load.
     */
    public void loadCustomer(Map<String, String> map) {
        addSubscription(apiStores.employeeCustomer(map), new ApiCallback<CustomerModel>() {
            @Override
            public void onSuccess(CustomerModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onCustomerSuccess(model.getData());
                } else {
                    mView.onCustomerFailed();
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onCustomerFailed();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * type is not sent to the server. It is handed back to onUpdateCsSuccess so the view applies
     * the change only after the server accepts it. The anonymous callback captures it, so it must
     * stay effectively final.
     */
    public void updateCs(Map<String, String> map, int type) {
        addSubscription(apiStores.updateCS(map), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onUpdateCsSuccess(type);
                } else {
                    mView.onUpdateCsFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onUpdateCsFailed(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Success is reported through onSaveCallSuccess, and failures through onSaveFailed with the
     * server or request message.
     */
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
