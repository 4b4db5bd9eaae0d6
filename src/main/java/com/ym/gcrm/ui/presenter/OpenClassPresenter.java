/*
 * Backs a screen that creates an order. It loads the major types, banks and other majors the view
 * needs, uploads image parts, and submits the new order through submitOrders. Each handled reply
 * takes its success path only on status "0". Only submitOrder and uploadMore report failed
 * requests; the three lookups stay silent when a request fails. getBank and getOther send their
 * server errors through onSaveFailed, the same callback the submit uses.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.OtherModel;
import com.ym.gcrm.model.UploadMoreImgModel;
import com.ym.gcrm.model.bean.OrderSubmitBean;
import com.ym.gcrm.ui.view.IOpenClassView;

import java.util.List;

import okhttp3.MultipartBody;

public class OpenClassPresenter extends BasePresenter<IOpenClassView> {

    public OpenClassPresenter(IOpenClassView view) {
        this.attachView(view);
    }

    /**
     * Creates a new order through submitOrders, where EditOrderPresenter updates one. A failed
     * request is reported with a fixed message.
     */
    public void submitOrder(OrderSubmitBean order) {
        addSubscription(apiStores.submitOrders(order), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // Only the exact string "0" counts as saved. For example "1" or "-1" sends the
                // server message to onSaveFailed.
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
     * A non-"0" reply triggers onMajorFailed with no message, and a failed request triggers
     * nothing, so the view gets no reason in either case.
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
     * The parts go out as one request, and every outcome reaches the view. A "0" reply without
     * data still goes to onUpLoadMoreFailed, and a failed request passes the request layer's
     * message there too.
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
                mView.onUpLoadMoreFailed(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Requests the bank list with no token or parameters. A non-"0" reply lands in onSaveFailed,
     * which submitOrder shares, so that call alone does not mean an order save failed.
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
     * The first argument to othermajor is always 2; only token varies. Errors reuse onSaveFailed.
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
