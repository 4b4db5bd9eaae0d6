/*
 * Shows five entry tiles and makes this fragment their click handler, but onClick only handles the
 * logged-out case by showing a hint. No presenter is created, and no activity is started from
 * here.
 */
package com.ym.gcrm.ui.fragment.work;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.utils.SpUtils;

public class YxFragment extends XFragment implements View.OnClickListener {

    private ConstraintLayout card, allSms, hangSms, circle, school;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void attachView(View view) {
        card = view.findViewById(R.id.cl_yx_card);
        allSms = view.findViewById(R.id.cl_yx_sms_all);
        hangSms = view.findViewById(R.id.cl_yx_sms_hangup);
        circle = view.findViewById(R.id.cl_yx_circle);
        school = view.findViewById(R.id.cl_yx_school);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_yx;
    }

    @Override
    public void initListener() {
        super.initListener();
        // All five tiles share one listener, so onClick can receive any of them, and it never
        // reads the view id.
        card.setOnClickListener(this);
        allSms.setOnClickListener(this);
        hangSms.setOnClickListener(this);
        circle.setOnClickListener(this);
        school.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // the entries have no destinations yet; only the login hint is shown
        if (SpUtils.getString(getContext(), "user_token", "").equals("")) {
            // With a stored token nothing happens. Without one, this hint is worded differently
            // from the other fragments' hints and asks the user to log in and retry.
            Toast.makeText(mActivity, "您尚未登录,请登录后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
