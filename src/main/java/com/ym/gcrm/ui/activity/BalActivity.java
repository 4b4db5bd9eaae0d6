/*
 * Provides the screen for paying an order's remaining balance. Creation loads the order details
 * for the "ORDERSID" intent extra. When they arrive, the screen shows the total and the amount
 * paid, and it arms the auto view to fill in the difference. The pay type is picked from a wheel
 * dialog built from the pay_type array. Picked photos are compressed and uploaded as one multipart
 * call, and the URLs that come back are added to images, the list behind the photo grid.
 * Submitting sends the order id, pay type, remark, typed amount and image URLs as money type "3".
 */
package com.ym.gcrm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.shinichi.library.ImagePreview;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.GridImageAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.OrderDesModel;
import com.ym.gcrm.model.bean.SubOrderSaveBean;
import com.ym.gcrm.ui.presenter.OrderDesPresenter;
import com.ym.gcrm.ui.view.IOrderDesView;
import com.ym.gcrm.utils.RequestBodyUtil;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.widget.dialog.WheelDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BalActivity extends XActivity<OrderDesPresenter> implements View.OnClickListener, IOrderDesView {

    private TextView payType, auto, weikun, toolbar, total;
    private EditText remarks, account;
    private RecyclerView photos;
    private GridImageAdapter photosAdapter;
    private String orderId = "";
    /**
     * Holds the image URLs returned by uploads. Each change is followed by photosAdapter.setList
     * so the grid shows the current list.
     */
    private ArrayList<String> images = new ArrayList<>();

    @Override
    protected int getLayoutID() {
        return R.layout.activity_bal;
    }

    @Override
    protected void initEvent() {
        orderId = getIntent().getStringExtra("ORDERSID");
        mvpPresenter.getOrderDes(orderId, SpUtils.getString(this, "user_token", ""));
    }

    @Override
    protected void initView() {
        account = findViewById(R.id.tv_oc_account);
        total = findViewById(R.id.tv_oc_total_account);
        payType = findViewById(R.id.tv_oc_pay_type);
        remarks = findViewById(R.id.tv_oc_remarks);
        weikun = findViewById(R.id.tv_oc_type);
        toolbar = findViewById(R.id.tv_toolbar_blue_name);
        auto = findViewById(R.id.tv_auto);
        toolbar.setText("补交尾款");
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(this);
        payType.setOnClickListener(this);
        photos = findViewById(R.id.rv_bal);
        // Three thumbnails per row.
        photos.setLayoutManager(new GridLayoutManager(this, 3));
        photosAdapter = new GridImageAdapter(this, onAddPicClickListener);
        photosAdapter.setList(images);
        photos.setAdapter(photosAdapter);
        photosAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String imgUrl) {
                ImagePreview
                        .getInstance()
                        .setContext(BalActivity.this)
                        .setImage(imgUrl)
                        .start();
            }

            @Override
            public void delete(String path) {
                // List.remove(Object) drops only the first equal entry, so if the same URL appears
                // twice, one copy stays.
                images.remove(path);
                photosAdapter.setList(images);
            }
        });
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(BalActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(9 - images.size())
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .compress(true)
                    .minimumCompressSize(500)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    @Override
    protected OrderDesPresenter createPresenter() {
        return new OrderDesPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar_blue_back:
                finish();
                break;
            case R.id.tv_oc_pay_type:
                // The tag only names the fragment in the fragment manager; the choice comes back
                // through onClickRight.
                showDialog(getResources().getStringArray(R.array.pay_type), "PAYTYPE");
                break;
            case R.id.tv_submit:
                SubOrderSaveBean bean = new SubOrderSaveBean();
                bean.setOrdersId(orderId);
                bean.setPayType(payType.getText().toString());
                bean.setRemark(remarks.getText().toString());
                bean.setMoneytypes("3");//3 尾款
                bean.setSubImgList(images);
                // The amount is sent as typed, whether entered by hand or filled in by the auto
                // view, with no check against the balance.
                bean.setFinalMoney(account.getText().toString());
                mvpPresenter.suborders(bean);
                break;

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<File> files = new ArrayList<>();
            for (int i = 0; i < selectList.size(); i++) {
                File file = new File(selectList.get(i).getCompressPath());
                files.add(file);
            }
            // All chosen files go in a single request, each as a part named "file"; the URLs come
            // back in onUploadMoreSuccess.
            mvpPresenter.uploadMore(RequestBodyUtil.filesToMultipartBodyParts(files, "file"));
        }
    }

    private void showDialog(String[] data, String tag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dialog_wheel", data);
        WheelDialogFragment wheelDialogFragment = WheelDialogFragment.newInstance(WheelDialogFragment.class, bundle);
        wheelDialogFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
            @Override
            public void onClickLeft(DialogFragment dialog, String data) {
                // Cancel leaves the current pay type unchanged; only the right button writes the
                // choice.
                wheelDialogFragment.dismiss();
            }

            @Override
            public void onClickRight(DialogFragment dialog, String data) {
                payType.setText(data);
                wheelDialogFragment.dismiss();
            }

            @Override
            public void onValueChanged(DialogFragment dialog, String data) {

            }
        });
        wheelDialogFragment.show(getSupportFragmentManager(), tag);
    }


    @Override
    public void onOrderDesSuccess(OrderDesModel.DataBean bean) {
        // Drops any image URLs collected so far whenever order details arrive.
        images.clear();
        total.setText("" + bean.getAccountTotal());
        weikun.setText("尾款 已缴纳" + bean.getMoney() + "元");
        // The auto view gets its listener only here, so it does nothing until the details load.
        // The lambda keeps this bean, so it always uses the latest loaded amounts.
        auto.setOnClickListener((V) -> {
            // Example: a total of 1000 with 300 already paid fills in 700, turned to text by
            // string concatenation of the bean's number type.
            account.setText("" + (bean.getAccountTotal() - bean.getMoney()));
        });
    }

    @Override
    public void onBankSuccess(ArrayList<BankModel.DataBean> list) {

    }

    @Override
    public void onUploadMoreSuccess(ArrayList<String> list) {
        // New URLs are appended after the existing ones, so grid order follows upload order.
        images.addAll(list);
        photosAdapter.setList(images);
    }

    @Override
    public void onUpLoadMoreFailed(String desc) {
        Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(mActivity, "提交成功", Toast.LENGTH_SHORT).show();
        finish();

    }

    @Override
    public void onSaveFailed(String desc) {
        Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> list) {

    }

    @Override
    public void onMajorFailed() {

    }

}
