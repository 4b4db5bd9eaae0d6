/*
 * Edits a customer record in one of three modes chosen by the ISADD extra: 0 creates a new
 * customer, 1 loads an existing one for editing, and 2 loads one and also offers a status label.
 * initView and initMc bind the views, and onClick routes the clicks. The presenter callbacks fill
 * fields from a loaded record or open pickers with fetched lists. The fields grade, isOther,
 * statustypes, courseTypeSubclassName and data carry choices from listeners and callbacks to the
 * save click, which copies the inputs into an AddCustomerBean or a CustomerupdateBean. A course
 * can only be picked after a major, and an edit save sends the id that the customer load put in
 * data.
 */
package com.ym.gcrm.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyOtherAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.CustomerDesModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.OtherModel;
import com.ym.gcrm.model.bean.AddCustomerBean;
import com.ym.gcrm.model.bean.CustomerupdateBean;
import com.ym.gcrm.ui.presenter.EditCustomerPresenter;
import com.ym.gcrm.ui.view.IEditCustomerView;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.widget.LabelsView;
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
import java.util.Arrays;

public class EditCustomerActivity extends XActivity<EditCustomerPresenter> implements View.OnClickListener, IEditCustomerView {

    private static final String TAG = "EditCustomerActivity";
    private RadioGroup rgStar;
    private RadioButton zero;
    private TextView showMore,studentBir, studentSex, toolbarName, toolbarEdit;
    /**
     * Star level sent on save as "0" to "3". It starts at "0" to match the zero-star button
     * checked in initView, and later changes come only through MyCustomerCheckedChangeListener.
     */
    private String grade = "0";
    private String id,ec_id;
    private EditText position, workplace, studentName, studentWx,
                      Addmobile,xg, workphone, remarks;
    private TextView  home_address, marriage;
    /**
     * Screen mode read from the ISADD extra: 0 adds a customer, 1 shows details, 2 edits the
     * number and shows status labels. onClick uses it to choose the save bean and the source of
     * the WeChat copy.
     */
    private int isAdd = 0;
    /**
     * Index of the last clicked status label. The save click maps it to a status string, and only
     * in mode 2.
     */
    private int statustypes = 0;
    private LinearLayout phoneView, labs, moreInfo;

    private LinearLayout book, course, courseRows, zyRoot, kcRoot;
    private RecyclerView books;

    /**
     * Either "0" (course branch) or "1" (other branch). kcChecked and bookChecked set it, and the
     * major dialog overwrites it. While it is "1", clicks on the class row are ignored.
     */
    private String isOther = "0";

    private TextView majorValue, kcValue, kcTag, otherTag, other;
    private ImageView otherRight, kcRight, otherSelect,kcSelect;
    private String otherID;
    private MyOtherAdapter otherAdapter;
    private LabelsView labelsView;
    /**
     * Major chosen in the major dialog. While it is null, the class row refuses to open the course
     * dialog. bookChecked resets it, so switching to the other branch means a major has to be
     * picked again.
     */
    private String courseTypeSubclassName;

    /**
     * Starts as an empty bean and is replaced by the loaded record in onCustomerSuccess. Edit
     * saves read their id from it, and the WeChat copy in mode 1 reads its mobile.
     */
    private CustomerDesModel.DataBean data= new CustomerDesModel.DataBean();

    /**
     * The tag argument is stored as EC_ID. Together with ID it is passed to getCustomerDes in
     * modes 1 and 2. The three extra keys must match the ones read in initView.
     */
    public static Intent createIntent(Context context, int types, String id,String tag){
        Intent intent = new Intent(context, EditCustomerActivity.class);
        intent.putExtra("ISADD", types);
        intent.putExtra("ID", id);
        intent.putExtra("EC_ID", tag);
        return intent;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_edit_customer;
    }


