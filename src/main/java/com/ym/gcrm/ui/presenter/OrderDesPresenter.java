/*
 * Drives an order detail screen that can also act on the order: getOrderDes loads its details,
 * suborders saves a SubOrderSaveBean, sureClass posts a parameter map, uploadMore sends image
 * parts and getBank loads banks. Both write requests share onSaveSuccess and onSaveFailed, so the
 * callback does not show which of them finished. getBank's errors also reach onSaveFailed. Only
 * suborders and sureClass report failed requests.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.OrderDesModel;
import com.ym.gcrm.model.UploadMoreImgModel;
import com.ym.gcrm.model.bean.SubOrderSaveBean;
import com.ym.gcrm.ui.view.IOrderDesView;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class OrderDesPresenter extends BasePresenter<IOrderDesView> {


    public OrderDesPresenter(IOrderDesView view) {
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

    /**
     * Sends the bean as is through subOrder. Status "0" calls onSaveSuccess; any other status or a
     * failed request calls onSaveFailed with the server message or the request layer's message.
     */
    public void suborders(SubOrderSaveBean subOrderSaveBean) {
        addSubscription(apiStores.subOrder(subOrderSaveBean), new ApiCallback<BaseModel>() {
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
     * params goes to sureClass unchanged and is handled exactly like suborders. Nothing here ties
     * a callback to the request that caused it, so if both run, each onSaveSuccess looks the same.
     */
    public void sureClass(Map<String, String> params) {
        addSubscription(apiStores.sureClass(params), new ApiCallback<BaseModel>() {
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
     * A "0" reply without data is reported as a failure. A failed request reaches no callback
     * here, unlike OpenClassPresenter.uploadMore.
     */
    public void uploadMore(List<MultipartBody.Part> params) {
        addSubscription(apiStores.uploadMoreImg(params), new ApiCallback<UploadMoreImgModel>() {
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

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Fetches banks with no token. A non-"0" reply goes to onSaveFailed, the same callback the
     * write requests use.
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
