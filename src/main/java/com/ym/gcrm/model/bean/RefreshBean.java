/*
 * Event object carrying one flag, fixed by the constructor and read back through isRefresh.
 */
package com.ym.gcrm.model.bean;

/**
 * EventBus 事件：刷新首页统计
 */
public class RefreshBean {
    private boolean refresh;

    public RefreshBean(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
