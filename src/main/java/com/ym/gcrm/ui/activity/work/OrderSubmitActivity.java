/*
 * Shows a paged, searchable order list with a date filter, a sort toggle and order cancellation.
 * loadOrder packs the token, page, search text, date and sort flag into a map for the presenter.
 * onOrderListSuccess replaces the list when page is 1 and appends otherwise, then pushes the
 * shared list into the adapter. initEvent depends on the views and token set in initView, and it
 * issues the first request, so initView must run first. A successful cancel reloads from page 1.
 */
package com.ym.gcrm.ui.activity.work;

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
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyOrderSubmitAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.OrderListModel;
import com.ym.gcrm.ui.presenter.OrderSubmitPresenter;
import com.ym.gcrm.ui.view.IOrderSubmitView;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.utils.StringUtils;
import com.ym.gcrm.widget.bir.DatePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 销售订单管理
 */

public class OrderSubmitActivity extends XActivity<OrderSubmitPresenter> implements View.OnClickListener, IOrderSubmitView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private EditText content;
    /**
     * Page 1 means the next result replaces the list. Any higher page means it is appended.
     */
    private int page = 1;
    /**
     * Stays empty until a date is picked, and is sent as it is.
     */
    private String fromtime = "";
    /**
     * Switches between "1" and "2" through the sort button, which also swaps the icon.
     */
    private String issort = "1";
    /**
     * True only while the latest request came from load-more. onOrderListSuccess uses it to decide
     * whether to finish the load-more spinner.
     */
    private boolean isLoad = false;
    private MyOrderSubmitAdapter myOrderSubmitAdapter;
    private String token = "";
    /**
     * Both maps are reused for every request and cleared before they are filled.
     */
    private Map<String, String> mapRefund = new HashMap<>();
    private Map<String, String> map = new HashMap<>();
    private TextView time;
    private ImageView sort;
    private List<OrderListModel.DataBean> mData = new ArrayList<>();


    @Override
    protected int getLayoutID() {
        return R.layout.activity_order_submit_xs;
    }

    @Override
    protected void initEvent() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Refresh finishes its spinner right away, without waiting for the response. Load-more is
        // only finished in onOrderListSuccess.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoad = true;
                // The page number goes up before the request is made. For example, after a first
                // page of results, load-more asks for page 2.
                page += 1;
                loadOrder();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoad = false;
                page = 1;
                loadOrder();
                refreshLayout.finishRefresh();
            }
        });
        myOrderSubmitAdapter = new MyOrderSubmitAdapter();
        recyclerView.setAdapter(myOrderSubmitAdapter);
        loadOrder();
        // The cancel callback sends only the order id with status "2". The result arrives in
        // onSaveSuccess or onSaveFailed.
        myOrderSubmitAdapter.setListener(id -> {
            mapRefund.clear();
            mapRefund.put("id", id);
            mapRefund.put("status", "2");
            mvpPresenter.refundSubmit(mapRefund);
        });

    }

    private void loadOrder() {
        // With no stored token, no request is made at all, so the list stays empty and refresh
        // does nothing.
        if (token.equals("")) return;

        map.clear();
        map.put("token", token);
        map.put("page", page + "");
        // The search box is read fresh on every load, so paging also keeps the current search
        // text.
        map.put("condition", content.getText().toString().trim());
        map.put("fromtime", fromtime);
        map.put("issort", issort);
        mvpPresenter.getMyOrder(map);
    }

    @Override
    protected void initView() {
        token = SpUtils.getString(this, "user_token", "");
        recyclerView = findViewById(R.id.order_rv);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        content = findViewById(R.id.et_order_finance_search);
        findViewById(R.id.iv_order_finance_back).setOnClickListener(this);
        findViewById(R.id.iv_search_submit).setOnClickListener(this);
        time = findViewById(R.id.tv_order_time);
        sort = findViewById(R.id.iv_sort);
        sort.setOnClickListener(this);
        findViewById(R.id.iv_date).setOnClickListener(this);
        time.setText(StringUtils.week() + "  " + StringUtils.getDateTime());
    }

    @Override
    protected OrderSubmitPresenter createPresenter() {
        return new OrderSubmitPresenter(this);
    }

    @Override

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_date:
                onYearMonthDayPicker();
                break;
            case R.id.iv_sort:
                if (issort.equals("1")) {

                    issort = "2";
                    sort.setImageResource(R.mipmap.sx);
                } else {
                    issort = "1";
                    sort.setImageResource(R.mipmap.dx);
                }
                // Going back to page 1 makes the newly sorted result replace the list instead of
                // being appended.
                page = 1;
                loadOrder();

                break;
            case R.id.iv_order_finance_back:
                this.finish();
                break;
            case R.id.iv_search_submit:
                page = 1;
                loadOrder();
                break;
        }
    }

    private void onYearMonthDayPicker() {
        final DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(AppUtils.toPx(this, 10.0F));
        // The selectable range and the initial selection are fixed values, not taken from today's
        // date.
        picker.setRangeEnd(2111, 1, 11);
        picker.setRangeStart(2016, 8, 29);
        picker.setSelectedItem(2019, 10, 14);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The date string is the picked strings joined with hyphens, in whatever form the
                // picker supplies them. Picking a date restarts the list from page 1.
                fromtime = year + "-" + month + "-" + day;
                page = 1;
                loadOrder();
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // The title follows the wheels as they turn, combining the wheel that moved with
                // the current selection of the other two.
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
    public void onOrderListSuccess(List<OrderListModel.DataBean> list) {
        // A first page also re-enables load-more, which an earlier empty page may have switched
        // off.
        if (page == 1) {
            mData.clear();
            mData.addAll(list);
            smartRefreshLayout.setNoMoreData(false);
        } else {
            mData.addAll(list);
        }
        if (isLoad) {
            // An empty page ends paging. For example, if page 3 comes back empty, load-more is
            // disabled until the next first-page load.
            if (list.size() == 0) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore();
            }
        }
        // The same mData list is handed over each time, so the adapter always sees the full
        // accumulated list.
        myOrderSubmitAdapter.setData(mData);
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(mActivity, "取消订单成功", Toast.LENGTH_SHORT).show();
        // After a cancel succeeds, the list reloads from page 1 so the changed order is shown.
        page = 1;
        loadOrder();
    }

    @Override
    public void onSaveFailed(String msg) {
        // Shows the presenter's message as given. The list is not reloaded.
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
