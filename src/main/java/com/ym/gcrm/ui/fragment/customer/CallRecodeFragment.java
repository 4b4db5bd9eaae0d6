/*
 * Shows a paged list of call records fetched through the presenter, lets the user dial a customer
 * from a row, and uploads that call's duration from the device call log once the call ends.
 * initView wires up the list, pull-to-refresh, load-more, the adapter's dial callback and a
 * broadcast receiver. The receiver's callback posts to mHandler, which waits until the app is in
 * the foreground before it runs the call-log lookup and the save. Swipe-menu actions open dialogs
 * whose choices are packed into the shared mapCs and sent as updateCs requests, and every
 * successful update reloads from page 1. EventBus search events of type 2 reset the filter and
 * reload.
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
import com.ym.gcrm.adapter.MyCallRecodeAdapter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.CallRecordModel;
import com.ym.gcrm.model.bean.CAllSaveBean;
import com.ym.gcrm.model.bean.CustomerSearchBean;
import com.ym.gcrm.recode.CallEndedReceiver;
import com.ym.gcrm.ui.presenter.ICallRecodePresenter;
import com.ym.gcrm.ui.view.ICallRecordView;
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
 * Implements ICallRecordView so the presenter can report record lists, call-save results and
 * update results back here, where they become list updates or Toasts.
 */
public class CallRecodeFragment extends XFragment<ICallRecodePresenter> implements ICallRecordView {
    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 1-based page index, set to 1 by refresh, search and successful updates, and incremented by
     * load-more before each request.
     */
    private int page = 1;
    /**
     * Read once in initView; while it is empty, loadCallRecord does nothing.
     */
    private String token = "";
    /**
     * Number, customer id and employee id of the row last dialed from the adapter; uploadCallInfo
     * sends them after the call ends.
     */
    private String mMobile = "";
    private String mCustomerId = "";
    private String mEmployeeId = "";

    /**
     * Set only when a call is started from a list row and cleared by the first end-of-call
     * callback, so each dial triggers at most one upload and calls not made from this list are
     * ignored.
     */
    private boolean isCustomer = false;
    /**
     * Search text sent with every record request; never null, because loadUpdate maps null to an
     * empty string.
     */
    private String condition = "";

    /**
     * Re-posts itself every 500 ms while the app is not in the foreground. For example, if the
     * user returns 1.2 s after the call ends, the checks at 0, 0.5 and 1.0 s re-post and the save
     * runs at about 1.5 s.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TYPE_CALL) {
                if (AppUtils.isAppOnForeground(getContext())) {
                    saveCallInfo();
                } else {
                    mHandler.sendEmptyMessageDelayed(TYPE_CALL, 500);
                }
            }
        }
    };
    private CallEndedReceiver mCallLogReceiver = null;

    private static final String TAG = "CallRecordReceiver";
    /**
     * Start time of the newest call-log entry as yyyy-MM-dd HH:mm:ss, written as a side effect of
     * getLastCallDuration and then passed to uploadCallInfo.
     */
    private String currentTime;

    /**
     * What code of the only message mHandler acts on.
     */
    private static final int TYPE_CALL = 200;

