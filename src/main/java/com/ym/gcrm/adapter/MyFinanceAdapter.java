/*
 * Lists orders from OrderListModel.DataBean with student name, course subclass, product and
 * formatted add time, plus an optional payment line. The type fixed in the constructor decides,
 * for the whole adapter, whether that line is shown. setData copies the orders into the adapter's
 * own list and redraws; tapping a row sends the order id to the IFinanceClickListener, which is
 * read at tap time.
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.OrderListModel;
import com.ym.gcrm.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFinanceAdapter extends RecyclerView.Adapter<MyFinanceAdapter.MyViewHolder> {
    private List<OrderListModel.DataBean> mData = new ArrayList<>();
    private IFinanceClickListener listener;
    // the payment line is only shown when type is 1
    private int type;

    /**
     * type cannot be changed after construction, so switching between showing and hiding payment
     * lines needs a new adapter.
     */
    public MyFinanceAdapter(int type) {
        this.type = type;
    }

    public interface IFinanceClickListener {
        void switchDes(String id);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView course;
        TextView mClass;
        TextView payState;
        TextView time;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_order_submit_mame);
            course = itemView.findViewById(R.id.tv_order_course);
            mClass = itemView.findViewById(R.id.tv_order_class);
            payState = itemView.findViewById(R.id.tv_order_submit_pay);
            time = itemView.findViewById(R.id.tv_order_submit_time);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_finance_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        if (mData.size() == 0) {
            return;
        }
        OrderListModel.DataBean bean = mData.get(i);
        myViewHolder.name.setText(bean.getRealname());
        myViewHolder.course.setText(bean.getCourseTypeSubclassName());
        myViewHolder.mClass.setText(bean.getProductName());
        myViewHolder.time.setText(StringUtils.formatDate1(bean.getAddtime()));
        // The line is a bracketed money-type tag followed by pay type, amount and the yuan sign;
        // moneytypes 1, 2 and 3 map to full payment, deposit and balance, so moneytypes 2, pay
        // type "cash" and money 500 give "(定金)cash500元".
        if (type == 1) {
            if (bean.getMoneytypes() == 1) {
                myViewHolder.payState.setText("(全款)" + bean.getPayType() + bean.getMoney() + "元");
            } else if (bean.getMoneytypes() == 2) {
                myViewHolder.payState.setText("(定金)" + bean.getPayType() + bean.getMoney() + "元");
            } else if (bean.getMoneytypes() == 3) {
                myViewHolder.payState.setText("(尾款)" + bean.getPayType() + bean.getMoney() + "元");
            }
            myViewHolder.payState.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in both branches because holders are recycled and must not keep
            // another row's setting.
            myViewHolder.payState.setVisibility(View.GONE);
        }
        myViewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.switchDes(bean.getId());
            }
        });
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

    public void setListener(IFinanceClickListener listener) {
        this.listener = listener;
    }
}
