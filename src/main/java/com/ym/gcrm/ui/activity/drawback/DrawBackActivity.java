/*
 * Collects the fields of a new refund (customer, order, amount, date, pay type, reason, remark and
 * one image) and submits them as a SaveFundBean through the presenter. Picking a customer calls
 * the presenter, whose result arrives in onCustomersSuccess; that method keeps the list in data
 * and opens a dialog whose choice sets customerId and position. Order picking only works once
 * position is set, because it reads that customer's order list from data. A gallery pick is
 * uploaded in onActivityResult, and UploadSuccess stores the returned URL in img for the later
 * submit. onSuccess closes the screen, while onFailed only shows the message.
 */
package com.ym.gcrm.ui.activity.drawback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ym.gcrm.R;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.RefundCustomerModel;
import com.ym.gcrm.model.bean.SaveFundBean;
import com.ym.gcrm.ui.presenter.AddDrawBackPresenter;
import com.ym.gcrm.ui.view.IAddDrawBackView;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.RequestBodyUtil;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.widget.bir.DatePicker;
import com.ym.gcrm.widget.dialog.BaseDialogFragment;
import com.ym.gcrm.widget.dialog.CustomersDialog;
import com.ym.gcrm.widget.dialog.MajorEduChildDialog;
import com.ym.gcrm.widget.dialog.WheelDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 退款做退款操作
 */

public class DrawBackActivity extends XActivity<AddDrawBackPresenter> implements View.OnClickListener, IAddDrawBackView {

