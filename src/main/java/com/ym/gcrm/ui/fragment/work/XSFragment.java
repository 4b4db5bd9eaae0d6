/*
 * Shows five sales entry tiles and opens each one's activity on tap once a login token is stored.
 * attachView binds the tiles, and initListener sends every click to onClick, which picks the
 * destination by view id. onResume shows or hides the customer pool tile from the stored user type
 * each time the fragment comes back, so the tile matches whatever type is saved at that moment.
 */
package com.ym.gcrm.ui.fragment.work;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.ui.activity.contract.ContractActivity;
import com.ym.gcrm.ui.activity.drawback.DrawBackListActivity;
import com.ym.gcrm.ui.activity.sea.SeaCustomerRootActivity;
import com.ym.gcrm.ui.activity.work.OrderSubmitActivity;
import com.ym.gcrm.ui.activity.xs.QuickOrderActivity;
import com.ym.gcrm.utils.SpUtils;

public class XSFragment extends XFragment implements View.OnClickListener {

    private ConstraintLayout order, sea, q_order, refund, contact;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void attachView(View view) {
        order = view.findViewById(R.id.cl_xs_order);
        sea = view.findViewById(R.id.cl_xs_sea);
        q_order = view.findViewById(R.id.cl_xs_quick_order);
        refund = view.findViewById(R.id.cl_xs_refund);
        contact = view.findViewById(R.id.cl_xs_contact);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_xs;
    }

    @Override
    public void initListener() {
        super.initListener();
        order.setOnClickListener(this);
        sea.setOnClickListener(this);
        sea.setOnClickListener(this);
        q_order.setOnClickListener(this);
        refund.setOnClickListener(this);
        contact.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A missing or empty token shows the hint, and none of the five activities is started.
        if (SpUtils.getString(getContext(), "user_token", "").equals("")) {
            Toast.makeText(mActivity, "您尚未登录,请登录后查看相关内容", Toast.LENGTH_SHORT).show();
        } else {
            switch (view.getId()) {
                case R.id.cl_xs_order:
                    toClass(getContext(), OrderSubmitActivity.class);
                    break;
                case R.id.cl_xs_quick_order:
                    toClass(getContext(), QuickOrderActivity.class);
                    break;
                case R.id.cl_xs_sea:
                    toClass(getContext(), SeaCustomerRootActivity.class);
                    break;
                case R.id.cl_xs_refund:
                    toClass(getContext(), DrawBackListActivity.class);
                    break;
                case R.id.cl_xs_contact:
                    toClass(getContext(), ContractActivity.class);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The type is read on every resume rather than once, so a type stored while another screen
        // was in front takes effect when this one returns.
        String type = SpUtils.getString(getContext(), "user_type", "");
        // part-time staff and interns don't see the customer pool
        if (type.equals("兼职") ||
                type.equals("实习生")) {
            sea.setVisibility(View.GONE);
        } else {
            // This branch runs for any other type, including the empty default when none is
            // stored, so those users see the pool.
            sea.setVisibility(View.VISIBLE);
        }
    }
}
