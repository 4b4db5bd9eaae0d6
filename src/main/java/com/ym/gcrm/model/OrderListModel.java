/*
 * Carries a page of order summaries: each DataBean has the order id, status, customer name and
 * phone, course and product, time, payment kind, pay type, amount and remark. Every field here
 * also appears in OrderDesModel.DataBean with the same name and type, so this is a lighter view of
 * the same order.
 */
package com.ym.gcrm.model;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        //"0"……"7" 订单状态
        private String status;
        private String realname;
        private String mobile;
        private String courseTypeSubclassName;
        private String productName;
        //毫秒
        private long addtime;
        //1 全款，2 定金，3 尾款
        private int moneytypes;
        private String payType;
        private int money;
        private String remark;

        public String getId() {
            return id;
        }

        /**
         * Status is a string, not an int, so compare it with equals, for example
         * status.equals("0"), and not with ==.
         */
        public String getStatus() {
            return status;
        }

        public String getRealname() {
            return realname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCourseTypeSubclassName() {
            return courseTypeSubclassName;
        }

        public String getProductName() {
            return productName;
        }

        public long getAddtime() {
            return addtime;
        }

        public int getMoneytypes() {
            return moneytypes;
        }

        public String getPayType() {
            return payType;
        }

        public int getMoney() {
            return money;
        }

        public String getRemark() {
            return remark;
        }
    }
}
