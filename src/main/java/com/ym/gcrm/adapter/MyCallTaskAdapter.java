/*
 * Supplies a RecyclerView with rows inflated from call_task_item, each held by a
 * MyCallTaskViewHolder that finds its name, time, phone, state and type TextViews once, when the
 * holder is created.
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.gcrm.R;

public class MyCallTaskAdapter extends RecyclerView.Adapter<MyCallTaskAdapter.MyCallTaskViewHolder> {
    @NonNull
    @Override
    public MyCallTaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyCallTaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.call_task_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyCallTaskViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 10;
    }


    /**
     * Looks the five TextViews up by id when the row is created so later binds reuse them; the ids
     * carry the same tv_black_ prefix used by the blacklist row.
     */
    public class MyCallTaskViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        TextView phone;
        TextView state;
        TextView type;
        public MyCallTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.tv_black_name);
            time=itemView.findViewById(R.id.tv_black_time);
            phone=itemView.findViewById(R.id.tv_black_phone);
            state=itemView.findViewById(R.id.tv_black_state);
            type=itemView.findViewById(R.id.tv_black_type);
        }
    }
}
