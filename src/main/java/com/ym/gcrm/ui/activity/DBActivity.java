/*
 * Shows a paged list of DbModel items in a RecyclerView inside a pull-to-refresh layout, filtered
 * by a picked date and a read-state choice. The fields page, time and isdo hold the current query;
 * every filter change or refresh resets page to 1 and calls loadDb. loadDb rebuilds the request
 * map and hands it to the presenter. The presenter answers through onDbSuccess or onDbFailed,
 * which merge rows into mData and settle the refresh layout. Tapping a row marks it read and opens
 * an order or customer detail screen.
 */
package com.ym.gcrm.ui.activity;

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
import com.ym.gcrm.adapter.MyDbAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.DbModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.ui.presenter.DbPresenter;
import com.ym.gcrm.ui.view.IDbView;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.Navigation;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.utils.StringUtils;
import com.ym.gcrm.widget.bir.DatePicker;
import com.ym.gcrm.widget.dialog.BaseDialogFragment;
import com.ym.gcrm.widget.dialog.DbMsgDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBActivity extends XActivity<DbPresenter> implements View.OnClickListener, IDbView {

    private ImageView date;
    private TextView msgType;
    private TextView today;
    private RecyclerView recyclerView;
    private MyDbAdapter myDbAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * One map is reused for every request and cleared in loadDb, so a key from an earlier query
     * never lingers.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * One-based page number: raised by load-more, reset to 1 by refresh or a filter change, and
     * lowered again by onDbFailed.
     */
    private int page = 1;
    /**
     * Date filter as "year-month-day" from the picker; it stays empty until a date is picked and
     * is sent even when empty.
     */
    private String time = "";
    /**
     * Read-state filter from the message-type dialog; while empty, no isdo key is sent at all.
     */
    private String isdo = "";

    /**
     * Holds every row loaded since the last page-1 result and is handed to the adapter whole.
     */
    List<DbModel.DataBean> mData = new ArrayList<>();

    @Override
    protected void initEvent() {
        // The first load runs with page 1, an empty time and no isdo filter.
        loadDb();
    }

    @Override
    protected void initView() {
        today = findViewById(R.id.db_time);
        msgType = findViewById(R.id.tv_db_msg_type);
        date = findViewById(R.id.iv_time_falter);
        date.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.iv_db_back).setOnClickListener(this);
        findViewById(R.id.tv_db_msg_type).setOnClickListener(this);
        findViewById(R.id.iv_db_back).setOnClickListener(this);
        findViewById(R.id.iv_time_falter).setOnClickListener(this);

        // time is still empty here, so the label holds only the week text and a trailing space.
        today.setText(StringUtils.week() + " " + time);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myDbAdapter = new MyDbAdapter();
        recyclerView.setAdapter(myDbAdapter);

        //刷新
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the next page; onDbSuccess appends it, and onDbFailed steps page back
                // if it fails.
                page++;
                loadDb();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Starting again from page 1 makes onDbSuccess replace the list instead of
                // appending to it.
                page = 1;
                loadDb();
                // The refresh indicator is closed as soon as the request is sent, not when the
                // response arrives.
                refreshLayout.finishRefresh();
            }
        });

        myDbAdapter.setListener(new MyDbAdapter.IDbReadListener() {
            @Override
            public void readId(DbModel.DataBean dataBean) {
                // The row is marked read before navigating. Status 1 opens the order detail by
                // order id, and status 2 opens the customer detail by customer and employee id.
                // Any other status is only marked read.
                mvpPresenter.read(dataBean.getId());
                switch (dataBean.getStatus()) {
                    case 1:
                        Navigation.getInstance().startOrderDesActivity(DBActivity.this, dataBean.getOrdersId());
                        break;
                    case 2:
                        Navigation.getInstance().startVCustomerDesActivity(DBActivity.this, dataBean.getCustomerId(), dataBean.getEmployeeId());
                        break;
                }
            }
        });
    }

    @Override
    protected DbPresenter createPresenter() {
        return new DbPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_db_back:
                finish();
                break;
            case R.id.iv_time_falter:
                DatePicker picker = new DatePicker(this);
                picker.setCanceledOnTouchOutside(true);
                picker.setUseWeight(true);
                picker.setTopPadding(AppUtils.toPx(this, 10));
                picker.setRangeEnd(2019, 12, 31);
                picker.setRangeStart(2019, 1, 1);
                picker.setSelectedItem(2019, 1, 10);
                picker.setResetWhileWheel(false);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        page = 1;
                        // The parts are joined exactly as the picker returns them; for example,
                        // 2019, 01 and 10 give "2019-01-10". The reload then starts from page 1.
                        time = year + "-" + month + "-" + day;
                        loadDb();
                    }
                });
                picker.setOnWheelListener(new DatePicker.OnWheelListener() {
                    @Override
                    public void onYearWheeled(int index, String year) {
                        // Each wheel listener keeps the title showing the date being scrolled,
                        // combining the moved wheel with the other two selected values.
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
                break;
            case R.id.tv_db_msg_type:
                // An empty stored token counts as logged out: only a toast is shown and no dialog
                // opens.
                if (SpUtils.getString(this, "user_token", "").equals("")) {
                    Toast.makeText(mActivity, "您尚未登录,不可进行此操作", Toast.LENGTH_SHORT).show();
                } else {
                    DbMsgDialog dialog = BaseDialogFragment.newInstance(DbMsgDialog.class, null);
                    dialog.setListener((isRead, dbTitle) -> {
                        page = 1;
                        // The boolean-like isRead becomes the isdo string by concatenation, and
                        // the chosen title replaces the filter label.
                        isdo = isRead + "";
                        msgType.setText(dbTitle);
                        loadDb();
                    });
                    dialog.show(getSupportFragmentManager(), "DB");
                }
                break;
        }
    }

    /**
     * Builds the request from the current state. For example, page 3 with no filters sends page
     * "3", the token, an empty time, and no isdo key.
     */
    private void loadDb() {
        map.clear();
        map.put("page", page + "");
        map.put("token", SpUtils.getString(this, "user_token", ""));
        map.put("time", time);
        if (!isdo.equals("")) {
            map.put("isdo", isdo);
        }
        mvpPresenter.loadDb(map);
    }

    @Override
    public void onDbSuccess(List<DbModel.DataBean> data) {
        // A first-page result replaces everything shown, so rows from an earlier filter never mix
        // with the new ones.
        if (page == 1) {
            mData.clear();
            mData.addAll(data);
            refreshLayout.setNoMoreData(false);
        } else {
            mData.addAll(data);
        }
        if (page > 1) {
            // An empty later page stops further load-more; a first page starts the new list with
            // load-more open again.
            if (data.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        // The adapter always receives the full accumulated list, not only the new page.
        myDbAdapter.setDb(mData);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.db_activity;
    }

    @Override
    public void onDbFailed() {
        // The failed page is asked for again by the next load-more.
        if (page > 1) page--;
        // On a first-page failure page stays at 1 and the load-more indicator is still closed.
        refreshLayout.finishLoadMore();
    }

    /**
     * The remaining IDbView callbacks are not used by this screen and do nothing.
     */
    @Override
    public void onSaveSuccess() {
    }

    @Override
    public void onSaveFailed(String msg) {

    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> data) {

    }

    @Override
    public void onMajorFailed() {

    }

}
