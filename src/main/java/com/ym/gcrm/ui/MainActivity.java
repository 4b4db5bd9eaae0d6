/*
 * Runs the app's main three-page screen and keeps the call-record service running while it is
 * open. A bottom radio group switches a non-swipeable pager without animation. Each time the pager
 * lands on page 0 or 2, it posts a refresh event and, if a token is stored, sends every stored
 * call record of type "0" to the presenter as one batch. The batch is kept in uploadList so that
 * onSaveSuccess can mark exactly those rows as uploaded. Back must be pressed twice within two
 * seconds to close, and the menu key is swallowed.
 */
package com.ym.gcrm.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ym.gcrm.App;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyMainTabAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.bean.AllCallRecordBean;
import com.ym.gcrm.model.bean.RefreshBean;
import com.ym.gcrm.model.entry.PhoneInfoModel;
import com.ym.gcrm.recode.service.CallRecordService;
import com.ym.gcrm.ui.presenter.IUploadMoreRecordPresenter;
import com.ym.gcrm.ui.view.BaseView;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.widget.NoTouchViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ym.greendao.gen.PhoneInfoModelDao;

public class MainActivity extends XActivity<IUploadMoreRecordPresenter> implements BaseView {

    private RadioGroup group;
    private RadioButton customerButton;
    private NoTouchViewPager noTouchViewPager;
    /**
     * Time of the last back press that only showed the toast; it starts at 0, so the first press
     * always just warns.
     */
    private long currentBackPressedTime = 0;
    private static final int BACK_PRESSED_INTERVAL = 2000;
    private PhoneInfoModelDao phoneInfoDao;
    //the records sent by the last upload
    private List<PhoneInfoModel> uploadList;
    private static final String TAG="CallAutoRecord";
    @Override
    protected int getLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        hideSoftKeyBoard();
        // The DAO must be ready before any page change can trigger uploadCallInfo.
        phoneInfoDao = App.getInstances().getDaoSession().getPhoneInfoModelDao();
        startService(new Intent(this, CallRecordService.class));
        noTouchViewPager = findViewById(R.id.v_vp);
        group = findViewById(R.id.main_group);
        customerButton = findViewById(R.id.rb_main_customer);
        noTouchViewPager.setAdapter(new MyMainTabAdapter(getSupportFragmentManager()));
        group.setOnCheckedChangeListener(new MyMainCheckChangeListener());
        // The check-change listener is already set, so this moves the pager to page 0. The
        // page-change listener is added only afterwards, so this first selection does not run the
        // refresh or upload.
        customerButton.setChecked(true);
        noTouchViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Per the radio mapping below, page 0 is the customer tab and page 2 is the
                // statistics tab; the work tab at page 1 does not refresh or upload.
                if (position == 0 || position == 2) {
                    EventBus.getDefault().post(new RefreshBean(true));
                    uploadCallInfo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void uploadCallInfo() {
        // With no stored token there is nothing to authenticate the batch, so nothing is queried
        // or sent.
        if(SpUtils.getString(this,"user_token","").equals("")){
            return;
        }
        // Type "0" marks records not yet uploaded; onSaveSuccess turns sent ones into "1", so each
        // record is sent until one upload succeeds.
        List<PhoneInfoModel> PhoneInfoModelList = phoneInfoDao.queryBuilder().where(PhoneInfoModelDao.Properties.Type.eq("0")).list();
        Log.e(TAG, "uploadCallInfo: " +PhoneInfoModelList.size() );
        if (PhoneInfoModelList != null && PhoneInfoModelList.size() > 0) {
            AllCallRecordBean bean = new AllCallRecordBean();
            bean.setToken(SpUtils.getString(this,"user_token",""));
            bean.setCrList(PhoneInfoModelList);
            // This is overwritten on every batch, so onSaveSuccess always marks whichever batch
            // was sent last.
            uploadList = PhoneInfoModelList;
            mvpPresenter.uploadAll(bean);
        }
    }

    @Override
    protected IUploadMoreRecordPresenter createPresenter() {
        return new IUploadMoreRecordPresenter(this);
    }

    @Override
    public void onSaveSuccess() {
        Log.e(TAG, "onSaveSuccess: " );
        // Marks the records that upload sent as uploaded ("1"), with one update per row. A record
        // saved meanwhile keeps type "0" for the next upload.
        List<PhoneInfoModel> PhoneInfoModelList = uploadList;
        if (PhoneInfoModelList != null&&PhoneInfoModelList.size()>0) {
            for (PhoneInfoModel phoneBean : PhoneInfoModelList) {
                phoneBean.setType("1");
                phoneInfoDao.update(phoneBean);
            }
        }
    }

    @Override
    public void onSaveFailed(String desc) {
        toastShow(desc);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            long nowTime = System.currentTimeMillis();
            // Example: a first press at 10000 ms against 0 stores 10000, shows the toast and
            // consumes the key. A second press at 11500 is only 1500 ms later, not over 2000, so
            // the activity finishes.
            if (nowTime - currentBackPressedTime > BACK_PRESSED_INTERVAL) {
                currentBackPressedTime = nowTime;
                Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                return true;
            }
            finish();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> list) {

    }

    @Override
    public void onMajorFailed() {

    }

    @Override
    public void initResume() {
        super.initResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is looked up by this fully qualified name, which must match
        // CallRecordService's package and class exactly.
        boolean running = isServiceRunning("com.ym.gcrm.recode.service.CallRecordService");
        if (running) {
            stopService(new Intent(MainActivity.this, CallRecordService.class));
        }
    }

    private class MyMainCheckChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Button order and page order differ: statistics goes to page 2 and work to page 1.
            switch (checkedId) {
                case R.id.rb_main_customer:
                    noTouchViewPager.setCurrentItem(0, false);
                    break;
                case R.id.rb_main_statistics:
                    noTouchViewPager.setCurrentItem(2, false);
                    break;
                case R.id.rb_main_work:
                    noTouchViewPager.setCurrentItem(1, false);
                    break;
            }
        }
    }

}
