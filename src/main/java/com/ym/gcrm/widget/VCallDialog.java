/*
 * Bottom-sheet dial pad built on BaseDialogFragment. The views are found first, then the twelve
 * keys are made in code as a 4×3 grid, then the buttons are wired up. Every key appends its own
 * label to the number field. The delete button removes the last character on a click and clears
 * the field on a long press. The call button passes the field's text to the ICallAction set by the
 * caller, if any.
 */
package com.ym.gcrm.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.widget.dialog.BaseDialogFragment;

/**
 * Dial pad at the bottom of the screen. The keys build the number; 拨打 hands it to the
 * ICallAction listener, a long press on 删除 clears it.
 */
public class VCallDialog extends BaseDialogFragment {
    /**
     * Read row by row into a 3-column grid, so index row * 3 + col gives the phone-pad layout with
     * "*", "0", "#" on the last row.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
    private TextView number, call, delete;
    private LinearLayout keys;
    private ICallAction callAction;

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists only once the dialog has started, so gravity and size are set
        // here after super.onStart.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // Full width and content height make the pad a strip across the bottom of the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_vcall_keypad;
    }

    @Override
    protected void initView(View view) {
        number = view.findViewById(R.id.tv_vcall_number);
        keys = view.findViewById(R.id.ll_vcall_keys);
        call = view.findViewById(R.id.tv_vcall_call);
        delete = view.findViewById(R.id.tv_vcall_delete);
    }

    @Override
    protected void setSubView() {
        // 56 is converted from dp to pixels, so key rows keep the same physical height on every
        // screen density.
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        // Needs keys from initView to be set already; the rows are added into that container.
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int col = 0; col < 3; col++) {
                TextView key = new TextView(getContext());
                // Example: row 3, col 1 gives index 10, which is "0".
                key.setText(KEYS[row * 3 + col]);
                key.setTextSize(22);
                key.setTextColor(0xFF333333);
                key.setGravity(Gravity.CENTER);
                // The click handler reads the clicked view's own label, so one lambda serves all
                // twelve keys.
                key.setOnClickListener(v -> number.append(((TextView) v).getText()));
                // Zero width with weight 1 splits each row into three equal columns.
                line.addView(key, new LinearLayout.LayoutParams(0, height, 1));
            }
            keys.addView(line);
        }
    }

    @Override
    protected void initEvent() {
        delete.setOnClickListener(v -> {
            CharSequence text = number.getText();
            // On an empty field the click does nothing, so subSequence never gets a negative end.
            if (text.length() > 0)
                number.setText(text.subSequence(0, text.length() - 1));
        });
        delete.setOnLongClickListener(v -> {
            number.setText("");
            // Returning true consumes the long press, so the click handler does not also run and
            // delete a character from the already empty text.
            return true;
        });
        call.setOnClickListener(v -> {
            // Nothing happens on an empty number or with no listener set.
            if (callAction != null && number.getText().length() > 0)
                callAction.call(number.getText().toString());
        });
    }

    @Override
    protected void onCancel() {

    }

    public void setCallAction(ICallAction callAction) {
        this.callAction = callAction;
    }

    public interface ICallAction {
        void call(String phoneNumber);
    }
}
