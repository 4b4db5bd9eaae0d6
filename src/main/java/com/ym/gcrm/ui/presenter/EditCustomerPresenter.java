/*
 * Backs a customer create-and-edit screen: it saves changes to an existing customer, adds a new
 * one, and loads data the form needs from othermajor, customer detail and majorTypes. Each request
 * runs through addSubscription with its own callback and treats status "0" as success. Saving,
 * adding and the othermajor load all report errors through onSaveFailed, so one error display
 * covers them. The detail load reports nothing on failure, and the majorTypes load reports only
 * server rejections.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.CustomerDesModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.OtherModel;
import com.ym.gcrm.model.bean.AddCustomerBean;
import com.ym.gcrm.model.bean.CustomerupdateBean;
import com.ym.gcrm.ui.view.IEditCustomerView;

public class EditCustomerPresenter extends BasePresenter<IEditCustomerView> {
    public EditCustomerPresenter(IEditCustomerView mView) {
        attachView(mView);
    }

    /**
     * Updates an existing customer through saveCust. Its callbacks match addCustomer, so the view
     * gets the same onSaveSuccess whether a customer was updated or added.
     */
    public void saveCustomer(CustomerupdateBean bean) {
        addSubscription(apiStores.saveCust(bean), new ApiCallback<BaseModel>() {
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

    /**
     * Creates a customer from the bean through customerAdd and reports the result the same way
     * saveCustomer does.
     */
    public void addCustomer(AddCustomerBean bean) {
        addSubscription(apiStores.customerAdd(bean), new ApiCallback<BaseModel>() {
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

    public void getOther(String token) {
        // The first argument to othermajor is always 1 here; only token varies.
        addSubscription(apiStores.othermajor(1, token), new ApiCallback<OtherModel>() {
            @Override
            public void onSuccess(OtherModel model) {
                // A rejection here goes to onSaveFailed like a failed save, so a failed load and a
                // failed save look the same to the view.
                if (model.getStatus().equals("0")) {
                    mView.onOtherSuccess(model.getData());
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

    public void getCustomerDes(String customerId, String employeeCustomerId) {
        // page is fixed to 1 here, whereas CustomerDesPresenter takes it from its caller.
        addSubscription(apiStores.customerDes(customerId, 1, employeeCustomerId), new ApiCallback<CustomerDesModel>() {
            @Override
            public void onSuccess(CustomerDesModel model) {
                // Only a "0" reply reaches the view; other statuses and request failures are
                // dropped.
                if (model.getStatus().equals("0")) {
                    mView.onCustomerSuccess(model.getData());
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * token is passed to majorTypes unchanged.
     */
    public void major(String token) {
        addSubscription(apiStores.majorTypes(token), new ApiCallback<MajorModel>() {
            @Override
            public void onSuccess(MajorModel model) {
                // A rejection calls onMajorFailed with no message, while a request failure reaches
                // no view method at all.
                if (model.getStatus().equals("0")) {
                    mView.onMajorSuccess(model.getData());
                } else {
                    mView.onMajorFailed();
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });

    }
}
