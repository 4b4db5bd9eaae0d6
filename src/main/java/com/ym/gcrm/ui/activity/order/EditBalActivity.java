/*
 * Lets the user edit the balance payment of an order's sub-order. initEvent reads the order id and
 * asks the presenter for the order; onOrderDesSuccess fills the fields and the shared images list.
 * Gallery picks are compressed and uploaded through the presenter, and onUploadMoreSuccess appends
 * the returned URLs to that same list, while delete removes them. Submit builds an UpdateBalModel
 * from the loaded order plus the current field text and list, and a successful save closes the
 * screen. Each onPause sends a lock request for the order.
 */
package com.ym.gcrm.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.ym.gcrm.model.bean.UpdateBalModel;
import com.ym.gcrm.ui.presenter.EditBarPresenter;
import com.ym.gcrm.ui.view.IOrderDesView;
import com.ym.gcrm.utils.RequestBodyUtil;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.widget.dialog.WheelDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改尾款
 */
public class EditBalActivity extends XActivity<EditBarPresenter> implements View.OnClickListener, IOrderDesView {

    private EditText account;
    private TextView total;
    private TextView payType;
    private EditText remarks;
    private RecyclerView photos;
    private TextView toolbar;
    private TextView had;
    /**
     * Stays empty until initEvent runs. getStringExtra returns null if the intent lacks the extra.
     */
    private String orderId = "";
    private GridImageAdapter photosAdapter;
    /**
     * The one list of photo URLs, filled by the loaded order, uploads and deletes. The same
     * reference goes to the adapter and to the submit model.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Null until onOrderDesSuccess, which is what the submit guard checks.
     */
    private OrderDesModel.DataBean data = null;
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Caps the total at nine photos: with 3 already attached, up to 6 more can be picked.
            // The picked files come back in onActivityResult under PictureConfig.CHOOSE_REQUEST.
            PictureSelector.create(EditBalActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(9 - images.size())
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .compress(true)
                    .glideOverride(160, 160)
                    .minimumCompressSize(500)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    @Override
    protected void initEvent() {
        orderId = getIntent().getStringExtra("ORDERSID");
        // Reads the token from preferences with an empty default. The reply arrives in
        // onOrderDesSuccess.
        mvpPresenter.getOrderDes(orderId, SpUtils.getString(this, "user_token", ""),0);
    }

    @Override
    protected void initView() {

        account = findViewById(R.id.tv_oc_account);
        total = findViewById(R.id.tv_oc_total_account);
        payType = findViewById(R.id.tv_oc_pay_type);
        remarks = findViewById(R.id.tv_oc_remarks);
        toolbar = findViewById(R.id.tv_toolbar_blue_name);
        had = findViewById(R.id.tv_oc_type);
        toolbar.setText("修改尾款");
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(this);
        payType.setOnClickListener(this);
        photos = findViewById(R.id.rv_bal);
        // Shows four columns, the same count the picker uses for its grid.
        photos.setLayoutManager(new GridLayoutManager(this, 4));
        photosAdapter = new GridImageAdapter(this, onAddPicClickListener);
        photos.setAdapter(photosAdapter);
        photosAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String path) {
                // Tapping a thumbnail opens a full-screen preview of that single path.
                ImagePreview.getInstance()
                        .setContext(EditBalActivity.this)
                        .setImage(path)
                        .start();
            }

            @Override
            public void delete(String path) {
                // Removes only the first entry equal to path, then hands the same list back to the
                // adapter.
                images.remove(path);
                photosAdapter.setList(images);
            }
        });
    }


    @Override
    protected int getLayoutID() {
        return R.layout.activity_bal;
    }

    @Override
    protected EditBarPresenter createPresenter() {
        return new EditBarPresenter(this);
    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> data) {

    }

    @Override
    public void onMajorFailed() {

    }

    @Override
    public void onBankSuccess(ArrayList<BankModel.DataBean> data) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_blue_back:
                this.finish();
                break;
            case R.id.tv_oc_pay_type:
                // The choices come from the pay_type array resource. The chosen one is written
                // into payType by onClickRight and is only read again at submit.
                showDialog(getResources().getStringArray(R.array.pay_type), "PAYTYPE");
                break;
            case R.id.tv_submit:
                // Taps before the order has loaded are ignored, as the ids come from it.
                if (data == null) return;
                UpdateBalModel balModel = new UpdateBalModel();
                // The row id comes from the sub-order, while the order id, type and mobile come
                // from the parent order.
                balModel.setId(data.getSuborders().getId());
                balModel.setOrdersId(data.getId());
                balModel.setTypes(data.getTypes());
                balModel.setMobile(data.getMobile());
                balModel.setSubImgList(images);
                balModel.setRemark(remarks.getText().toString());
                // Sends whatever payType shows, which is the loaded value unless the wheel dialog
                // replaced it.
                balModel.setPayType(payType.getText().toString());
                // The amount is sent as raw text, without parsing or a range check.
                balModel.setFinalMoney(account.getText().toString());
                mvpPresenter.suborders(balModel);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK, so nothing is uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    List<File> uploads = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Uses each item's compressed path, which the picker fills because
                        // compress(true) is set.
                        uploads.add(new File(list.get(i).getCompressPath()));
                    }
                    // Sends every file as a multipart part named "file". The URLs come back
                    // through onUploadMoreSuccess, and a failure is reported through
                    // onUpLoadMoreFailed.
                    mvpPresenter.uploadMore(RequestBodyUtil.filesToMultipartBodyParts(uploads, "file"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The TAG becomes the fragment-manager tag. The dialog receives the choices as a serializable
     * array under "dialog_wheel".
     */
    private void showDialog(String[] arrays, String TAG) {
        Bundle extras = new Bundle();
        extras.putSerializable("dialog_wheel", arrays);
        final WheelDialogFragment wheelDialogFragment = WheelDialogFragment.newInstance(WheelDialogFragment.class, extras);
        wheelDialogFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
            @Override
            public void onClickRight(DialogFragment dialogFragment, String s) {
                // The right button confirms the current wheel value.
                payType.setText(s);
                wheelDialogFragment.dismiss();
            }

            @Override
            public void onValueChanged(DialogFragment dialogFragment, String s) {

            }

            @Override
            public void onClickLeft(DialogFragment dialogFragment, String s) {
                // The left button closes the dialog and leaves payType unchanged.
                wheelDialogFragment.dismiss();
            }
        });
        wheelDialogFragment.show(getSupportFragmentManager(), TAG);
    }


    @Override
    public void onOrderDesSuccess(OrderDesModel.DataBean data) {
        // Clearing first means a repeated load replaces the earlier photos rather than adding
        // duplicates.
        images.clear();
        // Kept for submit, which takes the order and sub-order ids from it.
        this.data = data;
        OrderDesModel.DataBean.SubordersBean subordersBean = data.getSuborders();
        // Concatenating with "" turns the number into display text.
        total.setText(data.getAccountTotal() + "");
        // For example, a paid amount of 500 shows as "尾款 已缴纳500元".
        had.setText("尾款 已缴纳" + data.getMoney() + "元");
        remarks.setText(subordersBean.getRemark());
        account.setText(subordersBean.getFinalMoney()+"");
        payType.setText(subordersBean.getPayType());
        ArrayList<String> tempImages = data.getSuborders().getSubImgList();
        // If the order has no photos, the adapter is not updated here.
        if (tempImages != null) {
            if (tempImages.size() != 0) {
                images.addAll(tempImages);
                Log.e("TAG22222", "onUploadMoreSuccess: 1---" + images.size());
                photosAdapter.setList(images);
            }
        }
    }

    @Override
    public void onUploadMoreSuccess(ArrayList<String> urls) {
        // New URLs go after the existing ones, in the order the server returned them.
        images.addAll(urls);
        photosAdapter.setList(images);
    }

    @Override
    public void onUpLoadMoreFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(mActivity, "提交成功", Toast.LENGTH_SHORT).show();
        // Finishing also triggers onPause, so the lock request is sent on this path too.
        finish();
    }

    @Override
    public void onSaveFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        // Runs on every pause, including the back button, a successful submit and moving to the
        // background. It sends the token, the order id and mode 2.
        mvpPresenter.lockOrder(SpUtils.getString(this,"user_token",""),orderId,2);
        super.onPause();
    }
}
