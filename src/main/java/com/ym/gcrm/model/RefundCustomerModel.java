/*
 * Lists customers that can be refunded: each DataBean has a name, a customer id and a list of
 * ListBean orders, each holding only an order id. Every nested class is Serializable, so the whole
 * list can be serialized.
 */
package com.ym.gcrm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 可退款的客户及其订单
 */
public class RefundCustomerModel extends BaseModel {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String realname;
        /**
         * Note the spelling customrId, unlike customerId in other models; code reading it must use
         * getCustomrId.
         */
        private String customrId;
        private ArrayList<ListBean> list;

        public String getRealname() {
            return realname;
        }

        public String getCustomrId() {
            return customrId;
        }

        public ArrayList<ListBean> getList() {
            return list;
        }

        /**
         * 客户的一个订单
         */
        public static class ListBean implements Serializable {
            //订单id
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
