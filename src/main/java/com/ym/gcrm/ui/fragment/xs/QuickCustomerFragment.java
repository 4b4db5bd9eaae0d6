/*
 * Builds a quick customer entry form, collects what the user enters or picks, and sends it to
 * QuickOrderPresenter for saving. attachView binds the views and listeners, then initMc wires the
 * switch between the course branch and the book/other branch. onClick routes every tap: pickers
 * and dialogs write their choices back into text views, and the save button reads those views into
 * a QuickOrderBean. Presenter results come back through the IQuickOrderView callbacks, which open
 * the major and other dialogs or report success and failure. The fields grade, isOther and
 * courseTypeSubclassName carry state between handlers, and a major must be picked before the
 * course dialog will open.
 */
package com.ym.gcrm.ui.fragment.xs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyOtherAdapter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.OtherModel;
import com.ym.gcrm.model.QuickFirstModel;
import com.ym.gcrm.model.bean.QuickOrderBean;
import com.ym.gcrm.ui.presenter.QuickOrderPresenter;
import com.ym.gcrm.ui.view.IQuickOrderView;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.widget.address.AddressInitTask;
import com.ym.gcrm.widget.address.AddressPicker;
import com.ym.gcrm.widget.address.City;
import com.ym.gcrm.widget.address.County;
import com.ym.gcrm.widget.address.Province;
import com.ym.gcrm.widget.bir.DatePicker;
import com.ym.gcrm.widget.dialog.BaseDialogFragment;
import com.ym.gcrm.widget.dialog.CourseDialog;
import com.ym.gcrm.widget.dialog.NMajorDialog;
import com.ym.gcrm.widget.dialog.OtherDialog;
import com.ym.gcrm.widget.dialog.WheelDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class QuickCustomerFragment extends XFragment<QuickOrderPresenter> implements View.OnClickListener, IQuickOrderView {

    /**
     * Each change of the checked star button is turned into the grade string by
     * MyCustomerCheckedChangeListener.
     */
    private RadioGroup rgStar;

    private RadioButton zero;

    //展示更多信息
    private TextView showMore;

    private LinearLayout moreInfo;

    /**
     * Star rating sent on save, from "0" to "3"; it starts at "0" to match the zero-star button
     * that attachView checks.
     */
    private String grade ="0";

    private EditText studentName;
    private EditText studentWx;
    private TextView  studentBir;
    private TextView  studentSex;

    private LinearLayout phoneView;
    private EditText   Addmobile;

    //性格
    private EditText xg;

    private EditText workphone;

    private TextView marriage;

    private TextView other;

    private TextView home_address;

    private EditText workplace;

    private EditText position;

    private EditText remarks;
    private ImageView kcRight;
    private ImageView otherRight;
    private TextView  kcTag;
    private ImageView otherSelect;
    private TextView  otherTag;
    private ImageView kcSelect;

    private LinearLayout courseRows;
    private LinearLayout course;
    private LinearLayout book;

    private LinearLayout zyRoot;
    private LinearLayout kcRoot;

    private TextView majorValue;
    private TextView kcValue;

    private String types;

    private String productId;

    private RecyclerView books;

    private int statustypes = 0;
    private MyOtherAdapter otherAdapter;
    /**
     * Id handed back by the other dialog together with the text shown in the other field.
     */
    private String        otherID;
    /**
     * "1" while the book/other branch is active and "0" for the course branch; the major dialog's
     * flag also overwrites it, and a value of "1" makes the course row ignore taps.
     */
    private String       isOther       = "0";

    @Override
    protected void attachView(View view) {
        //星级
        rgStar = view.findViewById(R.id.rg_customer_star);
        zero = view.findViewById(R.id.rb_zero_star);
        // Checked before the star listener is attached further down, so no callback runs here;
        // grade's initial "0" already agrees with this button.
        zero.setChecked(true);
        //展开更多资料
        showMore = view.findViewById(R.id.tv_more_info);
        moreInfo = view.findViewById(R.id.ll_more_info);
        showMore.setOnClickListener(this);

        studentName =  view.findViewById(R.id.et_student_name);
        studentWx =  view.findViewById(R.id.et_wx_id);

        studentBir = view.findViewById(R.id.tv_student_bir);
        studentSex = view.findViewById(R.id.tv_student_sex);

        phoneView = view.findViewById(R.id.ll_edit_mobile);

        Addmobile = view.findViewById(R.id.et_student_mobile);
        xg = view.findViewById(R.id.et_student_character);

        workphone = view.findViewById(R.id.et_student_work_phone);
        marriage = view.findViewById(R.id.et_student_marriage);
        marriage.setOnClickListener(this);

        home_address = view.findViewById(R.id.et_student_home);
        home_address.setOnClickListener(this);

        workplace = view.findViewById(R.id.et_student_work);
        position = view.findViewById(R.id.et_student_position);
        remarks = view.findViewById(R.id.et_student_remark);

        rgStar.setOnCheckedChangeListener(new MyCustomerCheckedChangeListener());
        view.findViewById(R.id.tv_wx_phone).setOnClickListener(this);
        studentBir.setOnClickListener(this);
        studentSex.setOnClickListener(this);
        view.findViewById(R.id.tv_student_save).setOnClickListener(this);


        // The mobile input row is forced visible whatever its layout default is.
        phoneView.setVisibility(View.VISIBLE);


        course = view.findViewById(R.id.rb_course);
        book = view.findViewById(R.id.rb_book);

        courseRows = view.findViewById(R.id.ll_cc);

        zyRoot = view.findViewById(R.id.ll_major_root);
        kcRoot = view.findViewById(R.id.ll_class_root);

        books = view.findViewById(R.id.rv_books);
        majorValue = view.findViewById(R.id.tv_major_value);
        kcValue = view.findViewById(R.id.tv_class_value);

        kcRight = view.findViewById(R.id.iv_kc_right);
        otherRight = view.findViewById(R.id.iv_other_right);
        kcTag = view.findViewById(R.id.tv_kc_tag);

        otherSelect = view.findViewById(R.id.iv_other_select);
        otherTag = view.findViewById(R.id.tv_other_tag);
        kcSelect = view.findViewById(R.id.iv_kc_select);
        other = view.findViewById(R.id.tv_other_value);

        // Must run after the fields above are bound, because initMc dereferences zyRoot, kcRoot,
        // books, course and book.
        initMc();
    }

    /**
     * Makes the major and course rows clickable, gives the books list a vertical layout and
     * adapter, and lets the two branch buttons switch modes.
     */
    private void initMc() {
        zyRoot.setOnClickListener(this);
        kcRoot.setOnClickListener(this);

        books.setLayoutManager(new LinearLayoutManager(getContext()));
        otherAdapter = new MyOtherAdapter();

        books.setAdapter(otherAdapter);

        course.setOnClickListener(view -> {
            kcChecked();
        });

        book.setOnClickListener(view -> {
            bookChecked();
            // The token is read from SpUtils under "user_token", with an empty string when none is
            // stored; the fetched list is shown from onOtherSuccess.
            mPresenter.getOther(SpUtils.getString(getContext(),"user_token",""));
        });
    }


    /**
     * 方法描述：selectbook
     */
    private void bookChecked() {
        // Clearing the major name makes a later tap on the course row show the choose-major toast
        // again until a new major is picked.
        courseTypeSubclassName = null;
        kcSelect.setImageResource(R.mipmap.no_select);
        otherSelect.setImageResource(R.mipmap.y_select);
        kcRight.setImageResource(R.mipmap.jinru2);
        otherRight.setImageResource(R.mipmap.down_blue);
        otherTag.setTextColor(Color.parseColor("#056CF7"));
        kcTag.setTextColor(Color.parseColor("#7B8994"));
        // The save handler does not read this flag; it picks the branch by whether majorValue has
        // text, so the clearing just below is what steers save to the other field.
        isOther = "1";
        majorValue.setText("");
        kcValue.setText("");
        majorValue.setHint("选择专业");
        kcValue.setHint("选择专业");


        // Only the course rows are hidden here; the books list visibility is left as it is, and
        // kcChecked is the one that hides it.
        courseRows.setVisibility(View.GONE);
    }

    /**
     * 方法描述：selectKc
     */
    private void kcChecked() {
        // Restores course mode and swaps the icons and tag colors back; clearing the other text
        // means save sends empty strings if no major is chosen afterwards.
        isOther = "0";
        courseRows.setVisibility(View.VISIBLE);
        books.setVisibility(View.GONE);
        other.setText("");

        kcRight.setImageResource(R.mipmap.down_blue);
        otherRight.setImageResource(R.mipmap.jinru2);
        kcSelect.setImageResource(R.mipmap.y_select);
        otherSelect.setImageResource(R.mipmap.no_select);
        otherTag.setTextColor(Color.parseColor("#7B8994"));
        kcTag.setTextColor(Color.parseColor("#056CF7"));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.quick_customer_info;
    }

    @Override
    protected QuickOrderPresenter createPresenter() {
        return new QuickOrderPresenter(this);
    }

    private String courseTypeSubclassName;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_more_info:
                //展开收起点击事件
                if(showMore.getText().toString().equals("展示更多资料")){
                    moreInfo.setVisibility(View.VISIBLE);
                    showMore.setText("收起更多资料");
                }else{
                    moreInfo.setVisibility(View.GONE);
                    showMore.setText("展示更多资料");
                }
                break;
            //微信号复制手机号
            case R.id.tv_wx_phone:
                // Copies the current mobile input into the WeChat account field.
                studentWx.setText(Addmobile.getText().toString()==null?"输入手机号":Addmobile.getText().toString());
                break;
            //出生年月选择
            case R.id.tv_student_bir:
                // The picker allows 1900-01-01 to 2019-12-31 and opens at 2019-01-10; each press
                // builds a new picker.
                DatePicker picker = new DatePicker(getActivity());
                picker.setCanceledOnTouchOutside(true);
                picker.setUseWeight(true);
                picker.setTopPadding(AppUtils.toPx(getContext(),10));
                picker.setRangeEnd(2019, 12, 31);
                picker.setRangeStart(1900, 1, 1);
                picker.setSelectedItem(2019, 1, 10);
                picker.setResetWhileWheel(false);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The three strings are joined with dashes, e.g. "1990", "05", "03" gives
                        // "1990-05-03".
                        studentBir.setText(year + "-" + month + "-" + day);
                    }
                });
                // While a wheel turns, the title combines the value that just changed with the
                // picker's current selection for the other two parts.
                picker.setOnWheelListener(new DatePicker.OnWheelListener() {
                    @Override
                    public void onYearWheeled(int index, String year) {
                        picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-"
                                + picker.getSelectedDay());
                    }

                    @Override
                    public void onMonthWheeled(int index, String month) {
                        picker.setTitleText(picker.getSelectedYear() + "-" + month + "-"
                                + picker.getSelectedDay());
                    }

                    @Override
                    public void onDayWheeled(int index, String day) {
                        picker.setTitleText(picker.getSelectedYear() + "-"
                                + picker.getSelectedMonth() + "-" + day);
                    }
                });
                picker.show();
                break;
            case R.id.ll_class_root:
                // courseTypeSubclassName is set only by the major dialog and cleared by
                // bookChecked, so the course list needs a major to look up.
                if(courseTypeSubclassName==null){
                    Toast.makeText(mActivity, "请先选择专业", Toast.LENGTH_SHORT).show();
                    return;
                }
                // In the other branch the course row does nothing, without a toast.
                if (isOther.equals("1")) return;
                Bundle args = new Bundle();
                args.putString("KEY", courseTypeSubclassName);
                CourseDialog dialog = BaseDialogFragment.newInstance(CourseDialog.class, args);
                // Only the displayed value is kept in kcValue; the callback's other arguments are
                // not stored by this fragment.
                dialog.setListener((courseName, value, productId) -> kcValue.setText(value));
                dialog.show(getChildFragmentManager(), "COURSE");

                break;
            case R.id.ll_major_root:
                // Only requests the major list; the dialog itself is opened later in
                // onMajorSuccess.
                mPresenter.major(SpUtils.getString(getContext(),"user_token",""));
                break;

            //婚姻状况选择
            case R.id.et_student_marriage:
                String[] mar = {"已婚","未婚"};
                // Any tag other than "SEX" makes showDialog write the choice into marriage, so
                // this tag routes the result there.
                showDialog(mar,"MAR");
                break;
            case R.id.tv_student_sex:
                String[] sex = {"男","女"};
                showDialog(sex,"SEX");
                break;
            case R.id.et_student_home:
                // The address data loads first; the picker is only built inside the success
                // callback, and a failure shows a toast instead.
                AddressInitTask task = new AddressInitTask(getActivity(), new AddressInitTask.InitCallback() {
                    @Override
                    public void onDataInitSuccess(ArrayList<Province> data) {
                        AddressPicker picker = new AddressPicker(getActivity(), data);
                        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                            @Override
                            public void onAddressPicked(Province province, City city, County county) {

                                String provincename = province.getName(); //获取选中省份文本
                                String cityname = "";
                                if (city!=null) { //普通城市
                                    cityname = city.getName(); //获取选中城市文本
                                    // A city named any of these three placeholder labels is
                                    // blanked, so only the province and county names are shown.
                                    if (cityname.equals("市辖区")||cityname.equals("市")||cityname.equals("县")
                                            ){ //地级市
                                        cityname = "";
                                    }
                                }
                                String countyname = "";
                                if (county != null) { //区县
                                    countyname = county.getName(); //获取选中区县文本
                                }
                                //将获取的城市文本进行展示
                                home_address.setText(provincename + " " + cityname + " " + countyname);
                            }
                        });

                        picker.show();
                    }

                    @Override
                    public void onDataInitFailure() {
                        Toast.makeText(getContext(), "数据初始化失败", Toast.LENGTH_SHORT).show();
                    }
                });
                task.execute();

                break;
            case R.id.tv_student_save:
                //保存用户信息
                QuickOrderBean bean = new QuickOrderBean();
                // Every field is read as raw text with no validation, so empty inputs are sent as
                // empty strings.
                bean.setToken(SpUtils.getString(getContext(),"user_token",""));
                bean.setMobile(Addmobile.getText().toString());
                bean.setRealName(studentName.getText().toString());
                bean.setGrade(grade);
                bean.setWeixinAccount(studentWx.getText().toString());
                bean.setBirthDay(studentBir.getText().toString());
                bean.setSex(studentSex.getText().toString());

                String zymajor = majorValue.getText().toString();
                // With no major text, both the subclass name and learning take the other field's
                // text; otherwise they take the major and course text, e.g. major "A" with no
                // course sends learning "".
                if(zymajor==null||zymajor.equals("")){
                    bean.setCourseTypeSubclassName(other.getText().toString());
                    bean.setLearning(other.getText().toString());
                }else{
                    bean.setCourseTypeSubclassName(zymajor);
                    bean.setLearning(kcValue.getText().toString());
                }

                bean.setCharacter(xg.getText().toString());
                bean.setAddress(home_address.getText().toString());
                bean.setMarriage(marriage.getText().toString());
                bean.setWorkPlace(workplace.getText().toString());
                bean.setWorkPhone(workphone.getText().toString());
                bean.setDuty(position.getText().toString());
                bean.setComment(remarks.getText().toString());

                Log.e("TAGG", "onClick: "+bean.toString());
                // The result arrives through onSaveSuccess or onSaveFailed.
                mPresenter.saveCutomer(bean);
                break;

        }

    }

    /*选择弹窗*/
    private void showDialog(String[] arr, final String tag){
        // The option array travels in the arguments under "dialog_wheel", and tag serves both as
        // the fragment tag and as the key that routes the chosen value.
        Bundle args = new Bundle();
        args.putSerializable("dialog_wheel", arr);
        final WheelDialogFragment wheelDialogFragment  = WheelDialogFragment.newInstance(WheelDialogFragment.class, args);
        wheelDialogFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {

            @Override
            public void onValueChanged(DialogFragment fragment, String currentContent) {

            }

            @Override
            public void onClickRight(DialogFragment fragment, String currentContent) {
                // Only "SEX" writes the sex field; every other tag writes marriage.
                if(tag.equals("SEX")){
                    studentSex.setText(currentContent);
                }else  {
                    marriage.setText(currentContent);
                }
                // The dialog is dismissed only after its value has been copied into the form; the
                // left button closes it without copying anything.
                wheelDialogFragment.dismiss();
            }

            @Override
            public void onClickLeft(DialogFragment fragment, String currentContent) {
                wheelDialogFragment.dismiss();
            }
        });
        wheelDialogFragment.show(getChildFragmentManager(), tag);
    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> dataBeans) {
        // Shows the fetched majors in NMajorDialog, passing the list under "MAJOR" and a TYPES
        // value of 1.
        Bundle majorArg = new Bundle();
        majorArg.putSerializable("MAJOR", dataBeans);
        majorArg.putInt("TYPES",1);
        NMajorDialog majorDialog = BaseDialogFragment.newInstance(NMajorDialog.class, majorArg);
        majorDialog.setListener(new NMajorDialog.ICustomerClickListener() {
            @Override
            public void customer(String value,String isother) {
                majorValue.setText(value);
                // The prompt is a hint, so a major saved without a course sends no course text.
                kcValue.setText("");
                kcValue.setHint("选择课程");
                // Storing the major name is what unlocks the course dialog, which receives it
                // under "KEY".
                courseTypeSubclassName = value;
                // The dialog's flag replaces isOther, so picking a major can change which branch
                // the course row treats as active.
                isOther = isother;
            }
        });
        majorDialog.show(getChildFragmentManager(), "MAJOR");
    }

    @Override
    public void onFailed(String err) {
        Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveSuccess(QuickFirstModel.DataBean responseBody) {
        // Hands the saved customer data to whatever subscribers are registered on the default
        // EventBus.
        EventBus.getDefault().post(responseBody);
    }

    @Override
    public void onSaveFailed(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOtherSuccess(ArrayList<OtherModel.DataBean> dataBeans) {

        // Shows the fetched list in OtherDialog under "OTHER"; the selection fills the other
        // field, which save uses when no major is chosen.
        Bundle otherArg = new Bundle();
        otherArg.putSerializable("OTHER", dataBeans);

        OtherDialog otherDialog = BaseDialogFragment.newInstance(OtherDialog.class, otherArg);
        otherDialog.setListener(new OtherDialog.ICustomerClickListener() {
            @Override
            public void customer(String value, String otherid) {
                other.setText(value);
                otherID = otherid;
            }
        });
        otherDialog.show(getChildFragmentManager(), "OTHER");
    }


    //监听星级选择
    private class MyCustomerCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each of the four star buttons maps to its count as a string, and any other id leaves
            // grade unchanged.
            switch (checkedId){
                case R.id.rb_zero_star:
                    grade="0";
                    break;
                case R.id.rb_one_star:
                    grade="1";
                    break;
                case R.id.rb_two_star:
                    grade="2";
                    break;
                case R.id.rb_three_star:
                    grade="3";
                    break;
            }
        }
    }


}
