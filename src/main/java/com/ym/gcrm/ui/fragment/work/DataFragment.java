/*
 * Offers two data entries, own and group, and passes the chosen one to Navigation after a login
 * check. No presenter is created.
 */
package com.ym.gcrm.ui.fragment.work;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.utils.Navigation;
import com.ym.gcrm.utils.SpUtils;

public class DataFragment extends XFragment {

    private ConstraintLayout own, group;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void attachView(View view) {
        own = view.findViewById(R.id.cl_data_own);
        group = view.findViewById(R.id.cl_data_group);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.data_fragment;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Each tile passes a fixed type: 0 for the own tile and 1 for the group tile.
        // startDataActivity receives that number unchanged.
        own.setOnClickListener(view -> data(0));
        group.setOnClickListener(view -> data(1));
    }

    private void data(int type) {
        // A missing or empty stored token shows the login hint instead of navigating.
        if (SpUtils.getString(getContext(), "user_token", "").equals("")) {
            Toast.makeText(mActivity, "您尚未登录,请登录后查看相关内容", Toast.LENGTH_SHORT).show();
        } else {
            Navigation.getInstance().startDataActivity(getContext(), type);
        }
    }
}
