/*
 * Shows a bottom sheet with three choices and reports the tapped one as a code: 0 for
 * tv_customer_empty, 1 for tv_customer_invalid and 2 for tv_customer_remove. The views are wired
 * up but not kept in fields, since the click handler tells them apart by id. A tap on
 * tv_customer_cancel sends no code. Every handled click ends with dismiss.
 */
package com.ym.gcrm.widget.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ym.gcrm.R;

public class CustomerFileDialog extends BaseDialogFragment implements View.OnClickListener {
    private ICustomerClickListener listener;

    public void setListener(ICustomerClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.customer_file_dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView(View view) {
        // All four views share this dialog as their handler, so onClick has to switch on the view
        // id to tell them apart.
        view.findViewById(R.id.tv_customer_empty).setOnClickListener(this);
        view.findViewById(R.id.tv_customer_invalid).setOnClickListener(this);
        view.findViewById(R.id.tv_customer_remove).setOnClickListener(this);
        view.findViewById(R.id.tv_customer_cancel).setOnClickListener(this);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_customer_empty:
                if (listener != null) {
                    listener.customer(0);
                }
                break;
            case R.id.tv_customer_invalid:
                if (listener != null) {
                    listener.customer(1);
                }
                break;
            case R.id.tv_customer_remove:
                if (listener != null) {
                    listener.customer(2);
                }
                break;

            default:
                break;
        }
        // Reached after any listener call, and also for cancel, which falls through to default and
        // sends no code.
        dismiss();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void setSubView() {

    }

    public interface ICustomerClickListener {
        void customer(int code);
    }
}
