/*
 * Shows a bottom sheet that lists the customers passed in under the "RC" argument, one realname
 * per row, with dividers between rows. initEvent reads the list, builds the adapter and links its
 * IChildClickListener to the dialog's IEduClickListener, so a tap goes from the adapter to the
 * dialog and then to the caller. The caller has to supply the arguments and call setEduListener
 * before the sheet is built.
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

public class CustomersDialog extends BaseDialogFragment {
    private RecyclerView recyclerView;
    private IEduClickListener eduListener;
    private ArrayList<RefundCustomerModel.DataBean> data;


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
        // getArguments() must not be null here. The "RC" value must be an ArrayList of
        // RefundCustomerModel.DataBean or the cast fails. A missing key gives null, which
        // getItemCount turns into zero rows.
        data = (ArrayList<RefundCustomerModel.DataBean>) getArguments().getSerializable("RC");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        ChildMajorAdapter adapter = new ChildMajorAdapter(data);
        recyclerView.setAdapter(adapter);
        // The adapter calls major(realname, customer id, position), and majors gets them in that
        // order.
        adapter.setListener((name, id, position) -> {
            if (eduListener != null) {
                eduListener.majors(name, id, position);

            }
            // Runs after the caller's majors returns, so the caller handles the pick while the
            // sheet is still open. With no eduListener set, a tap just closes the sheet.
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
        void majors(String name, String id, int position);
    }

    private class ChildMajorAdapter extends RecyclerView.Adapter<ChildMajorAdapter.MyChildViewHolder> {
        private int child = 0;
        private ArrayList<RefundCustomerModel.DataBean> sublist;

        public ChildMajorAdapter(ArrayList<RefundCustomerModel.DataBean> sublist) {
            this.sublist = sublist;
        }

        @NonNull
        @Override
        public MyChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyChildViewHolder holder, int position) {

            RefundCustomerModel.DataBean bean = sublist.get(position);

            holder.child.setText(bean.getRealname());
            // position is the index at bind time. setDate rebinds every row through
            // notifyDataSetChanged, so the index stays in step with the list; for example, tapping
            // the third row passes position 2.
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.major(bean.getRealname(), bean.getCustomrId(), position);
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list, as when "RC" is absent, shows an empty sheet instead of failing.
            return sublist != null ? sublist.size() : 0;
        }

        public void setDate(ArrayList<RefundCustomerModel.DataBean> sublist) {
            this.sublist = sublist;
            notifyDataSetChanged();
        }


        public class MyChildViewHolder extends RecyclerView.ViewHolder {
            TextView child;

            public MyChildViewHolder(@NonNull View view) {
                super(view);
                child = view.findViewById(R.id.tv_item);
            }
        }

        /**
         * Set by initEvent. While it is null, a row tap does nothing.
         */
        private IChildClickListener listener;

        public void setListener(IChildClickListener listener) {
            this.listener = listener;
        }
    }

    public interface IChildClickListener {
        void major(String name, String id, int position);
    }

}
