/*
 * Shows one tab's customers as a paged list with pull-to-refresh and load-more, and gives each row
 * a right-side swipe menu whose actions send status updates through the presenter. Paging state
 * sits in page and mData: load builds a request map from the current filter fields, and
 * onCustomerSuccess replaces or extends mData depending on whether page is 1. Tapping a row's call
 * action stores that customer, dials it and arms isCustomer. When the call-ended broadcast
 * arrives, the handler waits for the app to be in the foreground, then reads the newest call-log
 * entry and, if its number matches, uploads its duration and start time. EventBus events reload
 * the list or replace the filter for the tab whose type matches.
 */
package com.ym.gcrm.ui.fragment.customer;

import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.VMyCustomerChildAdapter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.CustomerModel;
import com.ym.gcrm.model.bean.CAllSaveBean;
import com.ym.gcrm.model.bean.CustomerSearchBean;
import com.ym.gcrm.model.bean.RefreshCustomerBean;
import com.ym.gcrm.recode.CallEndedReceiver;
import com.ym.gcrm.ui.presenter.CustomerChildPresenter;
import com.ym.gcrm.ui.view.ICustomerChildView;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.utils.StringUtils;
import com.ym.gcrm.widget.dialog.BaseDialogFragment;
import com.ym.gcrm.widget.dialog.CustomerBlackDialog;
import com.ym.gcrm.widget.dialog.CustomerFileDialog;
import com.ym.gcrm.widget.dialog.CustomerStarDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A list fragment that is also the presenter's view, so request results come back through the
 * ICustomerChildView callbacks below.
 */
public class CustomerChildFragment extends XFragment<CustomerChildPresenter> implements ICustomerChildView {

    private static final String TAG = "CustomerChildFragment";

    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private VMyCustomerChildAdapter adapter;

    /**
     * One-based page index: pull-to-refresh, filter changes and status updates reset it to 1,
     * load-more raises it, and a failed load lowers it again.
     */
    private int page = 1;
    /**
     * Read from the "TYPE" argument; only CustomerSearchBean events carrying the same type change
     * this fragment's filter.
     */
    private int type = 0;

    private String grade = "0";
    /**
     * Sent as the "times" filter; when it is "4", load also sends startTime and endTime.
     */
    private String times = "0";
    private String startTime = "";
    private String endTime = "";
    private String isdial = "-1";
    /**
     * These three are set when a call is started from a row and read after the call ends to build
     * the upload.
     */
    private String mMobile = "";
    private String mCustomerId = "";
    private String mEmployeeId = "";
    private String address = "";
    private String courseTypeSubclassName = "";

    /**
     * True only between a call started from this list and the first call-ended broadcast after it,
     * so broadcasts for other calls do not start an upload.
     */
    private boolean isCustomer = false;
    /**
     * An empty value means the "condition" key is left out of the request entirely.
     */
    private String condition = "";

    /**
     * The customer last dialed from this list; it is removed from mData once its call record is
     * saved.
     */
    private CustomerModel.DataBean dataBeantemp = null;

