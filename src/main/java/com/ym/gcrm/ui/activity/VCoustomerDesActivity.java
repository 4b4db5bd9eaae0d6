/*
 * Shows one customer's details: it loads the customer through the presenter using the ID and EC_ID
 * extras, then fills the header and builds two tab pages once the data arrives. Tapping call sets
 * isCall and passes the customer's mobile to callNumber. The registered receiver then turns the
 * next call-ended broadcast into a TYPE_CALL message. The handler waits until the app is back in
 * the foreground, reads the newest call-log entry and, if its number matches, sends the call's
 * length and start time to the presenter. A successful save, or a return from the edit screen,
 * reloads the customer; `data` stays null until a load succeeds.
 */
package com.ym.gcrm.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyTabPagerAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.CustomerDesModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.bean.CAllSaveBean;
import com.ym.gcrm.recode.CallEndedReceiver;
import com.ym.gcrm.ui.fragment.cdes.CDesCustomerFragment;
import com.ym.gcrm.ui.fragment.cdes.CDesRemindFragment;
import com.ym.gcrm.ui.presenter.CustomerDesPresenter;
import com.ym.gcrm.ui.view.ICustomerDesView;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.Navigation;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VCoustomerDesActivity extends XActivity<CustomerDesPresenter> implements View.OnClickListener, ICustomerDesView {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Tab titles, in the same order as the two pages added in onCustomerSuccess; both arrays go to
     * MyTabPagerAdapter together.
     */
    private String[] tags = new String[]{"跟进日志", "详细资料"};

    /**
     * Rebuilt on every load; onCustomerSuccess clears it first so that a reload does not append a
     * second pair of pages.
     */
    private List<Fragment> pages = new ArrayList<>();

    private String id;
    private String ec_id;

    /**
     * Set when the edit screen is opened, so that initResume reloads exactly once on the way back
     * and not on every resume.
     */
    private boolean isEdit = false;

    private static final String TAG = "CustomerDesActivity";
    //handler类接收数据
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // TYPE_CALL re-posts itself every 500 ms while the app is in the background, so the
            // call-log read waits until the user returns after the call; onDestroy drops any
            // pending retry.
            switch (msg.what) {
                case TYPE_CALL:
                    if (AppUtils.isAppOnForeground(VCoustomerDesActivity.this)) {
                        saveCallInfo();
                    } else {
                        mHandler.sendEmptyMessageDelayed(TYPE_CALL, 500);
                    }
                    break;
            }
        }

        ;
    };
    private static final int TYPE_CALL = 200;
    /**
     * Created and registered in initEndReceiver, then unregistered and set to null in onDestroy.
     */
    private CallEndedReceiver mCallLogReceiver = null;

    /**
     * True only between a call started from this screen and the next call-ended broadcast, so
     * calls made elsewhere do not trigger an upload.
     */
    private boolean isCall = false;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_customer_des_v;
    }

    /**
     * The extras are read back in initView under the same "ID" and "EC_ID" keys.
     */
    public static Intent createIntent(Context context, String id, String ec_id) {
        Intent intent = new Intent(context, VCoustomerDesActivity.class);
        intent.putExtra("ID", id);
        intent.putExtra("EC_ID", ec_id);
        return intent;
    }

    private TextView toolbarName, mobile, major, followState;

    private RatingBar star;

    @Override
    protected void initView() {
        toolbarName = findViewById(R.id.tv_toolbar_blue_name);

        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(v -> finish());

        mobile = findViewById(R.id.tv_customer_vdes_phone);
        major = findViewById(R.id.tv_customer_vdes_major);
        followState = findViewById(R.id.tv_customer_vdes_follow);
        star = findViewById(R.id.tv_customer_vdes_intention);

        tabLayout = findViewById(R.id.stb_v_des);
        viewPager = findViewById(R.id.vp_vdes_rg);

        findViewById(R.id.fl_customer_order).setOnClickListener(this);
        findViewById(R.id.fl_customer_tx).setOnClickListener(this);
        findViewById(R.id.fl_customer_call).setOnClickListener(this);

        findViewById(R.id.tv_toolbar_edit).setOnClickListener(this);

        id = getIntent().getStringExtra("ID");
        ec_id = getIntent().getStringExtra("EC_ID");
        // First load; onCustomerSuccess fills the screen when it returns, and load and initResume
        // repeat this same request.
        mvpPresenter.getCustomerDes(id, 1, ec_id);
        initEndReceiver();


    }

    @Override
    protected void initEvent() {

    }

    private void initEndReceiver() {
        if (mCallLogReceiver == null) {
            mCallLogReceiver = new CallEndedReceiver();
        }
        // The receiver only gets broadcasts carrying this custom action.
        registerReceiver(mCallLogReceiver, new IntentFilter(
                "com.ym.crm.recode.CALL_ENDED_BROADCAST"));
        mCallLogReceiver.setReceive(new CallEndedReceiver.IAfterReceive() {
            @Override
            public void afterReceive() {
                if (isCall) {
                    // Cleared before posting, so one broadcast leads to at most one upload
                    // attempt.
                    isCall = false;
                    mHandler.sendEmptyMessage(TYPE_CALL);
                }
            }
        });

    }

    @Override
    protected CustomerDesPresenter createPresenter() {
        return new CustomerDesPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCallLogReceiver != null) {
            unregisterReceiver(mCallLogReceiver);
            mCallLogReceiver = null;
        }
        // Removes queued TYPE_CALL retries, so saveCallInfo cannot run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private CustomerDesModel.DataBean data = null;

    @Override
    public void onCustomerSuccess(CustomerDesModel.DataBean data) {
        this.data = data;
        toolbarName.setText(data.getRealName());
        major.setText(data.getCourseTypeSubclassName() == null ? "暂未学习" : data.getCourseTypeSubclassName());
        String address = data.getAddress() == null ? "" : data.getAddress();
        mobile.setText(data.getMobile() + "  " + address);
        // The number of stars equals the grade and the rating is set to match, so a grade of 3
        // shows three filled stars. INVISIBLE keeps the bar's space in the layout.
        if (data.getGrade() > 0) {
            star.setVisibility(View.VISIBLE);
            star.setNumStars(data.getGrade());
            star.setRating(data.getGrade());
        } else {
            star.setVisibility(View.INVISIBLE);
        }
        ArrayList<CustomerDesModel.DataBean.ListBean> list = data.getList();
        if (list == null || list.size() == 0) {
            followState.setText("未跟进");
        } else {
            // With follow-ups present but lasttime null, followState is not updated and keeps its
            // previous text.
            if (data.getLasttime() != null)
                followState.setText("上次跟进：" + StringUtils.formatDate3(Long.parseLong(data.getLasttime())) + "(" + data.getDays() + "天前)");

        }

        // The remind page gets the ids, while the detail page gets the loaded customer itself.
        pages.clear();
        pages.add(CDesRemindFragment.newInstance(id, ec_id));
        pages.add(CDesCustomerFragment.newInstance(data));
        viewPager.setAdapter(new MyTabPagerAdapter(getSupportFragmentManager(), tags, pages));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> list) {

    }

    @Override
    public void onMajorFailed() {

    }

    @Override
    public void onSaveCallSuccess() {
        Log.e(TAG, "onSaveCallSuccess: ");
        load();
    }

    private void load() {
        mvpPresenter.getCustomerDes(id, 1, ec_id);
    }

    @Override
    public void onSaveSuccess() {
        load();
    }

    @Override
    public void onSaveFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_customer_order:
                Intent order = new Intent(this, OpenClassActivity.class);
                order.putExtra("DATA", data);
                startActivity(order);
                break;
            case R.id.fl_customer_tx:
                if (data == null) {
                    Toast.makeText(mActivity, "服务器出错，稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent remind = new Intent(this, RemindActivity.class);
                remind.putExtra("DATA", data);
                startActivity(remind);
                break;
            case R.id.fl_customer_call:
                // Without loaded data there is no number to call, so isCall stays false and no
                // upload can follow.
                if (data == null) {
                    Toast.makeText(mActivity, "未获取到客户联系方式,请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    isCall = true;
                    callNumber(data.getMobile());
                }

                break;
            case R.id.tv_toolbar_edit:
                // Taps before the customer has loaded are ignored, as the ids come from it.
                if (data == null) return;
                isEdit = true;
                Navigation.getInstance().startEditCustomerActivity(this, 1, data.getId(), data.getEmployeeCustomerId());
                break;
        }
    }


    @Override
    public void initResume() {
        super.initResume();
        if (isEdit) {
            isEdit = false;
            // Same request as the initial load, so the header and pages show the edited customer.
            mvpPresenter.getCustomerDes(id, 1, ec_id);
        }

    }

    private void saveCallInfo() {
        localUplpad();
    }

    private void localUplpad() {

        // getLastCallDuration must run before currentTime is read, because it sets currentTime from
        // the newest call-log entry.
        int time = getLastCallDuration(data.getMobile());
        // -1 means the call log could not be read or its newest entry is not this customer's
        // number. Any other value is the call length in seconds.
        if (time != -1) {
            uploadCallInfo(time + "", currentTime);
        } else {
            Toast.makeText(mActivity, "上传出错,稍后将重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * time is the call length in seconds as text. startTime is the call-log date when one was
     * read, otherwise the current time from StringUtils.getDateTime1.
     */
    private void uploadCallInfo(String time, String startTime) {
        CAllSaveBean allSaveBean = new CAllSaveBean();
        allSaveBean.setCallTime(time + "");
        allSaveBean.setCustomerId(data.getId());
        allSaveBean.setTypes(0);
        allSaveBean.setEmployeeCostomerId(data.getEmployeeCustomerId());
        // The token is read under "user_token", with an empty string as the default.
        allSaveBean.setToken(SpUtils.getString(this, "user_token", ""));
        if (startTime != null)
            allSaveBean.setStartTime(startTime);
        else
            allSaveBean.setStartTime(StringUtils.getDateTime1());


        mvpPresenter.saveCallInfo(allSaveBean);

    }

    /**
     * Set by getLastCallDuration from the newest call-log entry as "yyyy-MM-dd HH:mm:ss"; if a
     * read finds no rows, it keeps the value from an earlier read.
     */
    private String currentTime;

    /**
     * Queries the system call log in its default order, reads only the first row (i < 1 stops the
     * loop), and returns that row's duration if its number matches callNumber after changeNull.
     * For example, a newest entry with the customer's number and 95 seconds returns 95 and sets
     * currentTime to that call's date.
     */
    public int getLastCallDuration(String callNumber) {
        int duration = 0;
        String callPhone = "";
        // 获取通话记录权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so nothing is read for this call.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, 1000);
            return -1;
        }
        // 系统方法获取通话记录
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION}, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        // 循环游标，安全获取通话记录
        if (cursor != null && cursor.getCount() > 0) {
            int i = 0;

            cursor.moveToFirst();
            while (!cursor.isAfterLast() && i < 1) {

                callPhone = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
                //转为String所需的类型
                String longDate = cursor.getString(3);
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The call-log DATE column holds epoch milliseconds, hence the Long parse into a
                // Date.
                Date date = new Date(Long.parseLong(longDate));
                currentTime = sf.format(date);
                cursor.moveToNext();
                i++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        if (!changeNull(callPhone).equals(changeNull(callNumber))) {
            return -1;
        } else {
            return duration;
        }
    }
}
