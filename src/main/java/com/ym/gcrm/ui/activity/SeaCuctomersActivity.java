/*
 * Shows a paged list of customers, fetched through SeaCustomersPresenter for the ID carried in the
 * launching Intent, and lets the user claim one row or request a batch of them. Pull-to-refresh
 * sets page back to 1 and load-more raises it; both call loadSea, and onSeasSuccess either
 * replaces or appends to mData before copying it into the inner adapter. initView must run before
 * initEvent, since initEvent uses the refresh layout and the id that initView sets. The more
 * button asks the presenter for a count, onHaveSuccess opens a dialog capped at that count, and
 * the chosen number is sent with the stored filters as a batch request.
 */
package com.ym.gcrm.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ym.gcrm.R;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.SeaCustomersModel;
import com.ym.gcrm.ui.presenter.SeaCustomersPresenter;
import com.ym.gcrm.ui.view.ISeaCustomersView;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.utils.StringUtils;
import com.ym.gcrm.widget.dialog.BaseDialogFragment;
import com.ym.gcrm.widget.dialog.BatchFromSeaDialog;
import com.ym.gcrm.widget.dialog.VMajorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeaCuctomersActivity extends XActivity<SeaCustomersPresenter> implements ISeaCustomersView,View.OnClickListener{

    private RecyclerView mRecyclerView;
    private MySeaAdapter adapter;
    /**
     * 1-based number of the page being requested; load-more raises it before asking, and
     * onSeasFailed lowers it again.
     */
    private int page = 1;
    private String token="";
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * True while the current request came from pull-to-refresh, so onSeasSuccess leaves the
     * load-more footer alone.
     */
    private boolean refresh = false;
    /**
     * Course name picked in the major dialog; it is sent as courseTypeSubclassName in the batch
     * request.
     */
    private String course="";
    /**
     * Sent as the address entry of the batch request.
     */
    private String address = "";
    private TextView courseShow;
    private TextView addressShow;
    /**
     * Taken from the ID extra in initView and passed to every page request and as secondaryId in
     * the batch request.
     */
    private String id = "";

    /**
     * Rows gathered across pages; the adapter keeps its own list, so changes here show only after
     * setData.
     */
    private List<SeaCustomersModel.DataBean>mData = new ArrayList<>();
    /**
     * Parameter map reused for each batch request.
     */
    private Map<String, String> map = new HashMap<>();

    @Override
    protected int getLayoutID() {
        return R.layout.activity_sea_cuctomers;
    }

    @Override
    protected void initEvent() {

        findViewById(R.id.iv_db_back).setOnClickListener(view ->finish());
        findViewById(R.id.tv_sea_mores).setOnClickListener(this);

        // Read once here and reused by page requests and row claims, while the count and batch
        // requests read storage again.
        token = SpUtils.getString(this,"user_token","");

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                refresh = false;
                loadSea();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                refresh = true;
                loadSea();
                // Ends the refresh indicator as soon as the request is sent, not when the reply
                // arrives.
                smartRefreshLayout.finishRefresh();

            }
        });

        // First load; page is 1 and refresh is false, so its reply also finishes the load-more
        // state.
        loadSea();
    }

    private void loadSea() {
        mvpPresenter.getSea(page,id, token);
    }

    @Override
    protected void initView() {

        mRecyclerView = findViewById(R.id.recyclerView);
        smartRefreshLayout =findViewById(R.id.refreshLayout);
        courseShow = findViewById(R.id.tv_sea_type);
        addressShow = findViewById(R.id.tv_sea_address);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MySeaAdapter();

        mRecyclerView.setAdapter(adapter);
        // Null when the Intent has no ID extra; createIntent always sets one.
        id=getIntent().getStringExtra("ID");
    }

    @Override
    protected SeaCustomersPresenter createPresenter() {
        return new SeaCustomersPresenter(this);
    }

    @Override
    public void onSeasSuccess(List<SeaCustomersModel.DataBean> models) {

        // Page 1 replaces the list and turns load-more back on, while later pages append. Example:
        // a page 3 reply of 10 rows added to 40 rows gives 50.
        if(page==1){
            mData.clear();
            mData.addAll(models);
            smartRefreshLayout.setNoMoreData(false);
        }else{
            mData.addAll(models);
        }
        // Only a load-more reply finishes the footer. An empty page marks the end, so load-more
        // stays off until a page-1 reply turns it back on.
        if(!refresh){
            if(models.size()==0){
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            }else{
                smartRefreshLayout.finishLoadMore();
            }
        }



        adapter.setData(mData);

    }

    @Override
    public void onSeasFailed() {
        // The failed page is asked for again by the next load-more.
        if (page > 1) page--;
        smartRefreshLayout.finishLoadMore();
    }

    /**
     * The id becomes the filter for every page request and the secondaryId of the batch request.
     */
    public static Intent createIntent(Context context,String id){
        Intent intent = new Intent(context,SeaCuctomersActivity.class);
        intent.putExtra("ID",id);
        return intent;
    }

    public class MySeaAdapter extends RecyclerView.Adapter<MySeaAdapter.MySeaViewHolder>{

        private List<SeaCustomersModel.DataBean>mDataAdapter = new ArrayList<>();

        /**
         * Adapter position last tapped for claiming, or -1; setData resets it, so new data shows
         * no row as claimed.
         */
        private int posi = -1;

        @NonNull
        @Override
        public MySeaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MySeaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sea_item,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull MySeaViewHolder holder, int position) {

            // Guard for a bind with no rows; getItemCount is 0 in that case.
            if(mDataAdapter.size()==0){
                return;
            }

            SeaCustomersModel.DataBean customer = mDataAdapter.get(position);
            holder.name.setText(customer.getRealName());
            holder.phone.setText(customer.getMobile());
            // addtime must parse as a long, or Long.parseLong throws NumberFormatException.
            holder.time.setText("派发日期："+ StringUtils.formatDate3(Long.parseLong(customer.getAddtime())));
            // Cleared because the holder may be reused from another row.
            holder.cAddress.setText("");

            // The label is read at bind time; a successful claim redraws the rows.
            if(posi==position){
                holder.own.setText("已领取");
            }else{
                holder.own.setText("领取");
            }

            // posi is set before the claim request is sent, so only this row carries the claimed
            // label on the next redraw. position is captured at bind time.
            holder.own.setOnClickListener(v->{
                posi = position;
                getActivity().mvpPresenter.ownMy(customer.getId(),getActivity().token);
            });

        }

        private SeaCuctomersActivity getActivity(){
            return SeaCuctomersActivity.this;
        }

        @Override
        public int getItemCount() {
            return mDataAdapter.size();
        }

        /**
         * Copies data into the adapter's own list and redraws every row.
         */
        public void setData(List<SeaCustomersModel.DataBean>data){
            posi = -1;
            mDataAdapter.clear();
            mDataAdapter.addAll(data);
            notifyDataSetChanged();
        }

        public class MySeaViewHolder extends RecyclerView.ViewHolder{

            TextView name,phone,time,own,cAddress;

            public MySeaViewHolder(@NonNull View itemView) {
                super(itemView);

                cAddress=itemView.findViewById(R.id.tv_sea_address);
                name = itemView.findViewById(R.id.tv_sea_name);
                phone = itemView.findViewById(R.id.tv_sea_phone);
                time = itemView.findViewById(R.id.tv_sea_time);
                own = itemView.findViewById(R.id.tv_sea_own);
            }
        }
    }

    /**
     * count becomes MAX, the most the batch dialog lets the user pick.
     */
    @Override
    public void onHaveSuccess(int count) {

        Bundle bundle = new Bundle();
        bundle.putInt("MAX",count);
        BatchFromSeaDialog batchFromSeaDialog = BaseDialogFragment.newInstance(BatchFromSeaDialog.class,bundle);
        batchFromSeaDialog.setListener(batchCount -> {
            // Cleared so that no keys from an earlier batch remain. The count is sent as text,
            // e.g. batchCount = 5 gives "5".
            map.clear();
            map.put("token",SpUtils.getString(SeaCuctomersActivity.this,"user_token",""));
            map.put("address",address);
            map.put("courseTypeSubclassName",course);
            map.put("count",""+batchCount);
            map.put("secondaryId",id);
            mvpPresenter.loadBatch(map);
        });
        batchFromSeaDialog.show(getSupportFragmentManager(),"MAX_DIALOG");
    }

    @Override
    public void onHaveFailed(String msg) {

    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(mActivity,"领取成功",Toast.LENGTH_SHORT).show();
        // Rebinds all rows without reloading, so the claimed customer stays in the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveFailed(String msg) {
        Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * The list of majors goes to the dialog under MAJOR, and TYPES is passed to it unchanged.
     */
    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> majorModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MAJOR", majorModel);
        bundle.putInt("TYPES", 3);
        VMajorDialog vMajorDialog = BaseDialogFragment.newInstance(VMajorDialog.class, bundle);
        vMajorDialog.setListener(new VMajorDialog.ICustomerClickListener() {
            @Override
            public void customer(String name, String id) {

                courseShow.setText(name);
                course = name;
                page=1;
                loadSea();

            }
        });
        vMajorDialog.show(getSupportFragmentManager(), "MAJOR");
    }

    @Override
    public void onMajorFailed() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sea_mores) {
            // The 2 is passed to the presenter unchanged, and the reply comes back through
            // onHaveSuccess or onHaveFailed.
            mvpPresenter.getBatchCount(2, SpUtils.getString(this, "user_token", ""));
        }
    }
}
