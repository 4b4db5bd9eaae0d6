/*
 * Drives an order-editing screen: each public method sends one request from apiStores through
 * addSubscription and turns the reply into a call on the attached IEditOrderView. Each reply that
 * gets handled is judged by its status string: "0" takes the success path, and most other statuses
 * forward the server message. Lookups for major types, banks, other majors and the order's details
 * supply data to the view, uploadMore sends image parts, and submitOrder saves the edited order.
 * The methods share no state beyond mView, and nothing in this class orders their calls or their
 * replies.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.OrderDesModel;
import com.ym.gcrm.model.OtherModel;
import com.ym.gcrm.model.UploadMoreImgModel;
import com.ym.gcrm.model.bean.OrderUpdateModel;
import com.ym.gcrm.ui.view.IEditOrderView;

import java.util.List;

import okhttp3.MultipartBody;

public class EditOrderPresenter extends BasePresenter<IEditOrderView> {


    /**
     * attachView stores the view that every callback below reaches through mView, so the presenter
     * is built with its view before any request method runs.
     */
    public EditOrderPresenter(IEditOrderView view) {
        this.attachView(view);
    }

    /**
     * Sends the edited order through updateOrders. Unlike the lookups below, a failed request is
     * reported too: onSaveFailed gets a fixed message instead of server text. A failed photo
     * upload reaches onUpLoadMoreFailed.
     */
    public void submitOrder(OrderUpdateModel orderUpdate) {
        addSubscription(apiStores.updateOrders(orderUpdate), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // The status is compared as the exact string "0". For example "00" or " 0" counts
                // as a failure, and its message goes to onSaveFailed.
                if (model.getStatus().equals("0")) {
                    mView.onSaveSuccess();
                } else {
                    mView.onSaveFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onSaveFailed("访问错误,请稍后重试");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Loads the major types for token. A non-"0" status calls onMajorFailed with no message.
     */
    public void major(String token) {
        addSubscription(apiStores.majorTypes(token), new ApiCallback<MajorModel>() {
            @Override
            public void onSuccess(MajorModel model) {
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

    /**
     * Sends all the given parts in a single request. The list is passed as is, with no check here
     * for an empty list.
     */
    public void uploadMore(List<MultipartBody.Part> params) {
        addSubscription(apiStores.uploadMoreImg(params), new ApiCallback<UploadMoreImgModel>() {
            @Override
            public void onSuccess(UploadMoreImgModel model) {
                // Success needs both status "0" and non-null data, so a "0" reply without data is
                // reported as a failure with whatever message the server sent.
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
     * orderDes takes the order id before the token, the reverse of this method's parameter
     * order. A non-"0" reply produces no view callback.
     */
    public void getOrder(String token, String orderId, int status) {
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
     * Passes token, orderId and statu to lock in that same order. None of the three callbacks
     * reaches the view.
     */
    public void lockOrder(String token, String orderId, int statu) {
        addSubscription(apiStores.lock(token, orderId, statu), new ApiCallback<BaseModel>() {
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
     * Fetches the bank list with no token. A non-"0" reply is reported through onSaveFailed, so
     * the view cannot tell it apart from a failed save by the callback alone.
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


    /**
     * The first argument to othermajor is always 2 here; only token varies. Errors reuse
     * onSaveFailed.
     */
    public void getOther(String token) {
        addSubscription(apiStores.othermajor(2, token), new ApiCallback<OtherModel>() {
            @Override
            public void onSuccess(OtherModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onOtherSuccess(model.getData());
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
