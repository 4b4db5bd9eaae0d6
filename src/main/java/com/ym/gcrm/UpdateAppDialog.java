/*
 * Dialog that cannot be dismissed with Back or an outside touch; it offers an app update,
 * downloads the APK through InstallUtils while showing the progress as a percentage, and then
 * checks install permission and opens the system installer. SplashActivity passes an
 * AppUpdateModel under "URL": a count of 0 shows a cancel button that returns control through
 * IUpdateAppCancel, and any other count hides it, so the update is mandatory. canTouch prevents a
 * second download from starting: it is cleared when a download starts and set again on failure, on
 * cancellation, or when the installer opens or fails to open.
 */
package com.ym.gcrm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.maning.updatelibrary.InstallUtils;
import com.ym.gcrm.model.AppUpdateModel;
import com.ym.gcrm.utils.AppUtils;

public class UpdateAppDialog extends DialogFragment {
    /**
     * Bound in initView; pb is a text view that shows the progress percentage or the failure
     * message.
     */
    private TextView cancel, sure, pb;

    /**
     * Set by the host before the dialog is shown; the cancel button does nothing while it is null.
     */
    private UpdateAppDialog.IUpdateAppCancel iUpdateAppCancel;


    /**
     * True while no download is running; the sure button checks it before starting another.
     */
    private boolean canTouch=true;


    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so the size is applied here: the width is
        // AppUtils.toPx(context, 300) and the height wraps the content.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setLayout(AppUtils.toPx(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts; the cast requires the host to be an Activity.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this call comes before
        // the inflate.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.download_update_item, container, false);
        initView(view);
        initEvent();
        // Despite its name, this sets the dialog's background, disables cancelling and installs
        // the key listener below.
        onBackPressed();
        return view;
    }

    /**
     * 重写点击返回键时的事件
     */
    private void onBackPressed() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                                         @Override
                                         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                             // Consuming the Back key's ACTION_DOWN stops the
                                             // dialog from closing; every other key is passed on.
                                             if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                                                 return true;
                                             } else {
                                                 return false;
                                             }
                                         }
                                     }
        );
    }


    private void initEvent() {

    }

    private void initView(View view) {
        cancel = view.findViewById(R.id.tv_update_cancel);
        sure = view.findViewById(R.id.tv_update_update);
        pb = view.findViewById(R.id.tv_pb);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The model was put under "URL" by SplashActivity.
        AppUpdateModel appUpdateModel = (AppUpdateModel) getArguments().getSerializable("URL");
        // A count of 0 makes the update optional and shows cancel; any other count hides it.
        if (appUpdateModel.getCount() == 0) {
            cancel.setVisibility(View.VISIBLE);
        }else {
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(view -> {
            if (iUpdateAppCancel!=null){
                iUpdateAppCancel.cancelAction();
                dismiss();
            }
        });
        sure.setOnClickListener(view -> {
            // A tap while a download is running only shows a toast.
            if (!canTouch){
                Toast.makeText(activity, "请勿多次触发", Toast.LENGTH_SHORT).show();
                return;
            }
            canTouch=false;
            pb.setVisibility(View.VISIBLE);
            // getData holds the APK download address.
            downloadApk(appUpdateModel.getData());
        });
    }

    /**
     * Progress, completion and failure all arrive through the callback below, which updates pb and
     * canTouch.
     */
    private void downloadApk(String url) {
        InstallUtils.with(getActivity())
                //必须-下载地址
                .setApkUrl(url)
                //非必须-下载保存的文件的完整路径+文件名
                .setApkPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaoqia/" + AppUtils.getVersionCode(getContext()) + "update.apk")
                //非必须-下载过程回调
                .setCallBack(new InstallUtils.DownloadCallBack() {
                    @Override
                    public void onStart() {
                        //开始下载
                        pb.setText("正在更新: " + "0" + "%");
                    }

                    // After the download finishes, the app checks that it may install packages; if
                    // so it installs at once, and if not it asks the user to open settings.
                    @Override
                    public void onComplete(String path) {
                        //下载完成
                        InstallUtils.checkInstallPermission(getActivity(), new InstallUtils.InstallPermissionCallBack() {
                            @Override
                            public void onGranted() {
                                instanllApk(path);
                            }

                            @Override
                            public void onDenied() {
                                // Cancelling leaves canTouch false, so the sure button stays
                                // blocked until the dialog is shown again.
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("温馨提示")
                                        .setMessage("必须授权才能安装APK，请设置允许安装")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // If the user grants the permission from settings,
                                                // installation continues with the same downloaded
                                                // path.
                                                InstallUtils.openInstallPermissionSetting(getActivity(), new InstallUtils.InstallPermissionCallBack() {
                                                    @Override
                                                    public void onGranted() {

                                                        instanllApk(path);
                                                    }

                                                    @Override
                                                    public void onDenied() {
                                                        Toast.makeText(getActivity(), "请设置权限以方便安装", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }).create().show();
                            }
                        });
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        //下载中 (包含总大小和当前进度)
                        int progress = (int) ((current * 100) / total);
                        // Integer percentage; for example, 512 of 2048 bytes gives 512 * 100 /
                        // 2048 = 25.
                        pb.setText("正在更新: " + progress + "%");
                    }

                    @Override
                    public void onFail(Exception e) {
                        //下载失败
                        canTouch=true;
                        // canTouch is reset before this, so the sure button can start a new
                        // download.
                        pb.setText("更新失败，请重试");
                    }

                    @Override
                    public void cancle() {
                        // A cancelled download also allows the sure button to start again.
                        canTouch=true;
                        //下载取消
                    }
                })
                //开始下载
                .startDownload();
    }

    /**
     * canTouch is reset whether the system install screen opens or fails to open, so the user can
     * try again.
     */
    private void instanllApk(String path) {

        InstallUtils.installAPK(getActivity(), path, new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
                //onSuccess：表示系统的安装界面打开成功
                canTouch=true;
            }

            @Override
            public void onFail(Exception e) {
                canTouch=true;
            }
        });
    }

    /**
     * Set in onAttach and used for toasts.
     */
    protected Activity activity;


    /**
     * Lets the host continue after the user declines an optional update.
     */
    public interface IUpdateAppCancel {
        void cancelAction();
    }

    public void setiUpdateAppCancel(IUpdateAppCancel iUpdateAppCancel) {
        this.iUpdateAppCancel = iUpdateAppCancel;
    }
}
