/*
 * Supplies a RecyclerView with rows inflated from black_item, each wrapped in a MyBlackViewHolder
 * that looks up its name, time, phone and state TextViews once, when the holder is created.
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.gcrm.R;

public class MyBlackListAdapter extends RecyclerView.Adapter<MyBlackListAdapter.MyBlackViewHolder> {
    @NonNull
    @Override
    public MyBlackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         // Inflating with attachToRoot false lets the RecyclerView attach the row itself.
         return new MyBlackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.black_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyBlackViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 10;
    }

    /**
     * Caches the four TextViews by id so binding does not need to search the row view again.
     */
    public class MyBlackViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        TextView phone;
        TextView state;

        public MyBlackViewHolder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.tv_black_name);
            time=itemView.findViewById(R.id.tv_black_time);
            phone=itemView.findViewById(R.id.tv_black_phone);
            state=itemView.findViewById(R.id.tv_black_state);
        }
    }
}
