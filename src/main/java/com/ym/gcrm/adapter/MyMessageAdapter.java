/*
 * Lists message templates with a prefixed title, content and course subclass name, and lets the
 * user pick one row. The pick is kept as an index in posi: a tap stores the tapped index and
 * redraws every row, and binding gives the matching row the blue_frame_shape background and shows
 * its select image. setData keeps the caller's list itself rather than copying it.
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.MessagesModel;

import java.util.List;

public class MyMessageAdapter extends RecyclerView.Adapter<MyMessageAdapter.MyMessageViewHolder> {
    private List<MessagesModel.DataBean> data;
    /**
     * -1 means no row is selected; setData does not reset it, so after new data arrives the same
     * index stays highlighted.
     */
    private int posi = -1;

    public class MyMessageViewHolder extends RecyclerView.ViewHolder {
       TextView title;
       TextView major;
       TextView content;
       TextView des;
       ImageView select;
       ConstraintLayout root;
        public MyMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_msg_title_item);
            major = itemView.findViewById(R.id.tv_msg_major_item);
            content = itemView.findViewById(R.id.tv_msg_content_item);
            des = itemView.findViewById(R.id.tv_msg_des);
            select = itemView.findViewById(R.id.iv_select);
            root=itemView.findViewById(R.id.cl_msg_root);
        }
    }

    @NonNull
    @Override
    public MyMessageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyMessageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item, viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyMessageViewHolder myMessageViewHolder, final int i) {
        MessagesModel.DataBean bean = data.get(i);
        myMessageViewHolder.title.setText("模板标题：" + bean.getTitle());
        myMessageViewHolder.content.setText(bean.getContent());
        myMessageViewHolder.major.setText(bean.getCourseTypeSubclassName());
        if (posi == i) {
            myMessageViewHolder.root.setBackground(myMessageViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.blue_frame_shape));
            myMessageViewHolder.select.setVisibility(View.VISIBLE);
        } else {
            myMessageViewHolder.root.setBackgroundColor(myMessageViewHolder.itemView.getContext().getResources().getColor(R.color.white));
            myMessageViewHolder.select.setVisibility(View.GONE);
        }
        // Redrawing every row is needed because the previously selected row must lose its frame as
        // well as the tapped one gaining it.
        myMessageViewHolder.itemView.setOnClickListener(v -> {
            posi = i;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // data is null until setData is first called, so the count falls back to zero.
        return data!=null?data.size():0;
    }

    public void setData(List<MessagesModel.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
