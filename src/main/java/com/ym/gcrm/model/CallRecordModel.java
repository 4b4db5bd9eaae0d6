/*
 * Read-only reply listing the user's own call records. Each entry links a call to a customer and
 * to the employee's customer record, with the call length in seconds and the time the record was
 * added.
 */
package com.ym.gcrm.model;

import java.util.List;

/**
 * 自己的通话记录
 */
public class CallRecordModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String customerId;
        private String customerName;
        private String customerMobile;
        //通话时长（秒）
        private int callTime;
        //毫秒
        private long addtime;
        /**
         * The spelling must match the JSON key, since Gson maps fields by name.
         */
        private String employeeCostomerId;

        public String getId() {
            return id;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getCustomerMobile() {
            return customerMobile;
        }

        public int getCallTime() {
            return callTime;
        }

        /**
         * A long here, whereas other models keep their millisecond times as Strings.
         */
        public long getAddtime() {
            return addtime;
        }

        public String getEmployeeCostomerId() {
            return employeeCostomerId;
        }
    }
}
