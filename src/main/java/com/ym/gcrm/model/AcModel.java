package com.ym.gcrm.model;

/**
 * 领取公海客户的返回
 */
public class AcModel extends BaseModel {
}
