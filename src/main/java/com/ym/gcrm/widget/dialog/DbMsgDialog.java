/*
 * Shows a bottom sheet with three message filters and reports each pick as a numeric code plus a
 * fixed label to the ICustomerClickListener. The codes do not follow the order of the views:
 * tv_customer_empty sends 3, tv_customer_invalid sends 0 and tv_customer_remove sends 1. Cancel
 * sends nothing, and each handled click closes the sheet.
 */
package com.ym.gcrm.widget.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.gcrm.R;

public class DbMsgDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView empty, invalid, remove, cancel;
    private ICustomerClickListener listener;

    public void setListener(ICustomerClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.db_dialog;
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


        // The views are kept in fields, but they are only used here to attach this dialog as the
        // click handler.
        empty.setOnClickListener(this);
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
            case R.id.tv_customer_empty:
                if (listener != null) {
                    // The label travels with the code, so the caller receives both in one call.
                    // Example: tapping tv_customer_empty delivers code 3 with its label.
                    listener.customer(3, "全部消息");
                }
                break;
            case R.id.tv_customer_invalid:
                if (listener != null) {
                    listener.customer(0, "系统消息");
                }
                break;
            case R.id.tv_customer_remove:
                if (listener != null) {
                    listener.customer(1, "代办消息");
                }
                break;

            default:
                break;
        }
        // Reached for all four views, cancel included, after any listener call.
        dismiss();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void setSubView() {

    }

    public interface ICustomerClickListener {
        void customer(int code, String label);
    }
}
