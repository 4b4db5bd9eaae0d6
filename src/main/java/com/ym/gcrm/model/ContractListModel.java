/*
 * Reply listing contracts, each a ContractItemModel, under the common status and message.
 */
package com.ym.gcrm.model;

import java.util.List;

/**
 * 合同列表
 */
public class ContractListModel extends BaseModel {
    private List<ContractItemModel> data;

    public List<ContractItemModel> getData() {
        return data;
    }
}
