/*
 * Updates account information in two independent requests reported to the attached
 * IUpdateInfoView. getCode asks for a mobile verification code from a field map, and updateInfo
 * submits an UpdateInfoBean. The presenter does not check that a code was requested before
 * updateInfo is called. Each request has its own success and failure view methods.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.bean.UpdateInfoBean;
import com.ym.gcrm.ui.view.IUpdateInfoView;

import java.util.Map;

public class UpdateInfoPresenter extends BasePresenter<IUpdateInfoView> {
    public UpdateInfoPresenter(IUpdateInfoView view) {
        attachView(view);
    }

    public void getCode(Map<String, String> map) {
        addSubscription(apiStores.mobileCode(map), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // Follows the same rule as RegisterPresenter.getCode. Status "0" calls
                // onCodeSuccess, and anything else, transport failures included, calls
                // onCodeFailed with a message.
                if (model.getStatus().equals("0")) {
                    mView.onCodeSuccess();
                } else {
                    mView.onCodeFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onCodeFailed(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void updateInfo(UpdateInfoBean bean) {
        addSubscription(apiStores.updateInfo(bean), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // Status "0" calls onChangeSuccess. A non-zero status or a transport failure calls
                // onChangeFailed with the server message or the failure text.
                if (model.getStatus().equals("0")) {
                    mView.onChangeSuccess();
                } else {
                    mView.onChangeFailed(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mView.onChangeFailed(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
