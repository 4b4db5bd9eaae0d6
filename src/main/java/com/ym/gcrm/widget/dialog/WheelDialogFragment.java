/*
 * Turns a String[] argument into the displayed values of one NumberPicker and forwards the
 * selected string to OnWheelDialogListener on each button tap and each scroll. items is filled in
 * setSubView and read by every handler to turn the wheel index into its string, so setSubView must
 * run before initEvent's handlers can fire.
 */
package com.ym.gcrm.widget.dialog;

import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ym.gcrm.R;

/**
 * Bottom sheet with one wheel over the String[] argument "dialog_wheel". The buttons report the
 * value on the wheel; the host dismisses the dialog itself.
 */
public class WheelDialogFragment extends BaseDialogFragment {
    private TextView left, right;
    private NumberPicker wheel;
    private String[] items;
    private OnWheelDialogListener listener;

    @Override
    public void onStart() {
        super.onStart();
        // Full width at the bottom of the screen; set in onStart, once the dialog's window exists.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_wheel_picker;
    }

    @Override
    protected void initView(View view) {
        left = view.findViewById(R.id.tv_wheel_left);
        right = view.findViewById(R.id.tv_wheel_right);
        wheel = view.findViewById(R.id.np_wheel);
    }

    @Override
    protected void setSubView() {
        items = (String[]) getArguments().getSerializable("dialog_wheel");
        // A missing or empty array becomes one blank entry, which keeps the range 0..0 valid and
        // the handlers' items[index] lookups in bounds.
        if (items == null || items.length == 0) {
            items = new String[]{""};
        }
        wheel.setMinValue(0);
        // Wheel index i stands for items[i]; for example {"A","B","C"} gives the range 0..2, and
        // value 2 reports "C".
        wheel.setMaxValue(items.length - 1);
        wheel.setDisplayedValues(items);
        wheel.setWrapSelectorWheel(false);
    }

    @Override
    protected void initEvent() {
        left.setOnClickListener(v -> {
            // Neither button dismisses; the listener receives this fragment so it can close it.
            if (listener != null)
                listener.onClickLeft(this, items[wheel.getValue()]);
        });
        right.setOnClickListener(v -> {
            if (listener != null)
                listener.onClickRight(this, items[wheel.getValue()]);
        });
        // Reports every scroll as it happens, before any button is tapped.
        wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (listener != null)
                listener.onValueChanged(this, items[newVal]);
        });
    }

    @Override
    protected void onCancel() {

    }

    public void setWheelDialogListener(OnWheelDialogListener listener) {
        this.listener = listener;
    }

    public interface OnWheelDialogListener {
        void onClickLeft(DialogFragment dialog, String value);

        void onClickRight(DialogFragment dialog, String value);

        void onValueChanged(DialogFragment dialog, String value);
    }
}
