/*
 * Loads a contract list from the server using a caller-built map of query fields, and gives the
 * list to the contract view.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.ContractListModel;
import com.ym.gcrm.ui.view.IContractView;

import java.util.Map;

public class ContractPresenter extends BasePresenter<IContractView> {
    public ContractPresenter(IContractView mView) {
        attachView(mView);
    }

    public void load(Map<String, String> map) {
        addSubscription(apiStores.contractList(map), new ApiCallback<ContractListModel>() {
            @Override
            public void onSuccess(ContractListModel model) {
                // Only a "0" status reaches the view. Other statuses and request failures produce
                // no callback, so the view hears nothing in those cases.
                if (model.getStatus().equals("0")) {
                    mView.onContractsSuccess(model.getData());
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
