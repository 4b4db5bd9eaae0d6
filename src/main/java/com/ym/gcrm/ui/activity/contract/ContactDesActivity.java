/*
 * Shows one contract's details read-only and offers an edit/delete popup from the toolbar.
 * createIntent stores the model under "DATA", and initView reads it back before initEvent fills
 * the text views from it. The popup is built on the first tap, reused on later taps, and dismissed
 * in onDestroy. Choosing edit hands the same model to EditContractActivity and closes this screen.
 */
package com.ym.gcrm.ui.activity.contract;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.ContractItemModel;
import com.ym.gcrm.utils.StringUtils;
import com.ym.gcrm.widget.CustomPopWindow;

public class ContactDesActivity extends XActivity {

    private TextView toolbarName;
    private TextView edit;
    private ContractItemModel coBean;
    private TextView contractTitle;
    private TextView contractCode;
    private TextView contractStart;
    private TextView contractEnd;
    private TextView contractOwn;
    private TextView contractRemarks;
    /**
     * Null until the first tap on the toolbar edit button. showEdit builds it once, and onDestroy
     * sets it back to null.
     */
    private CustomPopWindow popupWindow = null;
    private TextView editContract;
    private TextView deleteContract;

    /**
     * The "DATA" key must match the one initView reads with getSerializableExtra, so the model has
     * to travel as a Serializable extra.
     */
    public static Intent createIntent(Context context,ContractItemModel model) {
        Intent intent = new Intent(context, ContactDesActivity.class);
        intent.putExtra("DATA",model);
        return intent;
    }

    @Override
    protected void initEvent() {
        // Needs initView to have already assigned coBean and the views. Start and end times are
        // parsed as longs before formatting, so a null or non-numeric value makes Long.parseLong
        // throw.
        contractTitle.setText(coBean.getTitle());
        contractCode.setText(coBean.getNumberNo());
        contractStart.setText(StringUtils.formatDate3(Long.parseLong(coBean.getStartTime())));
        contractEnd.setText(StringUtils.formatDate3(Long.parseLong(coBean.getEndtime())));
        contractRemarks.setText(coBean.getRemark());
        contractOwn.setText(coBean.getRealname());
    }

    @Override
    protected void initView() {
        toolbarName = findViewById(R.id.tv_toolbar_blue_name);
        toolbarName.setText("合同详情");
        edit = findViewById(R.id.tv_toolbar_blue_edit);
        edit.setText("编辑");
        edit.setVisibility(View.VISIBLE);

        coBean = (ContractItemModel)getIntent().getSerializableExtra("DATA");
        contractTitle = findViewById(R.id.tv_contract_title);
        contractCode = findViewById(R.id.tv_tv_contract_code);
        contractStart = findViewById(R.id.tv_contract_time);
        contractEnd = findViewById(R.id.tv_contract_end);
        contractOwn = findViewById(R.id.tv_contract_own);
        contractRemarks = findViewById(R.id.tv_contract_remark);

        View backView = findViewById(R.id.iv_toolbar_blue_back);
        backView.setOnClickListener(view -> {
            finish();
        });

        // The null check builds the popup lazily: the first tap goes through showEdit, which also
        // shows it, and later taps show the same instance again.
        edit.setOnClickListener(view -> {
            if(popupWindow!=null){
                popupWindow.showAsDropDown(edit);
            }else {
                showEdit();
            }

        });

    }

    private void showEdit() {
        final View view = LayoutInflater.from(this).inflate(R.layout.contract_pop, null);
        popupWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();


        editContract = view.findViewById(R.id.tv_contract_pop_edit);
        deleteContract = view.findViewById(R.id.tv_contract_pop_delete);

        editContract.setOnClickListener(v -> {
            //编辑
            Intent intent = new Intent(this, EditContractActivity.class);
            // Passes the unchanged model under the same "DATA" key that EditContractActivity
            // reads. It then dismisses the popup and finishes, so going back from the editor does
            // not return to this detail screen.
            intent.putExtra("DATA",coBean);
            startActivity(intent);
            popupWindow.dissmiss();
            finish();
        });

        deleteContract.setOnClickListener(v -> {
            //删除
            popupWindow.dissmiss();
        });

        popupWindow.showAsDropDown(edit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs only if the popup was ever built. Clearing the field means any later null check
        // treats it as not built.
        if(popupWindow!=null){
            popupWindow.dissmiss();
            popupWindow = null;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen creates no presenter; it only displays the passed-in model.
        return null;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_contact_des;
    }
}
