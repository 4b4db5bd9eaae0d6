package com.ym.gcrm.recode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收通话结束广播（com.ym.crm.recode.CALL_ENDED_BROADCAST，由 CallRecordService 发出），
 * 交给注册它的页面处理。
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
