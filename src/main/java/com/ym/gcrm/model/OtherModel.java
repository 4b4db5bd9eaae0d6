/*
 * Describes the other-majors catalogue as groups: each DataBean has a group name and a list of
 * ListBean items, each with an id and an orders name. Both nested classes are Serializable, so the
 * whole ArrayList can go through Java serialization in one piece.
 */
package com.ym.gcrm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 其它专业
 */
public class OtherModel extends BaseModel {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String name;
        private ArrayList<ListBean> list;

        public String getName() {
            return name;
        }

        public ArrayList<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String id;
            private String ordersName;

            public String getId() {
                return id;
            }

            public String getOrdersName() {
                return ordersName;
            }
        }
    }
}
