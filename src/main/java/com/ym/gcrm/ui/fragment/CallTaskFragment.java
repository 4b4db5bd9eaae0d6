/*
 * Shows a vertical list of call tasks in the customer-child layout, with no presenter and no data
 * loading of its own. attachView must run before initView, because initView uses the list found
 * there to set a linear layout and a newly created MyCallTaskAdapter.
 */
package com.ym.gcrm.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyCallTaskAdapter;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XFragment;

/**
 * 呼叫任务
 */

public class CallTaskFragment extends XFragment {
    private SwipeRecyclerView recyclerView;
    @Override
    protected void attachView(View view) {
        recyclerView = view.findViewById(R.id.rv_customer);
    }
    @Override
    public void initView() {
        super.initView();
        // Runs after super.initView(), so recyclerView must already be bound by attachView or this
        // call throws.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        MyCallTaskAdapter adapter = new MyCallTaskAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_customer_child;
    }
}
