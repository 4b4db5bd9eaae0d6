/*
 * Describes a two-level major catalogue: each DataBean is a course type with an id and a name, and
 * its sublist holds SublistBean entries that carry only a subclass name. Both nested classes are
 * Serializable, and so is ArrayList, so the whole list can go through Java serialization in one
 * piece.
 */
package com.ym.gcrm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专业库
 */
public class MajorModel extends BaseModel {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String courseTypeName;
        private ArrayList<SublistBean> sublist;

        public String getId() {
            return id;
        }

        public String getCourseTypeName() {
            return courseTypeName;
        }

        public ArrayList<SublistBean> getSublist() {
            return sublist;
        }

        public static class SublistBean implements Serializable {
            private String courseTypeSubclassName;

            public String getCourseTypeSubclassName() {
                return courseTypeSubclassName;
            }
        }
    }
}
