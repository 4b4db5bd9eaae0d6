/*
 * Single callback delivering the message list; failures aren't reported here.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.MessagesModel;

import java.util.List;

public interface IHangUpSmsView {
    void onMessagesSuccess(List<MessagesModel.DataBean> list);
}
