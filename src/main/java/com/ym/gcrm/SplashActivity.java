/*
 * Launch screen that asks for a batch of runtime permissions, waits one second, asks the update
 * presenter whether a newer build exists, and then opens MainActivity, showing an update dialog
 * first when one is required. Control passes from initView to needPermission, then to handler
 * message 1, then to the presenter's update call with the current version code, and finally to
 * onUpdateSuccess or onUpdateCancel, each of which ends in startHome. rxPermissions is created in
 * full(), which needPermission relies on.
 */
package com.ym.gcrm;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.AppUpdateModel;
import com.ym.gcrm.ui.MainActivity;
import com.ym.gcrm.ui.presenter.UpDatePresenter;
import com.ym.gcrm.ui.view.IUpdateView;
import com.ym.gcrm.utils.AppUtils;

public class SplashActivity extends XActivity<UpDatePresenter> implements IUpdateView {
    /**
     * Reacts only to what == 1, which needPermission posts; the presenter result comes back
     * through the IUpdateView callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mvpPresenter.update(AppUtils.getVersionCode(SplashActivity.this));
            }
        }
    };
    private RxPermissions rxPermissions;

    @Override
    public void full() {
        super.full();
        // Created here so that needPermission, called from initView, has an instance to request
        // with.
        rxPermissions = new RxPermissions(this); // where this is an Activity or Fragment instance
        rxPermissions.setLogging(false);//是否开启打印
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white).init();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initView() {
        needPermission();
    }

    @Override
    protected UpDatePresenter createPresenter() {
        return new UpDatePresenter(this);
    }

    private void needPermission() {
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_NOTIFICATION_POLICY).subscribe(granted -> {
            // The granted flag, true only when every permission was granted, is not checked, so
            // the update check runs 1000 ms later whatever the user chose.
            mHandler.sendEmptyMessageDelayed(1, 1000);
        });
    }

    private void startHome() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        this.finish();
    }

    @Override
    public void onUpdateSuccess(AppUpdateModel appUpdateModel) {
        // With no update information there is nothing to offer, so the app goes straight to the
        // home screen.
        if (appUpdateModel == null) {
            startHome();
        } else {
            // Status "1" skips the dialog; any other status, including null, shows the update
            // dialog.
            if (appUpdateModel.getStatus() != null && appUpdateModel.getStatus().equals("1")) {
                startHome();
            } else {
                UpdateAppDialog dialog = new UpdateAppDialog();
                Bundle bundle = new Bundle();
                // UpdateAppDialog reads the model back under the key "URL".
                bundle.putSerializable("URL", appUpdateModel);
                dialog.setArguments(bundle);
                // The dialog calls this only when the user declines an optional update, and the
                // app then continues to home.
                dialog.setiUpdateAppCancel(new UpdateAppDialog.IUpdateAppCancel() {
                    @Override
                    public void cancelAction() {
                        startHome();
                    }
                });
                dialog.show(getSupportFragmentManager(), "UPDATE");
            }
        }
    }

    @Override
    public void onUpdateCancel() {
        startHome();
    }
}
