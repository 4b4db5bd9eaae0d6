/*
 * Shows personal or team statistics as two swipeable tabs, chosen by the TYPE extra that
 * createIntent puts on the launching Intent. initView reads the type, sets the title and the
 * visibility of the settings button, and builds both tab fragments with that same type. It then
 * binds the pager to the tab layout. initListener wires the back button and the settings button,
 * which passes the type on to AchievementsActivity. No presenter is used.
 */
package com.ym.gcrm.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyTabPagerAdapter;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.ui.fragment.data.OwnStatisticsFragment;
import com.ym.gcrm.ui.fragment.data.RankDataFragment;
import com.ym.gcrm.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class DataActivity extends XActivity {

    private TextView title;
    private FrameLayout back;
    private TextView edit;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private int type = 0;
    /**
     * The tab titles, "mine" and "overall ranking", must stay in the same order as the fragments
     * added to pages.
     */
    private String[] tags = new String[]{"我的", "总体排行"};
    private List<Fragment> pages = new ArrayList<>();

    /**
     * Type 0 gives the personal view; any other value gives the team view.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, DataActivity.class);
        intent.putExtra("TYPE", type);
        return intent;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_data;
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.tv_toolbar_blue_name);
        back = findViewById(R.id.fl_toolbar_white_back);
        edit = findViewById(R.id.tv_toolbar_blue_edit);
        tabLayout = findViewById(R.id.tab_data);
        viewPager = findViewById(R.id.vp_data);
        // A missing extra falls back to 0, the personal view.
        type = getIntent().getIntExtra("TYPE", 0);

        edit.setText("绩效设置");
        if (type == 0) {
            title.setText("个人统计");
        } else {
            title.setText("小组统计");
            // In team mode the settings button shows only when the stored teamLeader value is
            // exactly "1"; in personal mode its visibility is left as the layout sets it.
            if (SpUtils.getString(this, "teamLeader", "").equals("1")) {
                edit.setVisibility(View.VISIBLE);
            } else {
                edit.setVisibility(View.GONE);
            }
        }
        // Both pages get the same type, so they show personal or team data consistently.
        pages.add(OwnStatisticsFragment.newInstance(type));
        pages.add(RankDataFragment.newInstance(type));
        viewPager.setAdapter(new MyTabPagerAdapter(getSupportFragmentManager(), tags, pages));
        tabLayout.setViewPager(viewPager);

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initListener() {
        super.initListener();
        back.setOnClickListener(v -> finish());
        edit.setOnClickListener(v -> {
            Intent intent = new Intent(this, AchievementsActivity.class);
            // The type is forwarded so the settings screen knows whether it serves the personal or
            // team view.
            intent.putExtra("TYPE", type);
            startActivity(intent);
        });
    }

    @Override
    protected void initEvent() {

    }
}
