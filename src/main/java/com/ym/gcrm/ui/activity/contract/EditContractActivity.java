/*
 * Edits a contract passed in under the "DATA" extra and submits it through the presenter. initView
 * reads the model and binds the views, and initEvent pre-fills the editable fields from the model.
 * Both date fields open a date picker, and the picked date goes to whichever field was tapped, as
 * tracked by isStart. Tapping save copies the id and the current field texts into an
 * EditContractBean. onSaveSuccess closes the screen after a toast, while onSaveFailed only shows
 * the message.
 */
package com.ym.gcrm.ui.activity.contract;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.ContractItemModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.bean.EditContractBean;
import com.ym.gcrm.ui.presenter.EditContractPresenter;
import com.ym.gcrm.ui.view.BaseView;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.StringUtils;
import com.ym.gcrm.widget.bir.DatePicker;

import java.util.ArrayList;

public class EditContractActivity extends XActivity<EditContractPresenter> implements View.OnClickListener, BaseView {

    private TextView toolbarName;
    private TextView edit;
    private ContractItemModel coBean;
    private EditText contractTitle;
    private EditText contractCode;
    private TextView contractStart;
    private TextView contractEnd;
    private TextView contractOwn;
    private EditText contractRemarks;

    /**
     * Chooses which field receives the next picked date: true for start, false for end. onClick
     * sets it just before showing the picker.
     */
    private boolean isStart = true;

    @Override
    protected void initEvent() {
        contractTitle.setText(coBean.getTitle());
        contractCode.setText(coBean.getNumberNo());
        // Fields are pre-filled from millisecond values formatted by formatDate3. Long.parseLong
        // throws if either time is null or not numeric.
        contractStart.setText(StringUtils.formatDate3(Long.parseLong(coBean.getStartTime())));
        contractEnd.setText(StringUtils.formatDate3(Long.parseLong(coBean.getEndtime())));
        contractRemarks.setText(coBean.getRemark());
    }

    @Override
    protected void initView() {
        toolbarName = findViewById(R.id.tv_toolbar_blue_name);
        toolbarName.setText("编辑合同");
        edit = findViewById(R.id.tv_toolbar_blue_edit);
        edit.setText("保存");
        edit.setVisibility(View.VISIBLE);
        edit.setOnClickListener(this);

        coBean = (ContractItemModel) getIntent().getSerializableExtra("DATA");
        contractTitle = findViewById(R.id.et_contract_title);
        contractCode = findViewById(R.id.tv_tv_contract_code);
        contractStart = findViewById(R.id.tv_contract_time);
        contractEnd = findViewById(R.id.tv_contract_end);

        contractStart.setOnClickListener(this);
        contractEnd.setOnClickListener(this);
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(this);

        contractOwn = findViewById(R.id.tv_contract_own);
        contractRemarks = findViewById(R.id.tv_contract_remark);

    }

    @Override
    protected EditContractPresenter createPresenter() {
        return new EditContractPresenter(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_edit_contract;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar_blue_back:
                finish();
                break;
            case R.id.tv_contract_time:
                // Set before showDataTime because the picker callback reads isStart only when a
                // date is picked, and so writes into the field that was tapped.
                isStart = true;
                showDataTime();
                break;
            case R.id.tv_contract_end:
                isStart = false;
                showDataTime();
                break;
            case R.id.tv_toolbar_blue_edit:

                // Only the id comes from the passed-in model; number, title, dates and remark come
                // from the views. The dates are sent as their displayed text, which is either
                // formatDate3's output or the picker's hyphen-joined string.
                EditContractBean bean = new EditContractBean();
                bean.setId(coBean.getId());
                bean.setNumberNo(contractCode.getText().toString());
                bean.setTitle(contractTitle.getText().toString());
                bean.setStartTime(contractStart.getText().toString());
                bean.setEndtime(contractEnd.getText().toString());
                bean.setRemark(contractRemarks.getText().toString());
                mvpPresenter.editSave(bean);
                break;
        }
    }

    private void showDataTime() {
        DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(AppUtils.toPx(this, 10));
        picker.setRangeEnd(2111, 1, 11);
        // The range here starts at 2019-8-29, while the end and the preselected date match the
        // list screen's picker.
        picker.setRangeStart(2019, 8, 29);
        picker.setSelectedItem(2019, 10, 14);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Example: tapping the end field sets isStart to false, so year 2020, month 01 and
                // day 05 are written into contractEnd as 2020-01-05.
                if (isStart) {
                    contractStart.setText(year + "-" + month + "-" + day);
                } else {
                    contractEnd.setText(year + "-" + month + "-" + day);
                }
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();

    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> data) {

    }

    @Override
    public void onMajorFailed() {

    }

    @Override
    public void onSaveSuccess() {

        // The editor closes only after a successful save.
        Toast.makeText(mActivity,"保存成功",Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onSaveFailed(String msg) {
        // Shows the given message and keeps the form open with the user's edits, so save can be
        // tapped again.
        Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
    }
}
