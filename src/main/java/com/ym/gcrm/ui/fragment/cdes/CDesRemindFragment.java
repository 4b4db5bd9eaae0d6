/*
 * Lists a customer's remark records page by page, and lets the user add a new remark or annotate
 * an existing log entry. newInstance stores the customer id and ec_id. initView sets up the
 * load-more list, reads the arguments and requests page 1 through CustomerDesPresenter. Each
 * result is merged into mlist and handed to the adapter. Both dialogs submit through the
 * presenter, and the save callbacks reset page to 1 and reload so new entries appear. The page
 * counter is shared by scrolling, reloading and result handling.
 */
package com.ym.gcrm.ui.fragment.cdes;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyCustomerDesAdapter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.CustomerDesModel.DataBean;
import com.ym.gcrm.model.CustomerDesModel.DataBean.ListBean;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.bean.CAllSaveBean;
import com.ym.gcrm.ui.presenter.CustomerDesPresenter;
import com.ym.gcrm.ui.view.ICustomerDesView;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.widget.dialog.BaseDialogFragment;
import com.ym.gcrm.widget.dialog.RemarksDialog;

import java.util.ArrayList;

/**
 * 客户 - 备注记录
 */
public class CDesRemindFragment extends XFragment<CustomerDesPresenter> implements ICustomerDesView {

    private SwipeRecyclerView recyclerView;
    private MyCustomerDesAdapter myCustomerDesAdapter;
    private ImageView addRind;
    /**
     * Stays empty until initView overwrites it from the arguments, before the first load.
     */
    private String id = "";
    /**
     * Page index starting at 1. When a result arrives, page 1 replaces the list and any higher
     * page is appended.
     */
    private int page = 1;
    private String ec_id = "";

    /**
     * Rows accumulated across all pages. The whole list is passed to the adapter after each
     * accepted result.
     */
    private ArrayList<ListBean> mlist = new ArrayList<>();

    public static CDesRemindFragment newInstance(String id, String ec_id) {
        Bundle args = new Bundle();
        args.putString("ID", id);
        args.putString("EC_ID", ec_id);
        CDesRemindFragment fragment = new CDesRemindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.remind_des_fragment;
    }

    @Override
    protected void attachView(View rootView) {
        recyclerView = rootView.findViewById(R.id.remind_rv);
        addRind = rootView.findViewById(R.id.iv_own_remarks);
    }

    @Override
    protected CustomerDesPresenter createPresenter() {
        return new CustomerDesPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        myCustomerDesAdapter = new MyCustomerDesAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The counter goes up before the request, so the result counts as an append. For
                // example, the first scroll to the bottom after page 1 asks for page 2.
                page++;
                load();
            }
        });
        recyclerView.setAdapter(myCustomerDesAdapter);

        id = getArguments().getString("ID");
        ec_id = getArguments().getString("EC_ID");

        // Runs only after id and ec_id are read, because load sends both to the presenter.
        load();

        // Tapping a log row opens the remarks dialog, and the entered text is submitted against
        // that row's logId.
        myCustomerDesAdapter.setLogsListener(new MyCustomerDesAdapter.ICustomerLogsListener() {
            @Override
            public void logsListener(String logId) {
                RemarksDialog dialog = BaseDialogFragment.newInstance(RemarksDialog.class, null);
                dialog.setListener(new RemarksDialog.ICustomerClickListener() {
                    @Override
                    public void customer(String remarks) {
                        mPresenter.submitRemarks(logId, remarks);
                    }
                });
                dialog.show(getChildFragmentManager(), "REMARKS");
            }
        });
    }

    private void load() {
        mPresenter.getCustomerDes(id, page, ec_id);
    }

    @Override
    public void onCustomerSuccess(final DataBean bean) {
        ArrayList<ListBean> list = bean.getList();
        // Page 1 means either the first load or a reload after a save, so the old rows are dropped
        // before the new ones are added.
        if (page == 1) {
            mlist.clear();
            mlist.addAll(list);
            recyclerView.loadMoreFinish(false, true);
            myCustomerDesAdapter.setData(mlist);
        } else {
            mlist.addAll(list);
            // An empty later page ends paging: load-more is finished as empty with no more data.
            // The method then returns early, leaving the adapter unrefreshed and the add-button
            // listener unchanged.
            if (list.size() == 0) {
                recyclerView.loadMoreFinish(true, false);
                return;
            }
            recyclerView.loadMoreFinish(false, true);
            myCustomerDesAdapter.setData(mlist);
        }
        // The add button is rebound after each non-empty result, so a new remark uses the latest
        // bean's customer id and employee customer id. Until the first result arrives, this code
        // sets no listener on it.
        addRind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemarksDialog dialog = BaseDialogFragment.newInstance(RemarksDialog.class, null);
                dialog.setListener(new RemarksDialog.ICustomerClickListener() {
                    @Override
                    public void customer(String remarks) {
                        CAllSaveBean saveBean = new CAllSaveBean();
                        saveBean.setCustomerId(bean.getId());
                        saveBean.setTypes(1);
                        saveBean.setEmployeeCostomerId(bean.getEmployeeCustomerId());
                        // The token comes from shared preferences under "user_token" and falls
                        // back to an empty string when it is absent.
                        saveBean.setToken(SpUtils.getString(getContext(), "user_token", ""));
                        saveBean.setRemark(remarks);
                        mPresenter.saveCallInfo(saveBean);
                    }
                });
                dialog.show(getChildFragmentManager(), "REMARKS");
            }
        });
    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> list) {

    }

    @Override
    public void onMajorFailed() {

    }

    @Override
    public void onSaveCallSuccess() {
        // Resetting to page 1 makes the reload replace the list, so it shows the remark that was
        // just saved.
        page = 1;
        load();
    }

    @Override
    public void onSaveSuccess() {
        // Same reset-and-reload as after saving a new remark, so an edited log row is shown
        // refreshed.
        page = 1;
        load();
    }

    @Override
    public void onSaveFailed(String msg) {
        // Shows the presenter's failure message and leaves the list and page unchanged.
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
