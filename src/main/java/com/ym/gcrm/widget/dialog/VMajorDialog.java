/*
 * Shows a full-width dialog at the bottom of the screen with two tabs switched by a radio group.
 * The major tab has a two-level list: course types from the "MAJOR" argument on one side, and the
 * sublist of the selected type on the other. The other tab fills from the server through
 * maxCanHave each time it is chosen. A tap on a sublist row reports its name with "0" and a tap on
 * a server row reports its name with "1", both through ICustomerClickListener, and the dialog then
 * closes. The code needs initView to run first, then setSubView (which builds the adapters), then
 * initEvent (which wires their listeners).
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
import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.SeaDataModel;
import com.ym.gcrm.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class VMajorDialog extends BaseDialogFragment {
    private RadioGroup group;
    private ArrayList<MajorModel.DataBean> data;
    private RecyclerView root, child, other;
    private MyMajorAdapter myMajorAdapter;
    private ChildMajorAdapter childMajorAdapter;
    private MyOtherAdapter myOtherAdapter;
    private TextView cancel;
    private LinearLayout majorView;
    private RadioButton rb_check;
    /**
     * Sent as the first argument of maxCanHave; it stays 1 unless the "TYPES" argument supplies
     * another int.
     */
    private int types = 1;

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.vmajor_dialog;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void setSubView() {
        // Uses root, child and other, so initView must already have found them.
        data = (ArrayList<MajorModel.DataBean>) getArguments().getSerializable("MAJOR");
        types = getArguments().getInt("TYPES", 1);
        root.setLayoutManager(new LinearLayoutManager(getContext()));
        myMajorAdapter = new MyMajorAdapter(data);
        root.setAdapter(myMajorAdapter);
        child.setLayoutManager(new LinearLayoutManager(getContext()));
        childMajorAdapter = new ChildMajorAdapter();
        child.setAdapter(childMajorAdapter);
        // Preloads the first type's sublist to match MyMajorAdapter's initial selected index of 0;
        // with null or empty data the right-hand list stays empty.
        if (data != null && data.size() > 0) {
            childMajorAdapter.setDate(data.get(0).getSublist());
        }
        other.setLayoutManager(new LinearLayoutManager(getContext()));
        myOtherAdapter = new MyOtherAdapter();
        other.setAdapter(myOtherAdapter);
        // Swaps the right-hand list to the tapped type's sublist. ChildMajorAdapter keeps its
        // child index, so the same row number stays highlighted in the new sublist.
        myMajorAdapter.setListener(position -> {
            childMajorAdapter.setDate(data.get(position).getSublist());
        });
    }

    @Override
    protected void initView(View view) {
        cancel = view.findViewById(R.id.tv_course_cancel);
        root = view.findViewById(R.id.rv_major_root);
        cancel.setOnClickListener(v -> dismiss());
        child = view.findViewById(R.id.rv_major_child);
        group = view.findViewById(R.id.rg_course);
        majorView = view.findViewById(R.id.ll_major);
        other = view.findViewById(R.id.rv_major_other);
        rb_check = view.findViewById(R.id.rb_major);
    }

    public void setListener(ICustomerClickListener listener) {
        this.listener = listener;
    }

    private ICustomerClickListener listener;

    @Override
    protected void initEvent() {
        // Dismisses first, then calls listener without a null check, so setListener must be called
        // before a row can be tapped.
        childMajorAdapter.setListener((name, type) -> {
            dismiss();
            listener.customer(name, type);
        });
        myOtherAdapter.setListener((name, type) -> {
            dismiss();
            listener.customer(name, type);
        });
        // Checked before the change listener is attached, so opening the dialog does not fire the
        // handler or start a request.
        rb_check.setChecked(true);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_major:
                        majorView.setVisibility(View.VISIBLE);
                        other.setVisibility(View.GONE);
                        break;
                    case R.id.rb_other:
                        majorView.setVisibility(View.GONE);
                        other.setVisibility(View.VISIBLE);
                        // Load the "other" entries from the server each time this tab is chosen
                        addSubscription(apiStores().maxCanHave(types, SpUtils.getString(getContext(), "user_token", "")), new ApiCallback<SeaDataModel>() {
                            @Override
                            public void onSuccess(SeaDataModel model) {
                                // Only status "0" updates the list; other statuses and failures
                                // leave whatever rows were shown before.
                                if (model.getStatus().equals("0")) {
                                    myOtherAdapter.setData(model.getData());
                                }
                            }

                            @Override
                            public void onFailure(String msg) {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Holds the server rows for the other tab; data is null until the first successful response,
     * so the tab starts with zero rows.
     */
    private class MyOtherAdapter extends RecyclerView.Adapter<MyOtherAdapter.MyOtherViewHolder> {

        public void setListener(IMajorSureListener listener) {
            this.listener = listener;
        }

        private IMajorSureListener listener;
        private List<SeaDataModel.DataBean> data;

        @NonNull
        @Override
        public MyOtherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyOtherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_item_center, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyOtherViewHolder holder, int position) {
            SeaDataModel.DataBean bean = data.get(position);
            holder.other.setText(bean.getOrdersName());
            holder.itemView.setOnClickListener(v -> {
                // Rebinds every row before reporting; this adapter keeps no selection, so the rows
                // look the same afterwards.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.major(bean.getOrdersName(), "1");
                }
            });
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }

        public void setData(List<SeaDataModel.DataBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public class MyOtherViewHolder extends RecyclerView.ViewHolder {
            TextView other;

            public MyOtherViewHolder(@NonNull View itemView) {
                super(itemView);
                other = itemView.findViewById(R.id.tv_major_other);
            }
        }
    }

    /**
     * Shared by both lower-level adapters: value is "0" from the sublist and "1" from the server
     * list, and the fragment passes both values on through ICustomerClickListener.
     */
    public interface IMajorSureListener {
        void major(String name, String value);
    }

    /**
     * Shows the sublist of the selected course type and highlights one row by index.
     */
    private class ChildMajorAdapter extends RecyclerView.Adapter<ChildMajorAdapter.MyChildViewHolder> {
        public void setListener(IMajorSureListener listener) {
            this.listener = listener;
        }

        private IMajorSureListener listener;
        private ArrayList<MajorModel.DataBean.SublistBean> sublist;
        /**
         * Index of the highlighted row; it starts at 0, so the first row is highlighted before any
         * tap.
         */
        private int child = 0;

        public void setDate(ArrayList<MajorModel.DataBean.SublistBean> data) {
            this.sublist = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MyChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyChildViewHolder holder, int position) {
            MajorModel.DataBean.SublistBean bean = sublist.get(position);
            holder.child.setText(bean.getCourseTypeSubclassName());
            // Every bind recolors the row, which resets recycled views. For example, tapping row 2
            // sets child to 2, and the full rebind turns row 2 blue and every other row grey.
            if (position == child) {
                holder.child.setTextColor(Color.parseColor("#006DFF"));
            } else {
                holder.child.setTextColor(Color.parseColor("#7B8994"));
            }
            holder.itemView.setOnClickListener(v -> {
                // The index is updated before notifyDataSetChanged so the rebind sees the new
                // highlight; the listener then gets the name with "0".
                child = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.major(bean.getCourseTypeSubclassName(), "0");
                }
            });
        }

        @Override
        public int getItemCount() {
            return sublist != null ? sublist.size() : 0;
        }

        public class MyChildViewHolder extends RecyclerView.ViewHolder {
            TextView child;

            public MyChildViewHolder(@NonNull View itemView) {
                super(itemView);
                child = itemView.findViewById(R.id.tv_item);
            }
        }
    }

    public interface ICustomerClickListener {
        void customer(String name, String value);
    }


    /**
     * Lists the top-level course types; selected starts at 0 to match the sublist preloaded in
     * setSubView.
     */
    private class MyMajorAdapter extends RecyclerView.Adapter<MyMajorAdapter.MyMajorRootViewHolder> {
        public void setListener(IMajorListener listener) {
            this.listener = listener;
        }

        private IMajorListener listener;
        private int selected = 0;
        private ArrayList<MajorModel.DataBean> data;

        public MyMajorAdapter(ArrayList<MajorModel.DataBean> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public MyMajorRootViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyMajorRootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.major_root_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyMajorRootViewHolder holder, int position) {
            MajorModel.DataBean bean = data.get(position);
            holder.value.setText(bean.getCourseTypeName());
            if (position == selected) {
                holder.line.setVisibility(View.VISIBLE);
                holder.value.setTextColor(Color.parseColor("#006DFF"));
                holder.value.setBackgroundColor(Color.parseColor("#dedede"));
            } else {
                holder.line.setVisibility(View.GONE);
                holder.value.setTextColor(Color.parseColor("#7B8994"));
                holder.value.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            // Selection only moves when a listener is set. The listener is called before selected
            // changes, so it sees the new position while the old row is still highlighted. For
            // example, tapping row 3 loads data.get(3)'s sublist, then row 3 gets the line, blue
            // text and grey background.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.majorroot(position);
                    selected = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }

        public class MyMajorRootViewHolder extends RecyclerView.ViewHolder {
            View line;
            TextView value;

            public MyMajorRootViewHolder(@NonNull View itemView) {
                super(itemView);
                line = itemView.findViewById(R.id.major_line);
                value = itemView.findViewById(R.id.tv_major_root_name);
            }
        }
    }

    /**
     * position is an index into the same list passed to MyMajorAdapter, which setSubView reads
     * with data.get(position).
     */
    public interface IMajorListener {
        void majorroot(int position);
    }
}
