/*
 * Loads an existing order by the id passed in the intent, lets the user edit its contact, address,
 * payment and product fields and attach photos, then sends the edited order back through the
 * presenter. initView asks the presenter for the order, and onOrderDesSuccess fills the views and
 * chooses course mode or other-product mode from the order's types. Dialogs and presenter
 * callbacks (major, course, other product, photo upload) write into shared fields: productId,
 * types, courseTypeSubclassName, otherID, isOther and images. The submit click reads those fields
 * into an OrderUpdateModel. getOrder is called with 0, and onPause calls lockOrder with 2.
 */
package com.ym.gcrm.ui.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.shinichi.library.ImagePreview;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.GridImageAdapter;
import com.ym.gcrm.adapter.MyOtherAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.OrderDesModel;
import com.ym.gcrm.model.OtherModel;
import com.ym.gcrm.model.bean.OrderUpdateModel;
import com.ym.gcrm.ui.presenter.EditOrderPresenter;
import com.ym.gcrm.ui.view.IEditOrderView;
import com.ym.gcrm.utils.RequestBodyUtil;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.widget.address.AddressInitTask;
import com.ym.gcrm.widget.address.AddressPicker;
import com.ym.gcrm.widget.address.City;
import com.ym.gcrm.widget.address.County;
import com.ym.gcrm.widget.address.Province;
import com.ym.gcrm.widget.dialog.BaseDialogFragment;
import com.ym.gcrm.widget.dialog.CourseDialog;
import com.ym.gcrm.widget.dialog.NMajorDialog;
import com.ym.gcrm.widget.dialog.OtherDialog;
import com.ym.gcrm.widget.dialog.WheelDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//编辑订单
public class EditOrderActivity extends XActivity<EditOrderPresenter> implements View.OnClickListener, IEditOrderView {

    private TextView toolbarName;
    private LinearLayout course;
    private LinearLayout book;
    private LinearLayout courseRows;
    private RecyclerView books;
    private LinearLayout zyRoot;
    private LinearLayout kcRoot;
    private EditText account; // 首款
    private EditText totalAccount; //缴费总额
    private EditText remarks;
    private TextView name; //姓名
    private EditText phone; // 手机号
    private TextView address; // 地址
    private TextView majorValue, kcValue;
    private ImageView kcRight, otherRight, kcSelect, otherSelect;
    private TextView otherTag, kcTag;
    /**
     * "1" selects the other-product branch on submit and "0" the course branch. It is set by
     * bookChecked, kcChecked and the major dialog's flag.
     */
    private String isOther = "0";//是否是其他产品
    /**
     * Id of the chosen other product, set from the loaded order when types is "3" or by
     * OtherDialog; it is sent only in other-product mode.
     */
    private String otherID;
    private TextView type; // 收款类别
    private TextView payType; // 支付方式
    private TextView other; //其他
    private MyOtherAdapter otherAdapter;
    private RecyclerView photos;
    private GridImageAdapter photosAdapter;
    /**
     * Course product id, taken from the loaded order or from CourseDialog, and reset to null
     * whenever a new major is picked.
     */
    private String productId; // 产品ID
    /**
     * Null blocks the course row with a toast, so bookChecked clears it and only a loaded order or
     * a major pick sets it again.
     */
    private String courseTypeSubclassName; // 专业
    private String orderId; //修改的订单的ID
    /**
     * Course type code: "1" or "2" mean course mode and "3" means other product when an order
     * loads. Picking a major resets it to null until a course is chosen.
     */
    private String types;
    /**
     * Image strings returned by the upload call; the same list feeds the photo grid, the submit
     * payload and the 9-image limit in photoAction.
     */
    private ArrayList<String> images = new ArrayList<>();//上传图片的集合


