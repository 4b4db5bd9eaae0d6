/*
 * Returns the result of the first quick-order step: customer id, employee-customer id, real name
 * and mobile. The same four fields appear in OrderSubmitBean, with employeeCostomerId spelled the
 * same way.
 */
package com.ym.gcrm.model;

/**
 * 快捷下单第一步
 */
public class QuickFirstModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String customerId;
        private String employeeCostomerId;
        private String realname;
        private String mobile;

        public String getCustomerId() {
            return customerId;
        }

        public String getEmployeeCostomerId() {
            return employeeCostomerId;
        }

        public String getRealname() {
            return realname;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
