/*
 * Write-only payload for updating a balance sub-order: String fields plus an image list, each set
 * by its own setter and never read here; unset fields stay null.
 */
package com.ym.gcrm.model.bean;

import java.util.ArrayList;

/**
 * 更新尾款子订单的请求
 */
public class UpdateBalModel {
    private String id;
    private String ordersId;
    private String types;
    private String mobile;
    private String remark;
    private String payType;
    private String finalMoney;
    private ArrayList<String> subImgList;

    public void setId(String id) {
        this.id = id;
    }

    public void setOrdersId(String ordersId) {
        this.ordersId = ordersId;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setFinalMoney(String finalMoney) {
        this.finalMoney = finalMoney;
    }

    /**
     * Stores the given list reference without copying; a null argument leaves the field null.
     */
    public void setSubImgList(ArrayList<String> subImgList) {
        this.subImgList = subImgList;
    }
}
