/*
 * Shows a bottom sheet of three star levels and reports the choice as 1, 2 or 3 to the
 * ICustomerClickListener set by the caller. The views on customer_star_dialog are not kept in
 * fields; onClick picks the code from the id of the tapped view. Cancel sends nothing, and each
 * handled click closes the sheet.
 */
package com.ym.gcrm.widget.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ym.gcrm.R;

public class CustomerStarDialog extends BaseDialogFragment implements View.OnClickListener {
    private ICustomerClickListener listener;

    public void setListener(ICustomerClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.customer_star_dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView(View view) {
        // Codes start at 1 here, so unlike CustomerFileDialog, this sheet never sends 0 to the
        // listener.
        view.findViewById(R.id.tv_customer_star_one).setOnClickListener(this);
        view.findViewById(R.id.tv_customer_star_two).setOnClickListener(this);
        view.findViewById(R.id.tv_customer_star_three).setOnClickListener(this);
        view.findViewById(R.id.tv_customer_cancel).setOnClickListener(this);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_customer_star_one:
                if (listener != null) {
                    listener.customer(1);
                }
                break;
            case R.id.tv_customer_star_two:
                if (listener != null) {
                    listener.customer(2);
                }
                break;
            case R.id.tv_customer_star_three:
                if (listener != null) {
                    listener.customer(3);
                }
                break;

            default:
                break;
        }
        // Runs for all four views after the switch. With no listener set, a star tap just closes
        // the sheet.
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
