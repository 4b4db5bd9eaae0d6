/*
 * Shows a bottom sheet that lists the RefundCustomerModel.DataBean.ListBean items passed under
 * "RCCHILD"; each row shows the item's id and reports that id when tapped. initEvent reads the
 * list, sets up the adapter with dividers and chains its IChildClickListener to the
 * IEduClickListener from setEduListener. A tap therefore goes from the adapter to the dialog and
 * then to the caller, and the sheet closes afterwards. It uses the customers_dialog layout, like
 * CustomersDialog, but inflates its rows from text_item1.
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
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.RefundCustomerModel;

import java.util.ArrayList;

public class MajorEduChildDialog extends BaseDialogFragment {
    private RecyclerView recyclerView;
    private IEduClickListener eduListener;
    private ArrayList<RefundCustomerModel.DataBean.ListBean> data;


    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.customers_dialog;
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
        // Needs arguments that hold an ArrayList of ListBean under "RCCHILD", or the cast fails. A
        // missing key leaves data null, which shows no rows.
        data = (ArrayList<RefundCustomerModel.DataBean.ListBean>) getArguments().getSerializable("RCCHILD");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        ChildMajorAdapter adapter = new ChildMajorAdapter(data);
        recyclerView.setAdapter(adapter);
        // The ListBean id is forwarded to majors. The caller is notified before dismiss().
        adapter.setListener(id -> {
            if (eduListener != null) {
                eduListener.majors(id);

            }
            dismiss();
        });
    }

    public void setEduListener(IEduClickListener eduListener) {
        this.eduListener = eduListener;
    }

    @Override
    protected void onCancel() {

    }

    public interface IEduClickListener {
        void majors(String id);
    }

    private class ChildMajorAdapter extends RecyclerView.Adapter<ChildMajorAdapter.MyChildViewHolder> {
        private int child = 0;
        private ArrayList<RefundCustomerModel.DataBean.ListBean> sublist;

        public ChildMajorAdapter(ArrayList<RefundCustomerModel.DataBean.ListBean> sublist) {
            this.sublist = sublist;
        }

        @NonNull
        @Override
        public MyChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows come from text_item1, not from the text_item layout that the other lists here
            // use.
            return new MyChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_item1, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyChildViewHolder holder, int position) {

            RefundCustomerModel.DataBean.ListBean bean = sublist.get(position);

            // The id is both the row text and the value reported on tap, so the caller gets
            // exactly what the user saw.
            holder.child.setText(bean.getId());

            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // Captures bean, so the tap reports the id of the row last bound to this
                    // holder.
                    listener.major(bean.getId());
                }
            });

        }

        @Override
        public int getItemCount() {
            // Null data, as when "RCCHILD" is absent, gives zero rows instead of a failure.
            return sublist != null ? sublist.size() : 0;
        }

        public void setDate(ArrayList<RefundCustomerModel.DataBean.ListBean> sublist) {
            this.sublist = sublist;
            notifyDataSetChanged();
        }


        public class MyChildViewHolder extends RecyclerView.ViewHolder {
            TextView child, date;

            public MyChildViewHolder(@NonNull View view) {
                super(view);
                child = view.findViewById(R.id.tv_item);
                date = view.findViewById(R.id.tv_date);
            }
        }

        /**
         * Set by initEvent. While it is null, taps do nothing and the sheet stays open.
         */
        private IChildClickListener listener;

        public void setListener(IChildClickListener listener) {
            this.listener = listener;
        }
    }

    public interface IChildClickListener {
        void major(String id);
    }

}
