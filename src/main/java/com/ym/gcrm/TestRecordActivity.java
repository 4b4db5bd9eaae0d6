/*
 * Lists call records stored locally through greenDAO and uploads them through the presenter,
 * either every pending record at once or a single record the user taps. phoneInfoModelTemp tells
 * onSaveSuccess which kind of upload has finished: it holds the tapped record for a single upload
 * and is null for a bulk upload. On success the matching local rows are deleted and the list is
 * reloaded newest first. On failure nothing is deleted and only a message is shown.
 */
package com.ym.gcrm;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.bean.AllCallRecordBean;
import com.ym.gcrm.model.entry.PhoneInfoModel;
import com.ym.gcrm.ui.presenter.IUploadMoreRecordPresenter;
import com.ym.gcrm.ui.view.BaseView;
import com.ym.gcrm.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ym.greendao.gen.PhoneInfoModelDao;

public class TestRecordActivity extends XActivity<IUploadMoreRecordPresenter> implements BaseView {
    private static final String TAG = "TestRecordActivity";
    private RecyclerView recyclerView;
    private PhoneInfoModelDao phoneInfoModelDao = null;
    private MyRecordAdapter myRecordAdapter;
    /**
     * Toolbar action that is repurposed here as the bulk upload button.
     */
    TextView edit;

    //临时变量，上传后一个一个删除记录
    private PhoneInfoModel phoneInfoModelTemp = null;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_test_record;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv);
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(v -> finish());
        // Needs App.onCreate to have built the DAO session first.
        phoneInfoModelDao = App.getInstances().getDaoSession().getPhoneInfoModelDao();

        edit = findViewById(R.id.tv_toolbar_blue_edit);
        edit.setVisibility(View.VISIBLE);
        edit.setText("上传并清空记录");
        edit.setOnClickListener(v -> {
            // Only records of type "0" are sent; the list shows these as "点击上传", not yet uploaded.
            List<PhoneInfoModel> list = phoneInfoModelDao.queryBuilder().where(PhoneInfoModelDao.Properties.Type.eq("0")).list();
            // With nothing pending, no progress dialog or request is started.
            if (list == null || list.size() == 0) {
                return;
            }
            // Clearing the field makes onSaveSuccess take the bulk path, where deleteAll removes
            // every stored record, not just the type "0" rows that were sent.
            phoneInfoModelTemp = null;
            showProgressDialog("正在上传，请勿多次点击...");
            AllCallRecordBean allCallRecordBean = new AllCallRecordBean();
            // The token is read from preferences under "user_token", and an empty string is sent
            // if it is missing.
            allCallRecordBean.setToken(SpUtils.getString(TestRecordActivity.this, "user_token", ""));
            allCallRecordBean.setCrList(list);
            mvpPresenter.uploadAll(allCallRecordBean);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myRecordAdapter = new MyRecordAdapter();
        recyclerView.setAdapter(myRecordAdapter);
        // loadAll returns records of every type; setData reverses the list before showing it.
        myRecordAdapter.setData(phoneInfoModelDao.loadAll());
        myRecordAdapter.setLickListener(new ICLickListener() {
            @Override
            public void ilistener(PhoneInfoModel phoneInfoModel) {
                // Remembered so that a successful response deletes only this record.
                TestRecordActivity.this.phoneInfoModelTemp = phoneInfoModel;
                showProgressDialog("正在上传，请勿多次点击...");
                // A single record goes through the same bulk endpoint, wrapped in a one-element
                // list.
                List<PhoneInfoModel> list = new ArrayList<>();
                AllCallRecordBean allCallRecordBean = new AllCallRecordBean();
                allCallRecordBean.setToken(SpUtils.getString(TestRecordActivity.this, "user_token", ""));
                list.add(phoneInfoModel);
                allCallRecordBean.setCrList(list);
                mvpPresenter.uploadAll(allCallRecordBean);
            }
        });
    }

    @Override
    protected IUploadMoreRecordPresenter createPresenter() {
        return new IUploadMoreRecordPresenter(this);
    }

    @Override
    public void onSaveSuccess() {
        // Decides between a single and a bulk delete from which click started the upload.
        if (phoneInfoModelTemp != null) {
            phoneInfoModelDao.delete(phoneInfoModelTemp);
            phoneInfoModelTemp = null;
        } else {
            phoneInfoModelDao.deleteAll();
        }
        hideLoading();
        Toast.makeText(mActivity, "上传成功", Toast.LENGTH_SHORT).show();
        // Reloads from the database so the list matches what remains after the delete.
        myRecordAdapter.setData(phoneInfoModelDao.loadAll());
    }

    @Override
    public void onSaveFailed(String msg) {
        // phoneInfoModelTemp is left as it was; the next click overwrites or clears it, so no
        // record is deleted here.
        hideLoading();
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> dataBeans) {
        //空实现
    }

    @Override
    public void onMajorFailed() {

    }


    /**
     * The list data is replaced as a whole through setData, and every change redraws all rows.
     */
    private class MyRecordAdapter extends RecyclerView.Adapter<MyRecordAdapter.RViewHolder> {
        private List<PhoneInfoModel> phoneInfoModels;

        public class RViewHolder extends RecyclerView.ViewHolder {
            TextView name, during, date, call;

            public RViewHolder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tv_black_name);
                during = itemView.findViewById(R.id.tv_callrecode_during);
                date = itemView.findViewById(R.id.tv_black_date);
                call = itemView.findViewById(R.id.tv_black_call);
            }
        }

        private ICLickListener lickListener;


        public void setLickListener(ICLickListener lickListener) {
            this.lickListener = lickListener;
        }

        @NonNull
        @Override
        public RViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new RViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.black_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RViewHolder rViewHolder, int i) {
            PhoneInfoModel phoneInfoModel = phoneInfoModels.get(i);
            rViewHolder.name.setText(phoneInfoModel.getMobile());
            rViewHolder.during.setText(phoneInfoModel.getCallTime());
            rViewHolder.date.setText(phoneInfoModel.getStartTime());
            // Type "0" marks a record that has not been uploaded; any other value is shown as
            // uploaded.
            if (phoneInfoModel.getType().equals("0")) {
                rViewHolder.call.setText("点击上传");
            } else {
                rViewHolder.call.setText("上传成功");
            }
            // The lambda captures this row's record, so a tap uploads that record even if the row
            // is later reused.
            rViewHolder.itemView.setOnClickListener(v -> {
                if (lickListener != null) {
                    lickListener.ilistener(phoneInfoModel);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first setData call, when the list is still null.
            return phoneInfoModels != null ? phoneInfoModels.size() : 0;
        }

        public void setData(List<PhoneInfoModel> phoneInfoModels) {
            //最新的数据放前面
            Collections.reverse(phoneInfoModels);
            this.phoneInfoModels = phoneInfoModels;
            notifyDataSetChanged();
        }

    }


    /**
     * Implemented by the activity to start a single-record upload when a row is tapped.
     */
    public interface ICLickListener {
        void ilistener(PhoneInfoModel phoneInfoModel);
    }
}
