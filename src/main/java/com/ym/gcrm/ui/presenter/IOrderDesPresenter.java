/*
 * Supports an order detail view: it loads an order's details, uploads image parts and sets an
 * order's lock state, reporting each reply to IVOrderDesView. A reply counts as successful only
 * with status "0". In all three methods a failed request produces no callback, so the view hears
 * only about replies that arrive.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.OrderDesModel;
import com.ym.gcrm.model.UploadMoreImgModel;
import com.ym.gcrm.ui.view.IVOrderDesView;

import java.util.List;

import okhttp3.MultipartBody;

public class IOrderDesPresenter extends BasePresenter<IVOrderDesView> {

    public IOrderDesPresenter(IVOrderDesView view) {
        this.attachView(view);
    }

    /**
     * orderId comes before token, matching the orderDes signature. A non-"0" reply produces no
     * callback.
     */
    public void getOrderDes(String orderId, String token) {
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

    public void uploadMore(List<MultipartBody.Part> params) {
        addSubscription(apiStores.uploadMoreImg(params), new ApiCallback<UploadMoreImgModel>() {
            @Override
            public void onSuccess(UploadMoreImgModel model) {
                // A "0" reply with null data is still treated as failed and is passed to
                // onUpLoadMoreFailed with the server's message.
                if (model.getStatus().equals("0") && model.getData() != null) {
                    mView.onUploadMoreSuccess(model.getData());
                } else {
                    mView.onUpLoadMoreFailed(model.getMessage());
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
     * Sends token, orderId and state to lock. Status "0" calls onLockSuccess; any other status
     * reuses onSaveFailed with the server message, so the view handles lock errors the same way as
     * save errors.
     */
    public void lockOrder(String token, String orderId, int state) {
        addSubscription(apiStores.lock(token, orderId, state), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onLockSuccess();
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
