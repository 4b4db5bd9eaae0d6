/*
 * Serializable contract entry as listed in ContractListModel. It carries the title, contract
 * number, start and end, remark, the person's real name and the add time, all as Strings.
 */
package com.ym.gcrm.model;

import java.io.Serializable;

/**
 * 合同
 * Times are in milliseconds.
 */
public class ContractItemModel implements Serializable {
    private String id;
    private String title;
    private String numberNo;
    /**
     * Start and end are Strings despite holding milliseconds, so they must be parsed to numbers
     * before being used as times.
     */
    private String startTime;
    private String endtime;
    private String remark;
    private String realname;
    private String addtime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNumberNo() {
        return numberNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getRemark() {
        return remark;
    }

    public String getRealname() {
        return realname;
    }

    public String getAddtime() {
        return addtime;
    }
}
