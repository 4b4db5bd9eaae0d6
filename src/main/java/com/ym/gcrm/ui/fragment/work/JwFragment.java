/*
 * Shows two entry tiles, one opening OrderEduActivity and one opening TrackEduActivity, and allows
 * both only when a login token is stored. attachView binds the views, then initListener makes this
 * fragment their shared click handler, so onClick tells them apart by view id.
 */
package com.ym.gcrm.ui.fragment.work;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.ui.activity.work.OrderEduActivity;
import com.ym.gcrm.ui.activity.work.TrackEduActivity;
import com.ym.gcrm.utils.SpUtils;

public class JwFragment extends XFragment implements View.OnClickListener {

    private ConstraintLayout openClass, followCustomer;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void attachView(View view) {
        openClass = view.findViewById(R.id.cl_jw_open_class);
        followCustomer = view.findViewById(R.id.cl_jw_follow);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_jw;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Both tiles share this listener. The fields must already be bound by attachView, or these
        // calls throw a NullPointerException.
        openClass.setOnClickListener(this);
        followCustomer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without a token the switch is skipped entirely, so no activity starts.
        if (SpUtils.getString(getContext(), "user_token", "").equals("")) {
            Toast.makeText(mActivity, "您尚未登录,请登录后查看相关内容", Toast.LENGTH_SHORT).show();
        } else {
            // Any id not listed here falls through with no action.
            switch (view.getId()) {
                case R.id.cl_jw_open_class:
                    toClass(getContext(), OrderEduActivity.class);
                    break;
                case R.id.cl_jw_follow:
                    toClass(getContext(), TrackEduActivity.class);
                    break;
            }
        }
    }
}
