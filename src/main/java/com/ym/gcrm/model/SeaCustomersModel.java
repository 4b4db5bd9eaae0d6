/*
 * Lists the customers inside one second-level pool directory, each with an id, real name, mobile
 * and dispatch time.
 */
package com.ym.gcrm.model;

import java.util.List;

/**
 * 公海二级目录下的客户
 */
public class SeaCustomersModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        //客户id
        private String id;
        private String realName;
        private String mobile;
        //派发时间（毫秒）
        private String addtime;

        public String getId() {
            return id;
        }

        public String getRealName() {
            return realName;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * Kept as a string; Long.parseLong turns it into milliseconds but throws if the text is
         * empty or not a number.
         */
        public String getAddtime() {
            return addtime;
        }
    }
}
