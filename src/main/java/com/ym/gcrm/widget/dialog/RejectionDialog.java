/*
 * A centered dialog with one text field, whose title and hint depend on the "TYPE" argument.
 * Cancel dismisses it. Sure sends the field's text to the host but leaves the dialog open, so
 * closing it after a valid entry is up to the host.
 */
package com.ym.gcrm.widget.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.utils.AppUtils;

public class RejectionDialog extends BaseDialogFragment {
    private EditText reason;
    private TextView cancel, sure, title;
    private IReasonClickListener listener;

    @Override
    protected int getLayoutID() {
        return R.layout.rejection_dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // The width comes from AppUtils.toPx(getContext(), 300) and the height wraps the content.
        getDialog().getWindow().setLayout(AppUtils.toPx(getContext(),300), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected void initView(View view) {
        reason = view.findViewById(R.id.et_rejection_reason);
        cancel = view.findViewById(R.id.tv_rej_cancel);
        sure = view.findViewById(R.id.tv_rej_sure);
        title = view.findViewById(R.id.tv_title);
    }

    @Override
    protected void setSubView() {
        // getInt returns 0 when "TYPE" is missing, so any value other than 1 gets the second title
        // and hint. Arguments must be set, or getArguments() is null here.
        if (getArguments().getInt("TYPE") == 1) {
            reason.setHint("请填写快递单号");
            title.setText("快递单号");
        } else {
            title.setText("驳回订单");
            reason.setHint("请填写驳回理由(字数限制为100字)");
        }
    }

    @Override
    protected void initEvent() {
        cancel.setOnClickListener(v -> dismiss());
        // Sure does not dismiss. The raw text is passed on, empty string included, with no length
        // check here.
        sure.setOnClickListener(v -> {
            if (listener != null)
                listener.reasonListener(reason.getText().toString());
        });
    }

    @Override
    protected void onCancel() {

    }

    public void setListener(IReasonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the entered text unchanged.
     */
    public interface IReasonClickListener {
        void reasonListener(String value);
    }
}
