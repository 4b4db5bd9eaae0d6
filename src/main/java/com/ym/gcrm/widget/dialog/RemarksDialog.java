/*
 * A bottom-anchored, full-width dialog with one remarks field. Save passes the typed text to the
 * host if a listener is set and then dismisses, while cancel only dismisses.
 */
package com.ym.gcrm.widget.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ym.gcrm.R;

public class RemarksDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView cancel, save;
    private EditText remarks;
    private ICustomerClickListener listener;

    @Override
    protected int getLayoutID() {
        return R.layout.remarks_dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.BOTTOM);//底部出现
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected void initView(View view) {
        cancel = view.findViewById(R.id.tv_remarks_cancel);
        save = view.findViewById(R.id.tv_remarks_save);
        remarks = view.findViewById(R.id.et_remarks);
        // Click handling is wired as soon as the views are found, so this is not left to
        // setSubView.
        save.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    protected void setSubView() {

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
            case R.id.tv_remarks_save:
                // The text is sent as typed, empty string included; dismissal follows whether or
                // not a listener was set.
                if (listener != null)
                    listener.customer(remarks.getText().toString());
                dismiss();
                break;
            case R.id.tv_remarks_cancel:
                dismiss();
                break;
        }
    }

    public void setListener(ICustomerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the remarks text from the save button.
     */
    public interface ICustomerClickListener {
        void customer(String remarks);
    }
}
