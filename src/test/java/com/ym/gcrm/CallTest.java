/*
 * Drives the app's calling features in Robolectric: before each test, phone() grants the call and
 * contacts permissions and registers PhoneData for both the call-log and contacts authorities.
 * After login, home() starts the call-watching service that the home screen asked for. A test taps
 * a call button, then phoneCall() takes the ACTION_CALL the app started, broadcasts the outgoing
 * number, and callEnds() moves TelephonyManager off hook and back to idle while the clock runs,
 * then writes the call-log row. Results are read from the test server's db by locking on it.
 * phoneCall() needs the app to have asked to dial first, or it fails on a null intent.
 */
package com.ym.gcrm;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ym.gcrm.model.entry.PhoneInfoModel;
import com.ym.gcrm.recode.service.CallRecordService;
import com.ym.gcrm.ui.MainActivity;
import com.ym.gcrm.ui.activity.EditCustomerActivity;
import com.ym.gcrm.ui.activity.VCallActivity;
import com.ym.gcrm.ui.activity.VCoustomerDesActivity;
import com.ym.gcrm.ui.activity.work.CallTaskActivity;
import com.ym.gcrm.ui.activity.yx.AllSmsActivity;
import com.ym.gcrm.ui.activity.yx.HangUpSmsActivity;
import com.ym.gcrm.ui.fragment.customer.CallRecodeFragment;
import com.ym.gcrm.ui.fragment.customer.CustomerChildFragment;
import com.ym.gcrm.ui.fragment.customer.CustomerMyFragment;
import com.ym.gcrm.ui.fragment.customer.CustomerStarFragment;
import com.ym.gcrm.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls, with Robolectric's phone as the stand-in for the phone (call state, call log, contacts).
 * A tall screen, so that the lists show all their rows.
 */
@Config(qualifiers = "h1200dp")
public class CallTest extends ScreenTest {

    /** The phone's own rows (call log, contacts), newest first. */
    public static class PhoneData extends ContentProvider {
        /**
         * Rows in insertion order. query() ignores the uri, selection, arguments and sort order,
         * so every query returns all rows. Each setupContentProvider call creates its own
         * instance, so call-log rows and contact rows stay apart.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Without a projection, the columns are the keys of the first row inserted, and a
            // later row's missing key gives a null cell. If there is no projection and no row,
            // columns stays null.
            String[] columns = projection != null || rows.isEmpty() ? projection
                    : rows.get(0).keySet().toArray(new String[0]);
            // With null columns the cursor has no columns, and the loop below never runs because
            // rows is empty, so columns.length is never read.
            MatrixCursor cursor = new MatrixCursor(columns == null ? new String[0] : columns);
            // Walks backwards so the newest insert comes first: rows [A, B] give cursor rows B
            // then A, as an app reading the latest call-log entry expects.
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) row[c] = rows.get(i).get(columns[c]);
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only appends; no id is assigned, so the returned uri is the table uri that was
            // passed in, not a row uri.
            rows.add(values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            // Deletes and updates leave the rows untouched and report zero rows changed.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Runs before every test, so each test starts with empty call-log and contacts providers and
     * with the permissions that the app's call and read paths check.
     */
    @Before
    public void phone() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneData.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(PhoneData.class, ContactsContract.AUTHORITY);
    }

    /** Home, with the call watcher MainActivity started running as the system would. */
    private MainActivity home() {
        // Must come after login. It starts a fresh MainActivity every time it is called.
        MainActivity main = start(MainActivity.class);
        // Robolectric only records started services, so the test takes the recorded intent and
        // runs the service itself. The assertion fails if the next recorded service is not
        // CallRecordService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CallRecordService.class.getName(), service.getComponent().getClassName());
        // create() then onStartCommand with flags 0 and start id 1, so the service is listening
        // before any call-state change below.
        Robolectric.buildService(CallRecordService.class, service).create().startCommand(0, 1);
        return main;
    }

    /** The phone dials what the app asked for; the call lasts seconds and the log then records logged. */
    private void phoneCall(String number, int seconds, String logged) {
        // Consumes the next started activity, so the app must already have asked to dial. The
        // check compares the whole data string with "tel:" plus the digits.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        // Lets the main looper deliver the broadcast before the call state changes, so the
        // receiver records the number first.
        idle();
        callEnds(seconds, logged);
    }

