/*
 * Fetches a sales summary for the current user or, when the "TYPE" argument is 1, for their team,
 * and shows the target, finished and unfinished amounts in three text views. newInstance stores
 * the type in the arguments. attachView binds the views, and initView builds the request
 * parameters and subscribes to ownStatistic. The callback writes either the returned values or "0"
 * into each of the three views.
 */
package com.ym.gcrm.ui.fragment.data;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.OwnStatisticsModel;
import com.ym.gcrm.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class OwnStatisticsFragment extends XFragment{

    private TextView target, targetTime, month, monthTime, noComplete, noCompleteTime;

    private Map<String, String> map = new HashMap<>();

    /**
     * The type goes into the argument bundle so it survives fragment recreation; initView reads it
     * back with getInt, which yields 0 when the key is absent.
     */
    public static Fragment newInstance(int type) {

        OwnStatisticsFragment fragment = new OwnStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void attachView(View parent) {

        target = parent.findViewById(R.id.tv_own_target);
        targetTime = parent.findViewById(R.id.tv_own_target_time);

        month = parent.findViewById(R.id.tv_own_month);
        monthTime = parent.findViewById(R.id.tv_own_month_time);

        noComplete = parent.findViewById(R.id.tv_own_nocomplete);
        noCompleteTime = parent.findViewById(R.id.tv_own_nocomplete_time);
    }

    @Override
    protected int getContentViewId() {

        return R.layout.own_statistics_fragment;
    }

    @Override
    public void initView() {
        super.initView();

        // The fragment must be created through newInstance, because getArguments returns null when
        // no bundle was set and this call would then throw.
        int type = getArguments().getInt("TYPE");

        // The map is a field reused across calls, so it is cleared first; otherwise a teamId from
        // an earlier team request would stay in a later individual one.
        map.clear();
        map.put("token", SpUtils.getString(getContext(), "user_token", ""));
        // Any type other than 1 sends only the token, which gives the individual figures.
        if (type == 1) {
            //团队
            map.put("teamId", SpUtils.getString(getContext(), "teamId", ""));
        }
        addSubscription(apiStores().ownStatistic(map), new ApiCallback<OwnStatisticsModel>() {
            @Override
            public void onSuccess(OwnStatisticsModel model) {

                // Only status "0" fills the views from the response. Any other status, like
                // onFailure, shows "0" in all three, so the screen never keeps stale figures from
                // an earlier load.
                if (model.getStatus().equals("0")) {
                    target.setText(model.getData().getTargetMoney());
                    month.setText(model.getData().getFinishMoney());
                    noComplete.setText(model.getData().getUnfinishedMoney());
                } else {
                    target.setText("0");
                    month.setText("0");
                    noComplete.setText("0");
                }
            }

            @Override
            public void onFailure(String msg) {

                target.setText("0");
                month.setText("0");
                noComplete.setText("0");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
