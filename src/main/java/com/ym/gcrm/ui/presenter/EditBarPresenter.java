/*
 * Drives an order-detail view: it loads order detail and a bank list, submits balance updates and
 * class confirmations, uploads several images at once and sends a lock request. Each request goes
 * to addSubscription with its own callback, and a reply status of "0" marks success. Balance
 * updates, confirmations and the bank load share onSaveFailed for errors, so one failure display
 * covers them all. The detail load and the lock request report nothing on failure.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.OrderDesModel;
import com.ym.gcrm.model.UploadMoreImgModel;
import com.ym.gcrm.model.bean.UpdateBalModel;
import com.ym.gcrm.ui.view.IOrderDesView;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class EditBarPresenter extends BasePresenter<IOrderDesView> {
    public EditBarPresenter(IOrderDesView mView) {
        attachView(mView);
    }

    /**
     * orderId and token go to orderDes. A non-"0" reply or a request failure gives the view no
     * callback.
     */
    public void getOrderDes(String orderId, String token, int operation) {
        addSubscription(apiStores.orderDes(orderId, token), new ApiCallback<OrderDesModel>() {
            @Override
            public void onSuccess(OrderDesModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onOrderDesSuccess(model.getData());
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
     * Sends the balance-update bean through updateBal. Success goes to onSaveSuccess, and a
     * rejection or request failure goes to onSaveFailed with its message.
     */
    public void suborders(UpdateBalModel bean) {
        addSubscription(apiStores.updateBal(bean), new ApiCallback<BaseModel>() {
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
     * Reports exactly as suborders does, so the callback alone does not tell the view whether a
     * confirmation or a balance update succeeded.
     */
    public void sureClass(Map<String, String> map) {
        addSubscription(apiStores.sureClass(map), new ApiCallback<BaseModel>() {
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
     * All parts go up in one uploadMoreImg request. Success also needs non-null data, so a "0"
     * reply without data still reaches onUpLoadMoreFailed with the server message.
     */
    public void uploadMore(List<MultipartBody.Part> data) {
        addSubscription(apiStores.uploadMoreImg(data), new ApiCallback<UploadMoreImgModel>() {
            @Override
            public void onSuccess(UploadMoreImgModel model) {
                if (model.getStatus().equals("0") && model.getData() != null) {
                    mView.onUploadMoreSuccess(model.getData());
                } else {
                    mView.onUpLoadMoreFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onUpLoadMoreFailed(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * token, orderId and operation go to lock. The reply is not read, and the view gets no
     * callback whether the request succeeds or fails.
     */
    public void lockOrder(String token, String orderId,int operation) {
        addSubscription(apiStores.lock(token, orderId, operation), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {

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
     * Takes no arguments. A "0" reply passes the bank list to onBankSuccess, a rejection goes to
     * onSaveFailed, and a request failure is dropped.
     */
    public void getBank() {
        addSubscription(apiStores.getBank(), new ApiCallback<BankModel>() {
            @Override
            public void onSuccess(BankModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onBankSuccess(model.getData());
                } else {
                    mView.onSaveFailed(model.getMessage());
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