    @Override
    protected ICallRecodePresenter createPresenter() {
        return new ICallRecodePresenter(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.call_recode_fragment;
    }

    @Override
    protected void attachView(View view) {
        recyclerView = view.findViewById(R.id.rc_call);
        swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
    }

    @Override
    public void initView() {
        super.initView();
        // Registered here and unregistered in onDestroy, so loadUpdate only receives events
        // between those two points.
        EventBus.getDefault().register(this);
        token = SpUtils.getString(getContext(), "user_token", "");

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(new MyOnItemMenuClickListener());
        recyclerView.useDefaultLoadMore();
        // Each load-more bumps page before the request, and onCallRecordSuccess uses page to
        // decide between replacing and appending.
        recyclerView.setLoadMoreListener(() -> {
            page++;
            loadCallRecord();
        });

        callRecodeAdapter = new MyCallRecodeAdapter();
        recyclerView.setAdapter(callRecodeAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadCallRecord();
                // Hides the refresh spinner at once rather than waiting for the response.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The first page-1 load runs after the adapter is attached, so onCallRecordSuccess has an
        // adapter to fill.
        loadCallRecord();

        // Stores the row's details before dialing so the end-of-call path knows which customer and
        // employee to upload for.
        callRecodeAdapter.setListener(new MyCallRecodeAdapter.ICallListener() {
            @Override
            public void callMoblie(String mobile, String customerId, String employeeId) {
                isCustomer = true;
                mMobile = mobile;
                mCustomerId = customerId;
                mEmployeeId = employeeId;
                Log.e(TAG, "callMoblie: " + mMobile);
                callNumber(mMobile);
            }
        });

        initEndReceiver();
    }

    private void initEndReceiver() {
        // Reuses an existing receiver object; a new one is created only when the field is null, as
        // it is after onDestroy.
        if (mCallLogReceiver == null) {
            mCallLogReceiver = new CallEndedReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("com.ym.crm.recode.CALL_ENDED_BROADCAST");
        // Registered on the context here and unregistered in onDestroy, so the two calls must stay
        // paired.
        getContext().registerReceiver(mCallLogReceiver, intentFilter);

        mCallLogReceiver.setReceive(new CallEndedReceiver.IAfterReceive() {
            @Override
            public void afterReceive() {
                // The flag is tested and reset together, so only the first end-of-call callback
                // after a list dial sends TYPE_CALL.
                if (isCustomer) {
                    isCustomer = false;
                    mHandler.sendEmptyMessage(TYPE_CALL);
                }
            }
        });
    }

    private MyCallRecodeAdapter callRecodeAdapter;

    private void loadCallRecord() {
        // Without a token no request is made and the list keeps its current contents.
        if (token.equals("")) return;
        mPresenter.getRecord(token, page, condition);
    }

    @Override
    public void onCallRecordSuccess(List<CallRecordModel.DataBean> list) {
        // Page 1 replaces mData, while later pages are appended to it.
        if (page == 1) {
            mData.clear();
            mData.addAll(list);
            recyclerView.loadMoreFinish(false, true);
            callRecodeAdapter.setData(mData);
        } else {
            mData.addAll(list);
            // An empty later page tells the list there is no more data through
            // loadMoreFinish(true, false) and skips setData, because mData did not change.
            if (list.size() == 0) {
                recyclerView.loadMoreFinish(true, false);
                return;
            }
            recyclerView.loadMoreFinish(false, true);
            callRecodeAdapter.setData(mData);
        }
    }

    private List<CallRecordModel.DataBean> mData = new ArrayList<>();
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Every row gets the same three right-side items, each dp_70 wide. Their order (0
            // blacklist, 1 archive, 2 star rating) is what the menuPosition switch in onItemClick
            // relies on.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            // horizontal layout
            rightMenu.setOrientation(SwipeMenu.HORIZONTAL);
            SwipeMenuItem blackMenu = new SwipeMenuItem(getContext()).setBackground(R.color.transparent)
                    .setText("黑名单")
                    .setImage(R.mipmap.customerblacklist)
                    .setTextColor(Color.parseColor("#202020")).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(blackMenu);
            SwipeMenuItem fileMenu = new SwipeMenuItem(getContext()).setBackground(R.color.transparent)
                    .setText("归档")
                    .setImage(R.mipmap.customerfiling)
                    .setTextColor(Color.parseColor("#202020"))
                    .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(fileMenu);
            SwipeMenuItem starMenu = new SwipeMenuItem(getContext()).setBackground(R.color.transparent)
                    .setText("标记星级")
                    .setImage(R.mipmap.customerlistedasintention)
                    .setTextColor(Color.parseColor("#202020"))
                    .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(starMenu);
        }
    };

    /**
     * Request parameters reused by every menu action; the blacklist and archive branches clear it
     * before filling it.
     */
    private Map<String, String> mapCs = new HashMap<>();

    private class MyOnItemMenuClickListener implements OnItemMenuClickListener {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            // -1: menu on the right side
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                int menuPosition = menuBridge.getPosition();
                // position indexes mData directly, and this returns early when the list holds no
                // records.
                if (mData.size() == 0) return;
                // The dialog callbacks capture this bean, so the request uses the row that was
                // swiped when the dialog opened.
                CallRecordModel.DataBean bean = mData.get(position);
                switch (menuPosition) {
                    case 0:
                        // Choice 1 sends status 5 and choice 2 sends status 1; any other value
                        // sends nothing.
                        CustomerBlackDialog blackDialog = BaseDialogFragment.newInstance(CustomerBlackDialog.class, null);
                        blackDialog.setListener(which -> {
                            switch (which) {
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
                            }
                        });
                        blackDialog.show(getChildFragmentManager(), "BLACK");
                        break;
                    case 1:
                        // All three choices send status 2, with type mapped in reverse: choice 0
                        // sends type 3, 1 sends 2 and 2 sends 1.
                        CustomerFileDialog dialog = BaseDialogFragment.newInstance(CustomerFileDialog.class, null);
                        dialog.setListener(which -> {
                            switch (which) {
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
                            }
                        });
                        dialog.show(getChildFragmentManager(), "FILE");
                        break;
                    case 2:
                        // Choices 1 to 3 send status 4 with a type equal to the choice number, and
                        // pass 4 rather than 0 as updateCs's second argument.
                        CustomerStarDialog starDialog = BaseDialogFragment.newInstance(CustomerStarDialog.class, null);
                        starDialog.setListener(which -> {
                            switch (which) {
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
                        starDialog.show(getChildFragmentManager(), "STAR");
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending TYPE_CALL message so the foreground-wait loop stops once the fragment
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (mCallLogReceiver != null) {
            // Nulling the field after unregistering lets a later initEndReceiver create and
            // register a fresh receiver.
            getContext().unregisterReceiver(mCallLogReceiver);
            mCallLogReceiver = null;
        }
    }

    @Subscribe
    public void loadUpdate(CustomerSearchBean bean) {
        // Only search events with type 2 apply to this list; all others are ignored.
        if (bean.getType() != 2) return;
        page = 1;
        this.condition = bean.getCondition() == null ? "" : bean.getCondition();
        loadCallRecord();
    }

    private void saveCallInfo() {
        localUplpad();
    }

    private void localUplpad() {
        // A result of -1 means the permission was missing or the newest call-log entry is for a
        // different number; nothing is uploaded and an error Toast is shown instead.
        int duration = getLastCallDuration(mMobile);
        if (duration != -1) {
            uploadCallInfo(duration + "", currentTime);
        } else {
            Toast.makeText(mActivity, "上传出错,稍后将重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadCallInfo(String duration, String startTime) {
        CAllSaveBean bean = new CAllSaveBean();
        // duration arrives as the decimal string of seconds, for example "45".
        bean.setCallTime(duration + "");
        bean.setCustomerId(mCustomerId);
        bean.setTypes(0);
        bean.setEmployeeCostomerId(mEmployeeId);
        // The token is read again from preferences at upload time rather than taken from the
        // field.
        bean.setToken(SpUtils.getString(getContext(), "user_token", ""));
        // startTime is currentTime, which is null only if no call-log row has ever been read; in
        // that case StringUtils.getDateTime1 supplies the time.
        if (startTime != null)
            bean.setStartTime(startTime);
        else
            bean.setStartTime(StringUtils.getDateTime1());
        mPresenter.saveCallInfo(bean);
    }

    /**
     * 读取最近一次通话记录，号码与 mobile 相同时返回通话时长，否则返回 -1
     */
    public int getLastCallDuration(String mobile) {

        int duration = 0;

        String lastPhone = "";

        // Without READ_CALL_LOG this requests the permission with code 1000 and returns -1
        // immediately, without waiting for the user's answer.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_CALL_LOG},
                    1000);
            return -1;
        }

        //获得通话记录
        String[] callHistoryColumns = new String[]{
                CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION};

        // Sorting by DATE descending puts the newest call first.
        Cursor cursor = getActivity().getContentResolver().query(
                CallLog.Calls.CONTENT_URI, callHistoryColumns, null, null,
                CallLog.Calls.DATE + " DESC");

        if (cursor != null && cursor.getCount() > 0) {
            /**因为是按时间降序排列，所以第一条记录就是最近一次通话记录*/
            cursor.moveToFirst();
            int size = 0;
            // The size < 1 limit means only the first, newest row is ever read.
            while (!cursor.isAfterLast() && size < 1) {
                lastPhone = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
                // Index 1 is DATE because it is second in the projection; its epoch milliseconds
                // are parsed and formatted in the device's default time zone.
                currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(Long.parseLong(cursor.getString(1))));
                cursor.moveToNext();
                size++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // Both numbers pass through changeNull and are compared as exact strings. If the newest
        // entry is the dialed number and lasted 45 s, this returns 45; for any other number it
        // returns -1, although currentTime has already been overwritten.
        return changeNull(lastPhone).equals(changeNull(mobile)) ? duration : -1;
    }

    @Override
    public void onSaveCallSuccess() {
        Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * typeCode is ignored here, so every successful update reloads from page 1.
     */
    @Override
    public void onUpdateCsSuccess(int typeCode) {
        Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
        page = 1;
        loadCallRecord();
    }

    @Override
    public void onUpdateCsFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

}
