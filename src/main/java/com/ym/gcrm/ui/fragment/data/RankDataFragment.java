/*
 * Shows a ranked list of finished amounts for employees (type 0) or teams (type 1). initView sets
 * up the recycler view with a vertical divider and an adapter, then requests rankdata with the
 * stored token and the type. When the response has status "0", the returned list replaces the
 * adapter's data. The inner adapter reads the fragment's type field to choose which name to show,
 * and it marks the first three rows with medal images instead of rank numbers.
 */
package com.ym.gcrm.ui.fragment.data;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.ym.gcrm.R;
import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.RankDataModel;
import com.ym.gcrm.utils.SpUtils;

import java.util.List;

public class RankDataFragment extends XFragment {

    private MyStatisticsChildAdapter myStatisticsChildAdapter;
    private SwipeRecyclerView recyclerView;

    /**
     * Read from the arguments in initView. The inner adapter reads this same field at bind time,
     * so it must be set before any data reaches the adapter.
     */
    private int type = 0;//0：个人，1：团队

    public static RankDataFragment newInstance(int type) {
        RankDataFragment childFragment = new RankDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        childFragment.setArguments(bundle);
        return childFragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void attachView(View parent) {
        recyclerView = parent.findViewById(R.id.rv_statistics);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.statistics_child;
    }

    @Override
    public void initView() {
        super.initView();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        myStatisticsChildAdapter = new MyStatisticsChildAdapter();
        recyclerView.setAdapter(myStatisticsChildAdapter);

        // A missing argument falls back to 0, which selects the individual ranking.
        type = getArguments().getInt("TYPE", 0);

        // The same type value picks both what the server ranks and which name field the adapter
        // shows, so the two always agree.
        addSubscription(apiStores().rankdata(SpUtils.getString(getContext(), "user_token", ""), type), new ApiCallback<RankDataModel>() {
            @Override
            public void onSuccess(RankDataModel model) {

                // A non-"0" status or a failure leaves the adapter untouched. On a first load the
                // list stays empty, because getItemCount returns 0 while data is null.
                if (model.getStatus().equals("0")) {
                    myStatisticsChildAdapter.setData(model.getData());
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * A non-static inner class, so onBindViewHolder can read the enclosing fragment's type field.
     */
    public class MyStatisticsChildAdapter extends RecyclerView.Adapter<MyStatisticsChildAdapter.MyChildViewHolder> {

        private List<RankDataModel.DataBean> data;

        @NonNull
        @Override
        public MyStatisticsChildAdapter.MyChildViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new MyChildViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.statistics_child_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyStatisticsChildAdapter.MyChildViewHolder myViewHolder, int position) {

            // The rank shown is position + 1, so the ranking order is exactly the order of the
            // list as received.
            RankDataModel.DataBean bean = data.get(position);
            if (type == 1) {
                //团队
                myViewHolder.name.setText(bean.getTeamName());
            } else {
                myViewHolder.name.setText(bean.getEmployeeName());
            }
            // Appending an empty string turns the finished amount into text for setText.
            myViewHolder.money.setText(bean.getFinishMoney() + "");
            // The avatar loads for every row with a circle crop, and the logo serves as both
            // placeholder and error image; the employee image is used even in team mode.
            Glide.with(myViewHolder.itemView.getContext())
                    .load(bean.getEmployeeImg())
                    .apply(new RequestOptions().circleCrop().placeholder(R.mipmap.logo).error(R.mipmap.logo))
                    .into(myViewHolder.icon);

            // Rows 0 to 2 show a medal in the icon view and hide the number, so their avatar load is
            // cleared. Both views get their visibility set on every branch, because a recycled
            // holder that showed a medal may be rebound to a lower row.
            if (position < 3) {
                // Clearing cancels any pending avatar request for this view, so a load that
                // finishes late cannot overwrite the medal set just below.
                Glide.with(myViewHolder.itemView.getContext()).clear(myViewHolder.icon);
            }
            if (position == 0) {
                myViewHolder.icon.setImageResource(R.mipmap.win_one);
                myViewHolder.icon.setVisibility(View.VISIBLE);
                myViewHolder.number.setVisibility(View.GONE);
            } else if (position == 1) {
                myViewHolder.icon.setImageResource(R.mipmap.win_two);
                myViewHolder.icon.setVisibility(View.VISIBLE);
                myViewHolder.number.setVisibility(View.GONE);
            } else if (position == 2) {
                myViewHolder.icon.setImageResource(R.mipmap.win_three);
                myViewHolder.icon.setVisibility(View.VISIBLE);
                myViewHolder.number.setVisibility(View.GONE);
            } else {
                myViewHolder.number.setVisibility(View.VISIBLE);
                myViewHolder.icon.setVisibility(View.GONE);
                // Rows from the fourth on show their rank as text; for example, position 3 shows
                // "4" with the icon hidden.
                myViewHolder.number.setText((position + 1) + "");
            }
        }

        @Override
        public int getItemCount() {
            // Before the first successful response data is null, so the list reports 0 rows and
            // onBindViewHolder is never called with a null list.
            return data != null ? data.size() : 0;
        }

        /**
         * Keeps the caller's list reference and redraws every row with notifyDataSetChanged.
         */
        public void setData(List<RankDataModel.DataBean> data){
            this.data = data;
            notifyDataSetChanged();
        }

        /**
         * Looks up the four row views once per holder, so binding does not search the view tree
         * again.
         */
        public class MyChildViewHolder extends RecyclerView.ViewHolder {

            TextView number;
            ImageView icon;
            TextView name;
            TextView money;

            public MyChildViewHolder(@NonNull View itemView) {
                super(itemView);
                number = itemView.findViewById(R.id.tv_number);
                icon = itemView.findViewById(R.id.iv_icon);
                name = itemView.findViewById(R.id.tv_name);
                money = itemView.findViewById(R.id.tv_money);
            }
        }
    }

}
