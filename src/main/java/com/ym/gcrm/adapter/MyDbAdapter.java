/*
 * Lists DbModel.DataBean rows with a title, a formatted add time and a "#"-prefixed label, and
 * styles each row by its isRead value. setDb copies the rows into the adapter's own list and
 * redraws everything, after which RecyclerView creates and binds one holder per visible row. A tap
 * passes the row's whole bean to the IDbReadListener, which is looked up at tap time, so
 * setListener may be called after the list is already shown.
 */
package com.ym.gcrm.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.DbModel;
import com.ym.gcrm.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDbAdapter extends RecyclerView.Adapter<MyDbAdapter.MyDbViewHolder> {
    private List<DbModel.DataBean> mData=new ArrayList<>();
    private IDbReadListener listener;
    public class MyDbViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        TextView time;
        TextView state;
        LinearLayout bg;
        public MyDbViewHolder(@NonNull View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.tv_db_title);
            time=itemView.findViewById(R.id.tv_db_time);
            state=itemView.findViewById(R.id.tv_db_state);
            bg=itemView.findViewById(R.id.ll_db_bg);
        }
    }

    public interface IDbReadListener{
        void readId(DbModel.DataBean dataBean);
    }

    @NonNull
    @Override
    public MyDbViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyDbViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.db_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyDbViewHolder myDbViewHolder, int i) {
        if (mData.size()==0){
            return;
        }
        final DbModel.DataBean bean=mData.get(i);
        myDbViewHolder.title.setText(bean.getTitle());
        // addtime is a string parsed to long before formatting; a null or non-numeric value throws
        // NumberFormatException and the bind fails.
        myDbViewHolder.time.setText(StringUtils.formatDate2(Long.parseLong(bean.getAddtime())));
        myDbViewHolder.state.setText("#"+bean.getLabel());
        // Both branches set every color and the badge background because holders are recycled; a
        // getIsRead() of 0 gets the db_open_class badge, and any other value removes the badge.
        if (bean.getIsRead()==0){
            myDbViewHolder.bg.setBackgroundColor(Color.parseColor("#ffffff"));
            myDbViewHolder.title.setTextColor(Color.parseColor("#202020"));
            myDbViewHolder.time.setTextColor(Color.parseColor("#7B8994"));
            myDbViewHolder.state.setBackground(myDbViewHolder.itemView.getContext()
            .getResources().getDrawable(R.drawable.db_open_class));
            myDbViewHolder.state.setTextColor(Color.parseColor("#F5B200"));
        }else {
            myDbViewHolder.bg.setBackgroundColor(Color.parseColor("#D2D7DD"));
            myDbViewHolder.title.setTextColor(Color.parseColor("#ffffff"));
            myDbViewHolder.time.setTextColor(Color.parseColor("#ffffff"));
            myDbViewHolder.state.setBackground(null);
            myDbViewHolder.state.setTextColor(Color.parseColor("#ffffff"));
        }
        myDbViewHolder.itemView.setOnClickListener(v -> {
            if (listener!=null){
                listener.readId(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Copies the elements instead of keeping the caller's list, so later edits to that list are
     * not shown until setDb runs again; a null argument throws from addAll.
     */
    public void setDb(List<DbModel.DataBean> data) {
        this.mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setListener(IDbReadListener listener) {
        this.listener = listener;
    }
}
