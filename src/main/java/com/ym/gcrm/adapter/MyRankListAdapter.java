/*
 * Shows a ranked list of per-person call statistics, where a row's position in the list is its
 * rank. The first three rows show medal images and later rows show the rank as text. Each row also
 * shows the call time with a minutes suffix, the name, the call total and the visit total. setData
 * copies the given entries into the adapter's own list and redraws every row, so the list must
 * already be sorted by rank.
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.StatisticsRankModel;

import java.util.ArrayList;
import java.util.List;

public class MyRankListAdapter extends RecyclerView.Adapter<MyRankListAdapter.MyRankListViewHolder> {

    /**
     * Created once and refilled in place by setData, so it is never null and the null branch in
     * getItemCount never applies.
     */
    private List<StatisticsRankModel.DataBean> data = new ArrayList<>();

    @NonNull
    @Override
    public MyRankListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyRankListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyRankListViewHolder holder, int position) {
        StatisticsRankModel.DataBean model = data.get(position);
        // Holders are recycled, so each branch sets the visibility of both tag views; otherwise a
        // holder first bound at row 0 and reused at row 5 would keep its medal. For example,
        // position 3 hides the image and shows the text "4".
        if (position == 0) {
            holder.tagIv.setImageResource(R.mipmap.win_one);
            holder.tagIv.setVisibility(View.VISIBLE);
            holder.tagTx.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.tagIv.setImageResource(R.mipmap.win_two);
            holder.tagIv.setVisibility(View.VISIBLE);
            holder.tagTx.setVisibility(View.GONE);
        } else if (position == 2) {
            holder.tagIv.setImageResource(R.mipmap.win_three);
            holder.tagIv.setVisibility(View.VISIBLE);
            holder.tagTx.setVisibility(View.GONE);
        } else {
            holder.tagTx.setVisibility(View.VISIBLE);
            holder.tagIv.setVisibility(View.GONE);
            holder.tagTx.setText((position + 1) + "");
        }

        // The suffix means minutes, so a call time of 12 shows "12分钟".
        holder.time.setText(model.getCallTime() + "分钟");
        holder.name.setText(model.getRealname());
        holder.count.setText(model.getCallTotal() + "");
        holder.ave.setText(model.getVisitTotal());
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public void setData(List<StatisticsRankModel.DataBean> data) {
        // Clearing and then adding copies the elements, so later changes to the caller's list do
        // not affect the rows; a null argument would throw in addAll.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public class MyRankListViewHolder extends RecyclerView.ViewHolder {
        ImageView tagIv, icon;
        TextView tagTx, name, count, ave, time;
        public MyRankListViewHolder(@NonNull View itemView) {
            super(itemView);
            tagIv = itemView.findViewById(R.id.iv_rank_tag);
            tagTx = itemView.findViewById(R.id.tv_rank_tag);
            icon = itemView.findViewById(R.id.iv_rank_icon);
            name = itemView.findViewById(R.id.tv_rank_name);
            count = itemView.findViewById(R.id.tv_rang_call_count);
            ave = itemView.findViewById(R.id.tv_rang_call_ave);
            time = itemView.findViewById(R.id.tv_rang_call_time);
        }
    }

}
