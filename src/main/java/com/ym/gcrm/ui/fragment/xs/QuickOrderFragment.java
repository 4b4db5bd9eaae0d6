/*
 * Builds a quick order form and submits it through OpenClassPresenter. Student name and phone come
 * from a customer record posted on EventBus; address comes from a picker; payment and amount type
 * come from wheel dialogs; the product comes from one of two tabs, either major then course, or a
 * single other item. Photos are picked, uploaded, and their returned URLs kept for the order.
 * Presenter requests return through the IOpenClassView callbacks, which open the next dialog or
 * store the chosen values in fields. On submit those fields are packed into an OrderSubmitBean,
 * and isOther decides which product fields are sent.
 */
package com.ym.gcrm.ui.fragment.xs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.OtherModel;
import com.ym.gcrm.model.QuickFirstModel;
import com.ym.gcrm.model.bean.OrderSubmitBean;
import com.ym.gcrm.ui.presenter.OpenClassPresenter;
import com.ym.gcrm.ui.view.IOpenClassView;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as both the click listener for the form rows and the view that OpenClassPresenter reports
 * results to, so every network result lands in one of the on* callbacks below.
 */
public class QuickOrderFragment extends XFragment<OpenClassPresenter> implements View.OnClickListener, IOpenClassView {
    private TextView name;
    private EditText phone;
    private TextView address;
    private TextView type;
    private EditText account;
    private EditText totalAccount;
    private TextView payType;
    private EditText remarks;
    private TextView submit;
    private LinearLayout course;
    private LinearLayout courseRows;
    private LinearLayout zyRoot;
    private LinearLayout kcRoot;
    private TextView majorValue;
    private TextView kcValue;
    private ImageView kcRight;
    private ImageView otherRight;
    private ImageView otherSelect;
    private ImageView kcSelect;
    private TextView kcTag;
    private TextView otherTag;
    /**
     * Set only by the CourseDialog callback, and reset to null whenever a new major is picked, so
     * a stale course never survives a major change.
     */
    private String productId;
    /**
     * Course type code returned by CourseDialog; it is sent as the order types only on the course
     * branch, while the other branch always sends "3".
     */
    private String types;
    /**
     * Major name from NMajorDialog; null means no major chosen, which blocks the course row and is
     * also forced back to null by the book tab.
     */
    private String courseTypeSubclassName;

    private RecyclerView photos;
    private GridImageAdapter photosAdapter;
    private LinearLayout book;
    private RecyclerView books;

    /**
     * "1" selects the other-item branch on submit and in the course row; any other value uses the
     * course branch. It is set by both tabs and by the flag NMajorDialog returns.
     */
    private String isOther = "0";
    private MyOtherAdapter otherAdapter;
    /**
     * Customer record delivered by changeFragment; it stays null until an event arrives, and
     * submit reads the customer ids from it.
     */
    private QuickFirstModel.DataBean data;
    /**
     * Uploaded image URLs; the same list is handed to the photo adapter and to the order, and its
     * size caps how many more photos the picker allows.
     */
    private ArrayList<String> images = new ArrayList<>();
    private TextView other;
    private String otherID;
    /**
     * Set on submit and cleared by either save callback; this is the only guard against duplicate
     * orders.
     */
    private boolean submitting = false;

    @Override
    protected void attachView(View view) {
        name = view.findViewById(R.id.et_student_name);
        phone = view.findViewById(R.id.et_phone_name);
        address = view.findViewById(R.id.tv_oc_address);
        address.setOnClickListener(this);
        type = view.findViewById(R.id.tv_oc_type);
        account = view.findViewById(R.id.tv_oc_account);
        totalAccount = view.findViewById(R.id.tv_oc_total_account);
        payType = view.findViewById(R.id.tv_oc_pay_type);
        remarks = view.findViewById(R.id.tv_oc_remarks);
        type.setOnClickListener(this);
        submit = view.findViewById(R.id.tv_submit);
        submit.setOnClickListener(this);
        view.findViewById(R.id.tv_oc_pay_type).setOnClickListener(this);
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
        photos = view.findViewById(R.id.rv_photos);
        other = view.findViewById(R.id.tv_other_value);

        zyRoot.setOnClickListener(this);
        kcRoot.setOnClickListener(this);

    }

    @Override
    public void initView() {
        super.initView();
        initPhoto();
        initMc();
        EventBus.getDefault().register(this);
    }

    private void initPhoto() {
        // Four columns, matching the picker's imageSpanCount of 4.
        photos.setLayoutManager(new GridLayoutManager(getContext(), 4));
        photosAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        photos.setAdapter(photosAdapter);
        // The adapter is given the images list itself; after any change setList is called again so
        // the grid refreshes.
        photosAdapter.setList(images);
        photosAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String url) {
                ImagePreview.getInstance()
                        .setContext(getContext())
                        .setImage(url)
                        .start();
            }

