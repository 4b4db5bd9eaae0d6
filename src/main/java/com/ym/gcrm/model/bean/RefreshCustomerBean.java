/*
 * Event object whose single flag is fixed at construction and has no getter.
 */
package com.ym.gcrm.model.bean;

/**
 * EventBus 事件：客户状态改变后刷新客户列表
 */
public class RefreshCustomerBean {
    private boolean refresh;

    public RefreshCustomerBean(boolean refresh) {
        this.refresh = refresh;
    }
}
