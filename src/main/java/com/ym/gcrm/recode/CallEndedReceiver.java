/*
 * Broadcast receiver that ignores the intent's content and forwards each delivery to one callback.
 * The owner sets the callback with setReceive before registering the receiver; with no callback
 * set, deliveries are dropped.
 */
package com.ym.gcrm.recode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 通话结束
 * Hears CallRecordService's call-ended broadcast for the screen that registered it.
 */
public class CallEndedReceiver extends BroadcastReceiver {
    private IAfterReceive iAfterReceive;

    public void setReceive(IAfterReceive iAfterReceive) {
        this.iAfterReceive = iAfterReceive;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (iAfterReceive != null) {
            iAfterReceive.afterReceive();
        }
    }

    public interface IAfterReceive {
        void afterReceive();
    }
}
