/*
 * Track-list callback, plus results for the SelectCourseModel list and the major list, each with a
 * message-less failure; the track list has no failure callback.
 */
package com.ym.gcrm.ui.view;

import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.SelectCourseModel;
import com.ym.gcrm.model.TrackModel;

import java.util.ArrayList;
import java.util.List;

public interface ITrackView {
    void onTrackSuccess(List<TrackModel.DataBean> list);
    void onTrackBjSuccess(ArrayList<SelectCourseModel.DataBean> list);
    void onTrackBjFailed();
    void onMajorSuccess(ArrayList<MajorModel.DataBean> list);
    void onMajorFailed();
}