            @Override
            public void delete(String url) {
                // List.remove(Object) drops the first entry equal to the URL, so if the same URL
                // appears twice only one copy goes.
                images.remove(url);
                photosAdapter.setList(images);
            }

        });
    }


    /**
     * Sets up the two product tabs. The course tab shows the major and course rows; the book tab
     * hides them and loads the other-item list from the server.
     */
    private void initMc() {
        books.setLayoutManager(new LinearLayoutManager(getContext()));
        otherAdapter = new MyOtherAdapter();
        books.setAdapter(otherAdapter);

        course.setOnClickListener(view -> {
            // Clears the shown other-item name but leaves otherID as it was; otherID is read only
            // when isOther is "1".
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
        });

        book.setOnClickListener(view -> {
            // Clearing the major name means a later tap on the course row shows the choose-major
            // toast instead of opening CourseDialog.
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
            // The other-item list comes back through onOtherSuccess, which opens the picking
            // dialog.
            mPresenter.getOther(SpUtils.getString(getContext(), "user_token", ""));
        });

    }

    @Override
    protected OpenClassPresenter createPresenter() {
        return new OpenClassPresenter(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker request is handled; a cancelled picker or any
        // other request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                List<File> files = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Uses the compressed file path, matching the compress(true) setting in the
                    // picker request below.
                    files.add(new File(list.get(i).getCompressPath()));
                }
                // Sends every picked file as multipart parts named "file" in one request; the URLs
                // arrive later in onUploadMoreSuccess.
                mPresenter.uploadMore(RequestBodyUtil.filesToMultipartBodyParts(files, "file"));
            }
        }
    }


    /**
     * Shows a wheel of the given items; type 1 writes the chosen text into the amount-type view,
     * and every other value writes it into the payment view.
     */
    private void showDialog(String[] items, int type, String tag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dialog_wheel", items);
        WheelDialogFragment dialog = WheelDialogFragment.newInstance(WheelDialogFragment.class, bundle);
        dialog.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
            @Override
            public void onClickLeft(DialogFragment fragment, String text) {
                dialog.dismiss();
            }

            @Override
            public void onClickRight(DialogFragment fragment, String text) {
                if (type == 1) {
                    // The qualified field is needed because the int parameter named type shadows
                    // the TextView field.
                    QuickOrderFragment.this.type.setText(text);
                } else {
                    payType.setText(text);
                }
                dialog.dismiss();
            }

            @Override
            public void onValueChanged(DialogFragment fragment, String text) {
            }
        });
        dialog.show(getChildFragmentManager(), tag);
    }

    @Override
    public void onSaveSuccess() {
        // Clearing the flag first keeps the form usable if finishing is deferred, then the hosting
        // activity is closed.
        submitting = false;
        Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }


    @Override
    public void onSaveFailed(String error) {
        submitting = false;
        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> models) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MAJOR", models);
        bundle.putInt("TYPES", 1);
        NMajorDialog dialog = BaseDialogFragment.newInstance(NMajorDialog.class, bundle);
        dialog.setListener(new NMajorDialog.ICustomerClickListener() {
            @Override
            public void customer(String name, String flag) {
                majorValue.setText(name);
                kcValue.setText("选择课程");
                productId = null;
                types = null;
                courseTypeSubclassName = name;
                // The flag from the dialog replaces isOther. If it is "1", the course row returns
                // early and submit takes the other-item branch.
                isOther = flag;
            }
        });
        dialog.show(getChildFragmentManager(), "MAJOR");
    }

    @Override
    public void onUploadMoreSuccess(ArrayList<String> urls) {
        // Appends rather than replaces. For example, with 3 images already, the picker allowed 6
        // more, and a full upload brings the list to 9.
        images.addAll(urls);
        photosAdapter.setList(images);
    }

    @Override
    public void onUpLoadMoreFailed(String error) {
        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOtherSuccess(ArrayList<OtherModel.DataBean> models) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("OTHER", models);
        OtherDialog dialog = BaseDialogFragment.newInstance(OtherDialog.class, bundle);
        dialog.setListener(new OtherDialog.ICustomerClickListener() {
            @Override
            public void customer(String name, String id) {
                other.setText(name);
                otherID = id;
            }
        });
        dialog.show(getChildFragmentManager(), "OTHER");
    }

    @Override
    public void onBankSuccess(ArrayList<BankModel.DataBean> models) {

    }


    @Override
    public void onMajorFailed() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_oc_address:
                otherRight.setImageResource(R.mipmap.jinru2);
                // Collapses the other-item tab's arrow and list before the address picker opens.
                books.setVisibility(View.GONE);
                // The province data is loaded by AddressInitTask before the picker can be built,
                // and failure only shows a toast.
                new AddressInitTask(getActivity(), new AddressInitTask.InitCallback() {
                    @Override
                    public void onDataInitSuccess(ArrayList<Province> result) {
                        final AddressPicker picker = new AddressPicker(getActivity(), result);
                        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                            @Override
                            public void onAddressPicked(Province province, City city, County county) {
                                String provinceName = province.getName();
                                String cityName = "";
                                if (city != null) {
                                    cityName = city.getName();
                                    // City names equal to these three labels are blanked, but
                                    // their spaces stay. For example, province "A", city "市辖区" and
                                    // county "B" give "A  B" with two spaces.
                                    if (cityName.equals("市辖区") || cityName.equals("市") || cityName.equals("县")) {
                                        cityName = "";
                                    }

                                }
                                // A missing city or county becomes an empty string rather than the
                                // text "null".
                                String countyName = county != null ? county.getName() : "";

                                address.setText(provinceName + " " + cityName + " " + countyName);
                            }
                        });
                        picker.show();
                    }

                    @Override
                    public void onDataInitFailure() {
                        Toast.makeText(getContext(), "数据初始化失败", Toast.LENGTH_SHORT).show();
                    }
                }).execute();
                break;
            case R.id.tv_oc_pay_type:
                // Payment options come from the pay_type string array; the code 2 routes the
                // choice to payType.
                showDialog(getResources().getStringArray(R.array.pay_type), 2, "PAYTYPE");
                break;
            case R.id.tv_oc_type:
                // Two fixed options; the code 1 routes the choice to the amount-type view, which
                // submit later maps to moneytypes.
                showDialog(new String[]{"全款", "定金"}, 1, "TYPE");
                break;
            case R.id.tv_submit:
                // submitting blocks a second submit while one is in flight; only onSaveSuccess or
                // onSaveFailed clears it, so a submit that never gets either callback leaves the
                // button blocked.
                if (submitting) {
                    Toast.makeText(mActivity, "请勿多次提交", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set before the bean is built, so a second tap during this pass is also refused.
                submitting = true;
                OrderSubmitBean order = new OrderSubmitBean();
                order.setAccountTotal(totalAccount.getText().toString());
                order.setAddress(address.getText().toString());
                order.setMobile(phone.getText().toString());
                order.setMoney(account.getText().toString());
                order.setRealname(name.getText().toString());
                order.setCustomerId(data.getCustomerId());
                order.setToken(SpUtils.getString(getContext(), "user_token", ""));

                order.setEmployeeCostomerId(data.getEmployeeCostomerId());
                order.setPayType(payType.getText().toString());
                // On the other-item branch the shown item name fills both product name and
                // subclass name, with otherID as product id and a fixed types of "3".
                if (isOther.equals("1")) {
                    order.setProductName(other.getText().toString());//教材
                    order.setCourseTypeSubclassName(other.getText().toString());//教材
                    order.setProductId(otherID);
                    order.setTypes("3");
                } else {
                    // On the course branch the major name fills both subclass and product name,
                    // while productId and types come from CourseDialog and stay null if no course
                    // was chosen.
                    order.setTypes(types);
                    order.setCourseTypeSubclassName(courseTypeSubclassName);//专业名
                    order.setProductId(productId);
                    order.setProductName(courseTypeSubclassName);
                }
                // An exact match on the "全款" text gives "1"; anything else, including an empty
                // field, gives "2".
                if (type.getText().toString().equals("全款")) {
                    order.setMoneytypes("1");
                } else {
                    order.setMoneytypes("2");
                }
                order.setRemark(remarks.getText().toString());
                // Passes the live images list, so later edits to the grid would affect the same
                // object.
                order.setImageList(images);
                mPresenter.submitOrder(order);
                break;
            case R.id.ll_major_root:
                // The majors come back through onMajorSuccess, which opens NMajorDialog.
                mPresenter.major(SpUtils.getString(getContext(), "user_token", ""));
                break;
            case R.id.ll_class_root:
                // A course can be chosen only after a major, since CourseDialog is keyed by the
                // major name.
                if (courseTypeSubclassName == null) {
                    Toast.makeText(mActivity, "请先选择专业", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Returns with no message when the other-item branch is active.
                if (isOther.equals("1"))
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("KEY", courseTypeSubclassName);
                CourseDialog dialog = BaseDialogFragment.newInstance(CourseDialog.class, bundle);
                // The lambda's type parameter shadows the field here too; it is stored in types.
                dialog.setListener((pid, pname, type) -> {
                    productId = pid;
                    kcValue.setText(pname);
                    types = type;
                });
                dialog.show(getChildFragmentManager(), "COURSE");
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus drops its reference to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void changeFragment(QuickFirstModel.DataBean data) {
        this.data = data;
        if (this.data != null) {
            name.setText(this.data.getRealname() != null ? this.data.getRealname() : "未备注用户");
            phone.setText(this.data.getMobile());
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.quick_order_fragment;
    }

    /**
     * Opens the picker for multiple images with compression on; results return to onActivityResult
     * under CHOOSE_REQUEST.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {

        @Override
        public void onAddPicClick() {
            PictureSelector.create(QuickOrderFragment.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(9 - images.size())// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .compress(true)// 是否压缩
                    .minimumCompressSize(500)// 小于500kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);

        }
    };

}
