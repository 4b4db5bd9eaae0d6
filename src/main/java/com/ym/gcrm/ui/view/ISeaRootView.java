/*
 * Single callback delivering the SeaRootModel list; no failure path.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.SeaRootModel;

import java.util.List;

public interface ISeaRootView {
    void onSeaRootSuccess(List<SeaRootModel.DataBean> list);
}
