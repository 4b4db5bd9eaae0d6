/*
 * Sets up each screen test: before it, a fresh CrmServer on a free port whose URL goes into the
 * gcrm.server system property; after it, every activity the test started is destroyed, then the
 * server stops. Subclasses log in through the app's API, start screens through controllers
 * recorded in started, find views by id or by shown text, and poll with waitUntil. waitUntil
 * advances Robolectric's main looper while real time passes, so server replies reach the screens.
 * Text matches only count when every view on the path is VISIBLE. Helpers that touch the server's
 * db lock server.db first.
 */
package com.ym.gcrm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ym.crmserver.CrmServer;
import com.ym.crmserver.Db;
import com.ym.gcrm.api.ApiClient;
import com.ym.gcrm.api.ApiStores;
import com.ym.gcrm.model.LoginModel;
import com.ym.gcrm.model.bean.LoginBean;
import com.ym.gcrm.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens in Robolectric against a fresh CRM server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected CrmServer server;
    protected Application app;

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port; its real URL is read back with url().
        server = CrmServer.start(0);
        System.setProperty("gcrm.server", server.url());
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Every controller this test made, so stopServer can end them even when a test fails.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Destroys the screens this test started, so none of them answers events of the next test. */
    @After
    public void stopServer() {
        // Runs the lifecycle down in order; an activity that already finished and was destroyed
        // throws, which is skipped so the rest still close.
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that was already finished and destroyed
            }
        }
        // Stopped after the screens, so none of them is still running against it.
        server.stop();
    }

    /** Logs in through the app's own API and stores what VLoginFragment stores. */
    protected LoginModel.DataBean login(String mobile) {
        // Every account logs in with the same fixed password.
        LoginBean bean = new LoginBean();
        bean.setMobile(mobile);
        bean.setPassword("123456");
        // blockingFirst holds the test thread until the login reply arrives; an error reply throws
        // and fails the test.
        LoginModel.DataBean data = ApiClient.retrofit().create(ApiStores.class).loginAction(bean).blockingFirst().getData();
        // Both user_type and user_position get the position value.
        SpUtils.put(app, "user_type", data.getPosition());
        SpUtils.put(app, "user_token", data.getToken());
        SpUtils.put(app, "user_name", data.getName());
        SpUtils.put(app, "user_position", data.getPosition());
        SpUtils.put(app, "user_id", data.getId());
        // course_class is written only when the login reply has one.
        if (data.getCourseTypeSubclassName() != null) {
            SpUtils.put(app, "course_class", data.getCourseTypeSubclassName());
        }
        return data;
    }

    /** Starts the activity; its controller pauses, resumes or ends it. */
    protected <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        // The controller is recorded before setup, so it is torn down even if setup throws; setup
        // runs create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup();
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> type) {
        return controller(type, new Intent(app, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return controller(type).get();
    }

    /** Starts the activity the app asked to start last, as the system would. */
    protected ActivityController<? extends Activity> nextController() {
        // getNextStartedActivity takes the intent off the queue, so each started activity is taken
        // only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity was started", next != null && next.getComponent() != null);
        try {
            // The class comes from the intent's component, and the same intent is passed, so its
            // extras reach the new activity.
            return controller(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected Activity startNext() {
        return nextController().get();
    }

    /** Runs the main looper (with its clock) until the condition holds, or fails after 10 s. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // The 10 s deadline is real time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Each pass moves the looper 20 ms of its clock and sleeps 10 ms of real time, so
            // replies that arrive in real time are picked up on the next pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Moves the main looper 50 ms, enough for the work a click or scroll posts.
     */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets a second of real time pass, for a reply that should change nothing. */
    protected void settle() {
        long end = System.currentTimeMillis() + 1000;
        // Polls until a second of wall time has passed, so anything posted in that time has run.
        waitUntil("a second", () -> System.currentTimeMillis() > end);
    }

    /** Whether a shown view under root has this text. */
    protected static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    protected static TextView find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree; contains matches part of a text, so
        // "300" is found in "退款金额：300".
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        // Depth first in child order, returning the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    protected static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The view with this id, once the screen (or its pager) has made it. */
    protected <T extends View> T waitForView(Activity activity, int id) {
        // Polls because a pager or delayed inflate can add the view later.
        waitUntil("view " + id, () -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list row (RecyclerView child) showing the text. */
    protected static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull("no row " + text, v);
        // Climbs from the matched text to the direct child of the RecyclerView, which is the row
        // itself.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    protected static View row(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text);
    }

    /** The row at this position, scrolled into view. */
    protected View row(RecyclerView list, int position) {
        // Scrolling and idling lets the list lay out and bind the row; null when the position
        // still has no holder.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    protected static int count(RecyclerView list) {
        // The adapter's count, which includes rows not yet laid out.
        return list.getAdapter().getItemCount();
    }

    protected void click(Activity activity, int id) {
        waitForView(activity, id).performClick();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Clicks the view or, for a text inside a row, the nearest parent that takes clicks. */
    protected void click(View view) {
        View v = view;
        // Climbs to the nearest clickable ancestor; if none is clickable, the click goes to the
        // topmost view.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** Clicks the shown text, or the nearest parent of it that takes clicks. */
    protected void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text, v);
        click(v);
    }

    protected void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    protected void type(Activity activity, int id, String text) {
        // setText writes the field directly, without key events.
        this.<TextView>waitForView(activity, id).setText(text);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** A finger drag that stops before it lifts (no fling): down pulls to refresh, up at the end loads more. */
    protected void drag(View v, float dy) {
        // Event times come from uptimeMillis, the clock the looper advances.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart: with dy = 300 the finger sits at 30, 60, … 300 px from the
        // middle.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // A last move at the same spot before the lift leaves no speed, so the lift is no fling.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** At the end of the list, pushes its refresh layout up and scrolls on to the rows that come. */
    protected void loadMore(RecyclerView list) {
        int rows = count(list);
        // Scrolling to the last row puts the list at its end, where an upward pull loads more.
        list.scrollToPosition(rows - 1);
        idle();
        View layout = list;
        // Walks up the parents to the SmartRefreshLayout that wraps the list.
        while (!(layout instanceof SmartRefreshLayout)) {
            layout = (View) layout.getParent();
        }
        drag(layout, -300);
        // Waits until rows were added, then scrolls to the new end so they are laid out.
        waitUntil("more rows", () -> count(list) > rows);
        list.scrollToPosition(count(list) - 1);
        idle();
    }

    protected static String toast() {
        // The latest toast of the whole test; its text stays until another toast replaces it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown dialog fragment with this tag in the activity. */
    protected static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Null when no fragment has the tag or it is not a dialog fragment.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment instanceof DialogFragment ? (DialogFragment) fragment : null;
    }

    /** The view of the dialog fragment with this tag, once it is made. */
    protected View dialogView(FragmentManager fragments, String tag) {
        // Waits for both the fragment and its view, since the fragment is added before its view is
        // made.
        waitUntil("dialog " + tag, () -> fragments.findFragmentByTag(tag) != null
                && fragments.findFragmentByTag(tag).getView() != null);
        return fragments.findFragmentByTag(tag).getView();
    }

    protected View dialogView(FragmentActivity activity, String tag) {
        return dialogView(activity.getSupportFragmentManager(), tag);
    }

    /** Waits for an AlertDialog other than before (the app's pickers). */
    protected AlertDialog newAlertDialog(AlertDialog before) {
        // Compared by reference with the dialog from before the click, so only one the click
        // opened counts.
        waitUntil("picker", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens a date or address picker and confirms what it shows. */
    protected void confirmPicker(View root, int opener) {
        // Takes the latest alert dialog before the click, so the picker the click opens can be
        // told apart.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(root, opener);
        confirm(newAlertDialog(before));
    }

    protected void confirmPicker(Activity activity, int opener) {
        confirmPicker(activity.getWindow().getDecorView(), opener);
    }

    /** A newer version of the app on the server, with its package file. */
    protected void addVersion(int code, boolean force, byte[] file) {
        // Adds a versions row with its code, force flag and notes; the file is named from the
        // code, e.g. 5 gives "gcrm-5.apk", and stored under that same name in db.files.
        JsonObject v = new JsonObject();
        v.addProperty("code", code);
        v.addProperty("force", force);
        v.addProperty("file", "gcrm-" + code + ".apk");
        v.addProperty("notes", "新版本");
        synchronized (server.db) {
            server.db.insert("versions", v);
            server.db.files.put("gcrm-" + code + ".apk", file);
        }
    }

    /** Stores a row of fields given as name, value, ... (numbers stay numbers). */
    protected JsonObject insert(String table, Object... fields) {
        JsonObject o = new JsonObject();
        // Reads name/value pairs: a Number value is stored as a number, anything else is cast to
        // String; an odd count of arguments throws.
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof Number) {
                o.addProperty((String) fields[i], (Number) fields[i + 1]);
            } else {
                o.addProperty((String) fields[i], (String) fields[i + 1]);
            }
        }
        // Under the db lock; returns whatever db.insert returns for the row.
        synchronized (server.db) {
            return server.db.insert(table, o);
        }
    }

    /**
     * Reads one field of the row with this id as a string, under the db lock.
     */
    protected String field(String table, String id, String name) {
        synchronized (server.db) {
            return Db.str(server.db.find(table, "id", id), name);
        }
    }
}
