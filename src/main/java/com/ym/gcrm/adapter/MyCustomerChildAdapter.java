/*
 * Lists customers in a RecyclerView from CustomerModel.DataBean items using customer_child_item
 * rows. setData copies the items and refreshes. Binding turns each item's fields into texts and
 * visibility choices: a dial state marker, the last follow-up line, bought courses, name, phone,
 * course type and an intention rating. Tapping a row opens the customer detail screen, while the
 * call view forwards mobile, customerId and id to the ICallListener when one has been set.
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

public class MyCustomerChildAdapter extends RecyclerView.Adapter<MyCustomerChildAdapter.MyCustomerChildViewHolder> {

    private ICallListener listener;

    public void setListener(ICallListener listener) {
        this.listener = listener;
    }
    private List<CustomerModel.DataBean> mData=new ArrayList<>();
    @NonNull
    @Override
    public MyCustomerChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyCustomerChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_child_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyCustomerChildViewHolder holder, int position) {
        if(mData.size()==0)return;
        CustomerModel.DataBean item = mData.get(position);
        // The dial marker shows only when isdial is present and not "0"; both null and "0" hide
        // it.
        if (item.getIsdial()!=null){
            if (item.getIsdial().equals("0")){
                holder.call_state.setVisibility(View.GONE);
            }else {
                holder.call_state.setVisibility(View.VISIBLE);
            }
        }else {
            holder.call_state.setVisibility(View.GONE);
        }

        String lasttime = item.getLasttime();
        // lasttime is a numeric string parsed with Long.parseLong, so a non-numeric value throws;
        // when it is null the row shows the not-yet-followed text instead.
        if (lasttime !=null){
            holder.follow.setText("上次跟进："+StringUtils.formatDate3(Long.parseLong(lasttime)) + "("+ item.getDays()+"天前)");
        }else {
            holder.follow.setText("还未跟进：");
        }
        // Bought courses are shown only when the string is neither null nor empty; otherwise the
        // view is hidden.
        if (item.getBuyCourses()!=null&&!item.getBuyCourses().equals("")){
            holder.ownCourse.setText("已购课程："+item.getBuyCourses());
            holder.ownCourse.setVisibility(View.VISIBLE);
        }else {
            holder.ownCourse.setVisibility(View.GONE);
        }
        holder.customer_Name.setText(item.getRealName());
        holder.customer_phone.setText("联系电话: "+item.getMobile());
        holder.customer_type.setText(item.getCourseTypeSubclassName());
        // The bar's star count is set equal to the grade, so a grade of 3 shows exactly three full
        // stars; a grade of 0 or less hides the bar.
        if (item.getGrade()>0){
            holder.customer_intention.setVisibility(View.VISIBLE);
            holder.customer_intention.setNumStars(item.getGrade());
            holder.customer_intention.setRating(item.getGrade());
        }else {
            holder.customer_intention.setVisibility(View.GONE);
        }
        // Both the detail screen and the call listener receive customerId together with the item's
        // own id.
        holder.itemView.setOnClickListener((v)->{
            Navigation.getInstance().startVCustomerDesActivity(holder.itemView.getContext(),item.getCustomerId(),item.getId());
        });
        // The call view does nothing until setListener has supplied a listener.
        holder.customer_call.setOnClickListener((v)->{
            if(listener!=null)
                listener.callMoblie(item.getMobile(),item.getCustomerId(),item.getId());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<CustomerModel.DataBean> dataBeans){
        mData.clear();
        mData.addAll(dataBeans);
        notifyDataSetChanged();
    }

    public class MyCustomerChildViewHolder extends RecyclerView.ViewHolder {
        TextView call_state;
        RatingBar customer_intention;
        TextView customer_Name;
        TextView customer_type;
        TextView customer_phone;
        TextView customer_call;
        TextView follow;
        TextView ownCourse;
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
    /**
     * 拨打电话的接口
     *
     */
    public interface ICallListener {

        void callMoblie(String mobile,String customerId,String  relationId);

    }
}
