/*
 * Holds a ranking list: each DataBean names a team and an employee, with the employee's image and
 * finished amount. The list keeps the order it was given in; nothing here sorts it by finishMoney.
 */
package com.ym.gcrm.model;

import java.util.List;

/**
 * 排行数据
 */
public class RankDataModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String teamName;
        private String employeeName;
        private String employeeImg;
        private int finishMoney;

        public String getTeamName() {
            return teamName;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public String getEmployeeImg() {
            return employeeImg;
        }

        public int getFinishMoney() {
            return finishMoney;
        }
    }
}
