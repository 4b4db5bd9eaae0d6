/*
 * Reply that maps a phone number to a customer, giving both the customer id and the
 * employee-customer id.
 */
package com.ym.gcrm.model;

/**
 * 电话通话检测：号码对应的客户
 */
public class CallExitModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String customerId;
        //员工客户id
        private String id;

        public String getCustomerId() {
            return customerId;
        }

        public String getId() {
            return id;
        }
    }
}
