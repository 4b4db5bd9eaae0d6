/*
 * Placeholder fragment that only inflates the splash activity layout, binds no views and has no
 * presenter.
 */
package com.ym.gcrm.ui.fragment;

import android.view.View;

import com.ym.gcrm.R;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XFragment;

public class EmptyFragment extends XFragment {
    @Override
    protected void attachView(View view) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_splash;
    }

}