    @Override
    protected void initView() {
        rgStar = findViewById(R.id.rg_customer_star);
        zero = findViewById(R.id.rb_zero_star);
        //级别
        zero.setChecked(true);
        showMore = findViewById(R.id.tv_more_info);
        moreInfo = findViewById(R.id.ll_more_info);
        showMore.setOnClickListener(this);

        studentName = findViewById(R.id.et_student_name);
        studentWx = findViewById(R.id.et_wx_id);

        studentBir = findViewById(R.id.tv_student_bir);
        studentSex = findViewById(R.id.tv_student_sex);

        toolbarName = findViewById(R.id.tv_toolbar_blue_name);
        toolbarEdit = findViewById(R.id.tv_toolbar_blue_edit);
        phoneView = findViewById(R.id.ll_edit_mobile);
        Addmobile = findViewById(R.id.et_student_mobile);
        xg = findViewById(R.id.et_student_character);
        workphone = findViewById(R.id.et_student_work_phone);
        marriage = findViewById(R.id.et_student_marriage);
        marriage.setOnClickListener(this);
        home_address = findViewById(R.id.et_student_home);
        home_address.setOnClickListener(this);
        workplace = findViewById(R.id.et_student_work);
        position = findViewById(R.id.et_student_position);
        remarks = findViewById(R.id.et_student_remark);
        labs = findViewById(R.id.ll_labels);
        labelsView = findViewById(R.id.labels_customer);

        rgStar.setOnCheckedChangeListener(new MyCustomerCheckedChangeListener());
        findViewById(R.id.tv_wx_phone).setOnClickListener(this);

        studentBir.setOnClickListener(this);
        studentSex.setOnClickListener(this);

        findViewById(R.id.tv_student_save).setOnClickListener(this);

        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(this);

        toolbarEdit.setText("取消");
        toolbarEdit.setOnClickListener(this);

        Intent intent = getIntent();
        id = intent.getStringExtra("ID");
        ec_id = intent.getStringExtra("EC_ID");
        // A missing ISADD falls back to 0, so a plain start with no extras opens in add mode.
        isAdd = intent.getIntExtra("ISADD", 0);

        // The mobile row is visible in every mode. In modes 1 and 2 onCustomerSuccess later
        // disables its input.
        phoneView.setVisibility(View.VISIBLE);
        if (isAdd == 0) {
            //添加用户
            toolbarName.setText("添加用户");
            labs.setVisibility(View.GONE);

        }else if(isAdd ==1){
            //详细资料
            toolbarName.setText("详细资料");
            // Only starts the load. The fields are filled when the presenter calls
            // onCustomerSuccess, and until then data is still the empty bean.
            mvpPresenter.getCustomerDes(id, ec_id);
            labs.setVisibility(View.GONE);


        }else if(isAdd ==2){
            //编辑号码
            toolbarName.setText("编辑号码");
            mvpPresenter.getCustomerDes(id, ec_id);
            labs.setVisibility(View.VISIBLE);

            //状态标签的设置
            String[] labels = getResources().getStringArray(R.array.array_customer_state);
            // The status labels come from a resource array. Their click positions are what the
            // save switch maps, so the order of the array decides which status string each label
            // sends.
            labelsView.setLabels(Arrays.asList(labels));
            labelsView.setSelectType(LabelsView.SelectType.SINGLE_IRREVOCABLY);
            // The listener keeps only the index. For example, clicking the fifth label stores 4,
            // which the save click turns into "2.1".
            labelsView.setOnLabelClickListener((label, data, labelPosition) ->
                statustypes = labelPosition);
        }

        // Binds the major, course and other views after the mode setup. Their click handlers call
        // mvpPresenter, which createPresenter supplies.
        initMc();


    }

