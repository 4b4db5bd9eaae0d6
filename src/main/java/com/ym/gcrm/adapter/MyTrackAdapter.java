/*
 * Lists follow-up records in the order item layout: each row shows the customer name, course
 * subtype, product and a last time formatted by StringUtils.formatDate1. The call view is shown
 * and the payment-state view hidden on every row. A tap opens the customer detail screen through
 * Navigation with the record's customer id and its own id. setData copies the given entries into
 * the adapter's own list and redraws.
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.TrackModel;
import com.ym.gcrm.utils.Navigation;
import com.ym.gcrm.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTrackAdapter extends RecyclerView.Adapter<MyTrackAdapter.MyViewHolder> {

    private List<TrackModel.DataBean> mData = new ArrayList<>();

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_finance_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // With an empty list there is nothing to read, so binding stops before mData.get could
        // throw.
        if (mData.size() == 0) {
            return;
        }
        TrackModel.DataBean model = mData.get(i);

        myViewHolder.name.setText(model.getRealName());
        myViewHolder.course.setText(model.getCourseTypeSubclassName());
        myViewHolder.mClass.setText(model.getProductName());
        myViewHolder.time.setText(StringUtils.formatDate1(model.getLasttime()));

        // Both views are set on every bind because the layout is shared with order rows and
        // holders are recycled.
        myViewHolder.call.setVisibility(View.VISIBLE);
        myViewHolder.payState.setVisibility(View.GONE);

        myViewHolder.itemView.setOnClickListener(v -> {
            // The model is captured per bind, so a recycled holder opens the record it was most
            // recently bound to.
            Navigation.getInstance().startVCustomerDesActivity(myViewHolder.itemView.getContext(), model.getCustomerId(), model.getId());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Copies the entries into mData; passing null throws in addAll.
     */
    public void setData(List<TrackModel.DataBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, course, mClass, payState, time, call;
        public MyViewHolder(@NonNull View v) {
            super(v);
            name = v.findViewById(R.id.tv_order_submit_mame);
            course = v.findViewById(R.id.tv_order_course);
            mClass = v.findViewById(R.id.tv_order_class);
            payState = v.findViewById(R.id.tv_order_submit_pay);
            time = v.findViewById(R.id.tv_order_submit_time);
            call = v.findViewById(R.id.tv_order_call);
        }
    }

}
