/*
 * Builds one follow-up record request from a token, the customer and employee-customer ids, a
 * record type, the call duration, start time and remark. Only setters exist, so the object is
 * write-only here.
 */
package com.ym.gcrm.model.bean;

/**
 * 保存跟进记录的请求
 */
public class CAllSaveBean {
    private String token;
    private String customerId;
    private String employeeCostomerId;
    //0 通话，1 备注
    private int types;
    //通话秒数
    private String callTime;
    private String startTime;
    private String remark;

    public void setToken(String token) {
        this.token = token;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setEmployeeCostomerId(String employeeCostomerId) {
        this.employeeCostomerId = employeeCostomerId;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    /**
     * The duration is text, so pass the seconds already turned into a string, for example 90 as
     * "90".
     */
    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
