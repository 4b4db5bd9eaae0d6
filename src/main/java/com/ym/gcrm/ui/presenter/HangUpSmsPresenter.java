/*
 * Fetches the message list for a token through listMessages and hands its data to the attached
 * view.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.MessagesModel;
import com.ym.gcrm.ui.view.IHangUpSmsView;

public class HangUpSmsPresenter extends BasePresenter<IHangUpSmsView> {

    public HangUpSmsPresenter(IHangUpSmsView view) {
        this.attachView(view);
    }

    public void getMessages(String token) {
        addSubscription(apiStores.listMessages(token), new ApiCallback<MessagesModel>() {
            @Override
            public void onSuccess(MessagesModel model) {
                // Only a "0" reply reaches onMessagesSuccess. Other statuses and failed requests
                // produce no callback.
                if (model.getStatus().equals("0")) {
                    mView.onMessagesSuccess(model.getData());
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
