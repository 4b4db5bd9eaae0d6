/*
 * Shows one ranking list, whose issort and time values come from the arguments set by newInstance,
 * with paged loading. onResume always reloads from page 1, and the load-more listener asks the
 * presenter for the next page. onStatisticsRankSuccess either replaces or extends mData depending
 * on the page, and tells the SwipeRecyclerView whether more data can follow.
 */
package com.ym.gcrm.ui.fragment.statistics;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyStatisticsChildAdapter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.StatisticsRankModel;
import com.ym.gcrm.ui.presenter.StatisticsRankPresenter;
import com.ym.gcrm.ui.view.IStatiscsRankView;
import com.ym.gcrm.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

//统计的子页面，按 issort 和 time 显示排名
public class StatisticsChildFragment extends XFragment<StatisticsRankPresenter> implements IStatiscsRankView {
    private SwipeRecyclerView recyclerView;
    private MyStatisticsChildAdapter myStatisticsChildAdapter;
    /**
     * Pages are counted from 1; onResume resets the counter and each load-more call increases it
     * before the request.
     */
    private int page=1;
    private String issort="1";
    private String time="1";
    private String token;
    private List<StatisticsRankModel.DataBean> mData=new ArrayList<>();


    //给Fragment传参 issort 和 time
    public static StatisticsChildFragment newInstance(String issort,String time) {
        Bundle args = new Bundle();
        args.putString("ISSORT",issort);
        args.putString("TIME",time);
        StatisticsChildFragment fragment = new StatisticsChildFragment();//进行初始化，设置参数
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void attachView(View view) {
        recyclerView = view.findViewById(R.id.rv_statistics);
    }

    @Override
    public void initView() {
        super.initView();
        // The token is read once here, so a later login or logout is not seen by this list until
        // initView runs again.
        token = SpUtils.getString(getContext(), "user_token","");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.useDefaultLoadMore();
        // The lambda reads issort, time and token when it fires, so the argument values assigned
        // at the end of initView still apply.
        recyclerView.setLoadMoreListener(()->{
            page++;
            mPresenter.getRankData(page,issort,time,token);
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));//添加分割 线
        myStatisticsChildAdapter = new MyStatisticsChildAdapter();
        recyclerView.setAdapter(myStatisticsChildAdapter);
        // Replaces the field defaults with the values passed to newInstance.
        issort=getArguments().getString("ISSORT");
        time=getArguments().getString("TIME");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting at page 1 makes the next success replace the list instead of appending to it.
        page = 1;
        mPresenter.getRankData(page,issort,time,token);
    }
    @Override
    protected StatisticsRankPresenter createPresenter() {
        return new StatisticsRankPresenter(this);
    }

    @Override
    public void onStatisticsRankSuccess(List<StatisticsRankModel.DataBean> rtnData) {
        // Page 1 replaces mData and later pages append; for example, after page 1 returns 10 rows
        // and page 2 returns 5, mData holds 15 rows.
        if (page==1){
            mData.clear();
            mData.addAll(rtnData);
            if (rtnData.size()==0){
                // An empty first page clears the adapter and stops further load-more requests.
                myStatisticsChildAdapter.setData(null);
                recyclerView.loadMoreFinish(true,false);
                return;
            }else {
                recyclerView.loadMoreFinish(false,true);
            }
        }else{
            mData.addAll(rtnData);
            if (rtnData.size()==0){
                // An empty later page keeps the rows already shown, skips setData and stops
                // loading more.
                recyclerView.loadMoreFinish(true,false);
                return;
            }else {
                recyclerView.loadMoreFinish(false,true);
            }
        }
        myStatisticsChildAdapter.setData(mData);
    }
    //Rank数据为空时会走这里面
    @Override
    public void onStatisticsEmpty() {
        /**
         *     void loadMoreFinish(boolean isEmpty, boolean hasMore);
         * isEmpty: 是否是一个空的。
         * 走这一步是说明没有数据  加载完了
         * */
        recyclerView.loadMoreFinish(true,false);
    }
    @Override
    protected int getContentViewId() {
        return R.layout.statistics_child;
    }

}
