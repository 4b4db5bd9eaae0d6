/*
 * A bottom-anchored, full-width two-pane picker: the left list shows the categories passed under
 * the "MAJOR" argument and the right list shows the sublist of whichever category is selected. A
 * tap on a left row reports its position through IMajorListener, and that swaps the right
 * adapter's data. A tap on a right row reports the subclass name through IMajorSureListener, which
 * closes the dialog and forwards the name to the host's ICustomerClickListener. The host must call
 * setListener before any right row is tapped, because that last callback is made without a null
 * check. Both panes start with row 0 highlighted.
 */
package com.ym.gcrm.widget.dialog;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.MajorModel;

import java.util.ArrayList;

public class NMajorDialog extends BaseDialogFragment {
    /**
     * Host callback that receives the chosen subclass name and value; it is assigned only through
     * setListener.
     */
    private ICustomerClickListener listener;
    private RecyclerView root;
    private RecyclerView child;
    private TextView cancel;
    private ArrayList<MajorModel.DataBean> data;
    private MyMajorAdapter myMajorAdapter;
    private ChildMajorAdapter childMajorAdapter;
    private RadioGroup group;
    private LinearLayout majorView;
    private RadioButton rb_check;
    /**
     * Set in setSubView from the "TYPES" argument, and defaults to 1 when the key is absent.
     */
    private int types=1;


    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, once the dialog window exists: the window is pinned to the bottom,
        // stretched to full width, and its height wraps the content.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
    }


    @Override
    protected int getLayoutID() {
        return R.layout.nmajor_dialog;
    }

    @Override
    protected void initView(View view) {
        cancel = view.findViewById(R.id.tv_course_cancel);
        root = view.findViewById(R.id.rv_major_root);
        // Cancel only dismisses, so the host callback is not called.
        cancel.setOnClickListener(v -> dismiss());
        child = view.findViewById(R.id.rv_major_child);
        group = view.findViewById(R.id.rg_course);
        majorView = view.findViewById(R.id.ll_major);
        rb_check = view.findViewById(R.id.rb_major);
    }

    @Override
    protected void setSubView() {
        // The caller must store the category list under "MAJOR" as a Serializable ArrayList. A
        // missing key gives null, which the left adapter treats as empty because getItemCount
        // returns 0.
        data = (ArrayList<MajorModel.DataBean>) getArguments().getSerializable("MAJOR");
        types = getArguments().getInt("TYPES",1);
        root.setLayoutManager(new LinearLayoutManager(getContext()));
        myMajorAdapter = new MyMajorAdapter(data);
        root.setAdapter(myMajorAdapter);

        child.setLayoutManager(new LinearLayoutManager(getContext()));
        childMajorAdapter = new ChildMajorAdapter();
        child.setAdapter(childMajorAdapter);
        // Preloads the first category's sublist so the right pane matches the left adapter's
        // starting selection of row 0. With null or empty data the right pane stays empty.
        if (data != null && data.size() > 0) {
            childMajorAdapter.setDate(data.get(0).getSublist());
        }

        // A left-row tap replaces the right list with that category's sublist. The right adapter's
        // highlighted index is not reset, so it keeps pointing at the same position in the new
        // list.
        myMajorAdapter.setListener(position -> childMajorAdapter.setDate(data.get(position).getSublist()));
    }


    @Override
    protected void initEvent() {
        // The dialog closes before the host callback runs.
        childMajorAdapter.setListener((major, value) -> {
            dismiss();
            // Both arguments pass through unchanged; from ChildMajorAdapter the value is always
            // the literal "0".
            listener.customer(major,value);
        });
        // The button is checked before the change listener is attached, so this first check does
        // not fire onCheckedChanged.
        rb_check.setChecked(true);
                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Only rb_major is handled; checking any other id leaves majorView's
                        // visibility as it was.
                        switch (checkedId){
                            case R.id.rb_major:
                                majorView.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });

    }

    public void setListener(ICustomerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Left-pane adapter. selected holds the highlighted row, which starts at 0 to match the
     * sublist preloaded in setSubView.
     */
    private class MyMajorAdapter extends RecyclerView.Adapter<MyMajorAdapter.MyMajorRootViewHolder> {
        private ArrayList<MajorModel.DataBean> data;
        private int selected = 0;
        private IMajorListener listener;

        public MyMajorAdapter(ArrayList<MajorModel.DataBean> data) {
            this.data = data;
        }

        public void setListener(IMajorListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public MyMajorRootViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new MyMajorRootViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.major_root_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyMajorRootViewHolder myMajorRootViewHolder, int i) {
            MajorModel.DataBean bean = data.get(i);
            myMajorRootViewHolder.value.setText(bean.getCourseTypeName());
            // Every branch sets the line visibility, the text colour and the background, because a
            // recycled holder otherwise keeps the previous row's look.
            if (i == selected) {
                myMajorRootViewHolder.line.setVisibility(View.VISIBLE);
                myMajorRootViewHolder.value.setTextColor(Color.parseColor("#006DFF"));
                myMajorRootViewHolder.value.setBackgroundColor(Color.parseColor("#dedede"));
            } else {
                myMajorRootViewHolder.line.setVisibility(View.GONE);
                myMajorRootViewHolder.value.setTextColor(Color.parseColor("#7B8994"));
                myMajorRootViewHolder.value.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            // The click captures the bound position i. That value stays current because
            // notifyDataSetChanged rebinds every row after each change. Without a listener, taps
            // neither report nor move the highlight.
            myMajorRootViewHolder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // The listener is told first, so the right pane gets its new data before this
                    // pane rebinds with the new selection.
                    listener.majorroot(i);
                    selected = i;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }

        public class MyMajorRootViewHolder extends RecyclerView.ViewHolder {
            TextView value;
            View line;

            public MyMajorRootViewHolder(@NonNull View itemView) {
                super(itemView);
                line = itemView.findViewById(R.id.major_line);
                value = itemView.findViewById(R.id.tv_major_root_name);
            }
        }
    }

    /**
     * Right-pane adapter. setDate swaps sublist, and child is the highlighted index.
     */
    private class ChildMajorAdapter extends RecyclerView.Adapter<ChildMajorAdapter.MyChildViewHolder> {
        private ArrayList<MajorModel.DataBean.SublistBean> sublist;
        private IMajorSureListener listener;
        private int child = 0;

        public void setListener(IMajorSureListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public MyChildViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new MyChildViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.text_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyChildViewHolder myChildViewHolder, int i) {
            MajorModel.DataBean.SublistBean bean = sublist.get(i);
            myChildViewHolder.child.setText(bean.getCourseTypeSubclassName());
            // Both branches set a colour so that recycled holders don't keep a stale highlight.
            if (i == child)
                myChildViewHolder.child.setTextColor(Color.parseColor("#006DFF"));
            else
                myChildViewHolder.child.setTextColor(Color.parseColor("#7B8994"));
            myChildViewHolder.itemView.setOnClickListener(view -> {
                // The highlight moves and the rows rebind even when no listener is set. The report
                // then sends the subclass name with a fixed "0" value.
                child = i;
                notifyDataSetChanged();
                if (listener != null)
                    listener.major(bean.getCourseTypeSubclassName(), "0");
            });
        }

        @Override
        public int getItemCount() {
            return sublist != null ? sublist.size() : 0;
        }

        /**
         * Replaces the list by reference and rebinds every row. null is accepted and shows no
         * rows.
         */
        public void setDate(ArrayList<MajorModel.DataBean.SublistBean> sublist) {
            this.sublist = sublist;
            notifyDataSetChanged();
        }

        public class MyChildViewHolder extends RecyclerView.ViewHolder {
            TextView child;

            public MyChildViewHolder(@NonNull View itemView) {
                super(itemView);
                child = itemView.findViewById(R.id.tv_item);
            }
        }
    }

    @Override
    protected void onCancel() {

    }

    /**
     * Left-pane tap callback, receiving the adapter position.
     */
    public interface IMajorListener {
        void majorroot(int position);
    }

    /**
     * Right-pane tap callback, receiving a display name and a value.
     */
    public interface IMajorSureListener {
        void major(String major, String value);
    }

    /**
     * Host-facing result callback that NMajorDialog forwards to after it dismisses.
     */
    public interface ICustomerClickListener {
        void customer(String name, String value);
    }
}
