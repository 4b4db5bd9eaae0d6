/*
 * Shows the logged-in user's day and month call statistics and hosts a two-page ranking pager
 * (monthly, daily) that stays in step with a month/day radio group. initView wires the pager and
 * radio group, registers for EventBus refresh events and asks the presenter for the top figures.
 * onResume shows the cached name and position, then asks for fresh user data. Presenter callbacks
 * fill the views or, on failure, wipe the stored login keys so every token check here treats the
 * user as logged out. Clicks open the rank list, the login screen or settings, depending on login
 * state.
 */
package com.ym.gcrm.ui.fragment.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.StatisticsModel;
import com.ym.gcrm.model.UserInfoModel;
import com.ym.gcrm.model.bean.RefreshBean;
import com.ym.gcrm.ui.activity.RankListActivity;
import com.ym.gcrm.ui.activity.SettingActivity;
import com.ym.gcrm.ui.activity.login.LoginActivity;
import com.ym.gcrm.ui.fragment.statistics.StatisticsChildFragment;
import com.ym.gcrm.ui.presenter.StatisticsPresenter;
import com.ym.gcrm.ui.view.IStatiscsView;
import com.ym.gcrm.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//统计
public class StatisticsFragment extends XFragment<StatisticsPresenter> implements IStatiscsView, View.OnClickListener {
    private static final String TAG = "StatisticsFragment";
    private ImageView icon;
    private TextView name;
    private TextView position;
    /**
     * callCount, callduring, money and callagain show the day totals from onStatisticsSuccess; the
     * fields ending in _month show the month totals.
     */
    private TextView callCount;
    private TextView callduring;
    private TextView money;
    private TextView callagain;
    //两个rank都属于ViewPager，只是简单的模拟的一个Tab
    private ViewPager rank;
    private RadioGroup rg;
    //month-每月排行，day-每日排行
    private RadioButton monthRank,dayRank;
    private TextView callCount_month;
    private TextView callduring_month;
    private TextView money_month;
    private TextView callagain_month;
    private ImageView setAction;

