/*
 * Shows a centered dialog that lists the course types passed in the "DATA" argument, one row each,
 * and reports the tapped row's name, id and position to the caller. The inner adapter reports a
 * tap through IChildClickListener. The lambda set in initEvent passes it on to the
 * IEduClickListener given through setEduListener and then closes the dialog. setEduListener must
 * be called before the user taps a row, or the tap only dismisses.
 */
package com.ym.gcrm.widget.dialog;

import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.utils.AppUtils;

import java.util.ArrayList;

public class SeaSelectCourseDialog extends BaseDialogFragment {
    private RecyclerView recyclerView;
    private ArrayList<MajorModel.DataBean> data;
    private IEduClickListener eduListener;

    public void setEduListener(IEduClickListener eduListener) {
        this.eduListener = eduListener;
    }

    @Override
    protected int getLayoutID() {
        return  R.layout.customers_dialog;
    }

    @Override
    protected void setSubView() {

    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_class);
    }

    @Override
    protected void initEvent() {
        // Unchecked cast of the argument bundle entry; if "DATA" is absent the adapter gets null
        // and getItemCount makes the list show no rows.
        data = (ArrayList<MajorModel.DataBean>) getArguments().getSerializable("DATA");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        ChildMajorAdapter adapter = new ChildMajorAdapter(data);
        recyclerView.setAdapter(adapter);

        // Dismiss runs after the listener call and also when no listener is set, so any tap closes
        // the dialog.
        adapter.setListener((name, id, position) -> {
            if (eduListener != null) {
                eduListener.majors(name, id, position);
            }
            dismiss();
        });
    }

    @Override
    protected void onCancel() {

    }

    private class ChildMajorAdapter extends RecyclerView.Adapter<ChildMajorAdapter.MyChildViewHolder> {
        private IChildClickListener listener;
        private ArrayList<MajorModel.DataBean> sublist;
        private int child = 0;

        public ChildMajorAdapter(ArrayList<MajorModel.DataBean> sublist) {
            this.sublist = sublist;
        }
        public void setListener(IChildClickListener listener) {
            this.listener = listener;
        }
        @NonNull
        @Override
        public MyChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyChildViewHolder holder, int position) {
            // The lambda captures the bound position, which is reported as given even if the list
            // is changed later without a full rebind.
            MajorModel.DataBean bean = sublist.get(position);
            holder.child.setText(bean.getCourseTypeName());
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.major(bean.getCourseTypeName(), bean.getId(), position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return sublist != null ? sublist.size() : 0;
        }

        /**
         * Replaces the whole list and rebinds every row, so positions reported afterwards refer to
         * the new list.
         */
        public void setDate(ArrayList<MajorModel.DataBean> data) {
            this.sublist = data;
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

    /**
     * The adapter's callback; its second argument carries the bean's id, not a display value.
     */
    public interface IChildClickListener {
        void major(String root,String value, int position);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the dialog's window exists; the width is 300 passed through
        // AppUtils.toPx and the height wraps the list.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setLayout(AppUtils.toPx(getContext(), 300), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The callback for callers; majors receives the course type name, its id and the row index
     * unchanged from the adapter.
     */
    public interface IEduClickListener {
        void majors(String root,String value, int position);
    }
}
