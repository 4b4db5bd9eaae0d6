/*
 * Drives a quick-order screen by sending three independent requests and reporting each reply to
 * the attached IQuickOrderView: the major list, the other-major list and the order save. Each
 * public method passes an apiStores call to addSubscription with a callback that reads the reply's
 * status. The string "0" selects the view's success method, and any other status passes the server
 * message on. The three requests share only the view, so they may be issued in any order and may
 * finish in any order.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.OtherModel;
import com.ym.gcrm.model.QuickFirstModel;
import com.ym.gcrm.model.bean.QuickOrderBean;
import com.ym.gcrm.ui.view.IQuickOrderView;

/**
 * 快速下单
 */

public class QuickOrderPresenter extends BasePresenter<IQuickOrderView> {
    /**
     * The view is attached at construction, so every request below is made with a view already
     * attached.
     */
    public QuickOrderPresenter(IQuickOrderView view) {
        attachView(view);
    }

    /**
     * Loads the major list for the given token. Status "0" is the success code; any other status
     * sends the server message to onFailed.
     */
    public void major(String token) {
        addSubscription(apiStores.majorTypes(token), new ApiCallback<MajorModel>() {
            @Override
            public void onSuccess(MajorModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onMajorSuccess(model.getData());
                } else {
                    mView.onFailed(model.getMessage());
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
     * Submits the whole bean as the order. Status "0" hands the reply data to onSaveSuccess. A
     * non-zero status and a transport failure both end in onFailed, the first with the server
     * message and the second with the failure text.
     */
    public void saveCutomer(QuickOrderBean bean) {
        addSubscription(apiStores.quickOrder(bean), new ApiCallback<QuickFirstModel>() {
            @Override
            public void onSuccess(QuickFirstModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onSaveSuccess(model.getData());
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
     * The first argument to othermajor is always 1; only token varies between calls.
     */
    public void getOther(String token) {
        addSubscription(apiStores.othermajor(1,token), new ApiCallback<OtherModel>() {
            @Override
            public void onSuccess(OtherModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onOtherSuccess(model.getData());
                } else {
                    // Unlike the other requests here, a non-zero status for this list goes to
                    // onSaveFailed rather than onFailed.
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
