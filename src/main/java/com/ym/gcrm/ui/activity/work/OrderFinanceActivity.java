/*
 * Same three-tab order screen as the education variant, built on the same layout. Here the type
 * passed to each FinanceFragment comes from the launching intent instead of a constant. The search
 * button posts the box text on the default EventBus as a WorkSearchContentBean for subscribers to
 * handle. Back closes the screen.
 */
package com.ym.gcrm.ui.activity.work;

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
import com.ym.gcrm.ui.fragment.finance.FinanceFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 财务订单管理
 */

public class OrderFinanceActivity extends XActivity implements View.OnClickListener {

    /**
     * Titles pair by index with the three pages added in initView.
     */
    private String[] tags = {"未处理", "已处理", "全部"};
    private List<Fragment> pages;
    private SlidingTabLayout tabLayout;
    private EditText search;
    private ViewPager viewPager;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_order_finance;
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_order_finance_back).setOnClickListener(this);
        findViewById(R.id.iv_search_submit).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // If the launching intent has no "TYPE" extra, 0 is passed to all three pages.
        int type = getIntent().getIntExtra("TYPE", 0);
        pages = new ArrayList<>();
        tabLayout = findViewById(R.id.tab_finance);
        viewPager = findViewById(R.id.vp_finance);
        search = findViewById(R.id.et_order_finance_search);
        pages.add(FinanceFragment.newInstance("1.1", type));
        pages.add(FinanceFragment.newInstance("1.2", type));
        pages.add(FinanceFragment.newInstance("1", type));
        viewPager.setAdapter(new MyTabPagerAdapter(getSupportFragmentManager(), tags, pages));
        // Must come after setAdapter, because the tabs are built from the adapter's titles.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_order_finance_back:
                this.finish();
                break;
            case R.id.iv_search_submit:
                // The search text is posted untrimmed, and an empty string is posted too.
                EventBus.getDefault().post(new WorkSearchContentBean(search.getText().toString()));
                break;
        }
    }
}
