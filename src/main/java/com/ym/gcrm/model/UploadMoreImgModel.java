/*
 * Returns the result of a multi-image upload, with data as a list of strings.
 */
package com.ym.gcrm.model;

import java.util.ArrayList;

/**
 * 上传多张图片
 */
public class UploadMoreImgModel extends BaseModel {
    private ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}
