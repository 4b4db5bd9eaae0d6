/*
 * Hosts the login page in a tab strip over a ViewPager. initView finds the two widgets. initEvent
 * builds one VLoginFragment, hands it with the single "登录" title to MyTabPagerAdapter, and then
 * links the tab layout to the pager, so the adapter must be set before setViewPager. No presenter
 * is created.
 */
package com.ym.gcrm.ui.activity.login;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyTabPagerAdapter;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends XActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> pagers;
    /**
     * One title per page; its length must match the number of fragments in pagers.
     */
    private String[] tags = new String[]{"登录"};

    @Override
    protected int getLayoutID() {
        return R.layout.activity_login_home;
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.st_login);
        viewPager = findViewById(R.id.vp_login);

    }

    @Override
    protected void initEvent() {
        pagers = new ArrayList<>();
        pagers.add(new VLoginFragment());
        viewPager.setAdapter(new MyTabPagerAdapter(getSupportFragmentManager(), tags, pagers));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void initImmersionBar() {
      // Sets dark status-bar text and the navigation bar colour through ImmersionBar, and leaves
      // keyboardEnable off.
      ImmersionBar.with(this)
              .statusBarDarkFont(true,0.2f)
              .navigationBarColor(R.color.unselected)
              .keyboardEnable(false,WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
              .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null because this screen makes no presenter calls.
        return null;
    }
}
