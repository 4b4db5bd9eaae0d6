/*
 * Resets a forgotten password without a login session. The code label requests an SMS code with a
 * timestamped MD5 sign. Submit sends the phone, code and new password through the presenter's
 * updateInfo when the two password fields agree. Results come back through the IUpdateInfoView
 * callbacks, which show a toast and close the screen after a successful change. Unlike the
 * change-password screen, no stored token is attached.
 */
package com.ym.gcrm.ui.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.bean.UpdateInfoBean;
import com.ym.gcrm.ui.presenter.UpdateInfoPresenter;
import com.ym.gcrm.ui.view.IUpdateInfoView;
import com.ym.gcrm.utils.MD5;

import java.util.HashMap;
import java.util.Map;

public class ForgotPwActivity extends XActivity<UpdateInfoPresenter> implements View.OnClickListener, IUpdateInfoView {
    private TextView tag;
    private EditText mobile, code, pw, pwAgain;


    @Override
    protected int getLayoutID() {
        // Shared with the change-password screen; the title set in initView is the only visible
        // difference.
        return R.layout.activity_forgot_pw;
    }

    @Override
    protected void initView() {
        mobile = findViewById(R.id.et_login_phone);
        tag = findViewById(R.id.tv_tag);
        tag.setText("忘记密码");
        code = findViewById(R.id.et_login_code);
        pw = findViewById(R.id.et_login_pw);
        pwAgain = findViewById(R.id.et_login_pw_again);

        findViewById(R.id.tv_login_code).setOnClickListener(this);
        findViewById(R.id.tv_submit_login).setOnClickListener(this);

        findViewById(R.id.pw_back).setOnClickListener(view -> finish());
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected UpdateInfoPresenter createPresenter() {
        return new UpdateInfoPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_code:
                String phoneNumber = mobile.getText().toString().trim();
                // The timestamp is both sent and folded into the sign, so both values must come
                // from this one call to currentTimeMillis.
                String timestamp = String.valueOf(System.currentTimeMillis());
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phoneNumber);
                map.put("types", "2");
                map.put("timestamp", timestamp);
                // The sign is the MD5 of the trimmed phone number and the timestamp, joined in
                // that order.
                map.put("sign", MD5.Md5(phoneNumber + timestamp));
                mvpPresenter.getCode(map);
                break;
            case R.id.tv_submit_login:
                UpdateInfoBean bean = new UpdateInfoBean();
                bean.setMobile(mobile.getText().toString());
                bean.setVerification(code.getText().toString());
                bean.setPassword(pw.getText().toString());
                // A mismatch only shows a toast: nothing is sent and both fields keep their text.
                if (pw.getText().toString().equals(pwAgain.getText().toString())){
                    mvpPresenter.updateInfo(bean);
                }else {
                    Toast.makeText(mActivity, "请确认两次输入密码是否一致", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCodeSuccess() {
        Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCodeFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A successful change shows a toast and then finishes this screen.
     */
    @Override
    public void onChangeSuccess() {
        Toast.makeText(mActivity, "修改成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onChangeFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
