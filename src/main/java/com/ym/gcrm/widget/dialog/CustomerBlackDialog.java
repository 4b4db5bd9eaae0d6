/*
 * Shows a bottom sheet with two choices on the customer_file_dialog layout. It sends code 1 for
 * tv_customer_invalid and code 2 for tv_customer_remove to the ICustomerClickListener. The first
 * option view is hidden and gets no click handler, and the other two get new labels here, so the
 * shared layout serves this narrower choice. Every handled click closes the sheet.
 */
package com.ym.gcrm.widget.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.gcrm.R;

public class CustomerBlackDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView empty, invalid, remove, cancel;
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
        empty = view.findViewById(R.id.tv_customer_empty);
        invalid = view.findViewById(R.id.tv_customer_invalid);
        remove = view.findViewById(R.id.tv_customer_remove);
        cancel = view.findViewById(R.id.tv_customer_cancel);

        // Hidden and left without a listener, so this sheet can never send code 0.
        empty.setVisibility(View.GONE);
        invalid.setText("超级黑名单");
        remove.setText("黑名单");

        invalid.setOnClickListener(this);
        remove.setOnClickListener(this);
        cancel.setOnClickListener(this);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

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
        // Runs after the switch for each of the three listened views, so cancel closes the sheet
        // without calling the listener.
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
