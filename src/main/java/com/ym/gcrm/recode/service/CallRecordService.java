/*
 * Background service that turns phone call state into local call rows. The dial broadcast and the
 * call-state listener both write the shared mobile field; off-hook fixes the start, and idle saves
 * a row through the greenDAO session, broadcasts, then resets. Everything registered in onCreate
 * is released in onDestroy.
 */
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
 * 通话记录
 * When a call ends it is stored as a local record (type "0", not uploaded yet), then the call
 * end is broadcast.
 */
public class CallRecordService extends Service {
    /**
     * Action the end-of-call broadcast uses; a receiver must register for this exact string to
     * hear it.
     */
    private static final String CALL_ENDED_BROADCAST = "com.ym.crm.recode.CALL_ENDED_BROADCAST";

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    //outgoing number from the dial broadcast, incoming from the listener
    private String mobile;
    //0 while no call is off-hook
    private long startTime = 0;
    //elapsedRealtime at off-hook, for the call's seconds
    private long offHookElapsed;

    /**
     * Runs on dial, before the call goes off-hook, so the dialed number is already set when
     * OFFHOOK arrives.
     */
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
                        // Only the first off-hook since the last idle sets the times, so a
                        // repeated off-hook doesn't restart the clock.
                        if (startTime == 0) {
                            startTime = System.currentTimeMillis();
                            offHookElapsed = SystemClock.elapsedRealtime();
                        }
                        // Fallback when neither the dial broadcast nor the ringing state supplied
                        // a number.
                        if (TextUtils.isEmpty(mobile)) {
                            mobile = phoneNumber;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // startTime still 0 means the call never went off-hook, e.g. a missed
                        // ring, so nothing is saved.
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
        // Duration uses elapsedRealtime, which wall-clock changes don't move; integer division
        // truncates, e.g. off-hook at 100000 ms and idle at 165400 ms gives 65400 / 1000 = 65.
        model.setCallTime((SystemClock.elapsedRealtime() - offHookElapsed) / 1000 + "");
        // Wall-clock start, in the same pattern as StringUtils.getDateTime1.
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
