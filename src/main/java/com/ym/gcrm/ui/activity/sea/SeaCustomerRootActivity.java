/*
 * Shows a two-level expandable list of categories. Each time the screen resumes it asks the
 * presenter for data using the stored user token, and the success callback hands the top-level
 * categories to the outer adapter. Each outer row shows a category name above a nested
 * RecyclerView of its secondary entries with counts. Tapping a row flips that category's expand
 * flag and redraws every row. Tapping a child with a non-zero count opens the content screen for
 * that child's id. Expanded state is stored on the data objects themselves, not on the views, so
 * it survives view recycling.
 */
package com.ym.gcrm.ui.activity.sea;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.SeaRootModel;
import com.ym.gcrm.ui.presenter.SeaRootPresenter;
import com.ym.gcrm.ui.view.ISeaRootView;
import com.ym.gcrm.utils.Navigation;
import com.ym.gcrm.utils.SpUtils;

import java.util.List;

public class SeaCustomerRootActivity extends XActivity<SeaRootPresenter> implements ISeaRootView {

    private RecyclerView recyclerView;
    private SeaCustomerRootAdapter seaCustomerRootAdapter;
    private TextView title;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_sea_customer_root;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        title = findViewById(R.id.tv_toolbar_blue_name);
        title.setText("公海数据");
        recyclerView = findViewById(R.id.root_sea);
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(view -> SeaCustomerRootActivity.this.finish());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        seaCustomerRootAdapter = new SeaCustomerRootAdapter();
        recyclerView.setAdapter(seaCustomerRootAdapter);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on first creation, so the list is fetched again when
        // the user returns from a content screen. If no token was stored, the request is still
        // made with the empty default.
        mvpPresenter.getSeaData(SpUtils.getString(this,"user_token",""));
    }

    @Override
    protected SeaRootPresenter createPresenter() {
        return new SeaRootPresenter(this);
    }

    @Override
    public void onSeaRootSuccess(List<SeaRootModel.DataBean> dataBeans) {
        seaCustomerRootAdapter.setData(dataBeans);
    }

    /**
     * Keeps the list reference given to setData. A null list simply shows no rows.
     */
    private class SeaCustomerRootAdapter extends RecyclerView.Adapter<SeaCustomerRootAdapter.SeaRootViewHolder> {

        private List<SeaRootModel.DataBean> data;

        @NonNull
        @Override
        public SeaRootViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new SeaRootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sea_root_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SeaRootViewHolder holder, int position) {
            // The list is non-null here, because getItemCount reports zero rows when it is null.
            SeaRootModel.DataBean dataBean = data.get(position);
            holder.tag.setText(dataBean.getCategoryName());
            if (dataBean.isExpand()) {
                holder.recyclerView.setVisibility(View.VISIBLE);
            } else {
                holder.recyclerView.setVisibility(View.GONE);
            }
            // A fresh layout manager and child adapter are made on every bind, so a recycled row
            // never keeps the previous category's children.
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
            holder.recyclerView.setAdapter(new MySeaChildAdapter(dataBean.getList()));
            // The listener captures this position's bean. Changing its flag and calling
            // notifyDataSetChanged rebinds all rows, which re-applies VISIBLE or GONE to every
            // nested list.
            holder.itemView.setOnClickListener(view -> {
                if (dataBean.isExpand()) {
                    dataBean.setExpand(false);
                } else {
                    dataBean.setExpand(true);
                }
                SeaCustomerRootAdapter.this.notifyDataSetChanged();
            });

        }

        private class MySeaChildAdapter extends RecyclerView.Adapter<MySeaChildAdapter.MySeaChildViewHolder> {

            private List<SeaRootModel.DataBean.ListBean> list;

            public MySeaChildAdapter(List<SeaRootModel.DataBean.ListBean> dataBeans) {
                this.list = dataBeans;
            }

            @NonNull
            @Override
            public MySeaChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new MySeaChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sea_child_item, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull MySeaChildViewHolder holder, int position) {
                SeaRootModel.DataBean.ListBean child = list.get(position);
                // For example, a name "A" with a count of 3 is shown as "A(3)".
                holder.value.setText(child.getCategorySecondaryName() + "(" + child.getCount() + ")");
                holder.itemView.setOnClickListener(view -> {
                    // Taps on a child whose count is zero do nothing, so an empty category never
                    // opens a content screen.
                    if (child.getCount() != 0)
                        Navigation.getInstance().startSeaContent(holder.itemView.getContext(), child.getId());
                });
            }

            @Override
            public int getItemCount() {
                // A category with a null child list shows no children instead of throwing.
                return list != null ? list.size() : 0;
            }

            public class MySeaChildViewHolder extends RecyclerView.ViewHolder {
                TextView value;

                public MySeaChildViewHolder(@NonNull View itemView) {
                    super(itemView);
                    value = itemView.findViewById(R.id.tv_sea_child);
                }
            }
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }

        /**
         * Replaces the whole list and refreshes every row. There is no partial update.
         */
        public void setData(List<SeaRootModel.DataBean> dataBeans) {
            this.data = dataBeans;
            this.notifyDataSetChanged();
        }


        public class SeaRootViewHolder extends RecyclerView.ViewHolder {

            TextView tag;
            RecyclerView recyclerView;
            ImageView expand;

            public SeaRootViewHolder(@NonNull View itemView) {
                super(itemView);
                tag = itemView.findViewById(R.id.iv_sea_root_tag);
                expand = itemView.findViewById(R.id.iv_sea_root_expand);
                recyclerView = itemView.findViewById(R.id.rv_sea_root);
            }
        }
    }
}
