/*
 * Lists contracts from ContractItemModel items in a RecyclerView using the my_order_submit_item
 * layout. setData copies the items and refreshes. Each bound row shows the title, the number, a
 * start-to-end time line and the added date, and tapping a row opens the contract detail screen
 * with that item.
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.ContractItemModel;
import com.ym.gcrm.utils.Navigation;
import com.ym.gcrm.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyContractAdapter extends RecyclerView.Adapter<MyContractAdapter.MyContractViewHolder> {

    private List<ContractItemModel> mData=new ArrayList<>();


    @Override
    public void onBindViewHolder(@NonNull MyContractViewHolder holder, int position) {
        // Skips binding until data has been supplied.
        if (mData.size()==0)return;
        ContractItemModel item = mData.get(position);
        holder.title.setText(item.getTitle());
        holder.code.setText(item.getNumberNo());
        // Start time, end time and add time are numeric strings; each is parsed with
        // Long.parseLong before formatting, so a null or non-numeric value throws
        // NumberFormatException and stops the bind.
        holder.duringtime.setText("开始时间： "+StringUtils.formatDate3(Long.parseLong(item.getStartTime()))+"       结束时间： "+StringUtils.formatDate3(Long.parseLong(item.getEndtime())));
        holder.addtime.setText(StringUtils.formatDate3(Long.parseLong(item.getAddtime())));
        // The whole item, not just an id, is handed to the detail screen.
        holder.itemView.setOnClickListener((v)->Navigation.getInstance().startContractDesActivity(holder.itemView.getContext(),item));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Clears and refills the adapter's own list, then redraws every row.
     */
    public void setData(List<ContractItemModel> models){
        mData.clear();
        mData.addAll(models);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyContractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyContractViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_submit_item, parent, false));
    }


    public class MyContractViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView code;
        TextView duringtime;
        TextView addtime;
        public MyContractViewHolder(@NonNull View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.tv_order_submit_mame);
            code=itemView.findViewById(R.id.tv_order_course);
            duringtime=itemView.findViewById(R.id.tv_order_submit_pay);
            addtime=itemView.findViewById(R.id.tv_order_submit_time);
        }
    }
}