    /**
     * Passed to GridImageAdapter so that tapping its add tile opens the gallery picker.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            photoAction();
        }
    };

    @Override
    protected int getLayoutID() {
        // Shares its layout with the open-class screen; only the toolbar title set in initView
        // tells them apart.
        return R.layout.activity_open_class;
    }

    @Override
    protected void initView() {
        toolbarName = findViewById(R.id.tv_toolbar_blue_name);
        toolbarName.setText("修改订单");
        name = findViewById(R.id.et_student_name);
        phone = findViewById(R.id.et_phone_name);
        address = findViewById(R.id.tv_oc_address);
        address.setOnClickListener(this);
        type = findViewById(R.id.tv_oc_type);
        account = findViewById(R.id.tv_oc_account);
        totalAccount = findViewById(R.id.tv_oc_total_account);
        payType = findViewById(R.id.tv_oc_pay_type);
        remarks = findViewById(R.id.tv_oc_remarks);
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(this);
        type.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        payType.setOnClickListener(this);
        photos = findViewById(R.id.rv_photos);
        // Every view must be found before getOrder runs, because onOrderDesSuccess writes straight
        // into these fields.
        initPhoto();
        initMc();
        // Mobile is shown and still sent on submit, but it cannot be edited here.
        phone.setEnabled(false);
        orderId = getIntent().getStringExtra("ORDER_ID");
        // Uses the order id from the intent extra "ORDER_ID"; the reply arrives in
        // onOrderDesSuccess.
        mvpPresenter.getOrder(SpUtils.getString(this, "user_token", ""), orderId, 0);
    }

    /**
     * Binds the course and other-product toggle rows and the list under the other-product row.
     */
    private void initMc() {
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

        course.setOnClickListener(view -> kcChecked());
        // Only the other-product toggle fetches data; the list comes back in onOtherSuccess, which
        // opens OtherDialog.
        book.setOnClickListener(view -> {
            //切换到书籍
            bookChecked();
            mvpPresenter.getOther(SpUtils.getString(this, "user_token", ""));
        });
    }

