/*
 * Builds a new order request: a token, the customer and employee-customer ids, contact data,
 * amounts, payment, product, course, kinds, remark and images. Most field names match
 * OrderDesModel.DataBean, but every value here is a String, so numbers must be turned into text
 * before setting.
 */
package com.ym.gcrm.model.bean;

import java.util.ArrayList;

/**
 * 提交订单的请求
 */
public class OrderSubmitBean {
    private String token;
    private String customerId;
    private String employeeCostomerId;
    private String realname;
    private String mobile;
    private String address;
    /**
     * accountTotal and money are strings here, though OrderDesModel reads them as ints; for
     * example an amount of 3000 is set as "3000".
     */
    private String accountTotal;
    private String money;
    private String payType;
    private String productName;
    private String courseTypeSubclassName;
    private String productId;
    private String types;
    /**
     * moneytypes is text, so the int codes from OrderDesModel go in as strings such as "2".
     */
    private String moneytypes;
    private String remark;
    /**
     * The list reference is stored as given, so later changes to the caller's list show up in this
     * request.
     */
    private ArrayList<String> imageList;

    public void setToken(String token) {
        this.token = token;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setEmployeeCostomerId(String employeeCostomerId) {
        this.employeeCostomerId = employeeCostomerId;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAccountTotal(String accountTotal) {
        this.accountTotal = accountTotal;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPayType(String payType) {
        this.payType = payType;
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
