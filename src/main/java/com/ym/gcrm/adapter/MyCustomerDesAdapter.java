/*
 * Lists the log entries shown on a customer's detail page, one my_customer_des_item row per
 * CustomerDesModel.DataBean.ListBean. setData copies the entries and refreshes. Binding loads a
 * circle-cropped head image with Glide, fills in name, time, call state and remark, and picks a
 * background pair from the employee's identity. Tapping the remark asks the ICustomerLogsListener
 * to edit that entry, but only for the current user's own entries that still have no remark.
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ym.gcrm.R;
import com.ym.gcrm.model.CustomerDesModel;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.utils.StringUtils;

import java.util.ArrayList;

public class MyCustomerDesAdapter extends RecyclerView.Adapter<MyCustomerDesAdapter.MyCDViewHolder> {
    private ICustomerLogsListener logsListener;
    private   ArrayList<CustomerDesModel.DataBean.ListBean> list = new ArrayList<>();
    @NonNull
    @Override
    public MyCDViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyCDViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_customer_des_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyCDViewHolder holder, int position) {
        if (list.size()==0)  return;
        CustomerDesModel.DataBean.ListBean dataBean = list.get(position);
        // Glide applies CircleCrop so the head image is drawn as a circle.
        Glide.with(holder.itemView.getContext())
                .load(dataBean.getHeadImgUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.icon);
        holder.name.setText(dataBean.getEmployeeName());
        String remark = dataBean.getRemark();
        // A null or empty remark shows the placeholder text, which the click handler below also
        // uses to tell that no remark exists yet.
        if (remark!=null&&!remark.equals("")){
            holder.logs.setText(remark);
        }else {
            holder.logs.setText("点击编辑日志");
        }
        if (dataBean.getAddtime()!=null) {
            if (dataBean.getAddtime() != null) {
                // addtime is a numeric string parsed twice with Long.parseLong: once for the
                // weekday and once for the formatted date.
                holder.time.setText(StringUtils.getLongWeek(Long.parseLong(dataBean.getAddtime()))+" "+StringUtils.formatDate0(Long.parseLong(dataBean.getAddtime())));
            }
        }
        // A types value of 0 shows the call length with the outgoing-call suffix and 1 hides the
        // view; any other value leaves whatever a recycled row last showed.
        if (dataBean.getTypes()==0){
            holder.state.setText(StringUtils.gennerTime(dataBean.getCallTime())+"去电");
            holder.state.setVisibility(View.VISIBLE);
        }else if (dataBean.getTypes()==1){
            holder.state.setVisibility(View.GONE);
            holder.state.setText("");
        }
       // getIdentity must not be null here; the sales identity picks one background pair and every
       // other value picks the other pair.
       if (dataBean.getIdentity().equals("销售")){
           holder.type.setBackgroundResource(R.mipmap.xiaoshoubj);
           holder.root.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.xs_bg_frame));
       }else {
           holder.type.setBackgroundResource(R.mipmap.jiaowubj);
           holder.root.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.jw_bg_frame));
       }
        holder.logs.setOnClickListener((v)->{
            // Checks run in order: first the stored user_id must equal the entry's employeeId,
            // otherwise a toast is shown and nothing else happens; then only rows still showing
            // the placeholder continue, so an existing remark cannot be reopened.
            if (!SpUtils.getString(holder.itemView.getContext(),"user_id","").equals(dataBean.getEmployeeId())){
                Toast.makeText(holder.itemView.getContext(),"您非当前通话记录本人",Toast.LENGTH_SHORT).show();
                return;
            }
            if (!holder.logs.getText().toString().equals("点击编辑日志")){
                return;
            }
            // With no listener set, a tap that passes both checks does nothing.
            if (logsListener!=null){
                logsListener.logsListener(dataBean.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list!=null?list.size():0;
    }

    public void setData(ArrayList<CustomerDesModel.DataBean.ListBean> beans){
        list.clear();
        list.addAll(beans);
        notifyDataSetChanged();
    }
    public class MyCDViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout root;
        LinearLayout type;
        ImageView icon;
        TextView name;
        TextView time;
        TextView state;
        TextView logs;
        public MyCDViewHolder(@NonNull View itemView) {
            super(itemView);
            root=itemView.findViewById(R.id.cl_root);
            type=itemView.findViewById(R.id.ll_jwxs);
            icon=itemView.findViewById(R.id.iv_cdes_icon);
            name=itemView.findViewById(R.id.tv_customer_des_name);
            time=itemView.findViewById(R.id.tv_customer_des_time);
            state=itemView.findViewById(R.id.tv_customer_des_state);
            logs=itemView.findViewById(R.id.tv_customer_des_log);
        }
    }
    public void setLogsListener(ICustomerLogsListener logsListener){
        this.logsListener=logsListener;
    }
    /**
     * Receives the id of the entry whose remark was tapped after both checks passed.
     */
    public interface ICustomerLogsListener{
        void logsListener(String callRecordId);
    }
}