    /**
     * Switches the screen to other-product mode. It also nulls the major, so the course row
     * refuses to open until a major is chosen again.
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
     * Switches back to course mode without restoring the major cleared by bookChecked, so after a
     * round trip the course row stays blocked until a new major is picked.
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

    private void initPhoto() {
        // Four thumbnails per row.
        photos.setLayoutManager(new GridLayoutManager(this, 4));
        photosAdapter = new GridImageAdapter(this, onAddPicClickListener);
        photos.setAdapter(photosAdapter);
        photosAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String path) {
                ImagePreview.getInstance().setContext(EditOrderActivity.this).setImage(path).start();
            }

            @Override
            public void delete(String path) {
                // ArrayList.remove(Object) drops only the first equal entry, so with a duplicate
                // path one copy stays in the grid.
                images.remove(path);
                photosAdapter.setList(images);
            }
        });
    }

    @Override
    public void onBankSuccess(ArrayList<BankModel.DataBean> data) {

    }

    @Override
    protected EditOrderPresenter createPresenter() {
        return new EditOrderPresenter(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar_blue_back:
                finish();
                break;
            case R.id.tv_submit:
                // Collects the current field values into the update payload; status is always sent
                // as "0".
                OrderUpdateModel model = new OrderUpdateModel();
                model.setId(orderId);
                model.setToken(SpUtils.getString(EditOrderActivity.this, "user_token", ""));
                model.setMobile(phone.getText().toString());
                model.setStatus("0");
                model.setAddress(address.getText().toString());
                model.setAccountTotal(totalAccount.getText().toString());
                model.setPayType(payType.getText().toString());
                model.setMoney(account.getText().toString());
                // Other-product mode sends the product name both as name and as subclass name,
                // with a fixed types of "3".
                if (isOther.equals("1")) {
                    model.setProductName(other.getText().toString());
                    model.setCourseTypeSubclassName(other.getText().toString());
                    model.setProductId(otherID);
                    model.setTypes("3");

                } else {
                    // types comes from the loaded order or the course picked in CourseDialog.
                    model.setTypes(types);
                    model.setCourseTypeSubclassName(courseTypeSubclassName);
                    model.setProductId(productId);
                }

                // "全款" maps to "1" and "尾款" shown after loading to "3". Every other label is sent as
                // "2", including "订金" from the picker and "定金" shown after loading.
                if (type.getText().toString().equals("全款")) {
                    model.setMoneytypes("1");
                } else if (type.getText().toString().equals("尾款")) {
                    model.setMoneytypes("3");
                } else {
                    model.setMoneytypes("2");
                }

                model.setRemark(remarks.getText().toString());
                if (images != null) {
                    model.setImageList(images);
                }

                // The outcome comes back in onSaveSuccess or onSaveFailed.
                mvpPresenter.submitOrder(model);
                break;
            case R.id.tv_oc_address:
                // Province data is loaded asynchronously and the picker is shown only from the
                // success callback.
                new AddressInitTask(this, new AddressInitTask.InitCallback() {
                    @Override
                    public void onDataInitSuccess(ArrayList<Province> data) {
                        AddressPicker picker = new AddressPicker(EditOrderActivity.this, data);
                        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                            @Override
                            public void onAddressPicked(Province province, City city, County county) {
                                String provinceName = province.getName();
                                String cityName = "";
                                if (city != null) {
                                    cityName = city.getName();
                                    // Placeholder city names are blanked but both separators are
                                    // kept. For example province P, city "市辖区" and county C give
                                    // "P  C" with two spaces.
                                    if (cityName.equals("市辖区") || cityName.equals("市") || cityName.equals("县")) {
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
                        Toast.makeText(EditOrderActivity.this, "数据初始化失败", Toast.LENGTH_SHORT).show();
                    }
                }).execute();
                break;
            case R.id.tv_oc_pay_type:
                //支付方式
                showDialog(getResources().getStringArray(R.array.pay_type), 2, "PAYTYPE");
                break;
            case R.id.tv_oc_type:
                //收款类别
                showDialog(new String[]{"全款", "订金"}, 1, "TYPE");
                break;
            case R.id.ll_major_root:
                //选择专业
                mvpPresenter.major(SpUtils.getString(this, "user_token", ""));
                break;
            case R.id.ll_class_root:
                // The major check comes before the mode check, so in other-product mode, where the
                // major is null, the toast still shows.
                if (courseTypeSubclassName == null) {
                    Toast.makeText(mActivity, "请先选择专业", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isOther.equals("1"))
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("KEY", courseTypeSubclassName);
                CourseDialog dialog = BaseDialogFragment.newInstance(CourseDialog.class, bundle);
                // A chosen course sets the product id, the course label and the type code that
                // submit sends in course mode.
                dialog.setListener((id, courseName, courseType) -> {
                    productId = id;
                    kcValue.setText(courseName);
                    types = courseType;
                });
                dialog.show(getSupportFragmentManager(), "COURSE");
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks return without any upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST: // 图片选择的请求码
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    List<File> filesMore = new ArrayList<>();
                    for (int i = 0; i < selectList.size(); i++) {
                        //图片压缩处理；
                        File file = new File(selectList.get(i).getCompressPath());
                        filesMore.add(file);
                    }
                    // All picked files go up in one multipart request under the part name "file";
                    // the result arrives in onUploadMoreSuccess or onUpLoadMoreFailed.
                    mvpPresenter.uploadMore(RequestBodyUtil.filesToMultipartBodyParts(filesMore, "file"));
                    break;
            }
        }
    }


    /**
     * Target 1 writes the choice into type and any other value into payType; the left button only
     * dismisses.
     */
    private void showDialog(String[] strings, int target, String tag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dialog_wheel", strings);
        WheelDialogFragment wheelDialogFragment = BaseDialogFragment.newInstance(WheelDialogFragment.class, bundle);
        wheelDialogFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
            @Override
            public void onClickLeft(DialogFragment dialogFragment, String s) {
                wheelDialogFragment.dismiss();
            }

            @Override
            public void onClickRight(DialogFragment dialogFragment, String s) {
                if (target == 1) {
                    type.setText(s);
                } else {
                    payType.setText(s);
                }
                wheelDialogFragment.dismiss();
            }

            @Override
            public void onValueChanged(DialogFragment dialogFragment, String s) {

            }
        });
        wheelDialogFragment.show(getSupportFragmentManager(), tag);
    }

    @Override
    public void onSaveSuccess() {
        // Closing here also triggers onPause and its lockOrder call.
        Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onSaveFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MAJOR", data);
        // TYPES 1 is passed through to NMajorDialog unchanged.
        bundle.putInt("TYPES", 1);
        NMajorDialog majorDialog = BaseDialogFragment.newInstance(NMajorDialog.class, bundle);
        majorDialog.setListener(new NMajorDialog.ICustomerClickListener() {
            @Override
            public void customer(String major, String otherFlag) {
                // A new major drops the previous course selection, so submit sends null productId
                // and types until a course is picked. isOther follows the dialog's flag without
                // calling bookChecked or kcChecked, so the toggle visuals do not change.
                majorValue.setText(major);
                kcValue.setText("选择课程");
                productId = null;
                types = null;
                courseTypeSubclassName = major;
                isOther = otherFlag;
            }
        });
        majorDialog.show(getSupportFragmentManager(), "MAJOR");
    }


    @Override
    public void onMajorFailed() {

    }


    @Override
    public void onUploadMoreSuccess(ArrayList<String> images) {
        // Appends rather than replaces. With 2 images shown and 3 uploaded the grid holds 5, and
        // the next picker allows 4 more.
        this.images.addAll(images);
        photosAdapter.setList(this.images);
    }

    @Override
    public void onUpLoadMoreFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOrderDesSuccess(OrderDesModel.DataBean data) {
        // Cleared first so that a repeated load does not duplicate images already in the list.
        images.clear();
        courseTypeSubclassName = data.getCourseTypeSubclassName();
        productId = data.getProductId();
        name.setText(data.getRealname());
        phone.setText(data.getMobile());
        address.setText(data.getAddress());
        account.setText(data.getMoney() + "");
        payType.setText(data.getPayType());
        int moneytypes = data.getMoneytypes();
        types = data.getTypes();
        // The mode switch runs before the labels are filled, because bookChecked blanks the major
        // text and kcChecked blanks the other-product text. For types "3" this leaves
        // courseTypeSubclassName null even though it was read from the order above.
        if (types.equals("1") || types.equals("2")) {
            kcChecked();
            majorValue.setText(data.getCourseTypeSubclassName());
            kcValue.setText(data.getProductName());

        } else if (types.equals("3")) {
            bookChecked();
            other.setText(data.getProductName());
            otherID = data.getProductId();
        }

        // A moneytypes value outside 1 to 3 leaves the type label as it was.
        if (moneytypes == 1) {
            type.setText("全款");
        } else if (moneytypes == 2) {
            type.setText("定金");
        } else if (moneytypes == 3) {
            type.setText("尾款");
        }
        // Concatenating with "" turns the numeric total into text for the EditText.
        totalAccount.setText(data.getAccountTotal() + "");
        remarks.setText(data.getRemark());
        // Images from the order are appended only when the list is non-empty, and the grid is
        // refreshed only then.
        if (data.getImageList() != null && data.getImageList().size() != 0) {
            images.addAll(data.getImageList());
            Log.e("TAG22222", "onUploadMoreSuccess: 1---" + images.size());

            photosAdapter.setList(images);
        }
    }

    @Override
    protected void onPause() {
        // Runs on every pause, including when the gallery picker or the camera takes the
        // foreground, and it is called before super.onPause.
        mvpPresenter.lockOrder(SpUtils.getString(this, "user_token", ""), orderId, 2);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The cap keeps the total at 9 images; with 4 already attached, at most 5 more can be picked.
     * The result returns to onActivityResult under CHOOSE_REQUEST.
     */
    private void photoAction() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9 - images.size())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE) // 多选
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .minimumCompressSize(500)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onOtherSuccess(ArrayList<OtherModel.DataBean> data) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("OTHER", data);
        OtherDialog otherDialog = BaseDialogFragment.newInstance(OtherDialog.class, bundle);
        otherDialog.setListener(new OtherDialog.ICustomerClickListener() {
            @Override
            public void customer(String name, String id) {
                other.setText(name);
                otherID = id;
            }
        });
        otherDialog.show(getSupportFragmentManager(), "OTHER");
    }
}
