/*
 * Searches customers by typed text and shows the results page by page through SearchPresenter and
 * SearchAdapter. The action button finishes the screen while its label reads 取消, which the text
 * watcher sets when the box is empty, and otherwise starts a search from page 1. Load-more fetches
 * the next page with the saved condition. Each request rebuilds the shared parameter map in load,
 * and onCustomerSuccess replaces or appends to mData before passing it to the adapter.
 */
package com.ym.gcrm.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.SearchAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.CustomerModel;
import com.ym.gcrm.ui.presenter.SearchPresenter;
import com.ym.gcrm.ui.view.ISearchView;
import com.ym.gcrm.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends XActivity<SearchPresenter> implements ISearchView{

    private RecyclerView mRecyclerView;
    private EditText content;
    private TextView search;
    private int page = 1;
    /**
     * Search text saved when the button is pressed; load-more keeps using it even after the box is
     * edited.
     */
    private String condition = "";
    private SmartRefreshLayout smartRefreshLayout;


    private SearchAdapter adapter;

    private Map<String, String>map = new HashMap<>();

    private List<CustomerModel.DataBean> mData = new ArrayList<>();

    @Override
    protected int getLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    protected void initEvent() {

        // Uses the views found in initView, so it must run after initView.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Nothing loads when the screen opens; the first request comes from the action button.
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            load();
        });

        adapter = new SearchAdapter();
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void initView() {

        mRecyclerView = findViewById(R.id.recyclerView);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        search = findViewById(R.id.tv_search_action);
        content = findViewById(R.id.et_search_content);
        content.addTextChangedListener(new MyTextWatcher());

        search.setOnClickListener(v -> {
            if(search.getText().toString().equals("取消")){
                finish();
            }else{
                page=1;
                condition = content.getText().toString();
                load();
            }
        });
    }

    private void load() {

        // Cleared and refilled on every call, so page and token are current and an old condition
        // never lingers. grade, status and times are fixed values sent unchanged.
        map.clear();
        map.put("page", ""+page);
        map.put("grade", "0");
        map.put("status", "3");
        map.put("times", "0");
        map.put("token", SpUtils.getString(this, "user_token", ""));

        // An empty condition leaves the key out instead of sending an empty value.
        if (!condition.equals("")) {
            map.put("condition", condition);
        }

        mvpPresenter.loadCustomer(map);
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    public void onCustomerSuccess(List<CustomerModel.DataBean> data) {

        // Example: a second page of 20 rows after a first page of 20 leaves 40 rows. An empty
        // reply ends load-more until a new page-1 search turns it back on.
        if(page==1){
            mData.clear();
            mData.addAll(data);
            smartRefreshLayout.setNoMoreData(false);
        }else{
            mData.addAll(data);
        }

        if(data.size()==0){
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        }else{
            smartRefreshLayout.finishLoadMore();
        }

        adapter.setDb(mData);

    }

    @Override
    public void onCustomerFailed() {
        // The failed page is asked for again by the next load-more.
        if (page > 1) page--;
        smartRefreshLayout.finishLoadMore();
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Only the label changes; the click handler reads the box again when pressed.
            if(s.toString().length()==0){
                search.setText("取消");
            }else{
                search.setText("搜索");
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
