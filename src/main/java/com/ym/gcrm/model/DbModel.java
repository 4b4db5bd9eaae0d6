/*
 * Carries a list of reminder messages as read-only data: the outer class holds the list, and each
 * DataBean holds one message's ids, title, time, label and read flag. Nothing here writes the
 * fields, so any value not filled from outside stays null or 0.
 */
package com.ym.gcrm.model;

import java.util.List;

/**
 * 提醒消息列表
 */
public class DbModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        //消息id
        private String id;
        //1 订单，2 客户
        private int status;
        private String ordersId;
        private String customerId;
        private String employeeId;
        private String title;
        //毫秒
        private String addtime;
        private String label;
        //0 未读
        private int isRead;

        public String getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getOrdersId() {
            return ordersId;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getEmployeeId() {
            return employeeId;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns the time as text, so callers must parse it to a number before treating it as
         * milliseconds.
         */
        public String getAddtime() {
            return addtime;
        }

        public String getLabel() {
            return label;
        }

        public int getIsRead() {
            return isRead;
        }
    }
}
