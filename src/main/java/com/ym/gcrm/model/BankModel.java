/*
 * Reply holding bank card entries whose type declares no fields, so only the list's size carries
 * data.
 */
package com.ym.gcrm.model;

import java.util.ArrayList;

/**
 * 银行卡列表
 */
public class BankModel extends BaseModel {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
