/*
 * Write-only payload of four Strings for changing the password; every value, the password
 * included, is stored exactly as passed.
 */
package com.ym.gcrm.model.bean;

/**
 * 更新个人信息（修改密码）的请求
 */
public class UpdateInfoBean {
    private String token;
    private String mobile;
    private String verification;
    private String password;

    public void setToken(String token) {
        this.token = token;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
