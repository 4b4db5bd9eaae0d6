/*
 * Lists customers to follow up: each DataBean has the employee-customer id, the customer id, the
 * name, the course subclass, the product and the last follow-up time.
 */
package com.ym.gcrm.model;

import java.util.List;

/**
 * 追踪数据
 */
public class TrackModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        //员工客户id
        private String id;
        /**
         * This id differs from the id above; CAllSaveBean asks for both, as customerId and
         * employeeCostomerId.
         */
        private String customerId;
        private String realName;
        private String courseTypeSubclassName;
        private String productName;
        //上次跟进时间（毫秒）
        private long lasttime;

        public String getId() {
            return id;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getRealName() {
            return realName;
        }

        public String getCourseTypeSubclassName() {
            return courseTypeSubclassName;
        }

        public String getProductName() {
            return productName;
        }

        /**
         * Held as a long, so it can go straight into date formatting; an absent value reads as 0.
         */
        public long getLasttime() {
            return lasttime;
        }
    }
}
