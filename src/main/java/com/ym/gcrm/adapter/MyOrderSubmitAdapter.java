/*
 * Lists submitted orders from OrderListModel.DataBean with name, mobile, course subclass, product,
 * payment line, add time, optional remark and a status badge. onBindViewHolder turns the numeric
 * status string into the time text, the badge text and shape, and the cancel button's visibility,
 * then builds the payment line from moneytypes and shows the remark only when present. setData
 * copies the orders into the adapter's own list and redraws. A row tap opens the order detail
 * screen through Navigation with the order id, while the cancel button sends that id to the
 * IRefundClickListener read at tap time.
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.OrderListModel;
import com.ym.gcrm.utils.Navigation;
import com.ym.gcrm.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderSubmitAdapter extends RecyclerView.Adapter<MyOrderSubmitAdapter.MyViewHolder> {
    private List<OrderListModel.DataBean> mData = new ArrayList<>();
    private IRefundClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView phone;
        TextView course;
        TextView mClass;
        TextView payState;
        TextView time;
        TextView remark;
        TextView cancel;
        LinearLayout orderStateroot;
        TextView orderState;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_order_submit_mame);
            phone = itemView.findViewById(R.id.tv_order_submit_phone);
            course = itemView.findViewById(R.id.tv_order_course);
            mClass = itemView.findViewById(R.id.tv_order_class);
            payState = itemView.findViewById(R.id.tv_order_submit_pay);
            time = itemView.findViewById(R.id.tv_order_submit_time);
            remark = itemView.findViewById(R.id.tv_order_submit_remarks);
            cancel = itemView.findViewById(R.id.tv_drawback_cancel);
            orderStateroot = itemView.findViewById(R.id.ll_order_state);
            orderState = itemView.findViewById(R.id.tv_order_state);
        }
    }

    /**
     * Receives the id of the order whose cancel button was tapped.
     */
    public interface IRefundClickListener {
        void refundlistener(String id);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_order_submit_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Returns without binding when the list is empty; getItemCount is zero then anyway.
        if (mData.size() == 0) {
            return;
        }
        OrderListModel.DataBean bean = mData.get(i);
        myViewHolder.name.setText(bean.getRealname());
        myViewHolder.phone.setText(bean.getMobile());
        myViewHolder.course.setText(bean.getCourseTypeSubclassName());
        myViewHolder.mClass.setText(bean.getProductName());
        // status arrives as a string and is parsed here; a null or non-numeric value throws
        // NumberFormatException before the time, badge or cancel views of this row are set.
        switch (Integer.parseInt(bean.getStatus())) {
            // Only status 0 (not yet reviewed) shows the cancel button; instead of a badge it
            // appends the review note to the time, so a formatted time T becomes "T   未审核".
            case 0:
                myViewHolder.time.setText(StringUtils.formatDate3(bean.getAddtime()) + "   未审核");
                myViewHolder.orderStateroot.setVisibility(View.GONE);
                myViewHolder.cancel.setVisibility(View.VISIBLE);
                break;
            // Statuses 1 to 7 show the badge row, and each case sets the time, cancel visibility
            // and badge visibility so a recycled holder cannot keep another order's state.
            // Statuses 4 (cancelled) and 5 (refunding) use order_cancel_shape, 7 (rejected) uses
            // order_rej_shape, and 1, 2, 3 and 6 use order_opera_shape.
            case 1:
                myViewHolder.time.setText(StringUtils.formatDate3(bean.getAddtime()));
                myViewHolder.cancel.setVisibility(View.GONE);
                myViewHolder.orderStateroot.setVisibility(View.VISIBLE);
                myViewHolder.orderState.setText("财务确认收到定金");
                myViewHolder.orderState.setBackground(myViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.order_opera_shape));
                break;
            case 2:
                myViewHolder.time.setText(StringUtils.formatDate3(bean.getAddtime()));
                myViewHolder.cancel.setVisibility(View.GONE);
                myViewHolder.orderStateroot.setVisibility(View.VISIBLE);
                myViewHolder.orderState.setText("财务确认收款");
                myViewHolder.orderState.setBackground(myViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.order_opera_shape));
                break;
            case 3:
                myViewHolder.time.setText(StringUtils.formatDate3(bean.getAddtime()));
                myViewHolder.cancel.setVisibility(View.GONE);
                myViewHolder.orderStateroot.setVisibility(View.VISIBLE);
                myViewHolder.orderState.setText("成交");
                myViewHolder.orderState.setBackground(myViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.order_opera_shape));
                break;
            case 4:
                myViewHolder.time.setText(StringUtils.formatDate3(bean.getAddtime()));
                myViewHolder.cancel.setVisibility(View.GONE);
                myViewHolder.orderStateroot.setVisibility(View.VISIBLE);
                myViewHolder.orderState.setText("订单已取消");
                myViewHolder.orderState.setBackground(myViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.order_cancel_shape));
                break;
            case 5:
                myViewHolder.time.setText(StringUtils.formatDate3(bean.getAddtime()));
                myViewHolder.cancel.setVisibility(View.GONE);
                myViewHolder.orderStateroot.setVisibility(View.VISIBLE);
                myViewHolder.orderState.setText("退款中");
                myViewHolder.orderState.setBackground(myViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.order_cancel_shape));
                break;
            case 6:
                myViewHolder.time.setText(StringUtils.formatDate3(bean.getAddtime()));
                myViewHolder.cancel.setVisibility(View.GONE);
                myViewHolder.orderStateroot.setVisibility(View.VISIBLE);
                myViewHolder.orderState.setText("退款完成");
                myViewHolder.orderState.setBackground(myViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.order_opera_shape));
                break;
            case 7:
                myViewHolder.time.setText(StringUtils.formatDate3(bean.getAddtime()));
                myViewHolder.cancel.setVisibility(View.GONE);
                myViewHolder.orderStateroot.setVisibility(View.VISIBLE);
                myViewHolder.orderState.setText("被驳回");
                myViewHolder.orderState.setBackground(myViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.order_rej_shape));
                break;
            // Any other status hides both the badge row and the cancel button and shows the plain
            // time.
            default:
                myViewHolder.time.setText(StringUtils.formatDate3(bean.getAddtime()));
                myViewHolder.cancel.setVisibility(View.GONE);
                myViewHolder.orderStateroot.setVisibility(View.GONE);
                break;
        }
        // The cancel listener is attached for every status, though only status 0 makes the button
        // visible.
        myViewHolder.cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.refundlistener(bean.getId());
            }
        });
        // The tag follows the amount here, so pay type "cash", money 300 and moneytypes 3 give
        // "cash300元(尾款)"; an unknown moneytypes sets empty text so a recycled holder's line is not
        // left behind.
        if (bean.getMoneytypes() == 1) {
            myViewHolder.payState.setText(bean.getPayType() + bean.getMoney() + "元(全款)");
        } else if (bean.getMoneytypes() == 2) {
            myViewHolder.payState.setText(bean.getPayType() + bean.getMoney() + "元(定金)");
        } else if (bean.getMoneytypes() == 3) {
            myViewHolder.payState.setText(bean.getPayType() + bean.getMoney() + "元(尾款)");
        } else {
            myViewHolder.payState.setText("");
        }
        String remarks = bean.getRemark();
        // A null or empty remark hides the remark view; otherwise the remark is shown after a
        // fixed label.
        if (remarks != null && !remarks.equals("")) {
            myViewHolder.remark.setText("备注：  " + remarks);
            myViewHolder.remark.setVisibility(View.VISIBLE);
        }else {
            myViewHolder.remark.setVisibility(View.GONE);
        }
        // Only the id is passed on, whereas the refund list passes the whole bean to its detail
        // screen.
        myViewHolder.itemView.setOnClickListener(v ->
                Navigation.getInstance().startOrderDesActivity(myViewHolder.itemView.getContext(), bean.getId()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Copies the elements rather than keeping the caller's list; a null argument throws from
     * addAll.
     */
    public void setData(List<OrderListModel.DataBean> data) {
        this.mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setListener(IRefundClickListener listener) {
        this.listener = listener;
    }
}
