/*
 * Refund-save payload of eight String fields, filled only through setters and never read inside
 * the class. Amount and time are text too, so no number or date parsing happens here; whatever
 * format the caller passes is kept, and any skipped setter leaves its field null.
 */
package com.ym.gcrm.model.bean;

/**
 * 保存退款的请求
 */
public class SaveFundBean {
    private String customerId;
    private String ordersId;
    private String refundMoney;
    private String refundReason;
    private String paytype;
    private String remark;
    private String imgurl;
    private String refundTime;

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setOrdersId(String ordersId) {
        this.ordersId = ordersId;
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }
}
