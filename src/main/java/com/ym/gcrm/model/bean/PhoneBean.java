/*
 * Holds one contact name; no code here sets it, only reads it.
 */
package com.ym.gcrm.model.bean;

/**
 * 通讯录联系人
 */
public class PhoneBean {
    private String name;

    public String getName() {
        return name;
    }
}
