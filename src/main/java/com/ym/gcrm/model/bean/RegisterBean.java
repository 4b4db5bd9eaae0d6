/*
 * Event object with one flag that only its constructor sets.
 */
package com.ym.gcrm.model.bean;

/**
 * EventBus 事件：注册完成
 */
public class RegisterBean {
    private boolean register;

    public RegisterBean(boolean register) {
        this.register = register;
    }
}
