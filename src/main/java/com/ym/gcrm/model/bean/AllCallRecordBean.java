/*
 * Batches call records for one upload: a token and a list of PhoneInfoModel entries, both set
 * through setters and never read here.
 */
package com.ym.gcrm.model.bean;

import com.ym.gcrm.model.entry.PhoneInfoModel;
import java.util.List;

/**
 * 批量上传通话记录的请求
 */
public class AllCallRecordBean {
    private String token;
    private List<PhoneInfoModel> crList;

    public void setToken(String token) {
        this.token = token;
    }

    public void setCrList(List<PhoneInfoModel> crList) {
        this.crList = crList;
    }
}
