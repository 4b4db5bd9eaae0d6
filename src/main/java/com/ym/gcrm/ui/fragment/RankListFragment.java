/*
 * Shows a paged ranking list from StatisticsRankPresenter, using the sort order and time range
 * passed as "ISSORT" and "TIME" arguments. initView reads the token, resets page to 1, wires the
 * SwipeRecyclerView load-more callback to request the next page, then asks for page 1. The
 * presenter answers through onStatisticsRankSuccess or onStatisticsEmpty, and the results build up
 * in mData.
 */
package com.ym.gcrm.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyRankListAdapter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.StatisticsRankModel;
import com.ym.gcrm.ui.presenter.StatisticsRankPresenter;
import com.ym.gcrm.ui.view.IStatiscsRankView;
import com.ym.gcrm.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class RankListFragment extends XFragment<StatisticsRankPresenter> implements IStatiscsRankView {

    private SwipeRecyclerView recyclerView;
    private MyRankListAdapter myRankListAdapter;
    private int page = 1;
    private String issort = "1";
    private String time = "1";
    private List<StatisticsRankModel.DataBean> mData = new ArrayList<>();
    private String token;

    public RankListFragment() {
    }

    public static RankListFragment newInstance(String issort, String time) {
        Bundle args = new Bundle();
        args.putString("ISSORT", issort);
        args.putString("TIME", time);
        RankListFragment fragment = new RankListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void attachView(View view) {
        recyclerView = view.findViewById(R.id.rv);
    }

    @Override
    public void initView() {
        super.initView();
        token = SpUtils.getString(getContext(),"user_token","");
        // Makes the first request, and the replace-or-append choice in onStatisticsRankSuccess,
        // start from page 1.
        page = 1;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.useDefaultLoadMore();
        // Increments the page and requests it with the current issort and time; this runs on
        // scrolling, after the arguments below have replaced the "1" defaults.
        recyclerView.setLoadMoreListener(() -> {
            page += 1;
            mPresenter.getRankData(page, issort, time,token);
        });
        myRankListAdapter = new MyRankListAdapter();
        recyclerView.setAdapter(myRankListAdapter);

        // Read before the first request, so both page 1 and every later page use the passed
        // values.
        issort = getArguments().getString("ISSORT");
        time = getArguments().getString("TIME");
        mPresenter.getRankData(page, issort, time,token);
    }

    @Override
    protected StatisticsRankPresenter createPresenter() {
        return new StatisticsRankPresenter(this);
    }

    @Override
    public void onStatisticsRankSuccess(List<StatisticsRankModel.DataBean> list) {

        // Page 1 replaces the data; an empty first page clears the adapter and marks the list as
        // empty with no more pages.
        if (page == 1) {
            mData.clear();
            mData.addAll(list);
            if (list.size() == 0) {
                myRankListAdapter.setData(null);
                recyclerView.loadMoreFinish(true, false);
                return;
            }
        } else {
            mData.addAll(list);
        }
        // Marks the list as non-empty with more to load; this happens after a non-empty first page
        // and after every later page, even an empty one.
        recyclerView.loadMoreFinish(false, true);
        myRankListAdapter.setData(mData);
    }

    @Override
    public void onStatisticsEmpty() {
        // Marks the list as empty with nothing more to load, without clearing what mData already
        // holds.
        recyclerView.loadMoreFinish(true, false);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.rv_rank_list;
    }

}
