/*
 * Single callback delivering the contract list; no failure callback exists.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.ContractItemModel;

import java.util.List;

public interface IContractView {
    void onContractsSuccess(List<ContractItemModel> list);
}
