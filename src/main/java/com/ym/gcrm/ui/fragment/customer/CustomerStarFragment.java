/*
 * Shows a paged list of customers for one star grade, lets the user act on each row from a swipe
 * menu, and reports the length of calls dialled from the list. Filters come from the star radio
 * group and from CustomerSearchBean events; each change resets page to 1 and calls loadData, and
 * the presenter answers through onCustomerSuccess, which either replaces or extends mData. Swipe
 * actions send a status change through updateCs; on success the list reloads and a
 * RefreshCustomerBean is posted. Dialling sets isCustomer, the call-ended broadcast turns that
 * into a TYPE_CALL message, and the handler waits until the app is in the foreground before
 * reading the newest call-log entry and uploading its duration.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/*星标*/
public class CustomerStarFragment extends XFragment<CustomerChildPresenter> implements ICustomerChildView {

    /**
     * The message code that the call-ended callback sends and that the handler retries until the
     * app is in the foreground.
     */
    private static final int TYPE_CALL = 200;
    private int page = 1;
    /**
     * When this is "4", loadData also sends startTime and endTime; for any other value the date
     * range is left out.
     */
    private String times = "0";//创建时间
    private String startTime = "";//开始时间
    private String endTime = "";//结束时间
    private RadioGroup star;
    private RadioButton one;
    private MyCustomerChildAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private String mMobile = "";
    private String mCustomerId = "";
    private String mEmployeeId = "";
    private String address = "";//地址
    private String courseTypeSubclassName = "";//意向课程
    /**
     * "-1" is a sentinel for no dial filter, and loadData sends it to the server as an empty
     * string.
     */
    private String isdial = "-1";//是否拨打
    /**
     * Set by getLastCallDuration from the DATE column of the newest call-log row, then passed to
     * the upload as the call's start time.
     */
    private String currentTime;
    private String token = "";

    @Override
    protected int getContentViewId() {
        return R.layout.customer_star_fragment;
    }

