/*
 * Shows a searchable list of follow-up records and narrows it by search text, major and class.
 * Each filter is kept in a field. Any change resets page to 1 and calls loadTrack, which copies
 * the fields into a query map for TrackPresenter; onTrackSuccess then hands the returned rows to
 * the adapter. Picking a major first fetches the major list and opens VMajorDialog, and picking a
 * class fetches the classes for the current major and opens MajorEduDialog. Both dialog callbacks
 * feed back into loadTrack. The first load in initEvent reads token and recyclerView, so it relies
 * on initView having run first.
 */
package com.ym.gcrm.ui.activity.work;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyTrackAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.SelectCourseModel;
import com.ym.gcrm.model.TrackModel;
import com.ym.gcrm.ui.presenter.TrackPresenter;
import com.ym.gcrm.ui.view.ITrackView;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.widget.dialog.BaseDialogFragment;
import com.ym.gcrm.widget.dialog.MajorEduDialog;
import com.ym.gcrm.widget.dialog.VMajorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跟进记录界面
 */

public class TrackEduActivity extends XActivity<TrackPresenter> implements View.OnClickListener, ITrackView {

    private SwipeRecyclerView recyclerView;

    private MyTrackAdapter adapter;

    private EditText search;
    private TextView tag;
    private TextView major;

    /**
     * Page number sent with each query; every filter change sets it back to 1 so results start
     * from the first page.
     */
    private int page = 1;

    /**
     * Selected class id; empty until a class is picked in MajorEduDialog, and cleared again when
     * the major changes.
     */
    private String productId = "";

    private String condition = "";

    private String token = "";

    /**
     * Major filter, seeded from the saved course_class preference and replaced when a major is
     * picked; it also scopes the class list request.
     */
    private String courseTypeSubclassName = "";

    private Map<String,String> map = new HashMap<>();

    @Override
    protected int getLayoutID() {
        return R.layout.activity_track_edu;
    }

    @Override
    protected void initEvent() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyTrackAdapter();
        recyclerView.setAdapter(adapter);
        loadTrack();
    }

    private void loadTrack(){
        // Cleared first so every request carries exactly the five entries below, with empty
        // strings standing for no filter.
        map.clear();
        map.put("page",page + "");
        map.put("token",token);
        map.put("productId",productId);
        map.put("condition",condition);
        map.put("courseTypeSubclassName",courseTypeSubclassName);
        mvpPresenter.track(map);
    }

    @Override
    protected void initView() {
        token = SpUtils.getString(this, "user_token","");
        courseTypeSubclassName = SpUtils.getString(this, "course_class","");
        tag = findViewById(R.id.tv_track_tag);
        major = findViewById(R.id.tv_sea_type);
        String course = SpUtils.getString(this, "course_class","");
        // The class label starts out showing the saved course_class value, the same string used as
        // the initial major filter.
        tag.setText("班次：" + course);
        search = findViewById(R.id.et_order_finance_search);
        recyclerView = findViewById(R.id.track_rv);
        findViewById(R.id.iv_order_finance_back).setOnClickListener(this);
        findViewById(R.id.iv_search_submit).setOnClickListener(this);
        findViewById(R.id.fl_course_type).setOnClickListener(this);
        findViewById(R.id.fl_banci).setOnClickListener(this);
    }

    @Override
    protected TrackPresenter createPresenter() {
        return new TrackPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fl_course_type:
                mvpPresenter.majorData(SpUtils.getString(this, "user_token",""));
                break;
            case R.id.fl_banci:
                // Requests classes for the major currently in courseTypeSubclassName, so once a
                // new major is picked the class list follows it.
                mvpPresenter.getBj(SpUtils.getString(this, "user_token",""), "1", courseTypeSubclassName);
                break;
            case R.id.iv_order_finance_back:
                finish();
                break;
            case R.id.iv_search_submit:
                // A new search restarts at page 1 and keeps productId and the major filter as they
                // are, so the search text combines with them.
                page = 1;
                condition = search.getText().toString();
                loadTrack();
                break;
        }
    }

    @Override
    public void onTrackSuccess(List<TrackModel.DataBean> dataBeans) {
        // Replaces the list contents with the rows of the latest query.
        adapter.setData(dataBeans);
    }

    @Override
    public void onTrackBjSuccess(ArrayList<SelectCourseModel.DataBean> data) {
        Bundle args = new Bundle();
        args.putSerializable("TRACK", data);
        MajorEduDialog dialog = BaseDialogFragment.newInstance(MajorEduDialog.class, args);
        dialog.setEduListener((className, productId) -> {
            tag.setText("班次：" + className);
            // Only productId changes here; the major filter and search text are kept.
            this.productId = productId;
            page = 1;
            loadTrack();
        });
        dialog.show(getSupportFragmentManager(),"EDU");
    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> dataBeans) {
        Bundle args = new Bundle();
        args.putSerializable("MAJOR",dataBeans);
        args.putInt("TYPES", 3);
        VMajorDialog dialog = BaseDialogFragment.newInstance(VMajorDialog.class, args);
        dialog.setListener(new VMajorDialog.ICustomerClickListener() {
            @Override
            public void customer(String name, String type) {
                major.setText("专业：" + name);
                // A class picked for the earlier major no longer applies.
                tag.setText("班次：");
                productId = "";
                courseTypeSubclassName = name;
                page = 1;
                loadTrack();
            }
        });
        dialog.show(getSupportFragmentManager(),"MAJOR");
    }

    @Override
    public void onMajorFailed() {

    }

    @Override
    public void onTrackBjFailed() {
        // Shown when the class request for the current major fails; the list and filters stay
        // unchanged.
        Toast.makeText(mActivity, "当前专业无更多班次", Toast.LENGTH_SHORT).show();
    }
}
