/*
 * Robolectric tests of the app's start: SplashActivity's permission request and version check, the
 * forced and optional update dialog, MainActivity's tabs and double-back exit, and the push
 * handler's notification and sound. Each test starts a screen through ScreenTest helpers and
 * answers what the screen asks for with permission results, dialog buttons or key events. Because
 * the version check and the download report back later, each test waits on a named condition
 * before it asserts. Once the earlier screen is finishing, startNext gives the activity that
 * screen launched. updateDialog is shared by both update tests: it grants every permission and
 * returns the dialog tagged UPDATE once that dialog's view exists.
 */
package com.ym.gcrm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.ym.gcrm.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ScreenTest {

    /** The permission request, then the version check; no newer version opens MainActivity. */
    @Test
    public void startAsksPermissionsThenOpensHome() {
        SplashActivity splash = start(SplashActivity.class);
        // The assertNotNull below shows that the splash has already asked for permissions by the
        // time start returns, so no wait is needed before reading the request.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);
        int[] results = new int[request.requestedPermissions.length];
        // Every permission is refused, so the test shows that the splash still goes on to the
        // version check and to home when nothing is granted.
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // The splash finishing is the sign that it has moved on, so startNext can then pick up the
        // activity it launched.
        waitUntil("home", () -> splash.isFinishing());
        Activity main = startNext();
        assertTrue(main instanceof MainActivity);
        waitUntil("customer tab", () -> shows(main, "任务"));
    }

    /** A forced update (no cancel, back swallowed) downloads the package with progress, then asks to install it. */
    @Test
    public void forcedUpdateDownloads() {
        // The arguments are version 2, the forced flag and a 30000-byte package for the download.
        addVersion(2, true, new byte[30000]);
        SplashActivity splash = start(SplashActivity.class);
        DialogFragment update = updateDialog(splash);
        View view = update.getView();
        assertFalse(shows(view, "取消"));
        // Both the down and the up event are sent, because an Android Dialog acts on back only
        // when it sees the key released after tracking the press; idle then lets any resulting
        // dismiss run before the check.
        update.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(update.getDialog().isShowing());

        find(view, "立即更新").performClick();
        // The second click lands while the first download is still running and is refused with the
        // "do not trigger repeatedly" toast checked below.
        find(view, "立即更新").performClick();
        assertEquals("请勿多次触发", toast());
        // The install question comes as a separate AlertDialog, so its appearance marks the
        // download's end; by then the progress text must read 100%.
        waitUntil("download", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shows(view, "正在更新: 100%"));
        // During a forced update the splash stays open and never moves on to MainActivity.
        assertFalse(splash.isFinishing());
    }

    /** An optional update can be cancelled; MainActivity opens on the customer tab and its tabs switch pages. */
    @Test
    public void optionalUpdateCancelOpensHomeWithTabs() {
        // Here the version is not forced and the package is a single byte, so the dialog offers
        // 取消.
        addVersion(2, false, new byte[]{1});
        SplashActivity splash = start(SplashActivity.class);
        find(updateDialog(splash).getView(), "取消").performClick();
        waitUntil("home", () -> splash.isFinishing());
        Activity main = startNext();
        waitUntil("customer tab", () -> shows(main, "任务"));
        ViewPager pages = main.findViewById(R.id.v_vp);
        assertEquals(0, pages.getCurrentItem());
        // Tab buttons map to pager pages: rb_main_customer is page 0, rb_main_work page 1 and
        // rb_main_statistics page 2; idle lets the page change run before each check.
        click(main, R.id.rb_main_work);
        idle();
        assertEquals(1, pages.getCurrentItem());
        assertTrue(shows(main, "营销"));
        click(main, R.id.rb_main_statistics);
        idle();
        assertEquals(2, pages.getCurrentItem());
        // No login happens in this test, so the statistics page asks the user to log in.
        assertTrue(shows(main, "请登录"));
        click(main, R.id.rb_main_customer);
        idle();
        assertEquals(0, pages.getCurrentItem());
    }

    /** A push message to App's handler gives a notification in channel 111111 and plays the named sound. */
    @Test
    public void pushMessageNotifiesWithItsSound() {
        // The shadow player knows only media registered for its data source; this registers the
        // raw resource's URI with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ym.gcrm/" + R.raw.receivable),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener collects every player made while the message is handled, so the test can
        // check that exactly one is made and which sound it plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        UMessage message = new UMessage();
        message.title = "收款提醒";
        message.text = "有一笔新收款";
        // The sound is given by name and must match the raw resource receivable checked at the
        // end.
        message.sound = "receivable";
        // The app's own handler is called directly with the message, with no push delivery in
        // between.
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("111111", notification.getChannelId());
        assertEquals("收款提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        // The channel with id 111111 must exist with high importance, not just be named on the
        // notification.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("111111").getImportance());
        assertEquals(1, players.size());
        assertEquals(R.raw.receivable, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    /** Back once warns, a second back within 2 s leaves. */
    @Test
    public void doubleBackLeavesHome() {
        MainActivity main = start(MainActivity.class);
        // Only down events are sent, and the second follows the first at once, well inside the
        // two-second window.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    /** Answers Splash's permission request and waits for the version check's dialog. */
    private DialogFragment updateDialog(SplashActivity splash) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission is granted here, unlike the first test.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // The dialog is looked up by its UPDATE tag, and its view must also exist because callers
        // search that view for buttons and text right away.
        waitUntil("update dialog", () -> dialog(splash, "UPDATE") != null && dialog(splash, "UPDATE").getView() != null);
        return dialog(splash, "UPDATE");
    }
}
