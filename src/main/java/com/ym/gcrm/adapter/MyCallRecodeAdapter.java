/*
 * Lists call records in a RecyclerView using the black_item layout. setData replaces the adapter's
 * own copy of the records and refreshes the list. Binding fills each row with the customer, call
 * length and date, and wires two actions: the call button goes to the ICallListener if one is set,
 * and tapping the row opens the customer detail screen through Navigation.
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.CallRecordModel;
import com.ym.gcrm.utils.Navigation;
import com.ym.gcrm.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCallRecodeAdapter extends RecyclerView.Adapter<MyCallRecodeAdapter.MyCallRecodeViewHolder> {

    private ICallListener listener;
    private List<CallRecordModel.DataBean> records=new ArrayList<>();

    @NonNull
    @Override
    public MyCallRecodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyCallRecodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.black_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyCallRecodeViewHolder holder, int position) {
        // Guards against binding before any records have been supplied.
        if (records.size()==0)return;
        CallRecordModel.DataBean dataBean = records.get(position);
        // Name and mobile share one view, separated by two spaces.
        holder.name.setText(dataBean.getCustomerName()+"  "+dataBean.getCustomerMobile());
        holder.during.setText(StringUtils.gennerTime(dataBean.getCallTime()));
        holder.date.setText(StringUtils.formatDate(dataBean.getAddtime()));
        holder.call.setOnClickListener((v)->{
            if(listener!=null){
                // relationId receives the record's employeeCostomerId, the same value passed as
                // the third argument to the detail navigation below.
                listener.callMoblie(dataBean.getCustomerMobile(),dataBean.getCustomerId(),dataBean.getEmployeeCostomerId());
            }
        });
        holder.itemView.setOnClickListener((v)-> Navigation.getInstance().startVCustomerDesActivity(holder.itemView.getContext(),dataBean.getCustomerId(),dataBean.getEmployeeCostomerId()));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public void setData(List<CallRecordModel.DataBean> records) {
        // Copies the given items into the adapter's own list, so later changes to the caller's
        // list do not affect the rows until setData runs again.
        this.records.clear();
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    public void setListener(ICallListener callListener){
        listener=callListener;
    }

    public class MyCallRecodeViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView during;
        TextView date;
        TextView call;
        public MyCallRecodeViewHolder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.tv_black_name);
            during=itemView.findViewById(R.id.tv_callrecode_during);
            date=itemView.findViewById(R.id.tv_black_date);
            call=itemView.findViewById(R.id.tv_black_call);
        }
    }
    public interface ICallListener{
         void callMoblie(String mobile,String customerId,String  relationId);
    }
}
