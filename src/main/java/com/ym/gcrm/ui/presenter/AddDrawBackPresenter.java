/*
 * Backs a refund-entry screen with three separate server requests: saving a refund record,
 * uploading one image, and fetching the customers who can be refunded. Each request is handed to
 * addSubscription with its own callback, which treats a reply status of "0" as success and calls
 * the matching view method. The save and the upload share onFailed for both server rejections and
 * request failures, so the view shows their messages the same way.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.RefundCustomerModel;
import com.ym.gcrm.model.UploadImgModel;
import com.ym.gcrm.model.bean.SaveFundBean;
import com.ym.gcrm.ui.view.IAddDrawBackView;

import java.util.ArrayList;

import okhttp3.MultipartBody;

public class AddDrawBackPresenter extends BasePresenter<IAddDrawBackView> {
    public AddDrawBackPresenter(IAddDrawBackView mView) {
        attachView(mView);
    }

    public void saveRe(SaveFundBean bean) {
        addSubscription(apiStores.saveRefund(bean), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onSuccess();
                } else {
                    mView.onFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onFailed(msg);

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Uploads a single multipart image; on a "0" status the reply's data goes to UploadSuccess,
     * otherwise the server message goes to onFailed.
     */
    public void upload(MultipartBody.Part part) {
        addSubscription(apiStores.uploadImg(part), new ApiCallback<UploadImgModel>() {
            @Override
            public void onSuccess(UploadImgModel model) {
                if (model.getStatus().equals("0")) {
                    mView.UploadSuccess(model.getData());
                } else {
                    mView.onFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onFailed(msg);

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Succeeds only when the status is "0" and the customer list is non-null and non-empty. A null
     * or empty list is reported with the same fixed message as a rejected reply.
     */
    public void selectCustomer(String token) {
        addSubscription(apiStores.refundCustomers(token), new ApiCallback<RefundCustomerModel>() {
            @Override
            public void onSuccess(RefundCustomerModel model) {
                ArrayList<RefundCustomerModel.DataBean> data = model.getData();

                if (model.getStatus().equals("0") && data != null && data.size() > 0) {
                    mView.onCustomersSuccess(model.getData());
                } else {
                    mView.onFailed("您当前客户列表为空");
                }
            }

            // A request failure here reaches no view method, so the view gets no callback in that
            // case.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
