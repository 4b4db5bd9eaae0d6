/*
 * Builds a contract edit request: the contract id, number, title, start and end time and remark,
 * all strings set through setters and never read here.
 */
package com.ym.gcrm.model.bean;

/**
 * 编辑合同的请求
 */
public class EditContractBean {
    private String id;
    private String numberNo;
    private String title;
    private String startTime;
    /**
     * Note the lowercase endtime beside startTime; callers must use setEndtime.
     */
    private String endtime;
    private String remark;

    public void setId(String id) {
        this.id = id;
    }

    public void setNumberNo(String numberNo) {
        this.numberNo = numberNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
