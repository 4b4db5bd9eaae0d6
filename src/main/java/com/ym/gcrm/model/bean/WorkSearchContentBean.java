/*
 * Event object carrying search text, fixed at construction and exposed only through getContent; it
 * may be null.
 */
package com.ym.gcrm.model.bean;

/**
 * EventBus 事件：工作台列表的搜索内容
 */
public class WorkSearchContentBean {
    private String content;

    public WorkSearchContentBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
