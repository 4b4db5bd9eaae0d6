/*
 * Common reply fields that every model here extends; Gson fills them, as there are no setters.
 */
package com.ym.gcrm.model;

/**
 * 接口返回的公共部分
 * status "0" means success.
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
