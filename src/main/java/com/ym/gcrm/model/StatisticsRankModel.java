/*
 * Holds the performance ranking rows: each DataBean has a real name, call time, call count, visit
 * count and an account total.
 */
package com.ym.gcrm.model;

import java.util.List;

/**
 * 绩效排行
 */
public class StatisticsRankModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String realname;
        //通话时长（分钟）
        private int callTime;
        private int callTotal;
        /**
         * Unlike the other counts this one is a string, so parse it before sorting or summing.
         */
        private String visitTotal;
        private int accountTotal;

        public String getRealname() {
            return realname;
        }

        public int getCallTime() {
            return callTime;
        }

        public int getCallTotal() {
            return callTotal;
        }

        public String getVisitTotal() {
            return visitTotal;
        }

        public int getAccountTotal() {
            return accountTotal;
        }
    }
}
