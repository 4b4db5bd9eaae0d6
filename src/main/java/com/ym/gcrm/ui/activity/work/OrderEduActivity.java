/*
 * Reuses the finance order layout to show three FinanceFragment pages, each made with its own
 * string key and type 2, under a SlidingTabLayout. The search button posts the search box text on
 * the default EventBus as a WorkSearchContentBean. This activity filters nothing itself; any
 * listening fragment has to act on the post. Back closes the screen.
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
 * 教管理
 */

public class OrderEduActivity extends XActivity implements View.OnClickListener {

    /**
     * Titles pair with the pages by index: the first title goes with the first page added in
     * initView, and so on.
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
        pages = new ArrayList<>();
        tabLayout = findViewById(R.id.tab_finance);
        viewPager = findViewById(R.id.vp_finance);
        search = findViewById(R.id.et_order_finance_search);
        pages.add(FinanceFragment.newInstance("2.1", 2));
        pages.add(FinanceFragment.newInstance("2.2", 2));
        pages.add(FinanceFragment.newInstance("2", 2));
        viewPager.setAdapter(new MyTabPagerAdapter(getSupportFragmentManager(), tags, pages));
        // This has to follow setAdapter, because the tab layout builds its tabs from the pager's
        // adapter titles.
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
                // The text is posted as typed, including when it is empty. Every subscriber to
                // that event type receives it, not only the visible page.
                EventBus.getDefault().post(new WorkSearchContentBean(search.getText().toString()));
                break;
        }
    }
}