    /** A call goes off hook, lasts seconds, hangs up, and the phone logs it under logged. */
    private void callEnds(int seconds, String logged) {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Taken before the clock moves, so the log row's DATE is the call's start and DURATION is
        // exactly seconds.
        long start = System.currentTimeMillis();
        // Off hook then idle, both with an empty number, is the state pair that marks a finished
        // outgoing call to a PhoneStateListener.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // The row is written only after the state is back to idle. logged may differ from the
        // dialled number, which callLoggingRules uses to test the mismatch path.
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, logged);
        row.put(CallLog.Calls.DATE, start);
        row.put(CallLog.Calls.DURATION, seconds);
        row.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
    }

    /**
     * Because PhoneData ignores the uri, any contacts query the app makes sees these rows, with
     * just the name and number columns.
     */
    private void contact(String name, String number) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
    }

    /** The view of the customer tab's page of this type. */
    private static View tab(FragmentActivity main, Class<? extends Fragment> type) {
        return page(main, type).getView();
    }

    /**
     * The customer pages are children of a top-level fragment, so the search goes one level down.
     * It returns the first instance of the type and throws if the pages are not created yet.
     */
    private static Fragment page(FragmentActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) return c;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The view whose text is exactly text. */
    private static View exact(View v, String text) {
        // Depth-first, in child order, with exact equality: searching for "1" never matches a view
        // showing "13".
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = exact(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private List<JsonObject> calls(String customerId) {
        // Locks the same object that the test's other db reads use, so a read never interleaves
        // with a server write.
        synchronized (server.db) {
            return server.db.where("calls", "customerId", customerId);
        }
    }

    private int relation(String id, String field) {
        synchronized (server.db) {
            // Throws if the relation row or the field is missing, instead of returning a default.
            return server.db.find("relations", "id", id).get(field).getAsInt();
        }
    }

    private void dial(DialogFragment pad, String number) {
        // Every character must be the label of a key on the pad, or exact() returns null and the
        // click throws. The call key is pressed last.
        for (char c : number.toCharArray()) exact(pad.getView(), String.valueOf(c)).performClick();
        exact(pad.getView(), "拨打").performClick();
    }

    /** A call from a task row is saved when it ends; it then shows in the call records and the follow-up log. */
    @Test
    public void callFromTaskRowIsSavedAndShown() {
        login("13800000002");
        MainActivity main = home();
        View task = tab(main, CustomerChildFragment.class);
        // Polls until the task page's first load has shown the row.
        waitUntil("task rows", () -> shows(task, "王小明"));
        click(row(task, "王小明"), R.id.tv_customer_call);
        phoneCall("13900000101", 77, "13900000101");
        // The customer id is the one that the app posts with the saved call.
        waitUntil("saved", () -> calls("101").size() == 1);
        // The saved length is the 77 seconds that callEnds advanced the clock by.
        assertEquals(77, calls("101").get(0).get("callTime").getAsInt());
        // Once the call is saved, the customer leaves the task list.
        waitUntil("row done", () -> !shows(task, "王小明"));
        // The app also keeps a local greenDAO record. get(0) relies on this being the only call
        // saved in the test.
        PhoneInfoModel kept = App.getInstances().getDaoSession().getPhoneInfoModelDao().loadAll().get(0);
        assertEquals("13900000101", kept.getMobile());
        assertEquals("77", kept.getCallTime());
        assertEquals("0", kept.getType());

        // A second home() builds a new MainActivity and consumes its service intent, so the
        // records page loads after the save and shows it.
        View records = tab(home(), CallRecodeFragment.class);
        waitUntil("call record", () -> shows(records, "王小明  13900000101"));
        // 77 seconds is shown as 1 minute 17 seconds.
        assertTrue(shows(row(records, "王小明"), "1分17秒"));
        row(records, "王小明").performClick();
        // startNext() returns the activity that the row click started.
        VCoustomerDesActivity des = (VCoustomerDesActivity) startNext();
        waitUntil("follow-up log", () -> shows(des, "1分17秒去电"));
    }

    /** The star, call-record and "my" rows and the detail's "电话" save their calls too. */
    @Test
    public void callsFromOtherListsAndDetailAreSaved() {
        login("13800000002");
        MainActivity main = home();
        View star = tab(main, CustomerStarFragment.class);
        waitUntil("star rows", () -> shows(star, "赵丽"));
        click(row(star, "赵丽"), R.id.tv_customer_call);
        phoneCall("13900000104", 30, "13900000104");
        // Expects 2, so one call for this customer is already held before this one.
        waitUntil("star call saved", () -> calls("104").size() == 2);

        View records = tab(main, CallRecodeFragment.class);
        waitUntil("record rows", () -> shows(records, "周婷"));
        // A records row has its own call button id, unlike the other lists.
        click(row(records, "周婷"), R.id.tv_black_call);
        phoneCall("13900000106", 40, "13900000106");
        waitUntil("record call saved", () -> calls("106").size() == 2);

        View my = tab(main, CustomerMyFragment.class);
        waitUntil("my rows", () -> shows(my, "孙强"));
        click(row(my, "孙强"), R.id.tv_customer_call);
        phoneCall("13900000105", 50, "13900000105");
        waitUntil("my call saved", () -> calls("105").size() == 2);

        // Opens the detail directly with a customer id and a relation id.
        VCoustomerDesActivity des = start(VCoustomerDesActivity.class, VCoustomerDesActivity.createIntent(app, "102", "202"));
        waitUntil("detail", () -> shows(des, "13900000102"));
        click(des, R.id.fl_customer_call);
        phoneCall("13900000102", 65, "13900000102");
        waitUntil("detail call saved", () -> calls("102").size() == 1);
        // 65 seconds shows as 1 minute 5 seconds in the follow-up log.
        waitUntil("detail log", () -> shows(des, "1分5秒去电"));
    }

    /** A call whose save cannot reach the server says so. */
    @Test
    public void callSaveFailureIsShown() {
        login("13800000002");
        View records = tab(home(), CallRecodeFragment.class);
        waitUntil("record rows", () -> shows(records, "周婷"));
        click(row(records, "周婷"), R.id.tv_black_call);
        // The server is stopped after the tap but before the call ends, so dialling still works
        // and only the save fails.
        server.stop();
        phoneCall("13900000106", 40, "13900000106");
        waitUntil("failure shown", () -> "网络连接失败，请稍后再试".equals(toast()));
    }

    /** The rules of the logging: the newest log entry must be the dialled number; one save per dialled call, after the app is back in front. */
    @Test
    public void callLoggingRules() {
        login("13800000002");
        MainActivity main = home();
        View task = tab(main, CustomerChildFragment.class);
        waitUntil("task rows", () -> shows(task, "王小明"));
        click(row(task, "王小明"), R.id.tv_customer_call);
        phoneCall("13900000101", 20, "13700000000");
        // The newest log entry is a different number, so the app refuses to save and shows the
        // retry toast.
        waitUntil("mismatch", () -> "上传出错,稍后将重试".equals(toast()));
        // another call ending later is not taken for it (no retry)
        callEnds(20, "13900000101");
        // Twenty idle passes give any delayed work time to run. No save may follow from the later
        // matching entry.
        for (int i = 0; i < 20; i++) idle();
        assertEquals(0, calls("101").size());

        // A fake process list reports the app in the background, so the save after the next call
        // must wait.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        click(row(task, "刘芳"), R.id.tv_customer_call);
        phoneCall("13900000102", 20, "13900000102");
        for (int i = 0; i < 40; i++) idle();
        assertEquals("saved only back in front", 0, calls("102").size());
        // Changes the same object that the shadow's list holds, which turns the app foreground
        // without a new list.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        waitUntil("saved", () -> calls("102").size() == 1);
        // A second call ending for the same number is not saved again, so the count stays at one
        // save per dialled call.
        callEnds(30, "13900000102");
        for (int i = 0; i < 20; i++) idle();
        assertEquals(1, calls("102").size());
    }

    /** The call records with their swipe actions (blacklist, stars). */
    @Test
    public void callRecordsWithSwipeActions() {
        login("13800000002");
        MainActivity main = home();
        Fragment records = page(main, CallRecodeFragment.class);
        waitUntil("records", () -> shows(records.getView(), "陈刚  13900000103"));
        assertTrue(shows(row(records.getView(), "陈刚"), "3分5秒"));
        assertTrue(shows(records.getView(), "周婷  13900000106"));

        ((View) exact(row(records.getView(), "陈刚"), "黑名单").getParent()).performClick();
        idle();
        // The blacklist dialog is a child of the records fragment, found by its tag.
        DialogFragment black = (DialogFragment) records.getChildFragmentManager().findFragmentByTag("BLACK");
        exact(black.getView(), "黑名单").performClick();
        // Blacklisting sets the relation's status to 5.
        waitUntil("blacklisted", () -> relation("203", "status") == 5);

        ((View) exact(row(records.getView(), "赵丽"), "标记星级").getParent()).performClick();
        idle();
        DialogFragment stars = (DialogFragment) records.getChildFragmentManager().findFragmentByTag("STAR");
        exact(stars.getView(), "二星").performClick();
        waitUntil("two stars", () -> relation("204", "grade") == 2);
        // Marking stars sets grade 2 and status 3 on the relation.
        assertEquals(3, relation("204", "status"));
        waitUntil("done", () -> "操作成功".equals(toast()));
    }

    /** The dialer checks the number with the server, dials, saves the call, then edits the number's status. */
    @Test
    public void dialerChecksDialsSavesAndEditsStatus() {
        login("13800000002");
        MainActivity main = home();
        click(main, R.id.iv_customer_call);
        VCallActivity dialer = (VCallActivity) startNext();
        idle();
        // The dialer opens with its number pad as the "CALL" dialog.
        DialogFragment pad = dialog(dialer, "CALL");
        dial(pad, "13900000110");
        waitUntil("refused", () -> "该号码不是您的客户".equals(toast()));
        // The server refused the number, so no call was started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A long press on the delete key clears all the digits entered.
        exact(pad.getView(), "删除").performLongClick();
        dial(pad, "13900000102");
        // peek does not consume the intent, so phoneCall can still take it.
        waitUntil("dialled", () -> shadowOf(app).peekNextStartedActivity() != null);
        phoneCall("13900000102", 90, "13900000102");
        waitUntil("saved", () -> calls("102").size() == 1);
        assertEquals(90, calls("102").get(0).get("callTime").getAsInt());

        // After the save, the app opens the edit screen for the number on its own.
        waitUntil("edit", () -> shadowOf(app).peekNextStartedActivity() != null);
        EditCustomerActivity edit = (EditCustomerActivity) startNext();
        waitUntil("edit number", () -> shows(edit, "13900000102") && shows(edit, "意向客户"));
        // The label sits in the labels_customer group of the edit form.
        exact(edit.findViewById(R.id.labels_customer), "黑名单").performClick();
        click(edit, R.id.tv_student_save);
        waitUntil("blacklisted", () -> relation("202", "status") == 5);
        waitUntil("closed", edit::isFinishing);
    }

    /** The phone's contacts by pinyin initial, the letter bar, search by digits, Chinese or pinyin, and a call from a contact. */
    @Test
    public void contactsSortedSearchedAndCalled() {
        login("13800000002");
        // Stored with spaces. The letter-bar check below finds it unspaced, so the list shows
        // numbers without spaces.
        contact("王小明", "139 0000 0101");
        contact("刘芳", "13900000102");
        // Twelve contacts starting with the same character, numbered 13800001000 to 13800001011 (i
        // = 11 gives 1000 + 11 = 1011). With the other three this makes 15.
        for (int i = 0; i < 12; i++) contact("阿" + "一二三四五六七八九十百千".charAt(i), "1380000" + (1000 + i));
        contact("陈刚", "13900000103");
        // Turns the address book on before the dialer opens.
        SpUtils.put(app, "con_call", "1");
        VCallActivity dialer = start(VCallActivity.class);
        // Closes the pad dialog so the contact list underneath can be used.
        dialog(dialer, "CALL").dismiss();
        RecyclerView list = dialer.findViewById(R.id.contact_rv);
        waitUntil("contacts", () -> count(list) == 15);
        idle();
        // The group whose initial sorts first is at the top.
        assertTrue(shows(list.getChildAt(0), "阿"));
        // a letter header only above the first row of a letter
        assertTrue(list.getChildAt(0).getTop() > 0 && list.getChildAt(1).getTop() == list.getChildAt(0).getBottom());
        // That contact is past the rows on screen until the letter bar jumps to it.
        assertFalse(shows(list, "王小明"));

        View bar = dialer.findViewById(R.id.index_list);
        // The middle of slot 22 of 27 equal slots on the bar. The check below shows it is the slot
        // of that contact's initial.
        float y = bar.getHeight() * 22.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        idle();
        assertTrue(shows(list, "13900000101"));

        EditText search = dialer.findViewById(R.id.edit_search);
        // Matches digits inside numbers: only one stored number contains 0102.
        search.setText("0102");
        idle();
        assertEquals(1, count(list));
        assertTrue(shows(list, "刘芳"));
        search.setText("小明");
        idle();
        assertEquals(1, count(list));
        assertTrue(shows(list, "王小明"));
        // Searches by pinyin initials, then by a full pinyin syllable.
        search.setText("lf");
        idle();
        assertTrue(shows(list, "刘芳") && !shows(list, "王小明"));
        search.setText("chen");
        idle();
        assertEquals(1, count(list));
        // Tapping a contact dials its number without the pad.
        list.getChildAt(0).performClick();
        waitUntil("dialled", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("tel:13900000103", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** The address book is shown or hidden, and the choice is kept (and no dialling before login). */
    @Test
    public void addressBookShownOrHidden() {
        VCallActivity dialer = start(VCallActivity.class);
        // Before login, dialling is refused with a toast and starts no call.
        dial(dialog(dialer, "CALL"), "13900000102");
        assertEquals("请先登录", toast());
        TextView show = dialer.findViewById(R.id.iv_call_show);
        assertEquals("显示通讯录", show.getText().toString());
        assertEquals(View.INVISIBLE, dialer.findViewById(R.id.contact_rv).getVisibility());
        assertFalse(dialer.findViewById(R.id.edit_search).isEnabled());
        show.performClick();
        assertEquals("隐藏通讯录", show.getText().toString());
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.contact_rv).getVisibility());
        assertTrue(dialer.findViewById(R.id.edit_search).isEnabled());

        // The first activity's tap stored the choice, so a new dialer opens with the list shown.
        VCallActivity again = start(VCallActivity.class);
        TextView shown = again.findViewById(R.id.iv_call_show);
        assertEquals("隐藏通讯录", shown.getText().toString());
        shown.performClick();
        // Hiding stores an empty string. The default "x" shows that the key exists but is empty.
        assertEquals("", SpUtils.getString(app, "con_call", "x"));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.contact_rv).getVisibility());
    }

    /** The call tasks screen with its three tabs. */
    @Test
    public void callTasks() {
        CallTaskActivity tasks = start(CallTaskActivity.class);
        assertTrue(shows(tasks, "呼叫任务"));
        ViewPager pager = tasks.findViewById(R.id.vp_call_task);
        idle();
        assertEquals(0, pager.getCurrentItem());
        RecyclerView rows = pager.findViewById(R.id.rv_customer);
        // The first page shows 10 rows without any login.
        assertEquals(10, count(rows));
        click(tasks, R.id.rb_call_task_yes);
        // The third radio button moves the pager to item 2.
        assertEquals(2, pager.getCurrentItem());
    }

    /** Bulk SMS, its city picker. */
    @Test
    public void bulkSmsCityPicker() {
        AllSmsActivity sms = start(AllSmsActivity.class);
        click(sms, R.id.ll_all_address);
        waitUntil("picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog view's first child is the province wheel.
        NumberPicker province = (NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        for (int i = 0; i < 2; i++) {
            province.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            province.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            // Each key press starts a scroll animation. Twenty idle and computeScroll rounds let
            // it finish before the next press.
            for (int k = 0; k < 20; k++) {
                idle();
                province.computeScroll();
            }
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Two steps down and confirm puts that city's name in the address field.
        assertEquals("广州市", text(sms, R.id.tv_yx_customer_address));
    }

    /** The hang-up SMS templates; a tap marks one. */
    @Test
    public void hangUpSmsTemplates() {
        login("13800000002");
        HangUpSmsActivity sms = start(HangUpSmsActivity.class);
        waitUntil("templates", () -> shows(sms, "模板标题：通话后问候"));
        assertTrue(shows(sms, "新一期周末班即将开课"));
        View first = row(sms, "模板标题：通话后问候");
        first.performClick();
        idle();
        // Only the tapped template shows its mark, and the others stay hidden.
        assertEquals(View.VISIBLE, row(sms, "模板标题：通话后问候").findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.GONE, row(sms, "模板标题：开班提醒").findViewById(R.id.iv_select).getVisibility());
    }
}
