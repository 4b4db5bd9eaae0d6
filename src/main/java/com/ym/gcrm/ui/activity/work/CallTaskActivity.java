/*
 * Three-tab screen in which a RadioGroup and a ViewPager mirror each other. Checking a button
 * jumps the pager to the matching page without animation, and swiping the pager checks the
 * matching button. Only the first page holds a CallTaskFragment; the other two are EmptyFragment
 * pages. No presenter is created, so this screen loads no data of its own.
 */
package com.ym.gcrm.ui.activity.work;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyTabPagerAdapter;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.ui.fragment.CallTaskFragment;
import com.ym.gcrm.ui.fragment.EmptyFragment;

import java.util.ArrayList;
import java.util.List;

public class CallTaskActivity extends XActivity {

    /**
     * The titles, the pages list and the switch cases all rely on the same index order 0 to 2.
     * Reordering one of them without the others would pair tabs with the wrong pages.
     */
    private String[] tags = {"全部", "未完成", "已完成"};
    private List<Fragment> pages;
    private RadioGroup tabLayout;
    private ViewPager viewPager;
    private RadioButton all, call_no, call_yes;
    private TextView toolbar;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_call_task;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        pages = new ArrayList<>();
        tabLayout = findViewById(R.id.rg_call_task);
        viewPager = findViewById(R.id.vp_call_task);
        all = findViewById(R.id.rb_call_task_all);
        call_no = findViewById(R.id.rb_call_task_no);
        call_yes = findViewById(R.id.rb_call_task_yes);
        toolbar = findViewById(R.id.tv_toolbar_blue_name);
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(view -> finish());
        toolbar.setText("呼叫任务");
        pages.add(new CallTaskFragment());
        pages.add(new EmptyFragment());
        pages.add(new EmptyFragment());

        viewPager.setAdapter(new MyTabPagerAdapter(getSupportFragmentManager(), tags, pages));
        // Both listeners are attached before the initial check, so all.setChecked(true) goes
        // through the checked listener and selects page 0.
        tabLayout.setOnCheckedChangeListener(new MyCallTaskCheckedListener());
        // The two listeners call each other, but the loop stops. Checking a button that is already
        // checked does not fire the RadioGroup listener again, and moving to the page that is
        // already current does not report a new selection.
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        all.setChecked(true);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private class MyCallTaskCheckedListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_call_task_all:
                    // Passing false switches pages instantly instead of scrolling through the
                    // pages in between.
                    viewPager.setCurrentItem(0, false);
                    break;
                case R.id.rb_call_task_no:
                    viewPager.setCurrentItem(1, false);
                    break;
                case R.id.rb_call_task_yes:
                    viewPager.setCurrentItem(2, false);
                    break;
            }
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions outside 0 to 2 are ignored, so adding a page also needs a new case here.
            switch (position) {
                case 0:
                    all.setChecked(true);
                    break;
                case 1:
                    call_no.setChecked(true);
                    break;
                case 2:
                    call_yes.setChecked(true);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
