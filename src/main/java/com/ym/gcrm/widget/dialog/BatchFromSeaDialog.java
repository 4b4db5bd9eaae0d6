/*
 * Reads "MAX" from the arguments in setSubView to set the bounds of a NumberPicker; on confirm it
 * closes itself and passes the chosen count to the IBatchListener that the host set.
 */
package com.ym.gcrm.widget.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.utils.AppUtils;

/**
 * Centered dialog that picks how many pool customers to claim at once, from 1 up to the "MAX"
 * argument. With MAX 0 nothing can be claimed and confirm only closes the dialog.
 */
public class BatchFromSeaDialog extends BaseDialogFragment {
    private TextView title, cancel, sure;
    private NumberPicker count;
    private IBatchListener listener;

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, once the dialog's window exists; the width is 300 converted by
        // AppUtils.toPx and the height wraps the content.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setLayout(AppUtils.toPx(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_batch_sea;
    }

    @Override
    protected void initView(View view) {
        title = view.findViewById(R.id.tv_batch_title);
        count = view.findViewById(R.id.np_batch_count);
        cancel = view.findViewById(R.id.tv_batch_cancel);
        sure = view.findViewById(R.id.tv_batch_sure);
    }

    @Override
    protected void setSubView() {
        // A missing "MAX" reads as 0.
        int max = getArguments().getInt("MAX");
        title.setText("批量领取(最多" + max + "个)");
        // With MAX 5 the wheel runs 1..5; with 0 or a negative MAX both ends are 0, so 0 is the
        // only value.
        count.setMinValue(max > 0 ? 1 : 0);
        count.setMaxValue(Math.max(max, 0));
        count.setWrapSelectorWheel(false);
    }

    @Override
    protected void initEvent() {
        cancel.setOnClickListener(v -> dismiss());
        sure.setOnClickListener(v -> {
            // The dialog closes before the listener runs, and a value of 0 is never reported.
            dismiss();
            if (listener != null && count.getValue() > 0)
                listener.batch(count.getValue());
        });
    }

    @Override
    protected void onCancel() {

    }

    public void setListener(IBatchListener listener) {
        this.listener = listener;
    }

    public interface IBatchListener {
        void batch(int count);
    }
}
