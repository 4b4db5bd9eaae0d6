/*
 * Backs a public-sea customer screen with four requests that share the attached ISeaCustomersView.
 * They page through customers, send a single customerId to own, fetch a count from maxCanHave, and
 * post a field map to batchData. Every callback treats status "0" as success. ownMy and loadBatch
 * both report through onSaveSuccess and onSaveFailed, so from the callback alone the view cannot
 * tell which of the two finished.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.AcModel;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.SeaCustomersModel;
import com.ym.gcrm.model.SeaDataModel;
import com.ym.gcrm.ui.view.ISeaCustomersView;

import java.util.Map;

/**
 * 公海
 */

public class SeaCustomersPresenter extends BasePresenter<ISeaCustomersView> {
    public SeaCustomersPresenter(ISeaCustomersView view) {
        attachView(view);
    }

    /**
     * Loads a page of public sea customers under secondaryId; any failure calls onSeasFailed.
     */
    public void getSea(int page, String secondaryId, String token) {
        // The page number is passed as given. The presenter keeps no paging state, so the caller
        // tracks which page comes next.
        addSubscription(apiStores.seas(page, secondaryId, token), new ApiCallback<SeaCustomersModel>() {
            @Override
            public void onSuccess(SeaCustomersModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onSeasSuccess(model.getData());
                } else {
                    // Unlike the save paths, failures here reach onSeasFailed with no message, so
                    // the view never receives the server's reason.
                    mView.onSeasFailed();
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onSeasFailed();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends customerId with the token. Status "0" calls onSaveSuccess, and a non-zero status or a
     * transport failure calls onSaveFailed with the server message or the failure text.
     */
    public void ownMy(String customerId, String token) {
        addSubscription(apiStores.own(customerId, token), new ApiCallback<AcModel>() {
            @Override
            public void onSuccess(AcModel model) {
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

    public void getBatchCount(int jurisdict, String token) {
        addSubscription(apiStores.maxCanHave(jurisdict, token), new ApiCallback<SeaDataModel>() {
            @Override
            public void onSuccess(SeaDataModel model) {
                if (model.getStatus().equals("0")) {
                    // Only the reply's count reaches the view, not a data object.
                    mView.onHaveSuccess(model.getCount());
                } else {
                    mView.onHaveFailed(model.getMessage());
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
     * Reports through the same save methods as ownMy, including passing the transport failure text
     * to onSaveFailed.
     */
    public void loadBatch(Map<String,String> map) {
        addSubscription(apiStores.batchData(map), new ApiCallback<BaseModel>() {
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

    public void majorData() {

    }
}
