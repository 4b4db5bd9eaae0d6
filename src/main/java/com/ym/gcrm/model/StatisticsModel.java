/*
 * Carries the home page counters for today and for this month: call counts and call times, visits,
 * deposits and students. Every count is an int except monthStudentTotal, which is a string and
 * must be parsed before any arithmetic.
 */
package com.ym.gcrm.model;

/**
 * 首页统计
 */
public class StatisticsModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int dayCallTotal;
        /**
         * No unit is given for call time here, while StatisticsRankModel marks its callTime in
         * minutes, so check before mixing the two.
         */
        private int dayCallTime;
        private int dayVisitTotal;
        private int dayEarnestTotal;
        private int monthCallTotal;
        private int monthCallTime;
        private String monthStudentTotal;
        private int monthEarnestTotal;

        public int getDayCallTotal() {
            return dayCallTotal;
        }

        public int getDayCallTime() {
            return dayCallTime;
        }

        public int getDayVisitTotal() {
            return dayVisitTotal;
        }

        public int getDayEarnestTotal() {
            return dayEarnestTotal;
        }

        public int getMonthCallTotal() {
            return monthCallTotal;
        }

        public int getMonthCallTime() {
            return monthCallTime;
        }

        public String getMonthStudentTotal() {
            return monthStudentTotal;
        }

        public int getMonthEarnestTotal() {
            return monthEarnestTotal;
        }
    }
}
