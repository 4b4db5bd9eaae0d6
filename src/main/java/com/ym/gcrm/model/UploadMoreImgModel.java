package com.ym.gcrm.model;

import java.util.ArrayList;

/**
 * 上传多张图片，data 为图片地址
 */
public class UploadMoreImgModel extends BaseModel {
    private ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}