    @Override
    protected void attachView(View view) {
        icon = view.findViewById(R.id.iv_statistics_icon);
        icon.setOnClickListener(this);
        name = view.findViewById(R.id.tv_statistics_name);
        position = view.findViewById(R.id.tv_statistics_position);
        callCount = view.findViewById(R.id.tv_call_count);
        callduring = view.findViewById(R.id.tv_call_time);
        money = view.findViewById(R.id.tv_call_money);
        callagain = view.findViewById(R.id.tv_call_customercount);
        rank = view.findViewById(R.id.vp_statistics_rank);
        rg = view.findViewById(R.id.rg_statistics);
        monthRank = view.findViewById(R.id.rb_month);
        dayRank = view.findViewById(R.id.rb_day);
        TextView th = view.findViewById(R.id.tv_th_rank);
        th.setOnClickListener(this);
        callCount_month = view.findViewById(R.id.tv_bddhy_count);
        callduring_month = view.findViewById(R.id.tv_thfz_count);
        callagain_month = view.findViewById(R.id.tv_cjdsy_count);
        money_month = view.findViewById(R.id.tv_ljdjy_count);
        setAction = view.findViewById(R.id.iv_statistics_setting);
        setAction.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Matched by the unregister in onDestroy; without this registration refresh(RefreshBean)
        // never receives events.
        EventBus.getDefault().register(this);
        rank.setAdapter(new MyStatisticsAdapter(getChildFragmentManager()));
        rank.addOnPageChangeListener(new MyRankPageChangeListener());
        rg.setOnCheckedChangeListener(new MyStatisticsCheckedChangeListener());
        // The checked-change listener is set on the line above, so this check also moves the pager
        // to page 0.
        monthRank.setChecked(true);
        // Uses the stored token, which is an empty string when nobody is logged in.
        mPresenter.getTopData(SpUtils.getString(getActivity(),"user_token",""));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows cached values at once; getUserData below replaces them on success, or clearSp
        // resets them on failure.
        if (SpUtils.getString(getContext(),"user_token","").equals("")){
            name.setText("请登录");
            position.setText("");
        }else {
            name.setText(SpUtils.getString(getContext(),"user_name",""));
            position.setText(SpUtils.getString(getContext(),"user_position",""));
        }
        // Runs on every resume, even when the token is empty, so a failed call also ends in
        // clearSp.
        mPresenter.getUserData(SpUtils.getString(getContext(),"user_token",""));
    }
    @Override
    protected StatisticsPresenter createPresenter() {
        return new StatisticsPresenter(this);
    }
    @Override
    public void onStatisticsSuccess(StatisticsModel.DataBean rtnData) {
        callCount.setText(""+rtnData.getDayCallTotal());
        callduring.setText(""+rtnData.getDayCallTime());
        callagain.setText(""+rtnData.getDayVisitTotal());
        money.setText(""+rtnData.getDayEarnestTotal());
        callCount_month.setText(""+rtnData.getMonthCallTotal());
        callduring_month.setText(""+rtnData.getMonthCallTime());
        callagain_month.setText(rtnData.getMonthStudentTotal());
        money_month.setText(""+rtnData.getMonthEarnestTotal());
    }
    @Override
    public void onStatisticsFailed(String msg) {
        Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
        // A statistics failure is handled like an expired login: the message is shown and all
        // stored login data is wiped.
        clearSp();
    }
    //token过期了  清空数据（统计rv上面的数据）
    private void clearSp(){
        // Blanking the token makes the token checks in onResume, onClick and refresh treat the
        // user as logged out.
        SpUtils.put(getContext(), "user_token","");
        SpUtils.put(getContext(),"user_position","");
        SpUtils.put(getContext(), "user_name","");
        SpUtils.put(getContext(),"course_class","");
        SpUtils.put(getContext(),"user_type","");
        SpUtils.put(getContext(),"user_id","");
        SpUtils.put(getContext(),"teamLeader","");/*组长*/
        SpUtils.put(getContext(),"teamId","");
        name.setText("请登录");
        position.setText("");
    }
    @Override
    public void onUserSuccess(UserInfoModel.DataBean rtnData) {
        // A null team leader or team id is stored as an empty string rather than null.
        SpUtils.put(getContext(), "teamLeader",rtnData.getTeamLeader()!=null?rtnData.getTeamLeader():"");/*组长*/
        SpUtils.put(getContext(), "teamId",rtnData.getTeamId()!=null?rtnData.getTeamId():"");
        name.setText(rtnData.getName());
        position.setText(rtnData.getPosition());
    }
    //token过期了  清空数据（统计rv上面的数据）
    @Override
    public void onUserFailed() {
        clearSp();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_th_rank://查看全部
                // The full rank list is only opened when a token is stored; otherwise a toast is
                // shown and nothing else happens.
                if (SpUtils.getString(getContext(),"user_token","").equals("")){
                    Toast.makeText(mActivity,"您尚未登录,不可进行此操作",Toast.LENGTH_SHORT).show();
                    return;
                }
                toClass(getContext(), RankListActivity.class);
                break;
            case R.id.iv_statistics_icon://用户信息
                // The avatar opens the login screen only when logged out; when a token exists, a
                // tap does nothing.
                if (SpUtils.getString(getContext(),"user_token","").equals("")){
                    toClass(getContext(), LoginActivity.class);
                }
                break;
            case R.id.iv_statistics_setting://设置
                toClass(getContext(), SettingActivity.class);
                break;
        }
    }

    private class MyRankPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swiping the pager checks the matching button (page 0 is month, page 1 is day), so
            // the radio group follows the page.
            switch (position){
                case 0:
                    monthRank.setChecked(true);
                    break;
                case 1:
                    dayRank.setChecked(true);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class  MyStatisticsCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // This is the reverse direction: a checked button scrolls the pager, animated, to its
            // page.
            switch (checkedId){
                case R.id.rb_month:
                    rank.setCurrentItem(0,true);
                    break;
                case R.id.rb_day:
                    rank.setCurrentItem(1,true);
                    break;
            }
        }
    }
    //每月-每天
    public class MyStatisticsAdapter extends FragmentStatePagerAdapter {
        public MyStatisticsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount returns 2, so the pager only asks for positions 0 and 1; position 0 is the
            // monthly list and position 1 the daily list, matching the radio button order.
            switch (position){
                /**
                 * 第一个参数是 (issort)，第二个是 (time)。
                 * time：2代表每月、1代表每天
                 * */
                case 0:
                    return StatisticsChildFragment.newInstance("1","2");
                case 1:
                    return StatisticsChildFragment.newInstance("1","1");
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_statistics;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void refresh(RefreshBean refreshBean){
        // Only the top figures are reloaded, and only when the event asks for a refresh and a
        // token is stored.
        if (refreshBean.isRefresh()){
            if (!SpUtils.getString(getActivity(),"user_token","").equals("")){
                Log.e(TAG, "onResume: " );
                mPresenter.getTopData(SpUtils.getString(getActivity(),"user_token",""));
            }
        }
    }
}
