package com.ym.gcrm.model;

/**
 * 接口返回的公共部分：status 为 "0" 表示成功，message 为提示信息
 */
public class BaseModel {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
