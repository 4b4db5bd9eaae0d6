/*
 * Collects company, owner, phone, code and password for a new account. The code label sends a type
 * "1" SMS code request, signed with the MD5 of phone plus timestamp. The submit label sends the
 * form through the presenter's register. On success it shows a toast and posts a
 * RegisterBean(true) on the default EventBus for any subscriber to act on; failures only show the
 * server message.
 */
package com.ym.gcrm.ui.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.bean.RegisterBean;
import com.ym.gcrm.ui.presenter.RegisterPresenter;
import com.ym.gcrm.ui.view.IRegisterView;
import com.ym.gcrm.utils.MD5;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RegisterFragment extends XFragment<RegisterPresenter> implements IRegisterView, View.OnClickListener {
    private EditText company, person, phone, code, pw;
    private TextView getCode, rAction;
    /**
     * Field map reused for registration and cleared before each submit, so no stale keys remain.
     * The code request builds its own local map with the same name, which shadows this one; that
     * is why the submit branch writes this.map.
     */
    private Map<String, String> map = new HashMap<>();

    @Override
    public void initView() {
        // Relies on attachView having run first, since that is the only place getCode and rAction
        // are assigned.
        super.initView();
        getCode.setOnClickListener(this);
        rAction.setOnClickListener(this);
    }

    @Override
    protected void attachView(View view) {
        company = view.findViewById(R.id.et_register_company);
        person = view.findViewById(R.id.et_register_person);
        phone = view.findViewById(R.id.et_register_phone);
        code = view.findViewById(R.id.et_register_code);
        pw = view.findViewById(R.id.et_register_pw);
        getCode = view.findViewById(R.id.tv_register_code);
        rAction = view.findViewById(R.id.tv_submit_register);
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_register;
    }

    @Override
    public void onRegisterSuccess() {
        Toast.makeText(mActivity, "注册成功", Toast.LENGTH_SHORT).show();
        // The fragment itself does not navigate after registering; the event is its only signal.
        EventBus.getDefault().post(new RegisterBean(true));
    }

    @Override
    public void onRegisterFailed(String msg) {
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
            case R.id.tv_register_code:
                String phoneNumber = phone.getText().toString().trim();
                String timestamp = String.valueOf(System.currentTimeMillis());
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phoneNumber);
                // types "1" marks a registration code, where the login and password screens send
                // "2".
                map.put("types", "1");
                map.put("timestamp", timestamp);
                map.put("sign", MD5.Md5(phoneNumber + timestamp));
                mPresenter.getCode(map);
                break;
            case R.id.tv_submit_register:
                this.map.clear();
                // Values are taken untrimmed, unlike the phone number used for the code request.
                this.map.put("companyName", company.getText().toString());
                this.map.put("companyOwnerName", person.getText().toString());
                this.map.put("mobile", phone.getText().toString());
                this.map.put("code", code.getText().toString());
                this.map.put("password", pw.getText().toString());
                mPresenter.register(this.map);
                break;
        }
    }
}
