/*
 * Hosts four customer list pages in a ViewPager tied to a sliding tab strip, and turns two user
 * actions into a CustomerSearchBean posted on EventBus. A keyboard search on the text field sends
 * only the typed text, while the filter button first asks the presenter for course types and, once
 * onMajorSuccess fills the label list, builds a filter popup. The popup's radio groups, labels and
 * date pickers write into shared fields (times, isdial, start), and its submit button reads them
 * back along with the current tab. Most other view callbacks are left empty.
 */
package com.ym.gcrm.ui.fragment.home;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyTabPagerAdapter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.OtherModel;
import com.ym.gcrm.model.bean.CustomerSearchBean;
import com.ym.gcrm.ui.activity.VCallActivity;
import com.ym.gcrm.ui.fragment.customer.CallRecodeFragment;
import com.ym.gcrm.ui.fragment.customer.CustomerChildFragment;
import com.ym.gcrm.ui.fragment.customer.CustomerMyFragment;
import com.ym.gcrm.ui.fragment.customer.CustomerStarFragment;
import com.ym.gcrm.ui.presenter.OpenClassPresenter;
import com.ym.gcrm.ui.view.IOpenClassView;
import com.ym.gcrm.utils.Navigation;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.widget.CustomPopWindow;
import com.ym.gcrm.widget.LabelsView;
import com.ym.gcrm.widget.address.AddressInitTask;
import com.ym.gcrm.widget.address.AddressPicker;
import com.ym.gcrm.widget.address.City;
import com.ym.gcrm.widget.address.County;
import com.ym.gcrm.widget.address.Province;
import com.ym.gcrm.widget.bir.DateTimePicker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomerFragment extends XFragment<OpenClassPresenter> implements View.OnClickListener, IOpenClassView {

    private static final String TAG = "CustomerFragment";
    private SlidingTabLayout tabLayout;
    private ViewPager vp;
    private List<Fragment> pagers;
    private EditText search;
    private InputMethodManager manager;
    /**
     * Tab titles are matched by index to the pages added in initView, so both must stay in the
     * same order.
     */
    private String[] tags={"任务","星级","通话记录","我的"};
    /**
     * Index of the selected tab, updated by the page listener and starting at 0 to match the first
     * page; showPop reads it to decide whether the call-status filter is shown.
     */
    private int page=0;
    private TextView startTime;
    private TextView endTime;
    private RadioGroup date;
    private LinearLayout time;
    /**
     * Tells the date picker callback which text view to fill: true for the start date, false for
     * the end date.
     */
    private boolean start = true;
    /**
     * Date filter code set by MyDateCheckChangeListener, 0 to 4; only 4 (custom range) makes
     * submit send the start and end dates.
     */
    private int times = 0;
    private RadioGroup call;
    /**
     * Call filter code: -1 for the default button and 0, 1 or 2 for the others; it is posted as
     * text, so an untouched popup sends "-1".
     */
    private int isdial = -1;
    private LabelsView labelsView;
    private CustomPopWindow customPopWindow;
    TextView address;
    private TextView callTemp;
    /**
     * Course type names from the last onMajorSuccess; the label click and submit handlers compare
     * the selection count against its size.
     */
    private List<String> lables=new ArrayList<>();
    private RadioButton defaultDate;
    private TextView majorAll;
    private RadioButton defaultCall;

    @Override
    protected void attachView(View view) {
        tabLayout=view.findViewById(R.id.stb_customer);
        vp = view.findViewById(R.id.vp_customer);
        search =  view.findViewById(R.id.tv_customer_search);
        // The list is created here and filled in initView, so initView depends on this method
        // having run first.
        pagers = new ArrayList<>();
        view.findViewById(R.id.iv_customer_black).setOnClickListener(this);
        view.findViewById(R.id.iv_customer_filter).setOnClickListener(this);
        view.findViewById(R.id.iv_customer_call).setOnClickListener(this);
    }



    @Override
    public void initView() {
        super.initView();
        // Pages are added in the same order as tags; the first page is built through its factory
        // with fixed arguments.
        pagers.add(CustomerChildFragment.newInstance("3",0));
        pagers.add(new CustomerStarFragment());
        pagers.add(new CallRecodeFragment());
        pagers.add(new CustomerMyFragment());
        vp.setAdapter(new MyTabPagerAdapter(getChildFragmentManager(), tags, pagers));
        tabLayout.setViewPager(vp, tags);
        // With four pages, a limit of 3 keeps every page alive whichever tab is shown, so
        // switching tabs never destroys and recreates one.
        vp.setOffscreenPageLimit(3);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                page = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Cached so the search action can hide the keyboard.
        manager=(InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cursor stays hidden until the field is tapped, and the search action hides it again.
        search.setCursorVisible(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        search.setOnClickListener(view -> search.setCursorVisible(true));
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled; returning false for other actions leaves them to
                // default handling.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    search.setCursorVisible(false);
                    if(manager.isActive())//保证软键盘的状态为开启
                        manager.hideSoftInputFromWindow(search.getApplicationWindowToken(),0);
                    // Keyboard search sends only the text and the current tab index, with times
                    // "0" and empty address, call status and course filters; here isdial is ""
                    // rather than the popup's "-1".
                    CustomerSearchBean searchBean = new CustomerSearchBean();
                    searchBean.setType(vp.getCurrentItem());
                    searchBean.setTimes("0");
                    searchBean.setAddress("");
                    searchBean.setIsdial("");
                    searchBean.setCourseTypeSubclassName("");
                    searchBean.setCondition(search.getText().toString());
                    EventBus.getDefault().post(searchBean);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected OpenClassPresenter createPresenter() {
        return new OpenClassPresenter(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_customer;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_customer_black:
                Navigation.getInstance().startEditCustomerActivity(getContext(),0,null,null);
                break;
            case R.id.iv_customer_call:
                // A missing token reads as the "" default, so a user with no stored token gets a
                // toast instead of the call screen.
                if(SpUtils.getString(getContext(),"user_token","").equals("")){
                    Toast.makeText(mActivity, "您尚未登录,不可进行此操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                toClass(getContext(), VCallActivity.class);
                break;
            case R.id.iv_customer_filter:
                // The popup is not opened here; it appears only when the presenter reports success
                // in onMajorSuccess.
                mPresenter.major(SpUtils.getString(getContext(), "user_token",""));
                break;
        }
    }

    private void showPop(List<String> lables) {
        // Each call builds a new popup, so times and isdial are reset to match the default buttons
        // checked further down.
        times=0;
        isdial=-1;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.customer_pop, null);
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();

        date = view.findViewById(R.id.rg_customer_date);
        time = view.findViewById(R.id.ll_time);
        call = view.findViewById(R.id.rg_customer_call);
        labelsView=view.findViewById(R.id.major_tag);
        startTime=view.findViewById(R.id.tv_pop_starttime);
        endTime=view.findViewById(R.id.tv_pop_endtime);
        callTemp=view.findViewById(R.id.tv_call_temp);
        defaultDate=view.findViewById(R.id.rb_zero_date);
        majorAll=view.findViewById(R.id.tv_major_all);
        defaultCall=view.findViewById(R.id.rb_zero_call);
        address=view.findViewById(R.id.tv_select_address);
        // Every tap reloads province data in a background task and opens a picker only if loading
        // succeeds.
        address.setOnClickListener(v -> new AddressInitTask(getActivity(), new AddressInitTask.InitCallback() {
            @Override
            public void onDataInitSuccess(ArrayList<Province> data) {
                AddressPicker picker = new AddressPicker(getActivity(), data);
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        String provinceName = province.getName();
                        String cityName = "";
                        if (city != null) {
                            cityName = city.getName();
                            // City names equal to any of the three fixed strings are blanked, so
                            // province "A", such a city and county "C" give "A  C" with two
                            // spaces.
                            if(cityName.equals("市辖区") || cityName.equals("市") || cityName.equals("县")){
                                cityName = "";
                            }
                        }
                        String countyName = "";
                        if (county != null) {
                            countyName = county.getName();
                        }
                        address.setText(provinceName + " " + cityName + " " + countyName);
                    }
                });
                picker.show();
            }
            @Override
            public void onDataInitFailure() {
                Toast.makeText(getActivity(), "数据初始化失败", Toast.LENGTH_SHORT).show();

            }
        }).execute());
        // These checks run before the listeners are attached below, so they fire no listener; the
        // resets at the top of the method keep the fields in step.
        defaultDate.setChecked(true);
        defaultCall.setChecked(true);
        // The call-status group is shown only when the first tab was selected.
        if(page==0){
            callTemp.setVisibility(View.VISIBLE);
            call.setVisibility(View.VISIBLE);
        }else {
            callTemp.setVisibility(View.GONE);
            call.setVisibility(View.GONE);
        }
        date.setOnCheckedChangeListener(new MyDateCheckChangeListener());
        call.setOnCheckedChangeListener(new MyCallCheckChangeListener());
        labelsView.setLabels(lables);
        labelsView.setSelectType(LabelsView.SelectType.MULTI);
        labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // Picking every label one by one collapses into the "all" state: the selection is
                // cleared and the all marker highlighted, so a full selection never persists.
                if(labelsView.getSelectLabels().size()==lables.size()){
                    labelsView.clearAllSelect();
                    setAllChoose(true);
                }else {
                    setAllChoose(false);
                }
            }
        });
        // Tapping the all marker clears individual picks, which submit then sends as no course
        // filter.
        majorAll.setOnClickListener(v -> {
            labelsView.clearAllSelect();
            setAllChoose(true);
        });
        startTime.setOnClickListener(v -> {
            // The flag is set before the picker opens so its callback fills the right field.
            start=true;
            showDataTime();
        });
        view.findViewById(R.id.ll_end_time).setOnClickListener(v -> {
            start=false;
            showDataTime();
        });
        // The popup is anchored under the tab strip.
        customPopWindow.showAsDropDown(tabLayout);
        // Clear resets both radio groups (now firing the listeners, so times and isdial follow),
        // the labels and the address, but leaves the start and end date text as it was.
        view.findViewById(R.id.tv_pop_clear).setOnClickListener(v -> {
            defaultDate.setChecked(true);
            defaultCall.setChecked(true);
            labelsView.clearAllSelect();
            setAllChoose(true);
            address.setText("");
        });
        view.findViewById(R.id.tv_pop_submit).setOnClickListener(v -> {
            CustomerSearchBean searchBean = new CustomerSearchBean();
            // Dates are sent only for the custom-range option; for options 0 to 3 they stay unset.
            if(times==4){
                searchBean.setEndTime(endTime.getText().toString());
                searchBean.setStartTime(startTime.getText().toString());
            }
            searchBean.setType(vp.getCurrentItem());
            searchBean.setTimes(""+times);
            searchBean.setAddress(address.getText().toString());
            searchBean.setIsdial(""+isdial);
            searchBean.setCondition("");
            // A full selection, or an empty label list, sends "" for the course filter.
            if(labelsView.getSelectLabels().size()==lables.size()){
                searchBean.setCourseTypeSubclassName("");
            }else {
                // The selected data's text form loses its square brackets, so a selection of A and
                // B becomes "A, B" and no selection becomes "".
                searchBean.setCourseTypeSubclassName(labelsView.getSelectLabelDatas().toString().replace("[", "").replace("]", ""));
            }
            EventBus.getDefault().post(searchBean);
            // After dismissal nothing from this popup is reused; the next filter tap builds a new
            // one.
            customPopWindow.dissmiss();
        });

    }

    /**
     * Only the look of the all marker changes (blue with the checked background, or grey with the
     * normal one); no selection state is stored here.
     */
    private void setAllChoose(boolean chosen) {
        if(chosen){
            majorAll.setTextColor(Color.parseColor("#056CF7"));
            majorAll.setBackground(getActivity().getResources().getDrawable(R.drawable.customer_edit_checked_shpa));
        }else {
            majorAll.setTextColor(Color.parseColor("#676767"));
            majorAll.setBackground(getActivity().getResources().getDrawable(R.drawable.customer_normal_shpa));
        }
    }

    private class MyDateCheckChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // The custom date row is hidden on every change and shown again only for rb_four_date.
            time.setVisibility(View.GONE);
            switch (checkedId){
                case R.id.rb_zero_date:
                    times=0;
                    break;
                case R.id.rb_one_date:
                    times=1;
                    break;
                case R.id.rb_two_date:
                    times=2;
                    break;
                case R.id.rb_three_date:
                    times=3;
                    break;
                case R.id.rb_four_date:
                    times=4;
                    time.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void showDataTime() {
        // Hour and minute limits are set, but the callback below writes only year, month and day.
        DateTimePicker picker = new DateTimePicker(getActivity(), 0);
        picker.setDateRangeStart(2019, 6, 1);
        picker.setDateRangeEnd(2025, 11, 11);
        picker.setTimeRangeStart(0, 0);
        picker.setTimeRangeEnd(23, 59);

        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                if(start){
                    // Text is built as year-month-day from the picker's strings, e.g. "2020",
                    // "03", "05" gives "2020-03-05".
                    startTime.setText(year+"-"+month+"-"+day);
                }else {
                    endTime.setText(year+"-"+month+"-"+day);
                }
            }
        });
        picker.show();
    }


    private class MyCallCheckChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Button ids do not follow the value order: rb_one_call maps to 2, rb_two_call to 0
            // and rb_three_call to 1.
            switch (checkedId){
                case R.id.rb_zero_call:
                    isdial=-1;
                    break;
                case R.id.rb_two_call:
                    isdial=0;
                    break;
                case R.id.rb_three_call:
                    isdial=1;
                    break;
                case R.id.rb_one_call:
                    isdial=2;
                    break;
            }
        }
    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> data) {
            // The same list instance is passed to showPop, so the label handlers compare against
            // these refreshed names, kept in response order.
            lables.clear();
            for(int i=0;i<data.size();i++){
                lables.add(data.get(i).getCourseTypeName());
            }
        showPop(lables);
    }

    @Override
    public void onMajorFailed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBankSuccess(ArrayList<BankModel.DataBean> data) {
    }

    @Override
    public void onOtherSuccess(ArrayList<OtherModel.DataBean> data) {
    }

    @Override
    public void onSaveFailed(String string) {

    }

    @Override
    public void onSaveSuccess() {

    }

    @Override
    public void onUploadMoreSuccess(ArrayList<String> data) {

    }

    @Override
    public void onUpLoadMoreFailed(String string) {

    }
}
