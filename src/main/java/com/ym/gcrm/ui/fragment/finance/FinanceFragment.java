/*
 * Shows a paged, pull-to-refresh list of orders for one category, in finance (type 1) or education
 * mode. Every reload goes through loadOrder, which rebuilds a shared parameter map from the page,
 * category, search text, start date, sort order and type fields, then asks the presenter.
 * onOrderListSuccess then either replaces or extends mData, depending on the page. The sort icon,
 * the date picker, EventBus search events, pull gestures and returning from a detail screen each
 * change one of those fields, usually setting page back to 1, before reloading. The fragment
 * registers with EventBus in initView and unregisters in onDestroy.
 */
package com.ym.gcrm.ui.fragment.finance;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyFinanceAdapter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.OrderListModel;
import com.ym.gcrm.model.bean.WorkSearchContentBean;
import com.ym.gcrm.ui.presenter.OrderSubmitPresenter;
import com.ym.gcrm.ui.view.IOrderSubmitView;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.Navigation;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.utils.StringUtils;
import com.ym.gcrm.widget.bir.DatePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FinanceFragment extends XFragment<OrderSubmitPresenter> implements View.OnClickListener, IOrderSubmitView {

    private RecyclerView content;

    private MyFinanceAdapter financeAdapter;

    /**
     * Holds every page loaded so far. It is the single list given to the adapter after each
     * response.
     */
    private List<OrderListModel.DataBean> mData = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;

    private ImageView sort;

    private TextView data;

    //1:财务,2:教育
    private int type = 1;
    //分类
    private String category;
    //页码
    private int page = 1;
    //搜索时间
    private String fromtime = "";
    //排序字段
    private String issort = "1";
    //上下拉标识
    private boolean isLoad = false;
    //搜索关键字
    private String searchContent = "";
    //是否需要刷新
    private boolean isRefresh = false;


    /**
     * Reused for every request and cleared first each time, so a condition from an earlier search
     * is dropped once the search text is empty.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * The state becomes the category filter and the type selects finance or education mode;
     * initView reads the type back with a default of 1.
     */
    public static FinanceFragment newInstance(String state, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("STATE", state);
        bundle.putInt("TYPE", type);
        FinanceFragment financeFragment = new FinanceFragment();
        financeFragment.setArguments(bundle);
        return financeFragment;
    }

    @Override
    public void initView() {
        super.initView();

        EventBus.getDefault().register(this);

        category = getArguments().getString("STATE");
        type = getArguments().getInt("TYPE", 1);

        // Load-more moves to the next page, and refresh goes back to page 1. onOrderListSuccess
        // uses that page value to decide between appending and replacing.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                isLoad = true;
                page++;
                loadOrder();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                isLoad = false;
                page = 1;
                loadOrder();
                // The refresh indicator stops as soon as the request is sent, not when it returns;
                // the load-more indicator is finished only in onOrderListSuccess.
                refreshLayout.finishRefresh();
            }
        });

        content.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given the type so its rows can differ between finance and education mode.
        financeAdapter = new MyFinanceAdapter(type);
        content.setAdapter(financeAdapter);

        loadOrder();

        financeAdapter.setListener(new MyFinanceAdapter.IFinanceClickListener() {
            @Override
            public void switchDes(String ID) {
                // Flags that the list should reload from page 1 when this fragment resumes after
                // the detail screen.
                isRefresh = true;
                // Finance mode opens the finance detail with the category; any other type opens
                // the education detail with only the ID.
                if (type == 1) {
                    Navigation.getInstance().startFinanceDesActivity(getContext(), ID, category);
                } else {
                    Navigation.getInstance().startEduDesActivity(getContext(), ID);
                }
            }
        });
    }

    private void loadOrder() {

        map.clear();

        map.put("token", SpUtils.getString(getActivity(), "user_token", ""));
        map.put("page", page + "");
        map.put("category", category);
        // The condition is sent only for non-empty search text; the start date is always sent,
        // even before a date has been picked.
        if (!searchContent.equals("")) {
            map.put("condition", searchContent);
        }
        map.put("fromtime", fromtime);
        map.put("issort", issort);
        map.put("types", type + "");
        // The response arrives in onOrderListSuccess, where the current page value decides whether
        // to replace or append.
        mPresenter.getMyOrder(map);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs on first display, but isRefresh is still false then, so it does not
        // repeat the load that initView already started.
        if (isRefresh) {

            isLoad = false;
            page = 1;
            loadOrder();
            isRefresh = false;
        }

    }

    @Override
    protected void attachView(View parent) {
        content = parent.findViewById(R.id.rc_finance);
        refreshLayout = parent.findViewById(R.id.refreshLayout);

        data = parent.findViewById(R.id.tv_order_finance_data);
        // The header date is set once when the view is bound and does not update while the
        // fragment stays open.
        data.setText(StringUtils.week() + "  " + StringUtils.getDateTime());
        sort = parent.findViewById(R.id.iv_of_sort);
        sort.setOnClickListener(this);

        parent.findViewById(R.id.iv_of_date).setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.finance_fragment;
    }

    @Override
    protected OrderSubmitPresenter createPresenter() {
        return new OrderSubmitPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_of_date:

                onYearMonthDayPicker();
                break;
            case R.id.iv_of_sort:

                // Toggles issort between "1" and "2" and swaps the icon. Page goes back to 1 so
                // that the reordered results replace the list instead of being appended.
                if (issort.equals("1")) {
                    issort = "2";
                    sort.setImageResource(R.mipmap.sx);
                } else {
                    issort = "1";
                    sort.setImageResource(R.mipmap.dx);
                }
                page = 1;
                loadOrder();
                break;
            default:
                break;
        }
    }

    private void onYearMonthDayPicker() {
        //选择器
        final DatePicker picker = new DatePicker(getActivity());
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(AppUtils.toPx(getActivity(), 10));
        // The selectable range and the initial selection are fixed values and do not depend on
        // today's date.
        picker.setRangeEnd(2111, 1, 11);
        picker.setRangeStart(2016, 8, 29);
        picker.setSelectedItem(2019, 6, 14);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Joins the picker strings with dashes; for example, year "2020", month "03" and
                // day "05" give "2020-03-05". The list then reloads from page 1.
                fromtime = year + "-" + month + "-" + day;
                page = 1;
                loadOrder();
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // Each wheel callback puts its new value into the title and reads the other two
                // parts from the picker, so the title tracks the date while scrolling.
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
    public void onOrderListSuccess(List<OrderListModel.DataBean> data) {

        // Page 1 replaces the list and re-enables loading more, in case an earlier end-of-data
        // state was set. Later pages append to the list.
        if (page == 1) {
            mData.clear();
            mData.addAll(data);
            refreshLayout.setNoMoreData(false);
        } else {
            mData.addAll(data);
        }
        // An empty page marks the end; for example, an empty page 3 keeps the two earlier pages
        // and shows the no-more-data state.
        if (data.size() == 0) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
        // The same mData instance is passed every time, so the adapter always sees the whole
        // accumulated list.
        financeAdapter.setData(mData);
    }

    @Override
    public void onSaveSuccess() {

    }

    @Override
    public void onSaveFailed(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A search event from EventBus replaces the search text and reloads from page 1. Empty content
     * removes the condition from the next request.
     */
    @Subscribe
    public void searchAction(WorkSearchContentBean workSearchContentBean) {

        searchContent = workSearchContentBean.getContent();
        page = 1;
        loadOrder();
    }
}