    //初始化专业课程
    private void initMc() {
        // The ids say radio button, but these are bound as LinearLayouts and act as two clickable
        // rows that switch between the course branch and the other branch.
        course = findViewById(R.id.rb_course);
        book = findViewById(R.id.rb_book);
        courseRows = findViewById(R.id.ll_cc);
        zyRoot = findViewById(R.id.ll_major_root);
        kcRoot = findViewById(R.id.ll_class_root);
        books = findViewById(R.id.rv_books);
        majorValue = findViewById(R.id.tv_major_value);
        kcValue = findViewById(R.id.tv_class_value);
        kcRight = findViewById(R.id.iv_kc_right);
        otherRight = findViewById(R.id.iv_other_right);
        kcTag = findViewById(R.id.tv_kc_tag);
        otherSelect = findViewById(R.id.iv_other_select);
        otherTag = findViewById(R.id.tv_other_tag);
        kcSelect = findViewById(R.id.iv_kc_select);
        other = findViewById(R.id.tv_other_value);

        zyRoot.setOnClickListener(this);
        kcRoot.setOnClickListener(this);

        books.setLayoutManager(new LinearLayoutManager(this));
        otherAdapter = new MyOtherAdapter();
        books.setAdapter(otherAdapter);

        //课程按钮点击
        course.setOnClickListener(view -> {
            kcChecked();
        });
        // Clicking the other row resets the branch at once. It then fetches the other list with
        // the stored user token, and the picker opens in onOtherSuccess.
        book.setOnClickListener(view -> {
            bookChecked();
            mvpPresenter.getOther(SpUtils.getString(this, "user_token", ""));
        });


    }

    /**
     * Switches the UI to the other branch. It swaps the select and arrow icons, sets the other tag
     * to #056CF7 and the course tag to #7B8994, and clears both the major and the course values.
     * Because the major value is now empty, the save click will send the other text in both course
     * fields.
     */
    private void bookChecked() {
        courseTypeSubclassName = null;
        kcSelect.setImageResource(R.mipmap.no_select);
        otherSelect.setImageResource(R.mipmap.y_select);
        kcRight.setImageResource(R.mipmap.jinru2);
        otherRight.setImageResource(R.mipmap.down_blue);
        otherTag.setTextColor(Color.parseColor("#056CF7"));
        kcTag.setTextColor(Color.parseColor("#7B8994"));
        isOther = "1";
        majorValue.setText("");
        kcValue.setText("");
        majorValue.setHint("选择专业");
        kcValue.setHint("选择专业");
        courseRows.setVisibility(View.GONE);
    }

