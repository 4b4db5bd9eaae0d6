/*
 * Reply listing the user's customers as summary rows: name, mobile, course, dial state, last
 * follow-up, rating and sales stage. Each row's id is the employee-customer id, while customerId
 * names the customer itself, matching the two ids in CallExitModel.
 */
package com.ym.gcrm.model;

import java.util.List;

/**
 * 我的客户列表
 */
public class CustomerModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        //员工客户id
        private String id;
        private String customerId;
        private String realName;
        private String mobile;
        private String courseTypeSubclassName;
        private String buyCourses;
        //"0" 为未拨打
        private String isdial;
        //上次跟进时间（毫秒）
        private String lasttime;
        private int days;
        private int grade;
        //0 派送 1 未接通 2 已拨打 3 意向 4 学员 5 黑名单 6 超级黑名单
        private int status;

        public String getId() {
            return id;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getRealName() {
            return realName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCourseTypeSubclassName() {
            return courseTypeSubclassName;
        }

        public String getBuyCourses() {
            return buyCourses;
        }

        /**
         * A String, so compare it with "0" rather than 0; a missing field is null, not "0".
         */
        public String getIsdial() {
            return isdial;
        }

        public String getLasttime() {
            return lasttime;
        }

        public int getDays() {
            return days;
        }

        public int getGrade() {
            return grade;
        }

        /**
         * An int stage code from 0 to 6 as listed above; a missing field reads as 0.
         */
        public int getStatus() {
            return status;
        }
    }
}
