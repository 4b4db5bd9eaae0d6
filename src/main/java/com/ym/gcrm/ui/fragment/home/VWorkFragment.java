/*
 * Builds the work screen's tabs from the stored user type. Each matched type gets a fixed set of
 * tab titles and fragments, handed to MyTabPagerAdapter and bound to the sliding tab bar. A
 * separate button opens DBActivity.
 */
package com.ym.gcrm.ui.fragment.home;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyTabPagerAdapter;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.ui.activity.DBActivity;
import com.ym.gcrm.ui.fragment.work.CWFragment;
import com.ym.gcrm.ui.fragment.work.JwFragment;
import com.ym.gcrm.ui.fragment.work.XSFragment;
import com.ym.gcrm.ui.fragment.work.YxFragment;
import com.ym.gcrm.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  工作列表
 * */
public class VWorkFragment extends XFragment {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView db;
    private String[] title=null;
    private List<Fragment> pages;
    /**
     * This default is always replaced in initView by the stored user type, which is an empty
     * string when none is stored.
     */
    private String userType="销售";
    @Override
    protected void attachView(View view) {
        tabLayout = view.findViewById(R.id.tab_work);
        viewPager = view.findViewById(R.id.vp_work);
        db = view.findViewById(R.id.tv_work_db);
    }

    @Override
    public void initView() {
        super.initView();
        pages = new ArrayList<>();
        db.setOnClickListener(v -> toClass(getContext(), DBActivity.class));
        userType = SpUtils.getString(getContext(), "user_type","");
        pages.clear();
        // title and pages are filled in the same order, so title i labels page i; for example "财务"
        // gives three tabs: 销售→XSFragment, 财务→CWFragment, 营销→YxFragment.
        if(userType.equals("经理")||userType.equals("加盟商")){
            title =new String[]{"销售","财务","教务","营销"};
            pages.add(new XSFragment());
            pages.add(new CWFragment());
            pages.add(new JwFragment());
            pages.add(new YxFragment());
        }else if(userType.equals("财务")){
            title =new String[]{"销售","财务","营销"};
            pages.add(new XSFragment());
            pages.add(new CWFragment());
            pages.add(new YxFragment());
        }else if(userType.equals("教务")){
            title =new String[]{"销售","教务","营销"};
            pages.add(new XSFragment());
            pages.add(new JwFragment());
            pages.add(new YxFragment());
        }else if(userType.equals("")||userType.equals("销售")||userType.equals("兼职")||userType.equals("实习生")){
            title =new String[]{"销售","营销"};
            pages.add(new XSFragment());
            pages.add(new YxFragment());
        }
        viewPager.setAdapter(new MyTabPagerAdapter(getChildFragmentManager(),title,pages));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.v_work_fragment;
    }

}
