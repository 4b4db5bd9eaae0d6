/*
 * Handles sign-in by password or by SMS code on one form. The mode label toggles the field hint
 * and which of the forgot-password and get-code labels is shown, and its text is the only record
 * of the current mode. Submit builds a LoginBean with the device model, device id, stored device
 * token and either a password or a code, then calls the presenter's login. On success the returned
 * profile is saved to SpUtils, and MainActivity starts as the root of a fresh task.
 */
package com.ym.gcrm.ui.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.LoginModel;
import com.ym.gcrm.model.bean.LoginBean;
import com.ym.gcrm.ui.MainActivity;
import com.ym.gcrm.ui.presenter.LoginPresenter;
import com.ym.gcrm.ui.view.ILoginView;
import com.ym.gcrm.utils.MD5;
import com.ym.gcrm.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class VLoginFragment extends XFragment<LoginPresenter> implements ILoginView, View.OnClickListener {
    private EditText phone, pwOrCode;
    /**
     * loginType's text names the mode the user can switch to, so "使用密码登录" on it means code login
     * is active.
     */
    private TextView loginType, forgotPw, getCode;

    @Override
    protected void attachView(View view) {
        phone = view.findViewById(R.id.et_login_phone);
        pwOrCode = view.findViewById(R.id.et_login_pw);
        loginType = view.findViewById(R.id.tv_userpw_login);
        forgotPw = view.findViewById(R.id.tv_userpw_forgot);
        getCode = view.findViewById(R.id.tv_login_code);

        loginType.setOnClickListener(this);
        getCode.setOnClickListener(this);
        forgotPw.setOnClickListener(this);
        view.findViewById(R.id.tv_submit_login).setOnClickListener(this);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void onLoginSuccess(LoginModel.DataBean bean) {
        // RefundDesActivity reads "user_type" to decide whether to show its action, and
        // "user_token" is attached to later requests. The position is stored twice, under
        // user_type and under user_position.
        SpUtils.put(getContext(), "user_type", bean.getPosition());
        SpUtils.put(getContext(), "user_token", bean.getToken());
        // course_class is written only when present, so an earlier value stays if this login
        // returns none.
        if (bean.getCourseTypeSubclassName() != null) {
            SpUtils.put(getContext(), "course_class", bean.getCourseTypeSubclassName());
        }
        SpUtils.put(getContext(), "user_name", bean.getName());
        SpUtils.put(getContext(), "user_position", bean.getPosition());
        SpUtils.put(getContext(), "user_id", bean.getId());
        // CLEAR_TASK together with NEW_TASK makes MainActivity the only activity in a new task, so
        // Back cannot return to login; finishing the host activity also closes it.
        Intent intent = new Intent(getContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onLoginFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCodeSuccess() {
        Toast.makeText(mActivity, "验证码发送成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCodeFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_userpw_forgot:
                toClass(getContext(), ForgotPwActivity.class);
                break;
            case R.id.tv_login_code:
                String phoneNumber = phone.getText().toString().trim();
                String timestamp = String.valueOf(System.currentTimeMillis());
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phoneNumber);
                // Uses the same type "2" code and MD5(phone + timestamp) sign as the password
                // screens.
                map.put("types", "2");
                map.put("timestamp", timestamp);
                map.put("sign", MD5.Md5(phoneNumber + timestamp));
                mPresenter.getCode(map);
                break;
            case R.id.tv_userpw_login:
                // Switches mode by the label text. The label always names the other mode; get-code
                // is visible only in code mode, and forgot-password only in password mode.
                if (loginType.getText().toString().equals("使用密码登录")) {
                    loginType.setText("使用验证码登录");
                    forgotPw.setVisibility(View.VISIBLE);
                    getCode.setVisibility(View.GONE);
                    pwOrCode.setHint("请输入密码");
                } else {
                    pwOrCode.setHint("请输入验证码");
                    loginType.setText("使用密码登录");
                    forgotPw.setVisibility(View.GONE);
                    getCode.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.tv_submit_login:
                LoginBean bean = new LoginBean();
                // Device fields go with every login in either mode. The device type is fixed at
                // "1", and the device token is whatever was saved under "device_token", or "" if
                // nothing was.
                bean.setDeviceName(getPhoneModel());
                bean.setDeviceId(getDevicedID(getContext()));
                bean.setDeviceType("1");
                bean.setDeviceToken(SpUtils.getString(getContext(), "device_token", ""));
                bean.setMobile(phone.getText().toString().trim());
                // Only one of verification or password is set. The label offering password login
                // means code mode is active, so the field holds a code.
                if (loginType.getText().toString().equals("使用密码登录")) {
                    bean.setVerification(pwOrCode.getText().toString());
                } else {
                    bean.setPassword(pwOrCode.getText().toString());
                }
                mPresenter.login(bean);
                break;
        }
    }

    /**
     * Returns null when READ_PHONE_STATE is not granted, so the login then carries a null device
     * id; otherwise it returns the TelephonyManager device id.
     */
    private String getDevicedID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return tm.getDeviceId();
    }

    /**
     * 获取手机型号
     */
    private String getPhoneModel() {
        // Build.MODEL is the device's model name, which is sent as deviceName.
        return Build.MODEL;
    }
}
