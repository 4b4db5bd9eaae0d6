/*
 * Shows a black list screen with a toolbar title and a back button that closes it. The list is a
 * SwipeRecyclerView with a vertical linear layout and a MyBlackListAdapter built with no data
 * passed in. The screen uses no presenter.
 */
package com.ym.gcrm.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyBlackListAdapter;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XActivity;

public class BlackListActivity extends XActivity {
    private SwipeRecyclerView recyclerView;
    private TextView toolbarName;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void initEvent() {
        // Depends on recyclerView, which initView looks up.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyBlackListAdapter());
    }

    @Override
    protected void initView() {
        toolbarName=findViewById(R.id.tv_toolbar_blue_name);
        toolbarName.setText("黑名单");
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(view -> finish());
        recyclerView= findViewById(R.id.rv_black);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Nothing on this screen calls a presenter.
        return null;
    }
}
