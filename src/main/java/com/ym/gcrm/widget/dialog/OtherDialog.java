/*
 * A bottom-anchored, full-width two-pane picker: the left list shows the categories passed under
 * the "OTHER" argument by name, and the right list shows the selected category's list items by
 * order name. A left-row tap reports its position through IMajorListener, and setSubView turns
 * that into a setDate call on the right adapter. A right-row tap sends the item's order name and
 * id through IMajorSureListener, which dismisses the dialog and then calls the host's
 * ICustomerClickListener without a null check, so setListener must be called first. Both panes
 * start with row 0 highlighted.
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
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.OtherModel;

import java.util.ArrayList;

public class OtherDialog extends BaseDialogFragment {
    /**
     * Host callback receiving the chosen order name and its id; it is assigned only through
     * setListener.
     */
    private ICustomerClickListener listener;
    private RecyclerView root;
    private RecyclerView child;
    private TextView cancel;
    private ArrayList<OtherModel.DataBean> data;
    private MyMajorAdapter myMajorAdapter;
    private ChildMajorAdapter childMajorAdapter;

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, once the window exists: bottom gravity, full width, and height wrapping
        // the content.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.other_dialog;
    }

    @Override
    protected void initView(View view) {
        cancel = view.findViewById(R.id.tv_course_cancel);
        root = view.findViewById(R.id.rv_major_root);
        // Cancel dismisses without reaching the host callback.
        cancel.setOnClickListener(v -> dismiss());
        child = view.findViewById(R.id.rv_major_child);
    }

    @Override
    protected void setSubView() {
        // Expects a Serializable ArrayList under "OTHER". When it is null, the left adapter shows
        // no rows and the right pane is never filled.
        data = (ArrayList<OtherModel.DataBean>) getArguments().getSerializable("OTHER");
        root.setLayoutManager(new LinearLayoutManager(getContext()));
        myMajorAdapter = new MyMajorAdapter(data);
        root.setAdapter(myMajorAdapter);
        child.setLayoutManager(new LinearLayoutManager(getContext()));
        childMajorAdapter = new ChildMajorAdapter();
        child.setAdapter(childMajorAdapter);
        // Preloads category 0's list to match the left adapter's starting highlight. Nothing is
        // loaded for null or empty data.
        if (data != null && data.size() > 0) {
            childMajorAdapter.setDate(data.get(0).getList());
        }

        // The right adapter keeps its highlighted index across category switches, so that position
        // stays coloured in the new list.
        myMajorAdapter.setListener(position -> childMajorAdapter.setDate(data.get(position).getList()));
    }

    @Override
    protected void initEvent() {
        // Needs childMajorAdapter, which setSubView creates, so setSubView must run before this.
        childMajorAdapter.setListener(new IMajorSureListener() {
            @Override
            public void major(String major, String value) {
                // The dialog is dismissed before the host hears the choice.
                dismiss();
                listener.customer(major,value);
            }
        });


    }

    public void setListener(ICustomerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Left-pane adapter. selected starts at 0, matching the preloaded right list.
     */
    private class MyMajorAdapter extends RecyclerView.Adapter<MyMajorAdapter.MyMajorRootViewHolder> {
        private ArrayList<OtherModel.DataBean> data;
        private int selected = 0;
        private IMajorListener listener;

        public MyMajorAdapter(ArrayList<OtherModel.DataBean> data) {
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
            OtherModel.DataBean bean = data.get(i);
            myMajorRootViewHolder.value.setText(bean.getName());
            // All three view properties are set in both branches so that recycled holders don't
            // carry over the previous row's styling.
            if (i == selected) {
                myMajorRootViewHolder.line.setVisibility(View.VISIBLE);
                myMajorRootViewHolder.value.setTextColor(Color.parseColor("#006DFF"));
                myMajorRootViewHolder.value.setBackgroundColor(Color.parseColor("#dedede"));
            } else {
                myMajorRootViewHolder.line.setVisibility(View.GONE);
                myMajorRootViewHolder.value.setTextColor(Color.parseColor("#7B8994"));
                myMajorRootViewHolder.value.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            // The captured position i stays valid because every change rebinds every row. Taps do
            // nothing until a listener is set.
            myMajorRootViewHolder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // The right pane is updated before this pane moves its highlight.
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
     * Right-pane adapter over ListBean items. setDate swaps the list, and child is the highlighted
     * index.
     */
    private class ChildMajorAdapter extends RecyclerView.Adapter<ChildMajorAdapter.MyChildViewHolder> {
        private ArrayList<OtherModel.DataBean.ListBean> sublist;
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
            OtherModel.DataBean.ListBean bean = sublist.get(i);
            myChildViewHolder.child.setText(bean.getOrdersName());
            // Both branches assign a colour so that recycled holders never keep a stale highlight.
            if (i == child)
                myChildViewHolder.child.setTextColor(Color.parseColor("#006DFF"));
            else
                myChildViewHolder.child.setTextColor(Color.parseColor("#7B8994"));
            myChildViewHolder.itemView.setOnClickListener(view -> {
                // The highlight updates even with no listener set. The report then sends the order
                // name together with the item's id.
                child = i;
                notifyDataSetChanged();
                if (listener != null)
                    listener.major(bean.getOrdersName(), bean.getId());
            });
        }

        @Override
        public int getItemCount() {
            return sublist != null ? sublist.size() : 0;
        }

        /**
         * Stores the list by reference and rebinds. null is accepted and shows no rows.
         */
        public void setDate(ArrayList<OtherModel.DataBean.ListBean> sublist) {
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
     * Left-pane tap callback with the adapter position.
     */
    public interface IMajorListener {
        void majorroot(int position);
    }

    /**
     * Right-pane tap callback with a display name and an id.
     */
    public interface IMajorSureListener {
        void major(String major, String value);
    }

    /**
     * Host-facing result callback, called after OtherDialog dismisses.
     */
    public interface ICustomerClickListener {
        void customer(String name, String id);
    }
}
