/*
 * Shows a ranked list of people with their account totals, where a row's position in the list is
 * its rank. The top three rows show medal images in place of a number, and later rows show the
 * rank as text. setData copies the given entries into the adapter's own list and redraws every
 * row, so ordering is up to the caller.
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

public class MyStatisticsChildAdapter extends RecyclerView.Adapter<MyStatisticsChildAdapter.MyChildViewHolder> {

    /**
     * Created once and refilled in place, so it is never null and getItemCount's null check always
     * takes the size branch.
     */
    private List<StatisticsRankModel.DataBean> data = new ArrayList<>();

    @NonNull
    @Override
    public MyChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.statistics_child_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyChildViewHolder holder, int position) {
        StatisticsRankModel.DataBean bean = data.get(position);
        holder.name.setText(bean.getRealname());
        // Concatenating with "" turns the total into text, so setText gets a string rather than a
        // resource id.
        holder.money.setText(bean.getAccountTotal() + "");

        // Both views' visibility is set on every branch because holders are recycled between medal
        // and numbered rows; position 4, for example, hides the icon and shows "5".
        if (position == 0) {
            holder.icon.setImageResource(R.mipmap.win_one);
            holder.icon.setVisibility(View.VISIBLE);
            holder.number.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.icon.setImageResource(R.mipmap.win_two);
            holder.icon.setVisibility(View.VISIBLE);
            holder.number.setVisibility(View.GONE);
        } else if (position == 2) {
            holder.icon.setImageResource(R.mipmap.win_three);
            holder.icon.setVisibility(View.VISIBLE);
            holder.number.setVisibility(View.GONE);
        } else {
            holder.number.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.number.setText((position + 1) + "");
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Copies the entries rather than keeping the caller's list; passing null throws in addAll.
     */
    public void setData(List<StatisticsRankModel.DataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public class MyChildViewHolder extends RecyclerView.ViewHolder {
        TextView number, name, money;
        ImageView icon;
        public MyChildViewHolder(@NonNull View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.tv_number);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            money = itemView.findViewById(R.id.tv_money);
        }
    }

}
