/*
 * Adds an id to the request fields it inherits from QuickOrderBean; the id can only be set through
 * setId.
 */
package com.ym.gcrm.model.bean;

/**
 * 添加客户的请求
 */
public class AddCustomerBean extends QuickOrderBean {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
