/*
 * Shows the hang-up SMS messages. initView sets the toolbar title and back button, builds the
 * list, and asks HangUpSmsPresenter for messages using the saved user_token. onMessagesSuccess
 * then puts the returned list into MyMessageAdapter.
 */
package com.ym.gcrm.ui.activity.yx;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyMessageAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.MessagesModel;
import com.ym.gcrm.ui.presenter.HangUpSmsPresenter;
import com.ym.gcrm.ui.view.IHangUpSmsView;
import com.ym.gcrm.utils.SpUtils;

import java.util.List;

public class HangUpSmsActivity extends XActivity<HangUpSmsPresenter> implements IHangUpSmsView{

    private TextView titleName;

    private RecyclerView content;
    private MyMessageAdapter adapter;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_hang_up_sms;
    }

    @Override
    protected void initEvent() {}

    @Override
    protected void initView() {
        titleName = findViewById(R.id.tv_toolbar_blue_name);
        titleName.setText("挂机短信");
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(view -> HangUpSmsActivity.this.finish());

        content = findViewById(R.id.rv_hangup_sms);

        content.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyMessageAdapter();
        content.setAdapter(adapter);

        // The request is sent after the adapter is attached, because the success callback writes
        // into adapter.
        mvpPresenter.getMessages(SpUtils.getString(this, "user_token",""));
    }

    @Override
    protected HangUpSmsPresenter createPresenter() {
        return new HangUpSmsPresenter(this);
    }

    @Override
    public void onMessagesSuccess(List<MessagesModel.DataBean> list) {
        // Replaces the shown messages with the returned list.
        adapter.setData(list);
    }
}
