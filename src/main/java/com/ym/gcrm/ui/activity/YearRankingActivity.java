/*
 * Shows a back button and a vertical list with dividers, backed by a MyStatisticsChildAdapter
 * built with no arguments; this screen has no presenter.
 */
package com.ym.gcrm.ui.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyStatisticsChildAdapter;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XActivity;

public class YearRankingActivity extends XActivity {

    RecyclerView recyclerView;

    @Override
    protected void initEvent() {
        // recyclerView must already have been assigned by initView before this runs.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(new MyStatisticsChildAdapter());
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_year_ranking_back).setOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.rv_year_ranking);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null, as this screen loads nothing through a presenter.
        return null;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_year_ranking;
    }
}
