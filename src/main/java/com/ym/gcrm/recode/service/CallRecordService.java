package com.ym.gcrm.recode.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ym.gcrm.App;
import com.ym.gcrm.model.entry.PhoneInfoModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 监听通话状态。一次接通的通话挂断后，把号码、通话秒数和开始时间存为本地记录
 * （type "0" = 未上传，MainActivity 上传后改为 "1"），再发出通话结束广播。
 */
public class CallRecordService extends Service {
    private static final String CALL_ENDED_BROADCAST = "com.ym.crm.recode.CALL_ENDED_BROADCAST";

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    //去电号码由系统的拨出广播给出，来电号码由 PhoneStateListener 给出
    private String mobile;
    //摘机时间，0 表示当前没有接通的通话
    private long startTime = 0;
    //摘机时的开机时长，用来算通话秒数
    private long offHookElapsed;

    private final BroadcastReceiver outgoingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mobile = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(outgoingReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        mobile = phoneNumber;
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (startTime == 0) {
                            startTime = System.currentTimeMillis();
                            offHookElapsed = SystemClock.elapsedRealtime();
                        }
                        if (TextUtils.isEmpty(mobile)) {
                            mobile = phoneNumber;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (startTime != 0) {
                            saveCall();
                        }
                        startTime = 0;
                        mobile = null;
                        break;
                }
            }
        };
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void saveCall() {
        PhoneInfoModel model = new PhoneInfoModel();
        model.setMobile(mobile == null ? "" : mobile);
        model.setCallTime((SystemClock.elapsedRealtime() - offHookElapsed) / 1000 + "");
        model.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startTime)));
        model.setType("0");
        App.getInstances().getDaoSession().getPhoneInfoModelDao().insert(model);

        Intent intent = new Intent(CALL_ENDED_BROADCAST);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(outgoingReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
