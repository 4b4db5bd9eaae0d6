/*
 * Loads data for the view from a caller-built query map and marks a message as read. A "0" status
 * on the load passes its data to onDbSuccess. Any other status, or a request failure, calls
 * onDbFailed with no message.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.DbModel;
import com.ym.gcrm.ui.view.IDbView;

import java.util.Map;

public class DbPresenter extends BasePresenter<IDbView> {
    public DbPresenter(IDbView mView) {
        attachView(mView);
    }

    /**
     * The map goes to db unchanged; the caller decides which fields it holds.
     */
    public void loadDb(Map<String, String> map) {
        addSubscription(apiStores.db(map), new ApiCallback<DbModel>() {
            @Override
            public void onSuccess(DbModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onDbSuccess(model.getData());
                } else {
                    mView.onDbFailed();
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onDbFailed();
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * messageId goes to readMsg as is. Success is reported through onSaveSuccess, like the save
     * requests elsewhere.
     */
    public void read(String messageId) {
        addSubscription(apiStores.readMsg(messageId), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onSaveSuccess();
                } else {
                    mView.onSaveFailed(model.getMessage());
                }
            }

            // A request failure when marking a message read is dropped, so only a server rejection
            // reaches onSaveFailed.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