    /**
     * The reverse of bookChecked: the course rows are shown, the other list is hidden, and the
     * other text is cleared. The chosen major is kept, so a major picked earlier still counts on
     * save.
     */
    private void kcChecked() {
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
    protected EditCustomerPresenter createPresenter() {
        return new EditCustomerPresenter(this);
    }

    @Override
    protected void initEvent() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_student_save:

                // The text of the major row decides which branch is saved. If it is non-empty, the
                // major and the course value are sent. If it is empty, the other text is sent as
                // both the subclass name and the learning value.
                String majorName = majorValue.getText().toString();

                // Modes 1 and 2 update the loaded record. Any other mode value falls through to
                // the add branch.
                if(isAdd ==1 || isAdd == 2){
                    CustomerupdateBean bean =new CustomerupdateBean();

                    bean.setToken(SpUtils.getString(this,"user_token",""));
                    // The id comes from the loaded record, not from the intent. A save made before
                    // onCustomerSuccess has run carries the empty bean's id.
                    bean.setId(data.getId());

                    bean.setRealName(studentName.getText().toString());
                    bean.setGrade(grade);
                    bean.setWeixinAccount(studentWx.getText().toString());
                    bean.setBirthDay(studentBir.getText().toString());
                    bean.setSex(studentSex.getText().toString());
                    if (majorName != null && !majorName.equals("")) {
                        bean.setCourseTypeSubclassName(majorName);
                        bean.setLearning(kcValue.getText().toString());
                    }else {
                        bean.setCourseTypeSubclassName(other.getText().toString());
                        bean.setLearning(other.getText().toString());
                    }
                    bean.setCharacter(xg.getText().toString());
                    bean.setAddress(home_address.getText().toString());
                    bean.setMarriage(marriage.getText().toString());
                    bean.setWorkPlace(workplace.getText().toString());
                    bean.setDuty(position.getText().toString());
                    bean.setWorkPhone(workphone.getText().toString());
                    bean.setComment(remarks.getText().toString());
                    // Status is only sent in mode 2. Label positions 1 to 7 map to "1", "1.1",
                    // "2", "2.1", "2.2", "3" and "4". Position 0, or any other value, leaves the
                    // status unset on the bean.
                    if(isAdd==2){
                        switch (statustypes){
                            case 1:
                                bean.setStatustypes("1");
                                break;
                            case 2:
                                bean.setStatustypes("1.1");
                                break;
                            case 3:
                                bean.setStatustypes("2");
                                break;
                            case 4:
                                bean.setStatustypes("2.1");
                                break;
                            case 5:
                                bean.setStatustypes("2.2");
                                break;
                            case 6:
                                bean.setStatustypes("3");
                                break;
                            case 7:
                                bean.setStatustypes("4");
                                break;
                        }
                    }

                    mvpPresenter.saveCustomer(bean);
                }else{

                    // The add bean is the only one that carries the mobile input, and it uses the
                    // intent's ID extra as its id.
                    AddCustomerBean bean = new AddCustomerBean();
                    bean.setToken(SpUtils.getString(this,"user_token",""));
                    bean.setMobile(Addmobile.getText().toString());
                    bean.setId(id);
                    bean.setRealName(studentName.getText().toString());
                    bean.setGrade(grade);
                    bean.setWeixinAccount(studentWx.getText().toString());
                    bean.setBirthDay(studentBir.getText().toString());
                    bean.setSex(studentSex.getText().toString());
                    //课程和专业的选择
                    if (majorName != null && !majorName.equals("")) {
                        bean.setCourseTypeSubclassName(majorName);
                        bean.setLearning(kcValue.getText().toString());
                    }else {
                        bean.setCourseTypeSubclassName(other.getText().toString());
                        bean.setLearning(other.getText().toString());
                    }

                    //性格
                    bean.setCharacter(xg.getText().toString());
                    bean.setAddress(home_address.getText().toString());
                    bean.setMarriage(marriage.getText().toString());
                    bean.setWorkPlace(workplace.getText().toString());
                    bean.setDuty(position.getText().toString());
                    bean.setWorkPhone(workphone.getText().toString());
                    bean.setComment(remarks.getText().toString());

                    // The result comes back through onSaveSuccess, which closes the screen, or
                    // onSaveFailed, which keeps it open.
                    mvpPresenter.addCustomer(bean);

                }


                break;
            case R.id.tv_student_sex :
                // The tag "SEX" both names the fragment and tells showDialog to write the choice
                // into the sex field.
                showDialog(new String[]{"男", "女"}, "SEX");
                break;
            case R.id.tv_student_bir :
                // The picker writes its result as year-month-day, joining the strings it hands
                // back. For example, a pick of 1990, 05, 07 would show as "1990-05-07", padded
                // exactly as the picker supplies the strings.
                DatePicker picker = new DatePicker(EditCustomerActivity.this);
                picker.setCanceledOnTouchOutside(true);
                picker.setUseWeight(true);
                picker.setTopPadding(AppUtils.toPx(EditCustomerActivity.this, 10));
                //截止 2019 年的 12 月 31 日
                picker.setRangeEnd(2019, 12, 31);
                //起始于 1900 年的 1 月 1 日
                picker.setRangeStart(1900, 1, 1);
                //默认显示 2019 年的 1 月 10 日
                picker.setSelectedItem(2019, 1, 10);
                picker.setResetWhileWheel(false);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {

                        studentBir.setText(year + "-" + month + "-" + day);
                    }
                });
                // Each wheel callback rebuilds the title from the wheel that just moved plus the
                // current selection of the other two, so the title tracks the date before it is
                // confirmed.
                picker.setOnWheelListener(new DatePicker.OnWheelListener() {
                    @Override
                    public void onYearWheeled(int index, String year) {
                        picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
                    }

                    @Override
                    public void onMonthWheeled(int index, String month) {
                        picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
                    }

                    @Override
                    public void onDayWheeled(int index, String day) {
                        picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
                    }
                });

                picker.show();
                break;
            case R.id.tv_more_info:
                // The toggle relies on the label's own text: the expand text shows the panel and
                // swaps in the collapse text, and any other text hides it again.
                if(showMore.getText().toString().equals("展示更多资料")) {
                    moreInfo.setVisibility(View.VISIBLE);
                    showMore.setText("收起更多资料");
                }else {
                    moreInfo.setVisibility(View.GONE);
                    showMore.setText("展示更多资料");
                }
                break;
            case R.id.tv_wx_phone:
                // Copies the phone number into the WeChat field: in mode 1 from the loaded record,
                // using the literal prompt when its mobile is null, and in mode 0 from the mobile
                // input. Mode 2 does nothing here.
                if(isAdd ==1 ){
                    studentWx.setText(data.getMobile()==null?"输入手机号":data.getMobile());
                }else if(isAdd==0){
                    studentWx.setText(Addmobile.getText().toString()==null ?"输入手机号":Addmobile.getText().toString());
                }

                break;
            case R.id.tv_toolbar_blue_edit:
            // Both the cancel text and the back icon close the screen without saving.
            case R.id.iv_toolbar_blue_back:
                finish();
                break;
            case R.id.et_student_marriage:
                showDialog(new String[]{"已婚", "未婚"}, "MAR");
                break;
            case R.id.et_student_home:
                // The province data is loaded by AddressInitTask. The picker opens only in
                // onDataInitSuccess, and a failure just shows a toast.
                new AddressInitTask(EditCustomerActivity.this, new AddressInitTask.InitCallback() {
                    @Override
                    public void onDataInitFailure() {
                        Toast.makeText(EditCustomerActivity.this, "数据初始化失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataInitSuccess(ArrayList<Province> data) {
                        AddressPicker picker = new AddressPicker(EditCustomerActivity.this, data);
                        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                            @Override
                            public void onAddressPicked(Province province, City city, County county) {
                                String provinceName = province.getName();
                                String cityName = "";
                                if (city != null) {
                                    cityName = city.getName();

                                    //城市名为【市辖区】、【市】或【县】时不显示
                                    if (cityName.equals("市辖区") || cityName.equals("市") || cityName.equals("县")) {
                                        cityName = "";
                                    }
                                }

                                String townName = "";

                                if (county != null) {
                                    townName = county.getName();
                                }
                                // The parts are always joined with single spaces, so a dropped
                                // city leaves two spaces. For example, province A, a dropped city
                                // and county B give "A  B".
                                home_address.setText(provinceName + " " + cityName + " " + townName);

                            }
                        });
                        picker.show();
                    }
                }).execute();
                break;
            case R.id.ll_major_root:
                // Fetches the major list with the stored token. The dialog opens in
                // onMajorSuccess, and onMajorFailed gives no feedback.
                mvpPresenter.major(SpUtils.getString(this,"user_token",""));
                break;
            case R.id.ll_class_root:
                //专业加载后课程有值出现
                if (courseTypeSubclassName == null) {
                    Toast.makeText(mActivity, "请先选择专业", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    if(isOther.equals("1")){
                        return;
                    }
                }

                // The chosen major is passed under KEY so the course dialog can list that major's
                // courses. Only the course name is kept, in kcValue.
                Bundle bundle  = new Bundle();
                bundle.putString("KEY", courseTypeSubclassName);

                CourseDialog dialog = BaseDialogFragment.newInstance(CourseDialog.class, bundle);
                dialog.setListener((courseId, courseName, courseTypes) -> {
                    kcValue.setText(courseName);
                });
                dialog.show(getSupportFragmentManager(), "COURSE");
                break;
        }
    }

    /**
     * Maps the star buttons to grade "0" to "3". Ids not listed in the switch leave grade
     * unchanged.
     */
    private class MyCustomerCheckedChangeListener implements  RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId){
                case R.id.rb_zero_star:
                    grade ="0";
                    break;
                case R.id.rb_one_star:
                    grade = "1";
                    break;
                case R.id.rb_two_star:
                    grade ="2";
                    break;
                case R.id.rb_three_star:
                    grade ="3";
                    break;
            }
        }
    }


    @Override
    protected void initImmersionBar() {
        // Dark status bar icons with a 0.2 value, and the bar library's keyboard handling turned
        // off for this screen.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
        .navigationBarColor(R.color.unselected)
        .keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        .init();
    }

    /**
     * The wheel items are passed under dialog_wheel. The tag picks the target field: "SEX" writes
     * the sex field, and any other tag writes the marriage field.
     */
    private void showDialog(String[] data,String tag){
        Bundle args = new Bundle();
        args.putSerializable("dialog_wheel",data);
        WheelDialogFragment  wheelDialogFragment = WheelDialogFragment.newInstance(WheelDialogFragment.class,args);

        wheelDialogFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
            @Override
            public void onClickLeft(DialogFragment dialog, String content) {
                // The left button only dismisses, so the field keeps its previous value.
                wheelDialogFragment.dismiss();
            }

            @Override
            public void onClickRight(DialogFragment dialog, String content) {
                if(tag.equals("SEX")){
                    studentSex.setText(content);
                }else{
                    marriage.setText(content);
                }
                wheelDialogFragment.dismiss();
            }

            @Override
            public void onValueChanged(DialogFragment dialog, String content) {
            }
        });
        wheelDialogFragment.show(getSupportFragmentManager(),tag);
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
        // Closes the screen right after the toast, for both add and update saves.
        finish();
    }

    @Override
    public void onSaveFailed(String error) {
        // The screen stays open with the inputs intact, so the user can correct them and save
        // again.
        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> data) {
        Bundle bundle = new Bundle();

        // The fetched list goes to the dialog under MAJOR, with TYPES set to 1.
        bundle.putSerializable("MAJOR", data);
        bundle.putInt("TYPES", 1);
        NMajorDialog dialog = BaseDialogFragment.newInstance(NMajorDialog.class, bundle);

        dialog.setListener(new NMajorDialog.ICustomerClickListener() {
                               @Override
                               public void customer(String majorName, String isother) {
                                   majorValue.setText(majorName);
                                   // The prompt is a hint, so a major saved without a course sends no course text.
                                   kcValue.setText("");
                                   kcValue.setHint("选择课程");

                                   // Setting the major unlocks the class row, and the dialog's
                                   // isother value replaces the branch flag. If that value is "1",
                                   // class row clicks stay ignored.
                                   courseTypeSubclassName = majorName;
                                   isOther = isother;
                               }
                           }
        );

        dialog.show(getSupportFragmentManager(), "MAJOR");
    }

    @Override
    public void onMajorFailed() {

    }

    @Override
    public void onCustomerSuccess(CustomerDesModel.DataBean data) {
        // Keeps the record for later edit saves, which need its id, and for the WeChat copy in
        // mode 1.
        this.data = data;
        // Checking the star button of the stored grade sets grade through the listener.
        rgStar.check(rgStar.getChildAt(data.getGrade()).getId());
        // The toolbar title set by the mode is replaced with the customer's mobile.
        toolbarName.setText(data.getMobile());
        studentName.setText(data.getRealName());
        studentWx.setText(data.getWeixinAccount());
        Addmobile.setText(data.getMobile());
        // The mobile input is locked after a load. The update bean never reads it anyway, so
        // existing customers keep their number.
        Addmobile.setEnabled(false);
        studentBir.setText(data.getBirthday());
        studentSex.setText(data.getSex());
        // Filling the major row from the record means that a save without further changes sends
        // the stored major and learning values, not the other text.
        majorValue.setText(data.getCourseTypeSubclassName());
        kcValue.setText(data.getLearning());
        xg.setText(data.getCharacter());
        home_address.setText(data.getAddress());
        marriage.setText(data.getMarriage());
        workplace.setText(data.getWorkPlace());
        position.setText(data.getDuty());
        workphone.setText(data.getWorkPhone());
        remarks.setText(data.getComment());
    }

    @Override
    public void onOtherSuccess(ArrayList<OtherModel.DataBean> data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("OTHER", data);

        OtherDialog dialog = BaseDialogFragment.newInstance(OtherDialog.class, bundle);

        // The chosen name becomes the other text that the save click sends when no major is set.
        // The id is kept in otherID.
        dialog.setListener((name, id) -> {
            other.setText(name);
            otherID = id;

        });

        dialog.show(getSupportFragmentManager(), "OTHER");

    }
}
