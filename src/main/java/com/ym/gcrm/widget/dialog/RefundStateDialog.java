/*
 * A centered confirm/cancel dialog, with its width from AppUtils.toPx(getContext(), 300), that
 * carries no data. Confirm calls the host's no-argument callback if one is set and then dismisses;
 * cancel only dismisses.
 */
package com.ym.gcrm.widget.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.utils.AppUtils;

public class RefundStateDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView cancel, save;
    private ICustomerClickListener listener;

    @Override
    protected int getLayoutID() {
        return R.layout.refund_state_dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setLayout(AppUtils.toPx(getContext(),300), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected void initView(View view) {
        cancel = view.findViewById(R.id.tv_rf_cancel);
        save = view.findViewById(R.id.tv_rf_sure);
    }

    @Override
    protected void setSubView() {
        // Click handling is wired in setSubView, after initView has found both views.
        save.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onCancel() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_rf_sure:
                // Without a listener, confirm behaves like cancel.
                if (listener != null)
                    listener.customer();
                dismiss();
                break;
            case R.id.tv_rf_cancel:
                    dismiss();
                break;
        }
    }

    public void setListener(ICustomerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Signals confirmation only; no values are passed.
     */
    public interface ICustomerClickListener {
        void customer();
    }
}
