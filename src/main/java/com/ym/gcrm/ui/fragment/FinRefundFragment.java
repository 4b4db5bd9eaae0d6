/*
 * Lists refund records page by page for one category, fetching them through IDrawBackPresenter and
 * showing them in MyDrawBackAdapter. Every load goes through loadDrawbacks, which rebuilds one
 * shared request map from page, sort order, category, token, optional search text and optional
 * start date. Pull-to-refresh, the sort toggle, a date pick, an EventBus search event and a
 * successful cancel all reset page to 1, while load-more increments it. The presenter answers
 * through onRefundsSuccess, which replaces or extends the accumulated list depending on page. The
 * fragment registers with EventBus in initView and unregisters in onDestroy.
 */
package com.ym.gcrm.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyDrawBackAdapter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.RefundModel;
import com.ym.gcrm.model.bean.WorkSearchContentBean;
import com.ym.gcrm.ui.activity.drawback.DrawBackActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FinRefundFragment extends XFragment<IDrawBackPresenter> implements View.OnClickListener, IDrawBackView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based page number; 1 makes the next result replace the list, any higher value appends to
     * it.
     */
    private int page = 1;
    /**
     * Empty means no date filter; after a pick it holds the picked year, month and day joined with
     * hyphens.
     */
    private String fromtime = "";
    /**
     * Stays null until the first search event, so no "condition" key is sent before then.
     */
    private String searchContent;
    /**
     * Toggled between "1" and "2" by the sort button and sent as "issort".
     */
    private String issort = "1";
    private String category;
    private String token = "";
    private MyDrawBackAdapter adapter;
    /**
     * Reused for every list request and cleared first, so it holds only the keys set for that
     * call.
     */
    private Map<String,String> map = new HashMap<>();
    /**
     * Kept apart from map so a submit does not overwrite the parameters of the list request.
     */
    private Map<String,String> mapRefund = new HashMap<>();

    private TextView time;
    private ImageView sort;
    public FinRefundFragment() {
    }

    /**
     * STATE becomes the category sent with every request; initView reads it from these arguments.
     */
    public static FinRefundFragment newInstance(String state, int type) {
        Bundle args = new Bundle();
        args.putString("STATE", state);
        args.putInt("TYPE", type);
        FinRefundFragment fragment = new FinRefundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void attachView(View view) {
        recyclerView = view.findViewById(R.id.rc_finance);
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);
        time = view.findViewById(R.id.tv_order_finance_data);
        time.setText(StringUtils.week() + "  " + StringUtils.getDateTime());

        sort = view.findViewById(R.id.iv_of_sort);
        sort.setOnClickListener(this);

        ImageView date = view.findViewById(R.id.iv_of_date);
        date.setOnClickListener(this);

    }

    @Override
    public void initView() {
        super.initView();

        // Read before the first load because every request includes it; an empty string is used if
        // nothing is stored.
        token = SpUtils.getString(getContext(),"user_token","");
        EventBus.getDefault().register(this);
        // getArguments() must be non-null here, so the fragment needs arguments carrying STATE, as
        // newInstance sets.
        category = getArguments().getString("STATE");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page is incremented before the request; onRefundsSuccess then appends and
                // calls finishLoadMore.
                page += 1;
                loadDrawbacks();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                loadDrawbacks();
                // The refresh indicator is closed as soon as the request is issued, without
                // waiting for its result.
                refreshlayout.finishRefresh();
            }
        });

        adapter = new MyDrawBackAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter passes an item id; a fixed status "1" is submitted for it, and on success
        // onSaveSuccess reloads from page 1.
        adapter.setListener(id -> {
            mapRefund.clear();
            mapRefund.put("token",token);
            mapRefund.put("id",id);
            mapRefund.put("status","1");
            mPresenter.refundSubmit(mapRefund);

        });
        loadDrawbacks();
    }


    @Override
    protected IDrawBackPresenter createPresenter() {
        return new IDrawBackPresenter(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.finance_fragment;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_submit:
                page = 1;
                loadDrawbacks();
                break;
            case R.id.iv_of_sort:
                // Flips the order, for example "1" becomes "2" with the sx icon, and the list
                // restarts at page 1 so old pages in the other order are not mixed in.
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
                toClass(getContext(), DrawBackActivity.class);
                break;
            case R.id.iv_of_date:
                onYearMonthDayPicker();
                break;
        }
    }

    private void loadDrawbacks() {
        map.clear();
        map.put("page", page + "");
        map.put("issort", issort);
        map.put("category",category);
        map.put("token",token);
        // Sent only once a search event has set the text; after that the last text stays in use.
        if (searchContent != null) {
            map.put("condition", searchContent);
        }
        // Sent only after a date has been picked.
        if (!fromtime.equals("")) {
            map.put("fromtime", fromtime);
        }

        mPresenter.loadRefund(map);
    }

    private void onYearMonthDayPicker() {
        final DatePicker picker = new DatePicker(getActivity());
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(AppUtils.toPx(getContext(), 10));
        // The selectable range and the initial selection are fixed constants and do not follow
        // today's date.
        picker.setRangeEnd(2111, 1, 11);
        picker.setRangeStart(2016, 8, 29);
        picker.setSelectedItem(2019, 10, 14);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // A confirmed pick becomes the start date filter and reloads from page 1.
                fromtime = year + "-" + month + "-" + day;
                page = 1;
                loadDrawbacks();
            }
        });
        // These wheel callbacks only preview the current combination in the title; they never
        // trigger a load.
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

    /**
     * Holds all pages loaded so far and is handed to the adapter after every response.
     */
    private List<RefundModel.DataBean> mData = new ArrayList<>();
    @Override
    public void onRefundsSuccess(List<RefundModel.DataBean> list) {
        // Page 1 replaces the contents, while a later page appends; for example, 20 held items
        // plus a 10-item page 2 give 30.
        if (page == 1){
            mData.clear();
            mData.addAll(list);
        }else{
            mData.addAll(list);
        }
        adapter.setData(mData);
        // Called after every success, including page 1, to stop the load-more indicator.
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onSaveSuccess() {
        // Reloading from page 1 shows the list with the item's new status.
        Toast.makeText(mActivity,"取消成功",Toast.LENGTH_SHORT).show();
        page =1;
        loadDrawbacks();
    }

    @Override
    public void onSaveFailed(String tip) {
        // Only the returned tip is shown; the list is left as it was.
        Toast.makeText(mActivity,tip,Toast.LENGTH_SHORT).show();

    }

    /**
     * Required by IDrawBackView; this screen ignores major data.
     */
    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> list) {

    }

    @Override
    public void onMajorFailed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void searchAction(WorkSearchContentBean workSearchContentBean){
        searchContent = workSearchContentBean.getContent();
        page = 1;
        loadDrawbacks();
    }
}
