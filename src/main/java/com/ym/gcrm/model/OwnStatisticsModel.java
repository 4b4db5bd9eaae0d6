/*
 * Carries one employee's sales figures: target, finished and unfinished amounts. All three are
 * strings as received, so callers must parse them before any arithmetic, such as comparing
 * finished to target.
 */
package com.ym.gcrm.model;

/**
 * 个人业绩
 */
public class OwnStatisticsModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String targetMoney;
        private String finishMoney;
        private String unfinishedMoney;

        public String getTargetMoney() {
            return targetMoney;
        }

        public String getFinishMoney() {
            return finishMoney;
        }

        public String getUnfinishedMoney() {
            return unfinishedMoney;
        }
    }
}
