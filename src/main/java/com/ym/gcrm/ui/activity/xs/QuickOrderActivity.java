/*
 * Hosts a customer step and an order step as two fragments in one container. It starts on the
 * customer fragment and switches to the order fragment when a QuickFirstModel.DataBean event is
 * posted on the default EventBus. The activity registers in initView, unregisters in onDestroy,
 * and has no presenter.
 */
package com.ym.gcrm.ui.activity.xs;

import android.support.v4.app.FragmentTransaction;

import com.ym.gcrm.R;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.QuickFirstModel;
import com.ym.gcrm.ui.fragment.xs.QuickCustomerFragment;
import com.ym.gcrm.ui.fragment.xs.QuickOrderFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuickOrderActivity extends XActivity {

    private QuickCustomerFragment quickCustomerFragment;
    private QuickOrderFragment quickOrderFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_quick_order;
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(view -> QuickOrderActivity.this.finish());
    }

    @Override
    protected void initView() {
        quickCustomerFragment = new QuickCustomerFragment();
        quickOrderFragment = new QuickOrderFragment();

        // Both fragments are added once to the same container and later only shown or hidden, so
        // each keeps its state across switches.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_quick_order,quickCustomerFragment,"quickCustomerFragment")
                .add(R.id.fl_quick_order,quickOrderFragment,"quickOrderFragment")
                .commit();

        switchFragment(0);

        EventBus.getDefault().register(this);
    }

    /**
     * Index 0 shows the customer fragment and 1 shows the order fragment, with the user-visible
     * hint set to match; any other index commits an empty transaction.
     */
    private void switchFragment(int index){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (index){
            case 0:
                transaction.show(quickCustomerFragment).hide(quickOrderFragment);
                quickCustomerFragment.setUserVisibleHint(true);
                quickOrderFragment.setUserVisibleHint(false);
                break;
            case 1:
                transaction.show(quickOrderFragment).hide(quickCustomerFragment);
                quickOrderFragment.setUserVisibleHint(true);
                quickCustomerFragment.setUserVisibleHint(false);
                break;
        }
        transaction.commit();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void changeFragment(QuickFirstModel.DataBean customer){
        switchFragment(1);
    }
}
