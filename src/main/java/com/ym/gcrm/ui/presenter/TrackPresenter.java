/*
 * Supports a tracking screen with three separate requests that share the attached ITrackView. It
 * sends a map of fields to trackData, fetches course choices for a class type and a subclass name,
 * and loads the major list. Each callback treats status "0" as success and reports through its own
 * view methods, so the requests may finish in any order.
 */
package com.ym.gcrm.ui.presenter;

import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.SelectCourseModel;
import com.ym.gcrm.model.TrackModel;
import com.ym.gcrm.ui.view.ITrackView;

import java.util.Map;

public class TrackPresenter extends BasePresenter<ITrackView> {
    public TrackPresenter(ITrackView view) {
        attachView(view);
    }

    public void track(Map<String, String> map) {
        addSubscription(apiStores.trackData(map), new ApiCallback<TrackModel>() {
            @Override
            public void onSuccess(TrackModel model) {
                // A non-zero status produces no view call, unlike getBj and majorData, which have
                // failure methods.
                if (model.getStatus().equals("0")) {
                    mView.onTrackSuccess(model.getData());
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Arguments go to selectCourse in the order token, classType, courseTypeSubclassName. A
     * non-zero status calls onTrackBjFailed with no message.
     */
    public void getBj(String token, String classType, String courseTypeSubclassName) {
        addSubscription(apiStores.selectCourse(token, classType, courseTypeSubclassName), new ApiCallback<SelectCourseModel>() {
            @Override
            public void onSuccess(SelectCourseModel model) {
                if (model.getStatus().equals("0")) {
                    mView.onTrackBjSuccess(model.getData());
                } else {
                    mView.onTrackBjFailed();
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * token is sent as the single majorTypes argument.
     */
    public void majorData(String token) {
        addSubscription(apiStores.majorTypes(token), new ApiCallback<MajorModel>() {
            @Override
            public void onSuccess(MajorModel model) {
                // Sends the same request as QuickOrderPresenter.major, but a non-zero status here
                // calls onMajorFailed without the server message.
                if (model.getStatus().equals("0")) {
                    mView.onMajorSuccess(model.getData());
                } else {
                    mView.onMajorFailed();
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
