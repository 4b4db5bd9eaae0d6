/*
 * Carries the customer filter chosen on a page: tab type, star grade, creation time range,
 * address, dial state, search text and course subclass. Each field has a getter and a setter
 * except grade.
 */
package com.ym.gcrm.model.bean;

/**
 * 客户筛选
 * EventBus event; type is the customer page's tab (0-3).
 */
public class CustomerSearchBean {
    /**
     * Stays 0, the first tab, if setType is never called.
     */
    private int type;
    //CustomerFragment 不设置，"0" 为不限星级
    private String grade = "0";
    //创建时间，"4" 为自定义起止时间
    private String times;
    /**
     * startTime and endTime go with the custom time option; both are plain strings, and nothing
     * here checks their format or that start comes before end.
     */
    private String startTime;
    private String endTime;
    private String address;
    private String isdial;
    //搜索内容
    private String condition;
    private String courseTypeSubclassName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * grade has no setter and nothing else writes it, so this always returns "0".
     */
    public String getGrade() {
        return grade;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsdial() {
        return isdial;
    }

    public void setIsdial(String isdial) {
        this.isdial = isdial;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getCourseTypeSubclassName() {
        return courseTypeSubclassName;
    }

    public void setCourseTypeSubclassName(String courseTypeSubclassName) {
        this.courseTypeSubclassName = courseTypeSubclassName;
    }
}
