/*
 * Shows one refund request passed in through the launching Intent and lets a non-sales user act on
 * it. createIntent stores the DataBean under the "DATA" key. initView binds the widgets, and
 * initEvent reads that same key back to fill them, so the key strings must match and initView must
 * run before initEvent. Tapping the action label opens RefundStateDialog, and its callback opens
 * RefundActionDialog. The remark and image from that dialog are posted through the presenter's
 * refundCan, which answers through onSaveSuccess or onSaveFailed.
 */
package com.ym.gcrm.ui.activity.drawback;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.Glide;
import com.ym.gcrm.R;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.RefundModel;
import com.ym.gcrm.ui.presenter.ReFundActionPresenter;
import com.ym.gcrm.ui.view.IReFundActionView;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.utils.StringUtils;
import com.ym.gcrm.widget.dialog.BaseDialogFragment;
import com.ym.gcrm.widget.dialog.RefundActionDialog;
import com.ym.gcrm.widget.dialog.RefundStateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RefundDesActivity extends XActivity<ReFundActionPresenter> implements IReFundActionView, View.OnClickListener {
    private TextView toolbarName, orderTime, cName, cPhone, cCompany,
            refundReason, refundMoney, refundTime, refundType, refundRemarks, action;
    private ImageView photo;
    private TextView photoTag;
    /**
     * Set once in initEvent from the Intent extra, and read again when the submit callback builds
     * the request, so it must be non-null by then.
     */
    private RefundModel.DataBean dataBean;
    /**
     * Request parameters reused across submissions; each submit overwrites the same five keys
     * instead of building a new map.
     */
    private Map<String, String> mapRefund = new HashMap<>();

    /**
     * The DataBean goes in as a Serializable extra, which is why initEvent reads it with
     * getSerializableExtra and casts it back.
     */
    public static Intent createIntent(Context context, RefundModel.DataBean dataBean) {
        Intent intent = new Intent(context, RefundDesActivity.class);
        intent.putExtra("DATA", dataBean);
        return intent;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_refund_des;
    }


    @Override
    protected void initEvent() {
        // The stored user type decides whether the action label is offered: a user stored as "销售"
        // gets it hidden. A missing value defaults to "", so equals is never called on null.
        String type = SpUtils.getString(this, "user_type", "");
        if (type.equals("销售")) {
            action.setVisibility(View.GONE);
        } else {
            action.setVisibility(View.VISIBLE);
        }
        dataBean = (RefundModel.DataBean) getIntent().getSerializableExtra("DATA");
        // Shows the current date and time from StringUtils, not a field of the refund.
        orderTime.setText(StringUtils.getDateTime());
        cName.setText(dataBean.getRealname());
        cPhone.setText(dataBean.getMobile());
        cCompany.setText(dataBean.getWorkPlace());
        refundReason.setText(dataBean.getRefundReason());
        refundMoney.setText(dataBean.getRefundMoney() + "");
        // addtime is parsed as a long before formatting; a null or non-numeric value makes
        // parseLong throw here.
        refundTime.setText(StringUtils.formatDate3(Long.parseLong(dataBean.getAddtime())));
        refundType.setText(dataBean.getPaytype());
        refundRemarks.setText(dataBean.getRemark());
        // The proof image row appears only when the URL is non-null and non-empty. Otherwise both
        // the label and the image are hidden, so no blank placeholder is left.
        if (dataBean.getImgurl() != null && !dataBean.getImgurl().equals("")) {
            Glide.with(this)
                    .load(dataBean.getImgurl())
                    .into(photo);
            photoTag.setVisibility(View.VISIBLE);
            photo.setVisibility(View.VISIBLE);
            // Tapping the thumbnail opens the same URL full size in ImagePreview.
            photo.setOnClickListener(v -> ImagePreview
                    .getInstance()
                    .setContext(this)
                    .setImage(dataBean.getImgurl())
                    .start());
        } else {
            photoTag.setVisibility(View.GONE);
            photo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        toolbarName = findViewById(R.id.tv_toolbar_blue_name);
        toolbarName.setText("退款详情");
        orderTime = findViewById(R.id.tv_rd_time);
        cName = findViewById(R.id.tv_rd_name);
        cPhone = findViewById(R.id.tv_rd_phone);
        cCompany = findViewById(R.id.tv_rd_type);
        refundReason = findViewById(R.id.tv_reason_amount);
        refundMoney = findViewById(R.id.tv_rd_amount);
        refundTime = findViewById(R.id.tv_rd_amounttype);
        refundType = findViewById(R.id.tv_rd_amountcount);
        refundRemarks = findViewById(R.id.tv_rd_remark);
        action = findViewById(R.id.tv_rd_balance);
        photo = findViewById(R.id.iv_image);
        photoTag = findViewById(R.id.tv_photo_tag);
        action.setOnClickListener(this);
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(this);
    }

    @Override
    protected ReFundActionPresenter createPresenter() {
        return new ReFundActionPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_blue_back:
                finish();
                break;
            case R.id.tv_rd_balance:
                // The state dialog is created with no arguments; only its callback moves the flow
                // on to infoEdit.
                RefundStateDialog stateDialog = BaseDialogFragment.newInstance(RefundStateDialog.class, null);
                stateDialog.setListener(this::infoEdit);
                stateDialog.show(getSupportFragmentManager(), "STATE");
                break;
        }
    }

    /**
     * Second step of the action flow: collects a remark and an image from RefundActionDialog, then
     * submits them with status "2" for this refund's id, together with the saved token.
     */
    private void infoEdit() {
        RefundActionDialog dialog = BaseDialogFragment.newInstance(RefundActionDialog.class, null);
        dialog.setListener((remark, image) -> {
            mapRefund.put("token", SpUtils.getString(this, "user_token", ""));
            mapRefund.put("id", dataBean.getId());
            mapRefund.put("status", "2");
            mapRefund.put("confirmRemark", remark);
            mapRefund.put("confirmImg", image);
            mvpPresenter.refundCan(mapRefund);
        });
        dialog.show(getSupportFragmentManager(), "ACTION");
    }


    /**
     * The onMajor callbacks come from the shared view interface and have nothing to do on this
     * screen.
     */
    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> dataBeans) {

    }

    @Override
    public void onMajorFailed() {

    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onSaveFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
