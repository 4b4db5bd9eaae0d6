/*
 * Feeds a fixed list of fragments and their titles to a view pager, taking the page count from the
 * titles array. Title i belongs to fragment i, so both must have the same length; a shorter
 * fragment list throws when a missing page is requested.
 */
package com.ym.gcrm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyTabPagerAdapter extends FragmentStatePagerAdapter {

    private String[] mTitles;
    private List<Fragment> pager;

    public MyTabPagerAdapter(FragmentManager fm, String[] mTitles, List<Fragment> pager) {
        super(fm);
        this.mTitles = mTitles;
        this.pager = pager;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public Fragment getItem(int i) {
        return pager.get(i);
    }
}
