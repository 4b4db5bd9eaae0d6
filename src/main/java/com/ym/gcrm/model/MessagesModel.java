/*
 * Carries a list of SMS templates, each with a title, its text content and the course subclass
 * name it belongs to; the class only exposes stored values and never changes them.
 */
package com.ym.gcrm.model;

import java.util.List;

/**
 * 系统消息（短信模板）
 */
public class MessagesModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String courseTypeSubclassName;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCourseTypeSubclassName() {
            return courseTypeSubclassName;
        }
    }
}
