/*
 * Builds an order update request: the order id and token pick the order, and the rest carry new
 * values for the order's fields. It matches OrderSubmitBean field for field, except that it adds
 * id and status and drops customerId, employeeCostomerId and realname.
 */
package com.ym.gcrm.model.bean;

import java.util.ArrayList;

/**
 * 更新订单的请求
 */
public class OrderUpdateModel {
    private String id;
    private String token;
    private String mobile;
    /**
     * status is a string, matching the text form "0" to "7" that OrderDesModel reads.
     */
    private String status;
    private String address;
    /**
     * Amounts go as strings, for example 3000 as "3000".
     */
    private String accountTotal;
    private String payType;
    private String money;
    private String productName;
    private String courseTypeSubclassName;
    private String productId;
    private String types;
    private String moneytypes;
    private String remark;
    /**
     * Stores the caller's list reference without copying it.
     */
    private ArrayList<String> imageList;

    public void setId(String id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAccountTotal(String accountTotal) {
        this.accountTotal = accountTotal;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCourseTypeSubclassName(String courseTypeSubclassName) {
        this.courseTypeSubclassName = courseTypeSubclassName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public void setMoneytypes(String moneytypes) {
        this.moneytypes = moneytypes;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }
}
