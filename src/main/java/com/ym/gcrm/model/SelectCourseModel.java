/*
 * Lists selectable courses as id and name pairs; DataBean is Serializable, so the whole ArrayList
 * can be serialized in one piece.
 */
package com.ym.gcrm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程列表
 */
public class SelectCourseModel extends BaseModel {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
