/*
 * Provides a screen for setting a performance target amount. The toolbar's edit text opens a
 * confirmation dialog only when the trimmed amount is non-empty. Confirming builds a parameter map
 * and hands it to the presenter. The map holds the amount and the stored token, and it adds the
 * stored teamId only for intents with TYPE 1 when the stored teamLeader flag is "1". On success
 * the screen shows a toast and closes; on failure it shows the returned message.
 */
package com.ym.gcrm.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.ui.presenter.AchievementsPresenter;
import com.ym.gcrm.ui.view.IAchievementsView;
import com.ym.gcrm.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class AchievementsActivity extends XActivity<AchievementsPresenter> implements IAchievementsView {
    private TextView type,title,edit;
    private FrameLayout back;
    /**
     * Set from the intent's "TYPE" extra, defaulting to 0; only the value 1 makes the request
     * team-scoped.
     */
    private int ownOrFroup;
    private EditText money;
    /**
     * Reused for every submit and cleared first, so a teamId from an earlier attempt cannot leak
     * into a personal one.
     */
    private Map<String,String> map=new HashMap<>();
    @Override
    protected int getLayoutID() {
        return R.layout.activity_achievements;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        type=findViewById(R.id.tv_statistics_type);
        title=findViewById(R.id.tv_toolbar_blue_name);
        back=findViewById(R.id.fl_toolbar_white_back);
        edit=findViewById(R.id.tv_toolbar_blue_edit);
        money=findViewById(R.id.et_static_money);
        title.setText("绩效设置");
        edit.setText("完成");
        ownOrFroup=getIntent().getIntExtra("TYPE",0);
    }

    @Override
    public void initListener() {
        super.initListener();
        back.setOnClickListener((V)->finish());
        edit.setOnClickListener((V)->{
            String sMoney = money.getText().toString().trim();
            // Whitespace-only input counts as empty and opens no dialog. submit still reads the
            // untrimmed text.
            if (sMoney!=null&&!sMoney.equals("")){
                showDialog();
            }
        });
    }

    @Override
    protected AchievementsPresenter createPresenter() {
        return new AchievementsPresenter(this);
    }

    private void showDialog() {
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        submit();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .setTitle("绩效目标每月只能填写一次，请谨慎填写")
                .create().show();
    }

    private void submit() {
        map.clear();
        map.put("targetMoney",money.getText().toString());
        map.put("token", SpUtils.getString(this,"user_token",""));
        // Both conditions are needed: a team request from a user whose stored teamLeader flag is
        // not "1" is sent without a teamId.
        if (ownOrFroup==1&& SpUtils.getString(this,"teamLeader","").equals("1")){
            map.put("teamId",SpUtils.getString(this, "teamId",""));
        }
        mvpPresenter.submit(map);

    }

    @Override
    public void onAchievementsSuccess() {
        Toast.makeText(this,"提交成功",Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onAchievementsFailed(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
}
