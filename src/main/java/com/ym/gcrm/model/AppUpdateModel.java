package com.ym.gcrm.model;

import java.io.Serializable;

/**
 * 检测升级：status "1" 为已是最新版本，count 为 0 时可以不升级，data 为安装包地址
 */
public class AppUpdateModel extends BaseModel implements Serializable {
    private int count;
    private String data;

    public int getCount() {
        return count;
    }

    public String getData() {
        return data;
    }
}
