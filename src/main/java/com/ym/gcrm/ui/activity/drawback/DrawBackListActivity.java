/*
 * Shows a paged list of refunds with search, a sort toggle and a date filter, and lets a row be
 * cancelled. Each query goes through loadDrawbacks, which rebuilds the request from the shared
 * fields page, issort, fromtime and the search text. Every action that changes the query resets
 * page to 1, while load-more raises it by one. onRefundsSuccess replaces the list when page is 1
 * and appends otherwise, so the page number must be set before each load. A cancel posts status
 * "1" for a row id and, on success, reloads from the first page.
 */
package com.ym.gcrm.ui.activity.drawback;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyDrawBackAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.RefundModel;
import com.ym.gcrm.ui.presenter.IDrawBackPresenter;
import com.ym.gcrm.ui.view.IDrawBackView;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.utils.StringUtils;
import com.ym.gcrm.widget.bir.DatePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退款列表
 */

public class DrawBackListActivity extends XActivity<IDrawBackPresenter> implements View.OnClickListener, IDrawBackView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private EditText content;
    private ImageView add, sort;
    private TextView time;
    private MyDrawBackAdapter adapter;
    /**
     * One-based page number sent with each query; it decides whether results replace or extend
     * mData.
     */
    private int page = 1;
    /**
     * issort flips between "1" and "2"; an empty fromtime means no date filter, and once a date is
     * picked nothing here clears it again.
     */
    private String fromtime = "", issort = "1", token = "";
    /**
     * Reused for every list request and cleared first, so only the current query's keys are sent.
     */
    private Map<String, String> map = new HashMap<>();
    private Map<String, String> mapRefund = new HashMap<>();
    /**
     * Holds every loaded page in order; the adapter is always given this list.
     */
    private List<RefundModel.DataBean> mData = new ArrayList<>();

    @Override
    protected void initEvent() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raising the page before the load makes onRefundsSuccess append, e.g. page 1
                // becomes 2 and the second page is added after the first.
                page++;
                loadDrawbacks();
            }
        });
        adapter = new MyDrawBackAdapter();
        recyclerView.setAdapter(adapter);
        // The row listener sends that row's id with status "1" in a separate map, so the list
        // query map is not disturbed.
        adapter.setListener(id -> {
            mapRefund.clear();
            mapRefund.put("token", token);
            mapRefund.put("id", id);
            mapRefund.put("status", "1");
            mvpPresenter.refundSubmit(mapRefund);
        });
    }

    @Override
    public void initResume() {
        super.initResume();
        // Each time initResume runs, the list is reloaded from the first page and earlier pages
        // are dropped.
        page = 1;
        loadDrawbacks();
    }

    @Override
    protected void initView() {
        token = SpUtils.getString(DrawBackListActivity.this, "user_token", "");
        recyclerView = findViewById(R.id.order_rv);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        content = findViewById(R.id.et_order_finance_search);
        findViewById(R.id.iv_order_finance_back).setOnClickListener(this);
        findViewById(R.id.iv_search_submit).setOnClickListener(this);
        add = findViewById(R.id.iv_add_refund);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);
        time = findViewById(R.id.tv_order_time);
        sort = findViewById(R.id.iv_sort);
        sort.setOnClickListener(this);
        findViewById(R.id.iv_date).setOnClickListener(this);
        // The week and date label is filled once here and is not refreshed while the screen stays
        // open.
        time.setText(StringUtils.week() + "  " + StringUtils.getDateTime());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_refund;
    }

    @Override
    protected IDrawBackPresenter createPresenter() {
        return new IDrawBackPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_order_finance_back:
                finish();
                break;
            case R.id.iv_date:
                onYearMonthDayPicker();
                break;
            case R.id.iv_sort:
                // Example: with issort "1", a tap sets "2" and the sx icon, and the next tap goes
                // back to "1" with dx; either way the list restarts at page 1.
                if (issort.equals("1")) {
                    issort = "2";
                    sort.setImageResource(R.mipmap.sx);
                } else {
                    issort = "1";
                    sort.setImageResource(R.mipmap.dx);
                }
                page = 1;
                loadDrawbacks();
                break;
            case R.id.iv_add_refund:
                toClass(DrawBackListActivity.this, DrawBackActivity.class);
                break;
            case R.id.iv_search_submit:
                page = 1;
                loadDrawbacks();
                break;
        }
    }

    private void loadDrawbacks() {
        map.clear();
        map.put("token", token);
        map.put("page", "" + page);
        map.put("issort", issort);
        // The search text is always sent as condition, even when empty.
        map.put("condition", content.getText().toString());
        // fromtime is added only when a date has been picked, so an unfiltered query has no
        // fromtime key.
        if (!fromtime.equals("")) {
            map.put("fromtime", fromtime);
        }
        mvpPresenter.loadRefund(map);
    }
    //日期选择
    private void onYearMonthDayPicker() {
        final DatePicker picker = new DatePicker(DrawBackListActivity.this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(AppUtils.toPx(DrawBackListActivity.this, 10));
        // The picker allows dates from 2016-08-29 to 2111-01-11 and opens on a fixed date.
        picker.setRangeEnd(2111, 1, 11);
        picker.setRangeStart(2016, 8, 29);
        picker.setSelectedItem(2019, 10, 14);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // A picked date becomes the filter, joined with hyphens, and the list restarts at
                // page 1.
                fromtime = year + "-" + month + "-" + day;
                page = 1;
                loadDrawbacks();
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> data) {

    }

    @Override
    public void onMajorFailed() {

    }

    @Override
    public void onRefundsSuccess(List<RefundModel.DataBean> data) {
        // On page 1 earlier rows are dropped before the new ones are added; on later pages an
        // empty result adds nothing.
        if (page == 1) {
            mData.clear();
            mData.addAll(data);
        } else {
            mData.addAll(data);
        }
        adapter.setData(mData);
        // Ends the load-more indicator started by the pull, whichever page was loaded.
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(mActivity, "取消成功", Toast.LENGTH_SHORT).show();
        // After a cancel the list is reloaded from page 1 so the changed row shows its new state.
        page = 1;
        loadDrawbacks();
    }

    @Override
    public void onSaveFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
