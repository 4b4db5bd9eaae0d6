/*
 * Shows order tiles whose visibility depends on user permissions fetched through
 * StatisticsPresenter, and opens the matching screen on tap. initListener wires the clicks and
 * asks the presenter for user data using the stored token. The presenter answers through the
 * IStatiscsView callbacks, and only onUserSuccess changes the screen. Until that answer arrives,
 * or if it fails, the tiles keep their current visibility. Taps must pass the login check before
 * OrderFinanceActivity or FinRefundActivity is started.
 */
package com.ym.gcrm.ui.fragment.work;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.StatisticsModel;
import com.ym.gcrm.model.UserInfoModel;
import com.ym.gcrm.ui.activity.drawback.FinRefundActivity;
import com.ym.gcrm.ui.activity.work.OrderFinanceActivity;
import com.ym.gcrm.ui.presenter.StatisticsPresenter;
import com.ym.gcrm.ui.view.IStatiscsView;
import com.ym.gcrm.utils.SpUtils;

public class OrderFragment extends XFragment<StatisticsPresenter> implements IStatiscsView, View.OnClickListener {

    private ConstraintLayout refund, confirm, delivery, complete;
    private TextView confirmName, deliveryName, completeName;

    @Override
    protected StatisticsPresenter createPresenter() {
        return new StatisticsPresenter(this);
    }

    @Override
    protected void attachView(View view) {
        refund = view.findViewById(R.id.cl_cw_refund);
        confirm = view.findViewById(R.id.cl_cw_confirm);
        delivery = view.findViewById(R.id.cl_cw_delivery);
        complete = view.findViewById(R.id.cl_cw_complete);
        confirmName = view.findViewById(R.id.tv_xs_confirm_name);
        deliveryName = view.findViewById(R.id.tv_xs_delivery_name);
        completeName = view.findViewById(R.id.tv_xs_complete_name);
    }

    @Override
    public void initListener() {
        super.initListener();
        refund.setOnClickListener(this);
        confirm.setOnClickListener(this);
        delivery.setOnClickListener(this);
        complete.setOnClickListener(this);
        // getUserData is called even when no token is stored, and then receives the empty default.
        // Login is enforced by the click handler, not by this call.
        mPresenter.getUserData(SpUtils.getString(getActivity(), "user_token", ""));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_cw;
    }

    @Override
    public void onClick(View view) {
        if (SpUtils.getString(getContext(), "user_token", "").equals("")) {
            Toast.makeText(mActivity, "您尚未登录,请登录后查看相关内容", Toast.LENGTH_SHORT).show();
        } else {
            switch (view.getId()) {
                case R.id.cl_cw_refund:
                    toClass(getContext(), FinRefundActivity.class);
                    break;
                case R.id.cl_cw_confirm:
                    // The TYPE values do not follow the layout order: confirm sends 1, complete
                    // sends 2 and delivery sends 3.
                    toDes(1);
                    break;
                case R.id.cl_cw_complete:
                    toDes(2);
                    break;
                case R.id.cl_cw_delivery:
                    toDes(3);
                    break;
            }
        }
    }

    /**
     * Builds the intent with the TYPE extra and starts it through the host activity rather than
     * through the fragment.
     */
    private void toDes(int type) {
        Intent intent = new Intent(getContext(), OrderFinanceActivity.class);
        intent.putExtra("TYPE", type);
        getActivity().startActivity(intent);
    }

    @Override
    public void onStatisticsSuccess(StatisticsModel.DataBean bean) {
    }

    @Override
    public void onStatisticsFailed(String mag) {
    }

    @Override
    public void onUserSuccess(UserInfoModel.DataBean bean) {
        // Each flag shows its tile only when it equals exactly 1; any other value hides it. The
        // refund tile has no flag of its own and follows the confirm-money flag, so a user who
        // cannot confirm money also loses refund.
        if (bean.getIsconfirmMoney() == 1) {
            confirm.setVisibility(View.VISIBLE);
            refund.setVisibility(View.VISIBLE);
            // A label is set only when its tile becomes visible, so a hidden tile keeps its
            // previous text.
            confirmName.setText(bean.getConfirmMoneyName());
        } else {
            refund.setVisibility(View.GONE);
            confirm.setVisibility(View.GONE);
        }

        if (bean.getIscomplete() == 1) {
            complete.setVisibility(View.VISIBLE);
            completeName.setText(bean.getCompleteName());
        } else {
            complete.setVisibility(View.GONE);
        }

        if (bean.getIsdelivery() == 1) {
            delivery.setVisibility(View.VISIBLE);
            deliveryName.setText(bean.getDeliveryName());
        } else {
            delivery.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserFailed() {
    }
}