    private TextView toolbarname, edit, customer, order, date, paytype, remark;
    private EditText amount, reason;
    /**
     * customerId, ordersId and img are filled only by the dialogs and the upload callback, so each
     * stays null until its step has run and goes into the bean as null otherwise.
     */
    private String token, customerId, ordersId, img;
    private ImageView uploadImgs;

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        toolbarname = findViewById(R.id.tv_toolbar_blue_name);
        toolbarname.setText("添加退款");
        edit = findViewById(R.id.tv_toolbar_blue_edit);
        edit.setText("取消");
        edit.setVisibility(View.VISIBLE);
        edit.setOnClickListener(this);
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(this);
        findViewById(R.id.tv_drawable_submit).setOnClickListener(this);
        customer = findViewById(R.id.tv_drawback_customer);
        customer.setOnClickListener(this);
        order = findViewById(R.id.tv_drawback_order);
        order.setOnClickListener(this);
        amount = findViewById(R.id.et_drawback_amount);
        date = findViewById(R.id.tv_drawback_date);
        date.setOnClickListener(this);
        paytype = findViewById(R.id.tv_drawback_paytype);
        paytype.setOnClickListener(this);
        remark = findViewById(R.id.tv_drawback_remarks);
        reason = findViewById(R.id.tv_drawback_reason);
        uploadImgs = findViewById(R.id.iv_upload_img);
        uploadImgs.setOnClickListener(this);
        // The token is read once from shared preferences, with an empty string if none is stored,
        // and is passed only to the customer lookup.
        token = SpUtils.getString(DrawBackActivity.this, "user_token", "");
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_draw_back;
    }

    @Override
    protected AddDrawBackPresenter createPresenter() {
        return new AddDrawBackPresenter(this);
    }

    /**
     * Index into data of the chosen customer; -1 means no customer has been chosen yet, which
     * blocks the order dialog.
     */
    private int position = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_blue_edit:
            case R.id.iv_toolbar_blue_back:
                finish();
                break;
            case R.id.tv_drawback_customer:
                // Nothing opens here; the customer dialog is shown later, when the presenter calls
                // onCustomersSuccess with the list.
                mvpPresenter.selectCustomer(token);
                break;
            case R.id.tv_drawback_order:
                if (position == -1) {
                    Toast.makeText(mActivity, "请先选择客户", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejects a customer whose entry is null or whose order list is null or empty, so
                // the dialog never opens with nothing to pick.
                if (data.get(position) == null || data.get(position).getList() == null || data.get(position).getList().size() <= 0) {
                    Toast.makeText(mActivity, "当前客户暂无订单", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle RCBundle = new Bundle();
                // Only the chosen customer's orders are passed in; the listener gets the picked
                // order id, which is both shown and kept for submit.
                RCBundle.putSerializable("RCCHILD", data.get(position).getList());
                MajorEduChildDialog RCChilddialog = BaseDialogFragment.newInstance(MajorEduChildDialog.class, RCBundle);
                RCChilddialog.setEduListener(id -> {
                    order.setText(id);
                    ordersId = id;
                });
                RCChilddialog.show(getSupportFragmentManager(), "ADD");
                break;
            case R.id.tv_drawback_date:
                // A new picker is built on each click, limited to 2019-01-01 through 2050-12-31
                // and opened on a fixed date; the picked parts are joined with hyphens into the
                // date text, which submit sends as the refund time.
                final DatePicker picker = new DatePicker(DrawBackActivity.this);
                picker.setCanceledOnTouchOutside(true);
                picker.setUseWeight(true);
                picker.setTopPadding(AppUtils.toPx(DrawBackActivity.this, 10));
                picker.setRangeEnd(2050, 12, 31);
                picker.setRangeStart(2019, 1, 1);
                picker.setSelectedItem(2019, 7, 20);
                picker.setResetWhileWheel(false);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        date.setText(year + "-" + month + "-" + day);
                    }
                });
                // While a wheel turns, the title joins the moving wheel's value with the current
                // selection of the other two, so it shows the date as it would be picked.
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
            case R.id.tv_drawback_paytype:
                // The chosen label itself becomes the pay type text, and submit sends that text
                // unchanged.
                String[] types = {"微信支付", "支付宝支付"};
                showDialog(types, "PAYTYPE");
                break;
            case R.id.iv_upload_img:
                // The request code must match the case in onActivityResult, or the picked image is
                // never uploaded.
                PictureSelector.create(DrawBackActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)// 是否压缩 true or false
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.tv_drawable_submit:
                // Values are read from the views at click time, so an untouched field goes out as
                // an empty string or, for a pay type or date never picked, as the view's current
                // text.
                SaveFundBean bean = new SaveFundBean();
                bean.setCustomerId(customerId);
                bean.setOrdersId(ordersId);
                bean.setRefundMoney(amount.getText().toString());
                bean.setRefundReason(reason.getText().toString());
                bean.setPaytype(paytype.getText().toString());
                bean.setRemark(remark.getText().toString());
                bean.setImgurl(img);
                bean.setRefundTime(date.getText().toString());
                mvpPresenter.saveRe(bean);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns a result other than RESULT_OK and is ignored, leaving
        // any earlier image in place.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // Single selection mode means only the first entry is used, and its compressed
                    // path is read because compression was switched on in the gallery request.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    File file = new File(selectList.get(0).getCompressPath());
                    // The upload's URL comes back through UploadSuccess; until then img keeps its
                    // previous value.
                    mvpPresenter.upload(RequestBodyUtil.filesToMultipartBodyParts(file, "file"));
                    break;
            }
        }
    }

    /**
     * Although the values and tag are passed in, the confirm button always writes into paytype, so
     * this dialog serves only the pay type choice; the left button closes it without a change.
     */
    private void showDialog(String[] ss, String TAG) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dialog_wheel", ss);
        final WheelDialogFragment wheelDialogFragment = WheelDialogFragment.newInstance(WheelDialogFragment.class, bundle);
        wheelDialogFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
            @Override
            public void onClickLeft(DialogFragment dialog, String value) {
                wheelDialogFragment.dismiss();
            }

            @Override
            public void onClickRight(DialogFragment dialog, String value) {
                paytype.setText(value);
                wheelDialogFragment.dismiss();
            }

            @Override
            public void onValueChanged(DialogFragment dialog, String value) {

            }
        });
        wheelDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onSuccess() {
        Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void UploadSuccess(String url) {
        // Keeping the URL here is what puts the image into the next submit; Glide then shows it as
        // a preview in the upload button.
        img = url;
        Glide.with(DrawBackActivity.this)
                .load(img)
                .into(uploadImgs);
    }

    /**
     * Customer list from the last lookup; position indexes into it and the order dialog reads from
     * it.
     */
    private ArrayList<RefundCustomerModel.DataBean> data;

    @Override
    public void onCustomersSuccess(ArrayList<RefundCustomerModel.DataBean> data) {
        // Stored before the dialog opens so that a later order click can reach this list through
        // position.
        this.data = data;
        Bundle RCBundle = new Bundle();
        RCBundle.putSerializable("RC", data);
        CustomersDialog RCdialog = BaseDialogFragment.newInstance(CustomersDialog.class, RCBundle);
        // The listener receives the display name, the customer id and the index of the chosen
        // entry in data.
        RCdialog.setEduListener((name, id, index) -> {
            customer.setText(name);
            customerId = id;
            position = index;
            // A new customer clears the order, because orders belong to one customer.
            ordersId = null;
            order.setText("");
            order.setHint("请选择");
        });
        RCdialog.show(getSupportFragmentManager(), "ADD");
    }
}
