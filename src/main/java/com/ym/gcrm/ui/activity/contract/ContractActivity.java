/*
 * Lists contracts page by page, filtered by search text, a start date and a sort order, and loads
 * more pages when the user scrolls. Each filter change and each resume resets page to 1 and calls
 * loadContracts. That method rebuilds the request map from the current token, search text,
 * fromtime, issort and page and passes it to the presenter. onContractsSuccess replaces the shared
 * mData list when page is 1 and appends to it otherwise, then hands it to the adapter.
 */
package com.ym.gcrm.ui.activity.contract;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyContractAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.ContractItemModel;
import com.ym.gcrm.ui.presenter.ContractPresenter;
import com.ym.gcrm.ui.view.IContractView;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.utils.StringUtils;
import com.ym.gcrm.widget.bir.DatePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractActivity extends XActivity<ContractPresenter> implements View.OnClickListener, IContractView {


    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private MyContractAdapter adapter;
    private EditText content;
    private TextView time;
    private ImageView sort;
    /**
     * 1-based page number sent with each request. Load-more increments it, and every other trigger
     * resets it to 1.
     */
    private int page = 1;
    /**
     * Empty until a date is picked. After that it holds year, month and day joined with hyphens,
     * and it stays set for later requests.
     */
    private String fromtime = "";
    /**
     * Sort flag sent as issort. The sort icon toggles it between "1" and "2".
     */
    private String issort = "1";
    private boolean isLoad = false;
    private Map<String, String> map = new HashMap<>();
    private String token = "";
    /**
     * Rows gathered across pages, handed to the adapter after each successful load.
     */
    private List<ContractItemModel> mData = new ArrayList<>();

    /**
     * Reloads page 1 on every resume with the current filters, so the list is refetched after
     * returning to this screen.
     */
    @Override
    public void initResume() {
        super.initResume();
        page = 1;
        loadContracts();
    }

    private void loadContracts() {

        // Clearing first keeps an old condition out of the next request. Example: search "abc",
        // then empty the box, and the next request has no condition key.
        map.clear();
        map.put("token", token);
        String s = content.getText().toString();
        // condition is added only for non-empty text, but fromtime is always sent, even as an
        // empty string.
        if (s != null && !s.equals("")) {
            map.put("condition", s);
        }
        map.put("fromtime", fromtime);
        map.put("issort", issort);
        map.put("page", page + "");
        mvpPresenter.load(map);


    }

    @Override
    protected void initEvent() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Moves to the next page without clearing, so onContractsSuccess appends. Example:
                // page 1 returned 10 rows, so this asks for page 2, and mData grows to 20 if 10
                // more come back.
                isLoad = true;
                page++;
                loadContracts();
            }
        });
        adapter = new MyContractAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        // Read once at view setup and reused by every request. It defaults to an empty string when
        // none is stored.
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
    protected ContractPresenter createPresenter() {
        return new ContractPresenter(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_order_submit;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_order_finance_back:
                finish();
                break;
            case R.id.iv_search_submit:
                page = 1;
                loadContracts();
                break;
            case R.id.iv_sort:
                // Any value other than "1" switches back to "1", and the icon follows the new
                // value. The list is then fetched again from page 1.
                if (issort.equals("1")) {
                    issort = "2";
                    sort.setImageResource(R.mipmap.sx);
                } else {
                    issort = "1";
                    sort.setImageResource(R.mipmap.dx);
                }
                page = 1;
                loadContracts();
                break;
            case R.id.iv_date:
                onYearMonthDayPicker();
                break;
        }
    }

    @Override
    public void onContractsSuccess(List<ContractItemModel> data) {
        // Chooses replace or append from the current page, so page must already hold the value
        // used for the request that produced this data.
        if (page == 1) {
            mData.clear();
            mData.addAll(data);
        } else {
            mData.addAll(data);
        }
        // Stops the load-more indicator after each successful result, including ones from search,
        // sort or resume.
        smartRefreshLayout.finishLoadMore();
        adapter.setData(mData);
    }

    private void onYearMonthDayPicker() {

        DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(AppUtils.toPx(this, 10));
        // Each tap builds a new picker, so the range from 2016-8-29 to 2111-1-11 and the
        // preselected 2019-10-14 apply every time it opens.
        picker.setRangeEnd(2111, 1, 11);
        picker.setRangeStart(2016, 8, 29);
        picker.setSelectedItem(2019, 10, 14);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                fromtime = year + "-" + month + "-" + day;
                page = 1;
                loadContracts();
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // Keeps the title showing the date being wheeled by combining the moved wheel's
                // new value with the other two current selections.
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

}