    /**
     * 通话结束后上传通话记录，应用回到前台前延迟重试
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only TYPE_CALL messages are handled; anything else is ignored.
            if (msg.what == TYPE_CALL) {
                if (AppUtils.isAppOnForeground(getContext())) {
                    saveCallInfo();
                } else {
                    // While the app is in the background, the same message is posted again after
                    // 500 ms, so the check repeats until the app returns; onDestroy clears pending
                    // messages, which ends this loop.
                    mHandler.sendEmptyMessageDelayed(TYPE_CALL, 500);
                }
            }
        }
    };

    private CallEndedReceiver mCallLogReceiver = null;

    /**
     * Reused for every list request and cleared first, so keys from an earlier filter, such as
     * condition or the date range, do not carry over.
     */
    private Map<String, String> map = new HashMap<>();
    private String token = "";
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // All four items get the same width, and the order they are added sets the menu
            // positions 0 to 3 that MyOnItemMenuClickListener switches on.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            rightMenu.setOrientation(SwipeMenu.HORIZONTAL);
            rightMenu.addMenuItem(new SwipeMenuItem(getContext())
                    .setBackground(R.color.transparent)
                    .setText("黑名单")
                    .setImage(R.mipmap.customerblacklist)
                    .setTextColor(Color.parseColor("#202020"))
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            rightMenu.addMenuItem(new SwipeMenuItem(getContext())
                    .setBackground(R.color.transparent)
                    .setText("归档")
                    .setImage(R.mipmap.customerfiling)
                    .setTextColor(Color.parseColor("#202020"))
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            rightMenu.addMenuItem(new SwipeMenuItem(getContext())
                    .setBackground(R.color.transparent)
                    .setText("未接通")
                    .setImage(R.mipmap.customernotconnected)
                    .setTextColor(Color.parseColor("#202020"))
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            rightMenu.addMenuItem(new SwipeMenuItem(getContext())
                    .setBackground(R.color.transparent)
                    .setText("标记星级")
                    .setImage(R.mipmap.customerlistedasintention)
                    .setTextColor(Color.parseColor("#202020"))
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };

    /**
     * All rows loaded so far across pages; the adapter is always handed this same list.
     */
    private List<CustomerModel.DataBean> mData = new ArrayList<>();

    /**
     * Start time of the last call-log entry read, formatted as yyyy-MM-dd HH:mm:ss, used as the
     * upload's start time.
     */
    private String currentTime;
    /**
     * Shared request map for the swipe-menu status updates.
     */
    private Map<String, String> mapCs = new HashMap<>();

    private static final int TYPE_CALL = 200;

    /**
     * initView reads "TYPE" back from these arguments, so the fragment should be created here
     * rather than with the bare constructor.
     */
    public static CustomerChildFragment newInstance(String state, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("STATE", state);
        bundle.putInt("TYPE", type);
        CustomerChildFragment fragment = new CustomerChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void attachView(View contentView) {
        recyclerView = contentView.findViewById(R.id.rv_customer);
        swipeRefreshLayout = contentView.findViewById(R.id.refresh_layout);
    }

    @Override
    public void initView() {
        super.initView();
        // getArguments is used without a null check, so arguments must already be set.
        type = getArguments().getInt("TYPE");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(new MyOnItemMenuClickListener());
        recyclerView.useDefaultLoadMore();
        // page is raised before the request; onCustomerFailed lowers it again so the same page is
        // requested next time.
        recyclerView.setLoadMoreListener(() -> {
            page++;
            load();
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                load();
                // The spinner is stopped right away instead of waiting for the response.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        adapter = new VMyCustomerChildAdapter();
        recyclerView.setAdapter(adapter);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Runs when a row's call action is tapped, with that row's customer.
        adapter.setListener(dataBeantemp -> {
            this.dataBeantemp = dataBeantemp;
            // Arms the upload so that the next call-ended broadcast is treated as this customer's
            // call.
            isCustomer = true;
            // Spaces are removed so the number can match the call log entry compared in
            // getLastCallDuration.
            mMobile = this.dataBeantemp.getMobile().replace(" ", "");
            mCustomerId = this.dataBeantemp.getCustomerId();
            mEmployeeId = this.dataBeantemp.getId();
            callNumber(mMobile);
        });
        // Registers the call-ended receiver; onDestroy unregisters it.
        initEndReceiver();
        page = 1;

        // The token is read once here and reused by every list and status request.
        token = SpUtils.getString(getActivity(), "user_token", "");
        load();
    }

    /**
     * 通话结束监听
     */
    private void initEndReceiver() {
        if (mCallLogReceiver == null) {
            mCallLogReceiver = new CallEndedReceiver();
        }
        //注册广播
        getContext().registerReceiver(mCallLogReceiver, new IntentFilter("com.ym.crm.recode.CALL_ENDED_BROADCAST"));
        // Runs for each call-ended broadcast, but only acts when a call from this list is pending.
        mCallLogReceiver.setReceive(() -> {
            if (isCustomer) {
                // Cleared before the message is posted, so repeated broadcasts for the same call
                // upload only once.
                isCustomer = false;
                mHandler.sendEmptyMessage(TYPE_CALL);
            }
        });
    }

    private void load() {
        map.clear();
        map.put("page", page + "");
        map.put("status", "0");
        map.put("times", times);
        map.put("token", token);
        map.put("courseTypeSubclassName", courseTypeSubclassName);
        map.put("address", address);
        map.put("grade", "0");
        if (!condition.equals("")) {
            map.put("condition", condition);
        }
        // The explicit date range is sent only when times is "4"; otherwise startTime and endTime
        // are left out.
        if (times.equals("4")) {
            map.put("startTime", startTime);
            map.put("endTime", endTime);
        }
        map.put("isdial", "0");
        // The list itself is changed only in onCustomerSuccess and onCustomerFailed.
        mPresenter.loadCustomer(map);
    }

    @Override
    protected CustomerChildPresenter createPresenter() {
        return new CustomerChildPresenter(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_customer_child;
    }

    @Override
    public void onCustomerSuccess(List<CustomerModel.DataBean> list) {

        // Page 1 replaces the rows and later pages append; for example, page 3 with 20 rows added
        // to 40 existing rows gives 60.
        if (page == 1) {
            mData.clear();
            mData.addAll(list);
        } else {
            mData.addAll(list);
        }

        // An empty page ends load-more with loadMoreFinish(dataEmpty = true, hasMore = false); on
        // page 1 the adapter is also given the now empty list, so old rows disappear.
        if (list.size() == 0) {
            if (page == 1) {
                adapter.setData(mData);
            }
            recyclerView.loadMoreFinish(true, false);
            return;
        }
        // Any non-empty page reports that more may follow, so a short last page is followed by one
        // more request whose empty result ends paging.
        recyclerView.loadMoreFinish(false, true);
        adapter.setData(mData);
    }

    @Override
    public void onCustomerFailed() {
        // The failed page is asked for again by the next load-more.
        if (page > 1) page--;
        recyclerView.loadMoreFinish(false, true);
    }

    @Override
    public void onUpdateCsSuccess(int type) {
        // Reloads from page 1 after any status change. Because this fragment is itself registered
        // for RefreshCustomerBean, the post also reaches refreshCustomer here and loads page 1 a
        // second time, as well as reaching any other registered subscribers.
        page = 1;
        load();
        EventBus.getDefault().post(new RefreshCustomerBean(true));
    }

    @Override
    public void onUpdateCsFailed(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveCallSuccess() {
        Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
        // Drops the customer whose call was just saved from the visible list.
        if (dataBeantemp != null) {
            mData.remove(dataBeantemp);
            adapter.setData(mData);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveFailed(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
        // Stops any pending TYPE_CALL retry so the handler does not keep polling after the
        // fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        // The null check keeps this from unregistering a receiver twice.
        if (mCallLogReceiver != null) {
            getContext().unregisterReceiver(mCallLogReceiver);
            mCallLogReceiver = null;
        }
    }

    @Subscribe
    public void refreshCustomer(RefreshCustomerBean bean) {
        // Any refresh event reloads from page 1 with the current filter kept.
        page = 1;
        load();
    }

    @Subscribe
    public void loadUpdate(CustomerSearchBean bean) {
        // Filter events for other tabs are only logged; a matching event replaces every filter
        // field and reloads from page 1.
        if (bean.getType() == type) {
            page = 1;
            grade = bean.getGrade();
            times = bean.getTimes();
            startTime = bean.getStartTime();
            endTime = bean.getEndTime();
            address = bean.getAddress();
            isdial = bean.getIsdial();
            condition = bean.getCondition();
            courseTypeSubclassName = bean.getCourseTypeSubclassName();
            load();
        } else {
            Log.e(TAG, "loadUpdate: " + type);
        }

    }


    /**
     * 侧滑菜单点击处理
     */

    private class MyOnItemMenuClickListener implements OnItemMenuClickListener {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {

            // The menu is closed before the action runs, whatever item was chosen.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                // Index of the menu item within the row, 0 to 3 in the order the items were added
                // in mSwipeMenuCreator.
                int position = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                if (mData.size() == 0) {
                    return;
                }
                // adapterPosition indexes mData directly, which holds because the adapter is given
                // mData itself.
                CustomerModel.DataBean bean = mData.get(adapterPosition);
                switch (position) {
                    case 0: {
                        //黑名单
                        CustomerBlackDialog dialog = BaseDialogFragment.newInstance(CustomerBlackDialog.class, null);
                        // Dialog choice 1 sends status "5" and choice 2 sends status "1"; any
                        // other choice sends nothing.
                        dialog.setListener(which -> {
                            switch (which) {
                                case 1: {
                                    mapCs.clear();
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "5");
                                    mapCs.put("token", token);
                                    mPresenter.updateCs(mapCs, 0);
                                    break;
                                }
                                case 2: {
                                    mapCs.clear();
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "1");
                                    mapCs.put("token", token);
                                    mPresenter.updateCs(mapCs, 0);
                                    break;
                                }

                            }
                        });
                        dialog.show(getChildFragmentManager(), "BLACK");
                        break;
                    }
                    case 1: {
                        //归档
                        CustomerFileDialog dialog = BaseDialogFragment.newInstance(CustomerFileDialog.class, null);
                        // Every choice sends status "2", with choices 0, 1 and 2 mapping to type
                        // "3", "2" and "1".
                        dialog.setListener(which -> {
                            switch (which) {
                                case 0: {
                                    mapCs.clear();
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "2");
                                    mapCs.put("type", "3");
                                    mapCs.put("token", token);
                                    mPresenter.updateCs(mapCs, 0);
                                    break;
                                }
                                case 1: {
                                    mapCs.clear();
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "2");
                                    mapCs.put("type", "2");
                                    mapCs.put("token", token);
                                    mPresenter.updateCs(mapCs, 0);
                                    break;
                                }
                                case 2: {
                                    mapCs.clear();
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "2");
                                    mapCs.put("type", "1");
                                    mapCs.put("token", token);
                                    mPresenter.updateCs(mapCs, 0);
                                    break;
                                }
                            }
                        });
                        dialog.show(getChildFragmentManager(), "FILE");
                        break;
                    }
                    case 2: {
                        //未接通
                        mapCs.clear();
                        mapCs.put("id", bean.getId());
                        mapCs.put("customerId", bean.getCustomerId());
                        mapCs.put("status", "3");
                        mapCs.put("token", token);
                        mPresenter.updateCs(mapCs, 0);
                        break;
                    }
                    case 3: {
                        //星级
                        CustomerStarDialog dialog = BaseDialogFragment.newInstance(CustomerStarDialog.class, null);
                        // Choices 1 to 3 send status "4" with type "1" to "3", and pass 4 instead
                        // of 0 as updateCs's second argument.
                        dialog.setListener(which -> {
                            switch (which) {
                                case 1: {
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "4");
                                    mapCs.put("token", token);
                                    mapCs.put("type", "1");
                                    mPresenter.updateCs(mapCs, 4);
                                    break;
                                }
                                case 2: {
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "4");
                                    mapCs.put("token", token);
                                    mapCs.put("type", "2");
                                    mPresenter.updateCs(mapCs, 4);
                                    break;
                                }
                                case 3: {
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "4");
                                    mapCs.put("token", token);
                                    mapCs.put("type", "3");
                                    mPresenter.updateCs(mapCs, 4);
                                    break;
                                }
                            }
                        });
                        dialog.show(getChildFragmentManager(), "STAR");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reached from the handler only once the app is in the foreground, so the call log should
     * already hold the ended call.
     */
    private void saveCallInfo() {
        localUplpad();
    }

    /**
     * A duration of -1 means the call-log permission is missing or the newest entry is not this
     * customer's number; in that case only a toast is shown and nothing is uploaded.
     */
    private void localUplpad() {
        int duration = getLastCallDuration(mMobile);
        if (duration != -1) {
            uploadCallInfo(duration + "", currentTime);
        } else {
            Toast.makeText(mActivity, "上传出错,稍后将重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the call record from the customer fields saved when the call was placed, with types
     * fixed at 0 and the token read again from preferences.
     */
    private void uploadCallInfo(String duration, String currentTime) {

        CAllSaveBean bean = new CAllSaveBean();
        bean.setCallTime("" + duration);
        bean.setCustomerId(mCustomerId);
        bean.setTypes(0);
        bean.setEmployeeCostomerId(mEmployeeId);
        bean.setToken(SpUtils.getString(getContext(), "user_token", ""));

        // currentTime stays null when no call-log row was ever read, and the current time from
        // StringUtils.getDateTime1 is used instead.
        if (currentTime != null) {
            bean.setStartTime(currentTime);
        } else {
            bean.setStartTime(StringUtils.getDateTime1());
        }
        mPresenter.saveCallInfo(bean);
    }

    /**
     * Returns the duration of the newest call-log entry when its number matches the given one, or
     * -1 otherwise. As a side effect it stores that entry's start time in currentTime. Without
     * READ_CALL_LOG it asks for the permission with request code 1000 and returns -1 for this
     * attempt.
     */
    public int getLastCallDuration(String number) {

        int duration = 0;
        String phoneNumber = "";

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CALL_LOG}, 1000);
            return -1;
        }

        // Sorted by DEFAULT_SORT_ORDER, so the first row is the most recent call.
        Cursor cursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI,        // 查询通话记录的URI
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION}   // 查询的列

                , null, null,
                CallLog.Calls.DEFAULT_SORT_ORDER);    // 按照时间逆序排列，最近打的电话排在最前面


        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The i < 1 bound limits the loop to the first row only.
                for (int i = 0; !cursor.isAfterLast() && i < 1; i++) {
                    phoneNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Column 1 is DATE because of the projection order above; it is parsed as
                    // epoch milliseconds and formatted.
                    currentTime = format.format(new Date(Long.parseLong(cursor.getString(1))));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // Both sides go through changeNull before comparing; with no rows, phoneNumber stays
        // empty, and -1 is returned unless the number compares equal to it.
        if (changeNull(phoneNumber).equals(changeNull(number))) {
            Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
            return duration;
        }

        return -1;
    }

}
