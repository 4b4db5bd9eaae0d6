/*
 * Shows a call ranking in four tabs, each page a RankListFragment, switched by a sliding tab bar
 * over a ViewPager. The screen has no presenter. The fragments are created in initEvent and bound
 * to the pager there.
 */
package com.ym.gcrm.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyTabPagerAdapter;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.ui.fragment.RankListFragment;

import java.util.ArrayList;
import java.util.List;

public class RankListActivity extends XActivity {

    private TextView toolbarName;
    /**
     * Tab titles. Their order must match the pages list, since both reach the adapter and pair up
     * by index.
     */
    private String[] tabs = new String[]{"今天", "昨天", "前天", "本月"};

    private List<Fragment> pages = new ArrayList<>();

    private ViewPager vp;
    private SlidingTabLayout tab;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_rank_list;
    }

    @Override
    protected void initView() {
        toolbarName = this.findViewById(R.id.tv_toolbar_blue_name);
        toolbarName.setText("通话排行榜");
        this.findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(v -> finish());

        tab = this.findViewById(R.id.tab_rank_list);
        vp = this.findViewById(R.id.vp_rank_list);
    }

    @Override
    protected void initEvent() {
        // Every page passes "2" as its first argument. The second argument differs per tab: "1",
        // "4", "5" and "2" for the four titles in order.
        pages.add(RankListFragment.newInstance("2", "1"));
        pages.add(RankListFragment.newInstance("2", "4"));
        pages.add(RankListFragment.newInstance("2", "5"));
        pages.add(RankListFragment.newInstance("2", "2"));

        vp.setAdapter(new MyTabPagerAdapter(getSupportFragmentManager(), tabs, pages));
        // The pager's adapter is set first, since the tab bar builds its tabs from that adapter.
        tab.setViewPager(vp);
    }
}
