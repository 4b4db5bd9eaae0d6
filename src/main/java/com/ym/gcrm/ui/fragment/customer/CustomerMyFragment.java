/*
 * Shows the logged-in user's customer list one page at a time and lets them act on each row. The
 * presenter fetches each page, and the result comes back through onCustomerSuccess or
 * onCustomerFailed. Filter fields and the page number are shared state: swipe-to-refresh,
 * onResume, EventBus events and successful updates all reset the page to 1, and load-more advances
 * it. Swiping a row opens a four-item menu whose actions send status updates through the
 * presenter. Dialling from a row records the number and ids; a call-ended broadcast then posts
 * TYPE_CALL, the handler waits until the app is in the foreground, and the newest call-log entry
 * is read and uploaded.
 */
package com.ym.gcrm.ui.fragment.customer;

import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyCustomerChildAdapter;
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

public class CustomerMyFragment extends XFragment<CustomerChildPresenter> implements ICustomerChildView {
    private static final String TAG = "CustomerChildFragment";
    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyCustomerChildAdapter adapter;
    /**
     * One-based page number sent as "page". It is incremented by load-more and set back to 1 by
     * every path that rebuilds the list from the top.
     */
    private int page = 1;
    private String grade = "-1";
    /**
     * Time filter sent on every request; only the value "4" also makes load send startTime and
     * endTime.
     */
    private String times = "0";
    private String startTime = "";
    private String endTime = "";
    /**
     * Dial filter where "-1" means no filter; load sends that case as an empty "isdial" value.
     */
    private String isdial = "-1";
    /**
     * mMobile, mCustomerId and mEmployeeId are written by the adapter's call listener just before
     * dialling. They are read later, after the call ends, to match the call log entry and fill the
     * upload.
     */
    private String mMobile = "";
    private String mCustomerId = "";
    private String mEmployeeId = "";
    private String address = "";
    private String courseTypeSubclassName = "";
    /**
     * True only from a call started from this list until the next call-ended broadcast. This
     * limits uploads to list-originated calls, and to one per call.
     */
    private boolean isCustomer = false;
    /**
     * Set by getLastCallDuration to the newest call-log entry's start time as "yyyy-MM-dd
     * HH:mm:ss". While it is still null, uploadCallInfo falls back to StringUtils.getDateTime1().
     */
    private String currentTime;
    //广播接收者
    private CallEndedReceiver mCallLogReceiver = null;
    private static final int TYPE_CALL = 200;
    /**
     * Created with no Looper argument, so messages are handled on the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == TYPE_CALL) {
                // Re-posts itself every 500 ms until the app is back in the foreground, so the
                // call log is read after the dialler is left. For example, returning 2 s after the
                // broadcast means about four re-posts before saveCallInfo runs.
                if (AppUtils.isAppOnForeground(getContext())) {
                    saveCallInfo();
                } else {
                    mHandler.sendEmptyMessageDelayed(TYPE_CALL, 500);
                }

            }
        }
    };
    /**
     * Reused request map for list loads, cleared at the start of each load. Without the clear,
     * startTime would still be sent after times changes away from "4".
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Search text, sent as "condition" only when it is non-empty.
     */
    private String condition = "";
    private String token = "";
    //菜单创建器，在Item要创建菜单的时候调用。
    private SwipeMenuCreator mSwipeMenuCreator = (leftMenu, rightMenu, position) -> {

        // 70dp converted to pixels once and shared as the width of all four menu items.
        int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

        rightMenu.setOrientation(LinearLayout.HORIZONTAL);
        // The order of addMenuItem calls fixes menuPosition in MyOnItemMenuClickListener: 0
        // blacklist, 1 archive, 2 not connected, 3 star. Reordering these calls means changing
        // that switch too.
        SwipeMenuItem blackListItem = new SwipeMenuItem(getContext())
                .setBackground(R.color.transparent)
                .setText("黑名单")
                .setImage(R.mipmap.customerblacklist)
                .setTextColor(Color.parseColor("#202020"))
                .setWidth(width)
                .setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(blackListItem);// 添加一个按钮到右侧菜单。

        SwipeMenuItem filingItem = new SwipeMenuItem(getContext())
                .setBackground(R.color.transparent)
                .setText("归档")
                .setImage(R.mipmap.customerfiling)
                .setTextColor(Color.parseColor("#202020"))
                .setWidth(width)
                .setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(filingItem);

        SwipeMenuItem notConnectedItem = new SwipeMenuItem(getContext())
                .setBackground(R.color.transparent)
                .setText("未接通")
                .setImage(R.mipmap.customernotconnected)
                .setTextColor(Color.parseColor("#202020"))
                .setWidth(width)
                .setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(notConnectedItem);

        SwipeMenuItem LabelStarItem = new SwipeMenuItem(getContext())
                .setBackground(R.color.transparent)
                .setText("标记星级")
                .setImage(R.mipmap.customerlistedasintention)
                .setTextColor(Color.parseColor("#202020"))
                .setWidth(width)
                .setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(LabelStarItem);// 添加一个按钮到右侧菜单。
    };
    /**
     * Rows from all loaded pages, in server order; the adapter is given this same list, and menu
     * clicks index into it.
     */
    private List<CustomerModel.DataBean> mData = new ArrayList<>();
    /**
     * Parameter map reused by every swipe-menu status update.
     */
    private Map<String, String> mapCs = new HashMap<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_customer_child;
    }

    @Override
    protected void attachView(View rootView) {
        // initView dereferences both views, so they must be found here first.
        recyclerView = rootView.findViewById(R.id.rv_customer);
        swipeRefreshLayout = rootView.findViewById(R.id.refresh_layout);
    }

    @Override
    public void initView() {
        super.initView();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 设置菜单创建器。
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        // 设置菜单Item点击监听。
        recyclerView.setOnItemMenuClickListener(new MyOnItemMenuClickListener());
        // 使用默认的加载更多的View。
        recyclerView.useDefaultLoadMore();
        // 加载更多的监听。
        recyclerView.setLoadMoreListener(() -> {
            // The page is advanced before the request; onCustomerFailed steps it back so the same
            // page is asked for again.
            page++;
            load();
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                load();
                // The spinner is hidden as soon as the request is sent, not when the response
                // arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        adapter = new MyCustomerChildAdapter();
        recyclerView.setAdapter(adapter);
        //EventBus
        EventBus.getDefault().register(this);

        // The number and ids are stored before dialling because the call-ended path needs them
        // later to match and upload this call.
        adapter.setListener((mobile, customerId, employeeId) -> {
            Log.e(TAG, "initView: " + mMobile);
            isCustomer = true;
            mMobile = mobile;
            mCustomerId = customerId;
            mEmployeeId = employeeId;
            callNumber(mMobile);
        });
        //开启广播监听
        initEndReceiver();
    }

    /**
     * Registers one CallEndedReceiver for the custom call-ended action, reusing the instance if it
     * already exists. Its callback consumes isCustomer, so one list call gives at most one
     * TYPE_CALL message.
     */
    private void initEndReceiver() {
        if (mCallLogReceiver == null) {
            mCallLogReceiver = new CallEndedReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("com.ym.crm.recode.CALL_ENDED_BROADCAST");
        getContext().registerReceiver(mCallLogReceiver, intentFilter);

        mCallLogReceiver.setReceive(new CallEndedReceiver.IAfterReceive() {
            @Override
            public void afterReceive() {
                if (isCustomer) {
                    isCustomer = false;
                    //保存通话信息，先发送Handler
                    mHandler.sendEmptyMessage(TYPE_CALL);
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void load() {
        // Builds the list query from the current filters; "status" is always "7" here.
        map.clear();
        map.put("page", page + "");
        map.put("status", "7");
        map.put("times", times);
        map.put("token", token);
        map.put("courseTypeSubclassName", courseTypeSubclassName);
        map.put("address", address);
        // "4" selects a custom range, the only case where the range bounds are sent.
        if (times.equals("4")) {
            map.put("startTime", startTime);
            map.put("endTime", endTime);
        }
        if (!condition.equals("")) {
            map.put("condition", condition);
        }
        if (isdial.equals("-1")) {
            map.put("isdial", "");
        } else {
            map.put("isdial", isdial);
        }

        // The outcome arrives in onCustomerSuccess or onCustomerFailed.
        mPresenter.loadCustomer(map);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        // Each resume reloads page 1 and re-reads the token from preferences. The same token field
        // is used by the swipe-menu updates.
        page = 1;
        token = SpUtils.getString(getActivity(), "user_token", "");
        load();
    }

    @Override
    protected CustomerChildPresenter createPresenter() {
        return new CustomerChildPresenter(this);
    }

    @Override
    public void onCustomerSuccess(List<CustomerModel.DataBean> data) {
        // Page 1 replaces the list and later pages append. For example, with 20 rows shown, a
        // page-2 response of 10 rows leaves 30 in mData.
        if (page == 1) {
            mData.clear();
            mData.addAll(data);
        } else {
            mData.addAll(data);
        }
        // An empty response ends load-more. On page 1 the adapter is still given the cleared list,
        // so old rows disappear.
        if (data.size() == 0) {
            //没有更多数据，结束加载更多
            if (page == 1) {
                adapter.setData(mData);
            }
            recyclerView.loadMoreFinish(true, false);
        } else {
            // A non-empty page tells the list that more may follow.
            recyclerView.loadMoreFinish(false, true);
            adapter.setData(mData);
        }

    }

    @Override
    public void onUpdateCsSuccess(int type) {
        Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
        // Reloads page 1 and posts RefreshCustomerBean to other subscribers. This fragment is also
        // subscribed, so refreshCustomer runs and triggers a second load.
        page = 1;
        load();
        EventBus.getDefault().post(new RefreshCustomerBean(true));
    }

    @Override
    public void onUpdateCsFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveCallSuccess() {
        Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCustomerFailed() {
        // The failed page is asked for again by the next load-more.
        if (page > 1) page--;
        recyclerView.loadMoreFinish(false, true);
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
        // Drops pending TYPE_CALL messages so the foreground polling stops with the fragment.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        //注销广播
        if (mCallLogReceiver != null) {
            // Cleared after unregistering so a later initEndReceiver would build a new receiver.
            getContext().unregisterReceiver(mCallLogReceiver);
            mCallLogReceiver = null;
        }
    }

    @Subscribe
    public void refreshCustomer(RefreshCustomerBean bean) {
        page = 1;
        load();
    }

    @Subscribe
    public void loadUpdate(CustomerSearchBean bean) {
        // Only search events of type 3 apply to this list; other types are ignored.
        if (bean.getType() != 3) {
            return;
        }
        // Takes every filter from the event and reloads from page 1.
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

    }

    /**
     * 保存通话信息
     */
    private void saveCallInfo() {
        localUplpad();
    }

    /**
     * 本机上传
     */
    private void localUplpad() {
        // The duration is read from the newest call-log entry; this also sets currentTime as a
        // side effect.
        int duration = getLastCallDuration(mMobile);
        // -1 means the call log could not be read or its newest entry was not this customer's
        // number, so nothing is uploaded.
        if (duration != -1) {
            uploadCallInfo(duration + "", currentTime);
        } else {
            //上传出错
            Toast.makeText(mActivity, "上传出错,稍后将重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the call record: duration comes from the call log's DURATION column (seconds), and
     * types is fixed at 0. The token is re-read from preferences rather than taken from the field.
     */
    private void uploadCallInfo(String duration, String currentTime) {
        CAllSaveBean saveBean = new CAllSaveBean();
        saveBean.setCallTime(duration + "");
        saveBean.setCustomerId(mCustomerId);
        saveBean.setTypes(0);
        saveBean.setEmployeeCostomerId(mEmployeeId);
        saveBean.setToken(SpUtils.getString(getContext(), "user_token", ""));
        if (currentTime != null) {
            saveBean.setStartTime(currentTime);
        } else {
            saveBean.setStartTime(StringUtils.getDateTime1());
        }
        mPresenter.saveCallInfo(saveBean);
    }


    /**
     * 读取通话记录中最近一条通话，号码一致时返回其通话时长，否则返回-1
     *
     * @param phoneNumber 电话
     */
    public int getLastCallDuration(String phoneNumber) {
        //通话时间
        int ltime = 0;
        //电话
        String lnumber = "";
        Cursor cs = null;
        // Without READ_CALL_LOG it only requests the permission and returns -1 at once. The grant
        // is not awaited, so nothing is uploaded for this call.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_CALL_LOG}, 1000);
            return -1;
        }
        // Counts rows read; the loop condition stops after the first one.
        int temp = 0;
        // DEFAULT_SORT_ORDER sorts by date descending, so the first row is the most recent call.
        cs = getActivity().getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE,
                        CallLog.Calls.DURATION}, null, null,
                CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cs != null && cs.getCount() > 0) {
            cs.moveToFirst();
            // Only the first row is read, because temp reaches 1 after one pass.
            while (!cs.isAfterLast() && temp < 1) {
                lnumber = cs.getString(cs.getColumnIndex(CallLog.Calls.NUMBER));
                // 通话时间
                ltime = cs.getInt(cs.getColumnIndex(CallLog.Calls.DURATION));
                SimpleDateFormat sfd = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // Column 1 is DATE, given the projection order above; it holds epoch milliseconds.
                Date date = new Date(Long.parseLong(cs
                        .getString(1)));
                currentTime = sfd.format(date);
                cs.moveToNext();
                temp++;
            }

        }
        if (cs != null) {
            cs.close();
        }
        // Returns a duration only when the newest entry's number equals the dialled number, both
        // passed through changeNull. If the newest entry is a different call, or the log is empty
        // and lnumber stays "", the result is -1.
        if (changeNull(lnumber).equals(changeNull(phoneNumber))) {
            return ltime;
        } else {
            return -1;
        }
    }


    /**
     * Routes right-menu taps to status updates for the tapped customer; the status codes are sent
     * as strings in mapCs.
     */
    private class MyOnItemMenuClickListener implements OnItemMenuClickListener {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                // Guards against taps while the list holds no rows.
                if (mData.size() == 0) {
                    return;
                }
                // adapterPosition indexes mData directly, which relies on the adapter showing
                // mData in the same order.
                CustomerModel.DataBean bean = mData.get(adapterPosition);
                switch (menuPosition) {
                    case 0: {
                        // Blacklist dialog: type 1 sends status "5", type 2 sends status "1", and
                        // other types do nothing.
                        CustomerBlackDialog dialog = BaseDialogFragment.newInstance(CustomerBlackDialog.class, null);
                        dialog.setListener(type -> {
                            switch (type) {
                                case 1:
                                    mapCs.clear();
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "5");
                                    mapCs.put("token", token);
                                    mPresenter.updateCs(mapCs, 0);
                                    break;
                                case 2:
                                    mapCs.clear();
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "1");
                                    mapCs.put("token", token);
                                    mPresenter.updateCs(mapCs, 0);
                                    break;
                                default:
                                    break;
                            }
                        });
                        dialog.show(getChildFragmentManager(), "BLACK");
                    }
                    break;
                    case 1: {
                        // Archive dialog: types 0, 1 and 2 all send status "2", with "type" of
                        // "3", "2" and "1" respectively.
                        CustomerFileDialog dialog = BaseDialogFragment.newInstance(CustomerFileDialog.class, null);
                        dialog.setListener(type -> {
                            switch (type) {
                                case 0:
                                    mapCs.clear();
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "2");
                                    mapCs.put("type", "3");
                                    mapCs.put("token", token);
                                    mPresenter.updateCs(mapCs, 0);
                                    break;
                                case 1:
                                    mapCs.clear();
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "2");
                                    mapCs.put("type", "2");
                                    mapCs.put("token", token);
                                    mPresenter.updateCs(mapCs, 0);
                                    break;
                                case 2:
                                    mapCs.clear();
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "2");
                                    mapCs.put("type", "1");
                                    mapCs.put("token", token);
                                    mPresenter.updateCs(mapCs, 0);
                                    break;
                                default:
                                    break;
                            }
                        });
                        dialog.show(getChildFragmentManager(), "FILE");
                    }
                    break;
                    case 2: {
                        // Not connected needs no dialog and sends status "3" right away.
                        mapCs.clear();
                        mapCs.put("id", bean.getId());
                        mapCs.put("customerId", bean.getCustomerId());
                        mapCs.put("status", "3");
                        mapCs.put("token", token);
                        mPresenter.updateCs(mapCs, 0);
                    }
                    break;
                    case 3: {
                        // Star dialog: types 1 to 3 send status "4" with the same number as
                        // "type", and pass 4 to updateCs instead of 0. Each case overwrites every
                        // key the other actions use.
                        CustomerStarDialog dialog = BaseDialogFragment.newInstance(CustomerStarDialog.class, null);
                        dialog.setListener(type -> {
                            switch (type) {
                                case 1:
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "4");
                                    mapCs.put("token", token);
                                    mapCs.put("type", "1");
                                    mPresenter.updateCs(mapCs, 4);
                                    break;
                                case 2:
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "4");
                                    mapCs.put("token", token);
                                    mapCs.put("type", "2");
                                    mPresenter.updateCs(mapCs, 4);
                                    break;
                                case 3:
                                    mapCs.put("id", bean.getId());
                                    mapCs.put("customerId", bean.getCustomerId());
                                    mapCs.put("status", "4");
                                    mapCs.put("token", token);
                                    mapCs.put("type", "3");
                                    mPresenter.updateCs(mapCs, 4);
                                    break;
                            }
                        });
                        dialog.show(getChildFragmentManager(), "STAR");
                    }
                    break;
                }
            }
        }
    }
}
