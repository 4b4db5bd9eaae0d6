/*
 * Gives a view pager its three main pages, making a new fragment each time the pager asks for a
 * position.
 */
package com.ym.gcrm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ym.gcrm.ui.fragment.home.CustomerFragment;
import com.ym.gcrm.ui.fragment.home.StatisticsFragment;
import com.ym.gcrm.ui.fragment.home.VWorkFragment;

/**
 * MainActivity's pages: 0 customers, 1 work, 2 statistics.
 */
public class MyMainTabAdapter extends FragmentPagerAdapter {

    public MyMainTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 1:
                return new VWorkFragment();
            case 2:
                return new StatisticsFragment();
            // Any index other than 1 or 2, including 0, yields the customer page; getCount keeps
            // requests within 0 to 2.
            default:
                return new CustomerFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
