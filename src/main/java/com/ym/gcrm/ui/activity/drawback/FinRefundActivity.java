/*
 * Shows the finance refund list as three tabs, each a FinRefundFragment built with its own string
 * argument and 1, titled from tags in the same order. The screen holds no presenter; its search
 * button posts the typed text to the default EventBus, where any subscriber receives it.
 */
package com.ym.gcrm.ui.activity.drawback;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.flyco.tablayout.SlidingTabLayout;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyTabPagerAdapter;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.bean.WorkSearchContentBean;
import com.ym.gcrm.ui.fragment.FinRefundFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 财务管理列表页
 */

public class FinRefundActivity extends XActivity implements View.OnClickListener {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab titles pair with pages by index, so both lists must keep the same length and order.
     */
    private String[] tags = {"未处理", "已处理", "全部"};
    private List<Fragment> pages = new ArrayList<>();
    private EditText search;

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_order_finance_back).setOnClickListener(this);
        findViewById(R.id.iv_search_submit).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tab_finance);
        viewPager = findViewById(R.id.vp_finance);
        search = findViewById(R.id.et_order_finance_search);
        // Each tab's fragment gets a different first argument ("1.1", "1.2", "1") in the order of
        // the titles.
        pages.add(FinRefundFragment.newInstance("1.1", 1));
        pages.add(FinRefundFragment.newInstance("1.2", 1));
        pages.add(FinRefundFragment.newInstance("1", 1));
        viewPager.setAdapter(new MyTabPagerAdapter(getSupportFragmentManager(), tags, pages));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_order_finance;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returning null means this screen has no presenter to call.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_order_finance_back:
                finish();
                break;
            case R.id.iv_search_submit:
                // The text is posted as typed, empty included, and only subscribers registered on
                // the default bus receive it.
                EventBus.getDefault().post(new WorkSearchContentBean(search.getText().toString()));
                break;
        }
    }
}
