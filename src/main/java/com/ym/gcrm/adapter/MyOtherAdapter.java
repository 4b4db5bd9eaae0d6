/*
 * Lists SeaDataModel.DataBean entries by their ordersName as centered text and reports a tapped
 * entry through a VMajorDialog.IMajorSureListener. setData keeps the caller's list itself and
 * redraws; a tap redraws every row and then calls the listener's major method with the entry's
 * name and the fixed string "1".
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.SeaDataModel;
import com.ym.gcrm.widget.dialog.VMajorDialog;

import java.util.List;

public class MyOtherAdapter extends RecyclerView.Adapter<MyOtherAdapter.MyOtherViewHolder> {

    private List<SeaDataModel.DataBean> data;
    private VMajorDialog.IMajorSureListener listener;

    public void setListener(VMajorDialog.IMajorSureListener listener) {
        this.listener = listener;
    }

    public class MyOtherViewHolder extends RecyclerView.ViewHolder {
        TextView other;
        public MyOtherViewHolder(@NonNull View itemView) {
            super(itemView);
            other = itemView.findViewById(R.id.tv_major_other);

        }
    }

    @NonNull
    @Override
    public MyOtherViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyOtherViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.text_item_center, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(@NonNull MyOtherViewHolder myOtherViewHolder, int i) {
        final SeaDataModel.DataBean bean=data.get(i);
        myOtherViewHolder.other.setText(bean.getOrdersName());
        // The listener is read at tap time, so setListener may be called after binding; with no
        // listener the tap only redraws.
        myOtherViewHolder.itemView.setOnClickListener(v -> {
            notifyDataSetChanged();
            if (listener!=null){
                listener.major(bean.getOrdersName(),"1");
            }
        });
    }

    @Override
    public int getItemCount() {
        // data is null until setData is first called, so the count falls back to zero.
        return data!=null?data.size():0;
    }

    public void setData(List<SeaDataModel.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
