/*
 * Write-only payload for saving a balance sub-order; every field starts null and is set by its own
 * setter.
 */
package com.ym.gcrm.model.bean;

import java.util.ArrayList;

/**
 * 保存尾款子订单的请求
 */
public class SubOrderSaveBean {
    private String ordersId;
    private String payType;
    private String remark;
    private String moneytypes;
    private String finalMoney;
    private ArrayList<String> subImgList;

    public void setOrdersId(String ordersId) {
        this.ordersId = ordersId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setMoneytypes(String moneytypes) {
        this.moneytypes = moneytypes;
    }

    public void setFinalMoney(String finalMoney) {
        this.finalMoney = finalMoney;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list change this request
     * too.
     */
    public void setSubImgList(ArrayList<String> subImgList) {
        this.subImgList = subImgList;
    }
}
