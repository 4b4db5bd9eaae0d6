/*
 * Reply to the update check; it adds the skip flag and download URL to the common status and
 * message.
 */
package com.ym.gcrm.model;

import java.io.Serializable;

/**
 * 检测升级
 * status "1": up to date; count 0: the update may be skipped; data: the APK's URL.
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
