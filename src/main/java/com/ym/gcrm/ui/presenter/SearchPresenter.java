/*
 * Searches employee customers using a map of request fields and reports the result list to the
 * attached ISearchView.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.CustomerModel;
import com.ym.gcrm.ui.view.ISearchView;

import java.util.Map;

public class SearchPresenter extends BasePresenter<ISearchView> {
    public SearchPresenter(ISearchView view) {
        attachView(view);
    }

    public void loadCustomer(Map<String, String> map) {
        addSubscription(apiStores.employeeCustomer(map), new ApiCallback<CustomerModel>() {
            @Override
            public void onSuccess(CustomerModel model) {
                // Status "0" passes the data on. A non-zero status and a transport failure both
                // call onCustomerFailed without a message, so the view handles them alike.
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
}
