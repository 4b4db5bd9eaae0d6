/*
 * Lists refund records from RefundModel.DataBean with name, mobile, refund amount, formatted add
 * time and a status line. setData copies the records into the adapter's own list and redraws;
 * binding chooses the status text and whether the cancel button shows. Tapping a row opens the
 * refund detail screen through Navigation with the whole bean, while tapping cancel sends only the
 * record id to the IRefundClickListener.
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.RefundModel;
import com.ym.gcrm.utils.Navigation;
import com.ym.gcrm.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDrawBackAdapter extends RecyclerView.Adapter<MyDrawBackAdapter.MyDbViewHolder> {
    private List<RefundModel.DataBean> mData = new ArrayList<>();
    private IRefundClickListener listener;

    public class MyDbViewHolder extends RecyclerView.ViewHolder {
        TextView dname;
        TextView phone;
        TextView money;
        TextView dtime;
        TextView state;
        TextView cancel;

        public MyDbViewHolder(@NonNull View itemView) {
            super(itemView);
            dname = itemView.findViewById(R.id.tv_drawback_mame);
            phone = itemView.findViewById(R.id.tv_drawback_phone);
            money = itemView.findViewById(R.id.tv_drawback_money);
            dtime = itemView.findViewById(R.id.tv_drawback_time);
            state = itemView.findViewById(R.id.tv_drawback_state);
            cancel = itemView.findViewById(R.id.tv_drawback_cancel);
        }
    }

    public interface IRefundClickListener {
        void refundlistener(String id);
    }

    @NonNull
    @Override
    public MyDbViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyDbViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.drawback_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyDbViewHolder myDbViewHolder, int i) {
        // Returns without binding when the list is empty; getItemCount already reports zero in
        // that case.
        if (mData.size() == 0) {
            return;
        }
        RefundModel.DataBean bean = mData.get(i);
        myDbViewHolder.dname.setText(bean.getRealname());
        myDbViewHolder.phone.setText(bean.getMobile());
        myDbViewHolder.money.setText("退款金额：" + bean.getRefundMoney());
        // addtime is parsed to long here, so a null or non-numeric value throws
        // NumberFormatException.
        myDbViewHolder.dtime.setText(StringUtils.formatDate3(Long.parseLong(bean.getAddtime())));
        // Only status 0 (applying) sets the cancel button visible; 1 (refund cancelled) and 2
        // (refund succeeded) hide it. Each of these branches sets both the label and the
        // visibility, so a recycled holder showing one of these statuses does not keep the
        // previous row's state.
        if (bean.getStatus() == 0) {
            myDbViewHolder.state.setText("退款状态: 申请中");
            myDbViewHolder.cancel.setVisibility(View.VISIBLE);
        } else if (bean.getStatus() == 1) {
            myDbViewHolder.state.setText("退款状态: 取消退款");
            myDbViewHolder.cancel.setVisibility(View.GONE);
        }else if (bean.getStatus()==2){
            myDbViewHolder.state.setText("退款状态: 退款成功");
            myDbViewHolder.cancel.setVisibility(View.GONE);
        }
        myDbViewHolder.itemView.setOnClickListener(v ->
                Navigation.getInstance().startRefundDesActivity(myDbViewHolder.itemView.getContext(), bean));
        // The listener is read when cancel is tapped, so one set after binding still receives the
        // id.
        myDbViewHolder.cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.refundlistener(bean.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<RefundModel.DataBean> data) {
        this.mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setListener(IRefundClickListener listener) {
        this.listener = listener;
    }
}
