/*
 * Holds the signed-in user's profile: name, position, team leader and team id, plus three
 * workbench entry flags. Each int flag is paired with a label: isconfirmMoney with
 * confirmMoneyName, iscomplete with completeName, isdelivery with deliveryName.
 */
package com.ym.gcrm.model;

/**
 * 个人信息
 */
public class UserInfoModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String position;
        //组长
        private String teamLeader;
        private String teamId;
        //以下为工作台入口：1 显示
        private int isconfirmMoney;
        private String confirmMoneyName;
        private int iscomplete;
        private String completeName;
        private int isdelivery;
        private String deliveryName;

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public String getTeamLeader() {
            return teamLeader;
        }

        public String getTeamId() {
            return teamId;
        }

        /**
         * Flags default to 0 when absent, which is not 1, so a missing flag leaves its entry out.
         */
        public int getIsconfirmMoney() {
            return isconfirmMoney;
        }

        public String getConfirmMoneyName() {
            return confirmMoneyName;
        }

        public int getIscomplete() {
            return iscomplete;
        }

        public String getCompleteName() {
            return completeName;
        }

        public int getIsdelivery() {
            return isdelivery;
        }

        public String getDeliveryName() {
            return deliveryName;
        }
    }
}
