/*
 * Carries the employee data returned by login as one DataBean with id, name, token, position and
 * course subclass name, exposed only through getters.
 */
package com.ym.gcrm.model;

/**
 * 登录返回的员工信息
 */
public class LoginModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String token;
        //经理、销售、财务、教务
        private String position;
        private String courseTypeSubclassName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns null if the response carried no token, since nothing here sets a default.
         */
        public String getToken() {
            return token;
        }

        public String getPosition() {
            return position;
        }

        public String getCourseTypeSubclassName() {
            return courseTypeSubclassName;
        }
    }
}
