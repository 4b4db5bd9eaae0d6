/*
 * A centered dialog that collects a refund remark and one uploaded image. A tap on the image view
 * opens a single-image, compressed gallery pick. onActivityResult uploads the compressed file as a
 * multipart part named "file", and on status "0" it keeps the returned URL in imgUrl and shows it
 * in the image view. Confirm hands the text and imgUrl to the host only when a listener is set and
 * an upload has succeeded, and the dialog closes either way.
 */
package com.ym.gcrm.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.model.UploadImgModel;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.RequestBodyUtil;

import java.io.File;
import java.util.List;

public class RefundActionDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView cancel, save;
    private EditText info;
    private ImageView imgs;
    private ICustomerClickListener listener;
    /**
     * Stays null until an upload returns status "0"; the confirm callback depends on it being set.
     */
    private String imgUrl;

    @Override
    protected int getLayoutID() {
        return R.layout.refund_info_dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The back key cancels the dialog, but a touch outside it does not.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // The width comes from AppUtils.toPx(getContext(), 300) and the height wraps the content.
        getDialog().getWindow().setLayout(AppUtils.toPx(getContext(),300), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected void initView(View view) {
        cancel = view.findViewById(R.id.tv_rf_cancel);
        save = view.findViewById(R.id.tv_rf_sure);
        info = view.findViewById(R.id.et_refund_info);
        imgs = view.findViewById(R.id.iv_refund_upload);
        save.setOnClickListener(this);
        cancel.setOnClickListener(this);
        imgs.setOnClickListener(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void setSubView() {

    }


    @Override
    protected void onCancel() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_rf_sure:
                // With no uploaded image the callback is skipped, yet the dialog still dismisses,
                // so the typed text does not reach the host.
                if (listener != null&&info!=null&&imgUrl!=null)
                    listener.customer(info.getText().toString(),imgUrl);
                dismiss();
                break;
            case R.id.tv_rf_cancel:
                    dismiss();
                break;
            case R.id.iv_refund_upload:
                // Single-image gallery pick with compression. The request code must match the case
                // in onActivityResult.
                PictureSelector.create(RefundActionDialog.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)//是否压缩
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled pick leaves imgUrl and the shown
        // image as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // In SINGLE selection mode index 0 is the one picked image. The compressed
                    // path is used because the request set compress(true).
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    File file = new File(selectList.get(0).getCompressPath());
                    // The upload request is registered through addSubscription, and its results
                    // come back through the ApiCallback below.
                    addSubscription(apiStores().uploadImg(RequestBodyUtil.filesToMultipartBodyParts(file, "file")), new ApiCallback<UploadImgModel>() {
                        @Override
                        public void onSuccess(UploadImgModel model) {
                            if (model.getStatus().equals("0")) {
                                // A later successful upload replaces the earlier URL and image.
                                imgUrl = model.getData();
                                Glide.with(getContext()).load(imgUrl).into(imgs);
                            } else
                                Toast.makeText(getContext(), model.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(String msg) {
                            // On failure the message is shown and imgUrl keeps its previous value.
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                    break;
            }
        }
    }

    public void setListener(ICustomerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the remark text and the uploaded image URL.
     */
    public interface ICustomerClickListener {
        void customer(String remarks,String imgUrl);
    }
}
