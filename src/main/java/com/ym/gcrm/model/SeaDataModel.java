/*
 * Holds how many customers can still be claimed as a top-level int beside the data list, whose
 * DataBean items carry only an orders name.
 */
package com.ym.gcrm.model;

import java.util.List;

/**
 * 当前还可以领取的客户数，以及其它项目
 */
public class SeaDataModel extends BaseModel {
    private int count;
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String ordersName;

        public String getOrdersName() {
            return ordersName;
        }
    }
}