    @Override
    protected void attachView(View view) {
        star = view.findViewById(R.id.rg_customer_star);
        one = view.findViewById(R.id.rg_customer_star_one);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.customer_star_rv);
    }

    /**
     * Set both by the radio group and by search events, so the latest of the two decides the grade
     * that loadData sends.
     */
    private String grade = "1";

    @Override
    public void initView() {
        super.initView();
        // The listener is attached before the default radio button is checked, so checking it can
        // trigger a first load for grade 1.
        star.setOnCheckedChangeListener(new MyCustomerStarChangeListener());
        // The token must be read before setChecked below, because that call can reach loadData,
        // which puts the token in the request.
        token = SpUtils.getString(getContext(), "user_token", "");
        one.setChecked(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(new MyOnItemMenuClickListener());
        recyclerView.useDefaultLoadMore();
        // The page is raised before the request; onCustomerFailed lowers it again if the request
        // fails.
        recyclerView.setLoadMoreListener(() -> {
            page = page + 1;
            loadData();
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh starts again from page 1, and onCustomerSuccess then replaces
                // mData instead of appending to it.
                page = 1;
                loadData();

                refreshLayout.setRefreshing(false);
            }
        });
        adapter = new MyCustomerChildAdapter();
        recyclerView.setAdapter(adapter);
        // Registered here and unregistered in onDestroy; refreshCustomer and loadUpdate receive
        // events only while the fragment is registered.
        EventBus.getDefault().register(this);
        // The number and ids are stored before dialling, because the upload after the call reads
        // them. Setting isCustomer arms the call-ended callback for exactly one upload.
        adapter.setListener((mobile, customerId, employeeId) -> {
            isCustomer = true;
            mMobile = mobile;
            mCustomerId = customerId;
            mEmployeeId = employeeId;
            callNumber(mMobile);
        });
        // Loads the first page directly, whether or not checking the radio button above already
        // started a load.
        page = 1;
        loadData();
        initEndReceiver();
    }

    private void initEndReceiver() {
        // The receiver is created only once and is registered for the call-ended action only.
        if (mCallLogReceiver == null) {
            mCallLogReceiver = new CallEndedReceiver();
        }
        getContext().registerReceiver(mCallLogReceiver, new IntentFilter("com.ym.crm.recode.CALL_ENDED_BROADCAST"));
        mCallLogReceiver.setReceive(new CallEndedReceiver.IAfterReceive() {
            @Override
            public void afterReceive() {
                //广播回调了
                if (isCustomer) {
                    // Clearing the flag before sending the message means that later broadcasts
                    // without a new dial from the list are ignored.
                    isCustomer = false;
                    mHandler.sendEmptyMessage(TYPE_CALL);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles TYPE_CALL messages on the thread that created the fragment, which lets the
     * foreground check be retried with delays.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TYPE_CALL) {
                //回传的情况
                if (AppUtils.isAppOnForeground(getContext())) {
                    //回传
                    saveCallInfo();
                } else {
                    // While the app is in the background, the check is repeated every 500 ms. The
                    // upload runs on the first check that finds the app in front, and onDestroy
                    // removes any pending retry.
                    mHandler.sendEmptyMessageDelayed(TYPE_CALL, 500);
                }
            }
        }
    };
    private boolean isCustomer = false;
    private CallEndedReceiver mCallLogReceiver = null;

    /**
     * A single map is reused for every list request, and loadData clears it each time so no key is
     * left over from an earlier filter.
     */
    private Map<String, String> map = new HashMap<>();
    private String condition = "";

    /**
     * Example: page 2, grade "1", times "0", an empty condition and isdial "-1" give page=2,
     * status=3, grade=1, times=0, isdial="" plus the token, course and address, with no condition,
     * startTime or endTime keys.
     */
    private void loadData() {
        map.clear();
        map.put("page", page + "");
        map.put("status", "3");
        map.put("grade", grade);//1
        map.put("times", times);//0
        map.put("token", token);
        map.put("courseTypeSubclassName", courseTypeSubclassName);
        map.put("address", address);
        if (!condition.equals("")) {
            map.put("condition", condition);
        }
        if (times.equals("4")) {
            map.put("startTime", startTime);
            map.put("endTime", endTime);
        }
        if (isdial.equals("-1")) {
            map.put("isdial", "");
        } else {
            map.put("isdial", isdial);
        }
        mPresenter.loadCustomer(map);
    }

    @Override
    protected CustomerChildPresenter createPresenter() {
        return new CustomerChildPresenter(this);
    }

    /**
     * Holds every page loaded so far, and the swipe-menu adapterPosition indexes straight into
     * this list.
     */
    private List<CustomerModel.DataBean> mData = new ArrayList<>();

    @Override
    public void onCustomerSuccess(List<CustomerModel.DataBean> data) {
        // Page 1 replaces the whole list; any later page is appended to the end.
        if (page == 1) {
            mData.clear();
            mData.addAll(data);
        } else {
            mData.addAll(data);
        }
        // An empty page stops load-more. The adapter is refreshed only on page 1, so an empty
        // first page clears the list, while an empty later page keeps the rows already shown.
        if (data.size() == 0) {
            if (page == 1) {
                adapter.setData(mData);
            }
            recyclerView.loadMoreFinish(true, false);
            return;
        }
        // A page that is not empty allows more loading, even if it holds fewer rows than a full
        // page.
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
    public void onUpdateCsSuccess(int code) {
        Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
        // After a status change the list is loaded again from page 1, and the posted event also
        // reaches the other subscribers of RefreshCustomerBean.
        page = 1;
        loadData();
        EventBus.getDefault().post(new RefreshCustomerBean(true));
    }

    @Override
    public void onUpdateCsFailed(String error) {
        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveCallSuccess() {
        Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveFailed(String e) {
        Toast.makeText(mActivity, e, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending TYPE_CALL retries, so the handler does not run after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (mCallLogReceiver != null) {
            // The receiver is unregistered and then set to null, so it can only be unregistered
            // once.
            getContext().unregisterReceiver(mCallLogReceiver);
            this.mCallLogReceiver = null;
        }
    }

    @Subscribe
    public void refreshCustomer(RefreshCustomerBean bean) {
        // Any RefreshCustomerBean reloads from page 1 and keeps the current filters.
        page = 1;
        loadData();
    }

    /**
     * 筛选
     */
    @Subscribe
    public void loadUpdate(CustomerSearchBean bean) {
        // Only type 1 is handled. It replaces every filter at once, including grade, and reloads
        // from page 1; events of any other type are ignored.
        switch (bean.getType()) {
            case 1:
                page = 1;
                grade = bean.getGrade();
                times = bean.getTimes();
                startTime = bean.getStartTime();
                endTime = bean.getEndTime();
                isdial = bean.getIsdial();
                address = bean.getAddress();
                condition = bean.getCondition();
                courseTypeSubclassName = bean.getCourseTypeSubclassName();
                loadData();
                break;
        }
    }

    /**
     * Builds the same four right-side items for every row. Their order here sets the menu
     * positions 0 to 3 that MyOnItemMenuClickListener switches on.
     */
    private SwipeMenuCreator mSwipeMenuCreator = (leftMenu, rightMenu, position) -> {
        int width = this.getResources().getDimensionPixelSize(R.dimen.dp_70);
        rightMenu.setOrientation(SwipeMenu.HORIZONTAL);
        SwipeMenuItem blackList = new SwipeMenuItem(getContext())
                .setBackground(R.color.transparent)
                .setText("黑名单")
                .setImage(R.mipmap.customerblacklist)
                .setTextColor(Color.parseColor("#202020"))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        SwipeMenuItem filing = new SwipeMenuItem(getContext())
                .setBackground(R.color.transparent)
                .setText("归档")
                .setImage(R.mipmap.customerfiling)
                .setTextColor(Color.parseColor("#202020"))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        SwipeMenuItem notConnect = new SwipeMenuItem(getContext())
                .setBackground(R.color.transparent)
                .setText("未接通")
                .setImage(R.mipmap.customernotconnected)
                .setTextColor(Color.parseColor("#202020"))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        SwipeMenuItem starlevel = new SwipeMenuItem(getContext())
                .setBackground(R.color.transparent)
                .setText("标记星级")
                .setImage(R.mipmap.customerlistedasintention)
                .setTextColor(Color.parseColor("#202020"))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(blackList);
        rightMenu.addMenuItem(filing);
        rightMenu.addMenuItem(notConnect);
        rightMenu.addMenuItem(starlevel);
    };

    /**
     * A request map shared by all swipe actions. Each action fills it just before calling
     * updateCs, so only the most recent action's keys are sent.
     */
    private Map<String, String> mapCs = new HashMap<>();

    private class MyOnItemMenuClickListener implements OnItemMenuClickListener {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // The menu is closed first, so it also closes when the click is ignored below.
            menuBridge.closeMenu();
            //获取左右侧 这里是右侧
            int direction = menuBridge.getDirection();
            // Only the right-side menu exists, so clicks from any other direction do nothing.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                int menuPosition = menuBridge.getPosition();
                switch (menuPosition) {
                    case 0:
                        //当前list为0
                        if (mData.size() == 0) {
                            return;
                        }
                        final CustomerModel.DataBean bean = mData.get(adapterPosition);
                        CustomerBlackDialog dialog = BaseDialogFragment.newInstance(CustomerBlackDialog.class, null);
                        // Dialog choice 1 sends status 5 and choice 2 sends status 1, both with
                        // flag 0. Any other choice does nothing.
                        dialog.setListener(pos -> {
                            switch (pos) {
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
                        dialog.show(getChildFragmentManager(), "BLACK");
                        break;
                    case 1:
                        if (mData.size() == 0) {
                            return;
                        }
                        final CustomerModel.DataBean fileBean = mData.get(adapterPosition);
                        CustomerFileDialog fileDialog = BaseDialogFragment.newInstance(CustomerFileDialog.class, null);
                        // Each of the three choices sends status 2; choices 0, 1 and 2 map to type
                        // 3, 2 and 1.
                        fileDialog.setListener(pos -> {
                            switch (pos) {
                                case 0:
                                    mapCs.clear();
                                    mapCs.put("id", fileBean.getId());
                                    mapCs.put("customerId", fileBean.getCustomerId());
                                    mapCs.put("status", "2");
                                    mapCs.put("type", "3");
                                    mapCs.put("token", token);
                                    mPresenter.updateCs(mapCs, 0);
                                    break;
                                case 1:
                                    mapCs.clear();
                                    mapCs.put("id", fileBean.getId());
                                    mapCs.put("customerId", fileBean.getCustomerId());
                                    mapCs.put("status", "2");
                                    mapCs.put("type", "2");
                                    mapCs.put("token", token);
                                    mPresenter.updateCs(mapCs, 0);
                                    break;
                                case 2:
                                    mapCs.clear();
                                    mapCs.put("id", fileBean.getId());
                                    mapCs.put("customerId", fileBean.getCustomerId());
                                    mapCs.put("status", "2");
                                    mapCs.put("type", "1");
                                    mapCs.put("token", token);
                                    mPresenter.updateCs(mapCs, 0);
                                    break;
                            }
                        });
                        fileDialog.show(getChildFragmentManager(), "FILE");
                        break;
                    case 2://未接通
                        if (mData.size() == 0) {
                            return;
                        }
                        // Sends status 3 straight away, with no confirmation dialog.
                        final CustomerModel.DataBean notConnectedBean = mData.get(adapterPosition);
                        mapCs.clear();
                        mapCs.put("id", notConnectedBean.getId());
                        mapCs.put("customerId", notConnectedBean.getCustomerId());
                        mapCs.put("status", "3");
                        mapCs.put("token", token);
                        mPresenter.updateCs(mapCs, 0);
                        break;
                    case 3://标记星级
                        if (mData.size() == 0) {
                            return;
                        }
                        // The map is cleared once when the menu opens; each choice then puts the
                        // same five keys, so a later choice overwrites an earlier one.
                        mapCs.clear();
                        final CustomerModel.DataBean starBean = mData.get(adapterPosition);
                        CustomerStarDialog starDialog = BaseDialogFragment.newInstance(CustomerStarDialog.class, null);
                        // Choices 1, 2 and 3 send status 4 with a type equal to the choice, and
                        // they pass 4 as the second updateCs argument instead of 0.
                        starDialog.setListener(pos -> {
                            switch (pos) {
                                case 1:
                                    mapCs.put("id", starBean.getId());
                                    mapCs.put("customerId", starBean.getCustomerId());
                                    mapCs.put("status", "4");
                                    mapCs.put("token", token);
                                    mapCs.put("type", "1");
                                    mPresenter.updateCs(mapCs, 4);
                                    break;
                                case 2:
                                    mapCs.put("id", starBean.getId());
                                    mapCs.put("customerId", starBean.getCustomerId());
                                    mapCs.put("status", "4");
                                    mapCs.put("token", token);
                                    mapCs.put("type", "2");
                                    mPresenter.updateCs(mapCs, 4);
                                    break;
                                case 3:
                                    mapCs.put("id", starBean.getId());
                                    mapCs.put("customerId", starBean.getCustomerId());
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

    /**
     * Each grade button resets to page 1 before loading, so the new grade never continues the old
     * grade's paging.
     */
    private class MyCustomerStarChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
                case R.id.rg_customer_star_one:
                    grade = "1";
                    page = 1;
                    loadData();
                    break;
                case R.id.rg_customer_star_two:
                    grade = "2";
                    page = 1;
                    loadData();
                    break;
                case R.id.rg_customer_star_three:
                    grade = "3";
                    page = 1;
                    loadData();
                    break;
            }
        }
    }

    private void saveCallInfo() {
        localUplpad();
    }

    private void localUplpad() {
        // Reads the duration from the newest call-log entry and uploads it only if that entry
        // matches the number dialled from the list.
        int time = getLastCallDuration(mMobile);
        // -1 means the call log could not be read or its newest entry did not match the dialled
        // number, so nothing is uploaded.
        if (time != -1) {
            uploadCallInfo(time + "", currentTime);
        } else {
            Toast.makeText(mActivity, "上传出错,稍后将重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The startTime parameter hides the filter field of the same name. The token is read from
     * preferences again here rather than taken from the field.
     */
    private void uploadCallInfo(String durtion, String startTime) {
        CAllSaveBean bean = new CAllSaveBean();
        bean.setCallTime(durtion + "");
        bean.setCustomerId(mCustomerId);
        bean.setTypes(0);
        bean.setEmployeeCostomerId(mEmployeeId);
        bean.setToken(SpUtils.getString(getContext(), "user_token", ""));
        // currentTime stays null until a call-log row has been read; in that case the start time
        // falls back to StringUtils.getDateTime1.
        if (startTime != null) {
            bean.setStartTime(startTime);
        } else {
            bean.setStartTime((StringUtils.getDateTime1()));
        }
        mPresenter.saveCallInfo(bean);
    }

    /**
     * Returns the duration in seconds of the newest call-log entry if its number matches phoneNum,
     * and -1 otherwise. Besides the result, it sets currentTime as a side effect.
     */
    public int getLastCallDuration(String phoneNum) {
        int duration = 0;
        String number = "";
        // Without READ_CALL_LOG it asks for the permission with request code 1000 and returns -1
        // at once, without waiting for the user's answer.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{Manifest.permission.READ_CALL_LOG},
                    1000
            );
            return -1;
        }
        // Queries number, date and duration, sorted by the provider's default order, which puts
        // the newest call first.
        Cursor cursor = getActivity().getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION},
                null,
                null,
                CallLog.Calls.DEFAULT_SORT_ORDER);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int i = 0;
            while (true) {
                // The counter stops the loop after the first row, so only the newest call is read.
                if (cursor.isAfterLast() || i >= 1) break;

                number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
                // Column 1 is DATE in the projection above, in epoch milliseconds. For example, 0
                // would be formatted as 1970-01-01 00:00:00 in UTC.
                currentTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(Long.parseLong(cursor.getString(1))));

                cursor.moveToNext();
                i++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Both numbers are passed through changeNull before the exact string comparison, so the
        // match depends on how each number is formatted.
        if (changeNull(number).equals(changeNull(phoneNum))) {
            Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
            return duration;
        }
        return -1;
    }
}
