/*
 * Shows customer search results: each row shows the customer's real name and a status tag chosen
 * from the numeric status. A tap opens the customer detail screen through Navigation with the
 * customer id and the record id. setDb copies the given entries into the adapter's own list and
 * redraws. A listener can be stored through setListener.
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
import com.ym.gcrm.model.CustomerModel;
import com.ym.gcrm.utils.Navigation;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyDbViewHolder> {

    private List<CustomerModel.DataBean> mData = new ArrayList<>();
    private IDbReadListener listener;

    @NonNull
    @Override
    public MyDbViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.db_item, viewGroup, false);
        return new MyDbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyDbViewHolder myDbViewHolder, int i) {
        // Stops binding when the list is empty so mData.get cannot throw.
        if (mData.size() == 0) {
            return;
        }
        CustomerModel.DataBean model = mData.get(i);

        myDbViewHolder.title.setText(model.getRealName());

        // Status codes 0 to 6 each map to one tag text, for example 4 shows "#我的学员" and 5 shows
        // "#黑名单"; any other code matches no case and leaves the tag text as it was.
        switch (model.getStatus()) {
            case 0:
                myDbViewHolder.state.setText("#派送的用户");
                break;
            case 1:
                myDbViewHolder.state.setText("#未接通");
                break;
            case 2:
                myDbViewHolder.state.setText("#已拨打");
                break;
            case 3:
                myDbViewHolder.state.setText("#意向");
                break;
            case 4:
                myDbViewHolder.state.setText("#我的学员");
                break;
            case 5:
                myDbViewHolder.state.setText("#黑名单");
                break;
            case 6:
                myDbViewHolder.state.setText("#超级黑名单");
                break;
        }

        myDbViewHolder.itemView.setOnClickListener(v -> {
            // The model is captured per bind, so the click opens the entry last bound to this
            // holder.
            Navigation.getInstance().startVCustomerDesActivity(myDbViewHolder.itemView.getContext(), model.getCustomerId(), model.getId());
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Copies the entries rather than keeping the caller's list, then redraws every row; null
     * throws in addAll.
     */
    public void setDb(List<CustomerModel.DataBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setListener(IDbReadListener listener) {
        this.listener = listener;
    }

    public class MyDbViewHolder extends RecyclerView.ViewHolder {
        TextView title, time, state;
        LinearLayout bg;
        public MyDbViewHolder(@NonNull View v) {
            super(v);
            title = v.findViewById(R.id.tv_db_title);
            time = v.findViewById(R.id.tv_db_time);
            state = v.findViewById(R.id.tv_db_state);
            bg = v.findViewById(R.id.ll_db_bg);
        }
    }

    public interface IDbReadListener {
        void readId(String id);
    }

}
