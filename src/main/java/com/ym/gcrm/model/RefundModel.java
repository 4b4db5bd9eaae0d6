/*
 * Lists refund requests: each DataBean has the customer's name, phone and workplace, the reason
 * and amount, the request time, pay type, remark, one image address and a status. DataBean is
 * Serializable, so a single entry can be passed on whole.
 */
package com.ym.gcrm.model;

import java.io.Serializable;
import java.util.List;

/**
 * 退款列表
 */
public class RefundModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String realname;
        private String mobile;
        private String workPlace;
        private String refundReason;
        /**
         * The amount is an int, so it holds no fractional part.
         */
        private int refundMoney;
        //毫秒
        private String addtime;
        private String paytype;
        private String remark;
        /**
         * Holds one image address as text, unlike the image lists in OrderDesModel.
         */
        private String imgurl;
        //0 申请中，1 已取消，2 已完成
        private int status;

        public String getId() {
            return id;
        }

        public String getRealname() {
            return realname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getWorkPlace() {
            return workPlace;
        }

        public String getRefundReason() {
            return refundReason;
        }

        public int getRefundMoney() {
            return refundMoney;
        }

        /**
         * Text rather than a long, unlike OrderListModel, so parse it before formatting a date.
         */
        public String getAddtime() {
            return addtime;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getRemark() {
            return remark;
        }

        public String getImgurl() {
            return imgurl;
        }

        public int getStatus() {
            return status;
        }
    }
}
