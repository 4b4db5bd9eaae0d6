/*
 * Settings screen that shows the installed version name, opens the blacklist, password-change and
 * local-record screens, logs out, and checks for an update. Logout blanks the stored session keys
 * and starts MainActivity in a fresh task. The update check shows a progress dialog and sends the
 * version code to UpDatePresenter, and its reply lands in onUpdateSuccess or onUpdateCancel, both
 * of which call hideLoading. initView must run before initEvent, which writes into the version
 * view that initView finds.
 */
package com.ym.gcrm.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.TestRecordActivity;
import com.ym.gcrm.UpdateAppDialog;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.AppUpdateModel;
import com.ym.gcrm.ui.MainActivity;
import com.ym.gcrm.ui.activity.login.ChangePwActivity;
import com.ym.gcrm.ui.presenter.UpDatePresenter;
import com.ym.gcrm.ui.view.IUpdateView;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.SpUtils;

public class SettingActivity extends XActivity<UpDatePresenter>implements View.OnClickListener,IUpdateView {


    private TextView version,pw,voice,edit;
    private Switch callout;
    private TextView toolbarName;
    @Override
    protected int getLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initEvent() {

        // Shows "vnull" if the package lookup fails, because getAppVersionName then returns null.
        version.setText("v" + getAppVersionName(this));//版本号

    }

    @Override
    protected void initView() {
        version = findViewById(R.id.tv_set_version);
        pw = findViewById(R.id.tv_set_pw_temp);
        voice = findViewById(R.id.tv_set_voice_temp);
        callout = findViewById(R.id.switch_call);
        edit = findViewById(R.id.tv_toolbar_blue_edit);

        toolbarName = findViewById(R.id.tv_toolbar_blue_name);
        toolbarName.setText("设置");
        findViewById(R.id.tv_exit_login).setOnClickListener(this);
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(this);
        findViewById(R.id.tv_set_black).setOnClickListener(this);
        findViewById(R.id.tv_set_check).setOnClickListener(this);
        pw.setOnClickListener(this);
        edit.setText("本地记录");
        edit.setVisibility(View.VISIBLE);
        edit.setOnClickListener(v -> toClass(SettingActivity.this,TestRecordActivity.class));
    }

    @Override
    protected UpDatePresenter createPresenter() {
        return new UpDatePresenter(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_set_black:
                toClass(this,BlackListActivity.class);
                break;
            case R.id.tv_exit_login:

                // An empty token counts as logged out, and nothing is cleared in that case.
                if (SpUtils.getString(this,"user_token","").equals("")) {
                    toastShow("您尚未登录");
                    return;
                }

                // Keys are set to empty strings rather than removed, which matches the empty
                // default the token check reads.
                SpUtils.put(this, "user_token", "");
                SpUtils.put(this, "user_position", "");
                SpUtils.put(this, "user_name", "");
                SpUtils.put(this, "course_class", "");
                SpUtils.put(this, "user_type", "");
                SpUtils.put(this, "user_id", "");
                SpUtils.put(this, "teamLeader", "");
                SpUtils.put(this, "teamId", "");
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so the back button
                // cannot return to a logged-in screen.
                startActivity(new Intent(this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                toastShow("退出账号成功");
                finish();

                break;
            case R.id.iv_toolbar_blue_back:
                finish();
                break;
            case R.id.tv_set_pw_temp:
                toClass(this, ChangePwActivity.class);
                break;
            case R.id.tv_set_check:
                showProgressDialog("检测更新...");
                // The reply arrives at onUpdateSuccess or onUpdateCancel, and both call
                // hideLoading.
                mvpPresenter.update(AppUtils.getVersionCode(this));
                break;
            default:
                break;
        }

    }

    /**
     * Returns this app's versionName from PackageManager, or null if the lookup throws; the
     * exception is dropped.
     */
    private String getAppVersionName(Context context) {
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            versionName = pi.versionName;

        } catch (Exception e) {
        }
        return versionName;
    }

    @Override
    public void onUpdateSuccess(AppUpdateModel model) {
        hideLoading();
        // A null model and a status of "1" both count as up to date. Any other status, null
        // included, opens the update dialog with the model stored under the URL key.
        if (model == null) {

            Toast.makeText(this, "当前时最新版本", Toast.LENGTH_SHORT).show();

        } else if (model.getStatus()!= null && model.getStatus().equals("1")) {

            Toast.makeText(this, "当前时最新版本", Toast.LENGTH_SHORT).show();

        } else {

            UpdateAppDialog updateAppDialog = new UpdateAppDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("URL", model);
            updateAppDialog.setArguments(bundle);
            // Cancelling the update dialog does nothing further here.
            updateAppDialog.setiUpdateAppCancel(() -> {

            });
            updateAppDialog.show(getSupportFragmentManager(), "UPDATE");

        }
    }

    @Override
    public void onUpdateCancel() {
        hideLoading();
    }
}
