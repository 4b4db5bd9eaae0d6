/*
 * Returns the result of a single image upload, with data as one string.
 */
package com.ym.gcrm.model;

/**
 * 上传单张图片
 */
public class UploadImgModel extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }
}
