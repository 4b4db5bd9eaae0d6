package com.ym.gcrm.model;

/**
 * 上传通话记录的返回
 */
public class UploadCallModel extends BaseModel {
}
