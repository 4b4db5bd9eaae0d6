/*
 * Shows a full-width, bottom-anchored dialog listing phone numbers handed in as a serializable
 * ArrayList<String> under the argument key "DATA". initEvent fills the list view found in
 * initView, so it relies on that view already being set. Tapping a number passes it to the
 * ICallNumber listener and closes the dialog.
 */
package com.ym.gcrm.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ym.gcrm.R;
import com.ym.gcrm.widget.dialog.BaseDialogFragment;

import java.util.ArrayList;

public class CallNumberSelectDialog extends BaseDialogFragment {

    private ListView contacts;

    private ArrayList<String> data;

    @Override
    public void onStart() {
        super.onStart();
        // Window gravity and size are applied each time the dialog starts, after the base class
        // has created its window.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.list_call_number;
    }

    @Override
    protected void initView(View v) {
        contacts = v.findViewById(R.id.list_content);
    }

    @Override
    protected void initEvent() {
        // The arguments must hold the list under "DATA"; the adapter and click handler share this
        // same list.
        data = (ArrayList<String>) getArguments().getSerializable("DATA");
        contacts.setAdapter(new ArrayAdapter<>(getContext(), R.layout.text_item, data));
        contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (iCallNumber != null) {
                    iCallNumber.callSelect(data.get(position));
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void setSubView() {

    }

    @Override
    protected void onCancel() {

    }

    public void setiCallNumber(ICallNumber iCallNumber) {
        this.iCallNumber = iCallNumber;
    }

    private ICallNumber iCallNumber;

    /**
     * Receives the number string chosen from the list.
     */
    public interface ICallNumber {
        public void callSelect(String number);
    }
}
