/*
 * Runs account and call-record flows end to end through the app's screens against the test server
 * of ScreenTest. Each test checks its results in three places: the SharedPreferences read by sp(),
 * the server's records in server.db, and the local PhoneInfoModel table. loginStatus logs in
 * directly through the API, bypassing the UI, so a test can check which password the server
 * accepts; the assertions after a password change show that "0" means accepted and "1" refused.
 */
package com.ym.gcrm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ym.gcrm.api.ApiClient;
import com.ym.gcrm.api.ApiStores;
import com.ym.gcrm.model.bean.LoginBean;
import com.ym.gcrm.model.entry.PhoneInfoModel;
import com.ym.gcrm.ui.MainActivity;
import com.ym.gcrm.ui.activity.BlackListActivity;
import com.ym.gcrm.ui.activity.SettingActivity;
import com.ym.gcrm.ui.activity.login.ChangePwActivity;
import com.ym.gcrm.ui.activity.login.ForgotPwActivity;
import com.ym.gcrm.ui.activity.login.LoginActivity;
import com.ym.gcrm.ui.activity.login.RegisterFragment;
import com.ym.gcrm.utils.SpUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import ym.greendao.gen.PhoneInfoModelDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends ScreenTest {

    /** Statistics avatar (its placeholder stands apart from the blue header and from white) -> login with password; MainActivity reopens with the 经理's work tabs. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void loginWithPasswordShowsTheRoleTabs() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_main_statistics);
        waitUntil("logged out", () -> shows(main, "请登录"));
        ImageView avatar = main.findViewById(R.id.iv_statistics_icon);
        Bitmap logo = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // The pixel at the image's centre must differ from both the parent's background colour and
        // white; NATIVE graphics mode is what gives the bitmap real pixels here.
        int colour = logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2);
        assertNotEquals(((ColorDrawable) ((View) avatar.getParent()).getBackground()).getColor(), colour);
        assertNotEquals(Color.WHITE, colour);
        click(main, R.id.iv_statistics_icon);
        Activity login = startNext();
        // The tap on the avatar has to lead to LoginActivity.
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_pw, "123456");
        click(login, R.id.tv_submit_login);
        waitUntil("login", login::isFinishing);
        assertEquals("经理", sp("user_type"));
        // The stored token must equal the one the server holds for employee id 1.
        assertEquals(server.db.find("employees", "id", "1").get("token").getAsString(), sp("user_token"));
        assertEquals("张经理", sp("user_name"));
        assertEquals("1", sp("user_id"));
        View tabs = waitForView(startNext(), R.id.tab_work);
        // A 经理 sees all four work tabs.
        assertTrue(shows(tabs, "销售") && shows(tabs, "财务") && shows(tabs, "教务") && shows(tabs, "营销"));
    }

    /** Code mode, the code the server kept for the mobile logs the 教务 in. */
    @Test
    public void loginWithSmsCode() {
        Activity login = start(LoginActivity.class);
        // Switches the screen to code mode; the same et_login_pw field then takes the code.
        click(login, R.id.tv_userpw_login);
        type(login, R.id.et_login_phone, "13800000004");
        click(login, R.id.tv_login_code);
        waitUntil("code sent", () -> "验证码发送成功".equals(toast()));
        type(login, R.id.et_login_pw, server.codeFor("13800000004"));
        click(login, R.id.tv_submit_login);
        waitUntil("login", login::isFinishing);
        assertEquals("教务", sp("user_position"));
        assertEquals("一级建造师", sp("course_class"));
        View tabs = waitForView(startNext(), R.id.tab_work);
        assertTrue(shows(tabs, "教务"));
        // A 教务 sees its own tab but not 财务.
        assertFalse(shows(tabs, "财务"));
    }

    /** Refusals: wrong password and wrong code show the server's message; unequal passwords never leave the screen. */
    @Test
    public void refusals() {
        Activity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone, "13800000002");
        type(login, R.id.et_login_pw, "654321");
        click(login, R.id.tv_submit_login);
        waitUntil("wrong password", () -> "密码错误".equals(toast()));
        // Switches to code mode and submits with a code the server refuses.
        click(login, R.id.tv_userpw_login);
        click(login, R.id.tv_submit_login);
        waitUntil("wrong code", () -> "验证码错误".equals(toast()));
        // Neither refusal stored a token.
        assertEquals("", sp("user_token"));

        Activity forgot = start(ForgotPwActivity.class);
        type(forgot, R.id.et_login_phone, "13800000002");
        type(forgot, R.id.et_login_pw, "111111");
        type(forgot, R.id.et_login_pw_again, "222222");
        click(forgot, R.id.tv_submit_login);
        // Read straight after the click with no wait, so the mismatch is caught on the screen
        // before any request is made, and the screen stays open.
        assertEquals("请确认两次输入密码是否一致", toast());
        assertFalse(forgot.isFinishing());
        // The old password still logs in, so the refused reset changed nothing on the server.
        assertEquals("0", loginStatus("13800000002", "123456"));
    }

    /** Login -> 忘记密码; code, new password twice; the new password logs in. */
    @Test
    public void resetForgottenPassword() {
        Activity login = start(LoginActivity.class);
        click(login, R.id.tv_userpw_forgot);
        Activity forgot = startNext();
        assertTrue(forgot instanceof ForgotPwActivity && shows(forgot, "忘记密码"));
        changePassword(forgot, "13800000003");
        // changePassword set "abc888", so the old password is now refused and the new one
        // accepted.
        assertEquals("1", loginStatus("13800000003", "123456"));
        assertEquals("0", loginStatus("13800000003", "abc888"));
    }

    /** Settings -> 修改密码 while logged in. */
    @Test
    public void changePasswordFromSettings() {
        login("13800000002");
        Activity settings = start(SettingActivity.class);
        click(settings, R.id.tv_set_pw_temp);
        Activity change = startNext();
        assertTrue(change instanceof ChangePwActivity && shows(change, "修改密码"));
        changePassword(change, "13800000002");
        assertEquals("0", loginStatus("13800000002", "abc888"));
    }

    /** RegisterFragment held by an app activity registers a company; the owner can log in. */
    @Test
    public void registerCompany() {
        FragmentActivity host = start(LoginActivity.class);
        RegisterFragment register = new RegisterFragment();
        // commitNow attaches the fragment synchronously, so getView() on the next line is not
        // null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, register).commitNow();
        View v = register.getView();
        type(v, R.id.et_register_company, "新公司");
        type(v, R.id.et_register_person, "孙老板");
        type(v, R.id.et_register_phone, "13900000009");
        click(v, R.id.tv_register_code);
        waitUntil("code sent", () -> "验证码发送成功".equals(toast()));
        type(v, R.id.et_register_code, server.codeFor("13900000009"));
        type(v, R.id.et_register_pw, "pw9999");
        click(v, R.id.tv_submit_register);
        waitUntil("registered", () -> "注册成功".equals(toast()));
        // The owner's record is looked up by mobile to check that the typed name was stored.
        JsonObject owner = server.db.find("employees", "mobile", "13900000009");
        assertEquals("孙老板", owner.get("name").getAsString());
        assertEquals("0", loginStatus("13900000009", "pw9999"));
    }

    /** 退出登录 clears the keys and reopens MainActivity logged out; without a login it says so. */
    @Test
    public void logout() {
        login("13800000001");
        // teamId is set by hand so the test also shows that logout clears it.
        SpUtils.put(app, "teamId", "50");
        Activity settings = start(SettingActivity.class);
        click(settings, R.id.tv_exit_login);
        assertEquals("退出账号成功", toast());
        for (String key : new String[]{"user_token", "user_position", "user_name", "course_class", "user_type",
                "user_id", "teamLeader", "teamId"}) {
            // The key is passed as the assertion message, so a failure names the key that is still
            // set.
            assertEquals(key, "", sp(key));
        }
        Activity main = startNext();
        assertTrue(main instanceof MainActivity);
        click(main, R.id.rb_main_statistics);
        waitUntil("logged out", () -> shows(main, "请登录"));
        // A second 退出登录 without a session only shows the toast.
        click(start(SettingActivity.class), R.id.tv_exit_login);
        assertEquals("您尚未登录", toast());
    }

    /** A token the server doesn't know is dropped on the statistics tab. */
    @Test
    public void unknownSessionIsDropped() {
        // Seeds a session the server does not know, without logging in.
        SpUtils.put(app, "user_token", "gone");
        SpUtils.put(app, "user_name", "李销售");
        SpUtils.put(app, "user_type", "销售");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_main_statistics);
        // The wait ends only once the tab shows the logged-out state and the token has been
        // removed.
        waitUntil("请登录", () -> shows(main, "请登录") && sp("user_token").isEmpty());
        // Concatenating the two keys checks that both are empty in one assertion.
        assertEquals("", sp("user_name") + sp("user_type"));
    }

    /** Switching to the statistics tab uploads the type "0" rows and marks them "1"; a call saved meanwhile waits for the next upload. */
    @Test
    public void callRecordsUploadOnTabSwitch() {
        login("13800000002");
        // The first row uses a known customer's mobile, so its upload can be found among that
        // customer's calls.
        String mobile = server.db.find("customers", "id", "101").get("mobile").getAsString();
        PhoneInfoModelDao dao = App.getInstances().getDaoSession().getPhoneInfoModelDao();
        dao.insert(new PhoneInfoModel(null, mobile, "65", "2024-05-06 10:00:00", "0"));
        // A callTime of "0" is still uploaded: the server ends up with exactly one call for this
        // number.
        dao.insert(new PhoneInfoModel(null, "13711112222", "0", "2024-05-06 11:00:00", "0"));
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_main_statistics);
        // Added after the tab switch, so the wait below expects exactly one type "0" row to
        // remain.
        dao.insert(new PhoneInfoModel(null, "13711113333", "20", "2024-05-06 12:00:00", "0"));
        waitUntil("marked", () -> dao.queryBuilder().where(PhoneInfoModelDao.Properties.Type.eq("0")).count() == 1);
        // Uploaded rows are marked, not deleted, so all three rows remain.
        assertEquals(3, dao.count());
        assertEquals("13711113333", dao.queryBuilder().where(PhoneInfoModelDao.Properties.Type.eq("0")).unique().getMobile());
        List<JsonObject> calls = server.db.where("calls", "mobile", mobile);
        // The customer's newest call carries the callTime 65 taken from the stored string "65".
        assertEquals(65, calls.get(calls.size() - 1).get("callTime").getAsLong());
        assertEquals(1, server.db.where("calls", "mobile", "13711112222").size());
    }

    /** Settings -> 本地记录 lists the rows; a tap uploads and deletes one, 上传并清空记录 the rest. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void localRecords() {
        login("13800000002");
        PhoneInfoModelDao dao = App.getInstances().getDaoSession().getPhoneInfoModelDao();
        dao.insert(new PhoneInfoModel(null, "13711110001", "30", "2024-05-06 10:00:00", "0"));
        dao.insert(new PhoneInfoModel(null, "13711110002", "40", "2024-05-06 11:00:00", "0"));
        // The list shows the newest row first, so this type "1" row sits at the top with 上传成功 and
        // the first-inserted row is at the bottom.
        dao.insert(new PhoneInfoModel(null, "13711110003", "50", "2024-05-06 12:00:00", "1"));
        Activity settings = start(SettingActivity.class);
        click(settings, R.id.tv_toolbar_blue_edit);
        Activity records = startNext();
        assertTrue(records instanceof TestRecordActivity);
        RecyclerView rv = waitForView(records, R.id.rv);
        waitUntil("rows", () -> rv.getChildCount() == 3);
        assertTrue(shows(rv.getChildAt(0), "13711110003") && shows(rv.getChildAt(0), "上传成功"));
        assertTrue(shows(rv.getChildAt(2), "13711110001") && shows(rv.getChildAt(2), "点击上传"));
        // Child 1 is the middle row; after its upload it is deleted locally and disappears from
        // the list.
        rv.getChildAt(1).performClick();
        waitUntil("one uploaded", () -> dao.count() == 2 && rv.getChildCount() == 2);
        assertEquals(1, server.db.where("calls", "mobile", "13711110002").size());
        // the session ends elsewhere, a tap fails; after logging in again 上传并清空记录 still clears all
        loginStatus("13800000002", "123456");
        // Child 1 is now the first-inserted row; after the direct login above the app's token is
        // no longer accepted, so this upload fails with the expiry toast.
        rv.getChildAt(1).performClick();
        waitUntil("failed", () -> "登录已过期，请重新登录".equals(toast()));
        login("13800000002");
        // On this screen the same toolbar id triggers 上传并清空记录.
        click(records, R.id.tv_toolbar_blue_edit);
        waitUntil("all uploaded", () -> dao.count() == 0 && rv.getChildCount() == 0);
        assertEquals(1, server.db.where("calls", "mobile", "13711110001").size());
        // Every row is deleted, but the type "1" row is not sent again: the server holds no call
        // for it.
        assertEquals(0, server.db.where("calls", "mobile", "13711110003").size());
    }

    /** The gear opens Settings with the installed version; 黑名单 shows its ten rows. */
    @Test
    public void settingsShowVersionAndBlacklist() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_main_statistics);
        // The gear is on the statistics tab and is reached here without any login.
        click(main, R.id.iv_statistics_setting);
        Activity settings = startNext();
        assertTrue(settings instanceof SettingActivity);
        assertTrue(shows(settings, "v1.0"));
        click(settings, R.id.tv_set_black);
        Activity black = startNext();
        assertTrue(black instanceof BlackListActivity && shows(black, "黑名单"));
        RecyclerView rv = waitForView(black, R.id.rv_black);
        // The list must hold exactly ten rows.
        assertEquals(10, count(rv));
    }

    /** From Settings: a newer version on the server opens the update dialog, here optional. */
    @Test
    public void checkForUpdateFromSettings() {
        // Puts a newer version on the test server before Settings checks for updates.
        addVersion(2, false, new byte[]{1});
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.tv_set_check);
        waitUntil("update dialog", () -> dialog(settings, "UPDATE") != null);
        View dialogView = dialog(settings, "UPDATE").getView();
        assertNotNull(dialogView);
        // The cancel button is visible, so the update can be skipped.
        assertEquals(View.VISIBLE, dialogView.findViewById(R.id.tv_update_cancel).getVisibility());
    }

    /** Requests the code, types it and a new password twice, submits. */
    private void changePassword(Activity screen, String mobile) {
        type(screen, R.id.et_login_phone, mobile);
        click(screen, R.id.tv_login_code);
        // This flow's success toast reads "发送成功", unlike the login screen's "验证码发送成功".
        waitUntil("code sent", () -> "发送成功".equals(toast()));
        type(screen, R.id.et_login_code, server.codeFor(mobile));
        type(screen, R.id.et_login_pw, "abc888");
        type(screen, R.id.et_login_pw_again, "abc888");
        click(screen, R.id.tv_submit_login);
        // Success is both the toast and the screen closing.
        waitUntil("changed", () -> "修改成功".equals(toast()) && screen.isFinishing());
    }

    private String loginStatus(String mobile, String password) {
        LoginBean bean = new LoginBean();
        bean.setMobile(mobile);
        bean.setPassword(password);
        // Sends the pair through ApiStores, blocks for the first reply and returns only its
        // status; it never touches the app's stored session keys.
        return ApiClient.retrofit().create(ApiStores.class).loginAction(bean).blockingFirst().getStatus();
    }

    private String sp(String key) {
        // Missing keys read as "", so a cleared key and a key that was never set compare the same.
        return SpUtils.getString(app, key, "");
    }
}
