/*
 * greenDAO entity for one local call row, holding number, duration in seconds, start time and
 * upload flag as Strings. CallRecordService builds rows with the no-arg constructor and setters,
 * then inserts them through the DAO session; the all-field constructor takes the same five values
 * in field order.
 */
package com.ym.gcrm.model.entry;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地通话记录
 */
@Entity
public class PhoneInfoModel {
    /**
     * Boxed Long so a new row can leave it null and let the database assign the next autoincrement
     * key on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String mobile;
    //通话秒数
    private String callTime;
    //开始时间
    private String startTime;
    //"0" 未上传，"1" 已上传
    private String type;

    public PhoneInfoModel(Long id, String mobile, String callTime, String startTime, String type) {
        this.id = id;
        this.mobile = mobile;
        this.callTime = callTime;
        this.startTime = startTime;
        this.type = type;
    }

    public PhoneInfoModel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
