/*
 * Shows a list of a salesperson's customers in a RecyclerView, one card per record, with the last
 * follow-up time, purchased courses, name, phone and course subtype. setData replaces the
 * adapter's own list and triggers a full rebind, after which onBindViewHolder fills each recycled
 * holder from the matching record. Tapping a card opens the customer detail screen. Tapping the
 * call view is passed to whatever ICallListener was set, so the hosting screen decides how to
 * dial.
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.CustomerModel;
import com.ym.gcrm.utils.Navigation;
import com.ym.gcrm.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VMyCustomerChildAdapter extends RecyclerView.Adapter<VMyCustomerChildAdapter.MyCustomerChildViewHolder>{

    /**
     * Owned by the adapter and never swapped out: setData copies into it, so later changes to the
     * caller's list are not seen until setData is called again.
     */
    private List<CustomerModel.DataBean> mData=new ArrayList<>();

    @NonNull
    @Override
    public MyCustomerChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself, while passing
        // parent still lets the layout's own size parameters apply.
        return new MyCustomerChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_child_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyCustomerChildViewHolder holder, int position) {
        // getItemCount returns this same size, so RecyclerView does not request a bind while the
        // list is empty; the guard only stops get(position) from throwing if that ever happens.
        if (mData.size()==0)
            return;
        final CustomerModel.DataBean bean =mData.get(position);
        // Holders are reused, so views that are hidden or changed on some rows must be set again
        // on every bind; this one and the rating bar are always hidden.
        holder.call_state.setVisibility(View.GONE);
        String lastTime = bean.getLasttime();
        // A null lasttime shows only the "not yet followed" label. Otherwise the string is parsed
        // as a long, which throws if it is not numeric, formatted by StringUtils.formatDate3, and
        // followed by the day count, e.g. days 3 gives "(3天前)".
        if (lastTime==null)
            holder.follow.setText("还未跟进：");
        else
            holder.follow.setText("上次跟进："+ StringUtils.formatDate3(Long.parseLong(lastTime))+"("+bean.getDays()+"天前)");
        if (bean.getBuyCourses()==null||bean.getBuyCourses().equals("")){
            holder.ownCourse.setVisibility(View.GONE);
        }else {
            holder.ownCourse.setText("已购课程："+bean.getBuyCourses());
            holder.ownCourse.setVisibility(View.VISIBLE);
        }
        holder.customer_Name.setText(bean.getRealName());
        holder.customer_phone.setText("联系电话: "+bean.getMobile());
        holder.customer_type.setText(bean.getCourseTypeSubclassName());
        holder.customer_intention.setVisibility(View.GONE);
        // The lambda captures this row's bean, so a later rebind of the holder installs a new
        // listener rather than reusing stale data.
        holder.itemView.setOnClickListener(v->Navigation.getInstance().startVCustomerDesActivity(holder.itemView.getContext(),bean.getCustomerId(),bean.getId()));
        holder.customer_call.setOnClickListener(v->{
            // The field is read at click time, so a listener set after binding still takes effect;
            // with no listener the tap does nothing.
            if (listener!=null)
                listener.callMoblie(bean);
        });
    }

    private ICallListener listener;

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Clears before copying, so passing null throws after the old rows are already gone;
     * notifyDataSetChanged rebinds every visible row.
     */
    public void setData(List<CustomerModel.DataBean> data){
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public class MyCustomerChildViewHolder extends RecyclerView.ViewHolder{

        TextView call_state,customer_Name,customer_type,customer_phone,customer_call,follow,ownCourse;
        RatingBar customer_intention;

        public MyCustomerChildViewHolder(@NonNull View itemView) {
            super(itemView);
            call_state=itemView.findViewById(R.id.tv_customer_cp_state);
            customer_intention=itemView.findViewById(R.id.tv_customer_intention);
            customer_Name=itemView.findViewById(R.id.tv_customer_name);
            customer_type=itemView.findViewById(R.id.tv_customer_type);
            customer_phone=itemView.findViewById(R.id.tv_customer_phone);
            customer_call=itemView.findViewById(R.id.tv_customer_call);
            follow=itemView.findViewById(R.id.tv_customer_follow);
            ownCourse=itemView.findViewById(R.id.tv_course_own);
        }
    }
    public void setListener(ICallListener listener){
        this.listener=listener;
    }

    public interface ICallListener{
        void callMoblie(CustomerModel.DataBean bean);
    }
}
