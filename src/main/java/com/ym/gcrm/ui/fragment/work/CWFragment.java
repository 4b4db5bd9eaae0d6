/*
 * Shows two finance entry tiles and opens a screen for each when tapped, with no presenter or
 * network call. attachView binds the tiles, initListener makes this fragment their click handler,
 * and onClick opens a screen only when a login token is stored.
 */
package com.ym.gcrm.ui.fragment.work;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.ui.activity.drawback.FinRefundActivity;
import com.ym.gcrm.ui.activity.work.OrderFinanceActivity;
import com.ym.gcrm.utils.SpUtils;

public class CWFragment extends XFragment implements View.OnClickListener {

    private ConstraintLayout pay_des, refund_check;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void attachView(View view) {
        pay_des = view.findViewById(R.id.cu_pay_des);
        refund_check = view.findViewById(R.id.cl_cw_refund);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_cw1;
    }

    @Override
    public void initListener() {
        super.initListener();

        // This needs attachView to have run first. Otherwise both fields are null and these calls
        // throw a NullPointerException.
        pay_des.setOnClickListener(this);
        refund_check.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // SpUtils falls back to an empty string, so a missing token and an empty one both count as
        // logged out. In that case only the hint is shown.
        if (SpUtils.getString(getContext(), "user_token", "").equals("")) {
            Toast.makeText(mActivity, "您尚未登录,请登录后查看相关内容", Toast.LENGTH_SHORT).show();
        } else {
            switch (view.getId()) {
                case R.id.cu_pay_des:
                    // TYPE 1 is the value OrderFragment sends for its confirm tile, so both taps
                    // start OrderFinanceActivity with identical extras.
                    startActivity(new Intent(getContext(), OrderFinanceActivity.class).putExtra("TYPE", 1));
                    break;
                case R.id.cl_cw_refund:
                    toClass(getContext(), FinRefundActivity.class);
                    break;
            }
        }
    }
}
