/*
 * Tests the customer tab, the customer detail, the add and edit forms, reminders and search
 * against the test server's db, as one logged-in employee. home() logs in, opens MainActivity and
 * keeps its CustomerFragment in customers. tab(), search() and the filter clicks need that field
 * set first. Helpers change server rows directly under a lock on server.db (new customers and
 * relations, calls, the employee token). The UI is driven through lists, swipe menus, dialogs
 * found by tag, and pickers, and the tests check both what is shown and what the server stored.
 */
package com.ym.gcrm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.ym.gcrm.ui.MainActivity;
import com.ym.gcrm.ui.activity.DBActivity;
import com.ym.gcrm.ui.activity.EditCustomerActivity;
import com.ym.gcrm.ui.activity.RemindActivity;
import com.ym.gcrm.ui.activity.SearchActivity;
import com.ym.gcrm.ui.activity.VCoustomerDesActivity;
import com.ym.gcrm.ui.fragment.cdes.CDesCustomerFragment;
import com.ym.gcrm.ui.fragment.cdes.CDesRemindFragment;
import com.ym.gcrm.ui.fragment.home.CustomerFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer tab, the customer detail and its helpers, as the sales employee 13800000002. */
public class CustomerTest extends ScreenTest {
    /**
     * Set only by home(), so tab() and search() need home() to run first.
     */
    private CustomerFragment customers;

    /** Logs in and opens the home screen on its customer tab. */
    private void home() {
        login("13800000002");
        MainActivity main = start(MainActivity.class);
        waitUntil("task rows", () -> shows(main, "王小明"));
        // Keeps the last CustomerFragment among the top-level fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomerFragment) customers = (CustomerFragment) f;
        }
    }

    /**
     * Switches without animation, then idles so the page is created. It takes the page by its
     * index in the child manager's list, which relies on that list following page order.
     */
    private Fragment tab(int index) {
        ((ViewPager) customers.getView().findViewById(R.id.vp_customer)).setCurrentItem(index, false);
        idle();
        return customers.getChildFragmentManager().getFragments().get(index);
    }

    private static SwipeRecyclerView list(View root) {
        return first(root, SwipeRecyclerView.class);
    }

    private static int count(Fragment f) {
        // The origin adapter holds only data rows, not the swipe list's headers or footers, so the
        // count is customers or log entries.
        return list(f.getView()).getOriginAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    private static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Swipe menu item of a row, clicked as the library's menu view passes it on. */
    private void menu(Fragment tab, String name, String item) {
        clickText(row(tab.getView(), name), item);
    }

    private static void pull(View refreshLayout) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refreshLayout, "mListener")).onRefresh();
    }

    /** Scrolls the list to its end, where it asks for more by itself. */
    private void scrollToEnd(View root) {
        RecyclerView rv = list(root);
        // Scrolling to the last row is what makes the list ask for its next page. Twenty idle
        // passes let the smooth scroll and the request start.
        rv.smoothScrollToPosition(count(rv) - 1);
        for (int i = 0; i < 20; i++) idle();
    }

    private void search(String text) {
        EditText box = customers.getView().findViewById(R.id.tv_customer_search);
        box.setText(text);
        // The search runs on the keyboard's search action, not on each change of the text.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Turns a wheel to value as a finger would (its change listener hears of it). */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        // setValue does not tell the change listener, so the listener is called here with the old
        // and new values.
        wheel.setValue(value);
        NumberPicker.OnValueChangeListener l = ReflectionHelpers.getField(wheel, "mOnValueChangeListener");
        if (l != null) l.onValueChange(wheel, old, value);
    }

    /** A customer of employee 2 with this relation status and grade, added at time addtime. */
    private String addCustomer(String name, int status, int grade, long addtime) {
        synchronized (server.db) {
            JsonObject c = new JsonObject();
            c.addProperty("realName", name);
            // Unique while rows are only added: with 20 customers the number is 137 followed by
            // 10000020.
            c.addProperty("mobile", "137" + (10000000 + server.db.table("customers").size()));
            c.addProperty("courseTypeSubclassName", "会计初级");
            c.addProperty("address", "广东省 广州市 天河区");
            server.db.insert("customers", c);
            JsonObject ec = new JsonObject();
            ec.addProperty("employeeId", "2");
            // insert assigns the customer's id, which the relation then points to.
            ec.addProperty("customerId", c.get("id").getAsString());
            ec.addProperty("status", status);
            ec.addProperty("grade", grade);
            ec.addProperty("addtime", addtime);
            // Returns the relation id, the ecId that the detail screen takes.
            return server.db.insert("relations", ec).get("id").getAsString();
        }
    }

    /** Takes employee 2's token from the server, as a login elsewhere does, or gives it back. */
    private void setToken(String token) {
        synchronized (server.db) {
            // Any request still carrying the old token is then refused, as after a login
            // elsewhere. Passing the saved token back makes requests work again.
            server.db.find("employees", "id", "2").addProperty("token", token);
        }
    }

    private void addCall(String employeeId, String remark) {
        synchronized (server.db) {
            JsonObject call = new JsonObject();
            call.addProperty("employeeId", employeeId);
            call.addProperty("customerId", "103");
            call.addProperty("ecId", "203");
            // A note is types 1 and a plain call is types 0.
            call.addProperty("types", remark == null ? 0 : 1);
            call.addProperty("callTime", 30);
            if (remark != null) call.addProperty("remark", remark);
            // newer than the seed's calls of today, even within the millisecond the server started
            call.addProperty("addtime", System.currentTimeMillis() + 1);
            server.db.insert("calls", call);
        }
    }

    private VCoustomerDesActivity detail(String customerId, String ecId) {
        login("13800000002");
        VCoustomerDesActivity des = start(VCoustomerDesActivity.class, VCoustomerDesActivity.createIntent(app, customerId, ecId));
        waitUntil("detail", () -> shows(des, "跟进日志"));
        return des;
    }

    private static <T extends Fragment> T page(Activity a, Class<T> type) {
        // Looks only at top-level fragments, since the detail's pages are direct children of the
        // activity.
        for (Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // ---------------------------------------------------------------- lists

    /** The task tab holds the new customers; pull to refresh fetches page 1 again. */
    @Test
    public void taskTabListsNewCustomersAndRefreshes() {
        home();
        Fragment task = tab(0);
        assertTrue(shows(task.getView(), "联系电话: 13900000102"));
        assertTrue(shows(task.getView(), "还未跟进"));
        // Two rows before the new customer. After the pull, page 1 has three.
        assertEquals(2, count(task));
        addCustomer("新客户", 0, 0, System.currentTimeMillis());
        pull(task.getView().findViewById(R.id.refresh_layout));
        waitUntil("refreshed", () -> count(task) == 3 && shows(task.getView(), "新客户"));
    }

    /** Paging: load more asks page by page; an empty page ends paging. */
    @Test
    public void loadMoreStopsAtEmptyPage() {
        // Twelve customers added three days ago, on top of the two in the task list.
        for (int i = 0; i < 12; i++) addCustomer("客户" + i, 0, 0, System.currentTimeMillis() - 3 * 86400000L);
        home();
        Fragment task = tab(0);
        waitUntil("page 1", () -> count(task) == 10);
        scrollToEnd(task.getView());
        // Page 2 brings the total to 2 + 12 = 14.
        waitUntil("page 2", () -> count(task) == 14);
        // The third page is empty, which ends paging.
        scrollToEnd(task.getView());
        settle();
        for (int i = 0; i < 10; i++) addCustomer("后来" + i, 0, 0, System.currentTimeMillis());
        scrollToEnd(task.getView());
        settle();
        // Ten customers added after the empty page are not fetched, so the count stays at 14.
        assertEquals(14, count(task));
    }

    /** Paging: after a failed load more, the next one asks for the same page. */
    @Test
    public void failedLoadMoreAsksAgain() {
        // Each pair fills the task tab (status 0) and the star and my tabs (status 3, grade 1)
        // past one page.
        for (int i = 0; i < 12; i++) {
            addCustomer("客户" + i, 0, 0, System.currentTimeMillis() - 3 * 86400000L);
            addCustomer("意向" + i, 3, 1, System.currentTimeMillis() - 3 * 86400000L);
        }
        home();
        String token = field("employees", "2", "token");
        // Checks the task, star and my tabs in turn.
        for (int index : new int[]{0, 1, 3}) {
            Fragment tab = tab(index);
            waitUntil("page 1", () -> count(tab) == 10);
            // With the token taken, the load-more request fails.
            setToken("过期");
            scrollToEnd(tab.getView());
            settle();
            setToken(token);
            // Back to the top and down again to trigger a new load more, which must ask for page 2
            // again.
            list(tab.getView()).scrollToPosition(0);
            idle();
            scrollToEnd(tab.getView());
            waitUntil("page 2", () -> count(tab) > 10);
        }
    }

    /** The star tab lists intention customers of the chosen star level. */
    @Test
    public void starTabListsByGrade() {
        home();
        Fragment star = tab(1);
        waitUntil("one star", () -> shows(star.getView(), "赵丽"));
        assertFalse(shows(star.getView(), "陈刚"));
        // Picks three stars, and the star list reloads with that grade only.
        click(star.getView(), R.id.rg_customer_star_three);
        waitUntil("three stars", () -> shows(star.getView(), "陈刚") && !shows(star.getView(), "赵丽"));
    }

    /** "my" lists every customer held but the blacklisted ones. */
    @Test
    public void myTabListsAllButBlacklisted() {
        home();
        Fragment my = tab(3);
        // Eight customers held outside the blacklist. The blacklisted one has no row at all.
        waitUntil("my rows", () -> count(my) == 8);
        assertTrue(shows(my.getView(), "王小明"));
        assertNull(find(my.getView(), "郑洁"));
    }

    /** A keyword search reloads only the current tab, with the matching customers. */
    @Test
    public void searchFiltersCurrentTab() {
        home();
        Fragment task = tab(0);
        // The search applies to the page that is open now.
        search("刘");
        waitUntil("task search", () -> count(task) == 1 && shows(task.getView(), "刘芳"));
        Fragment star = tab(1);
        waitUntil("one star", () -> shows(star.getView(), "赵丽"));
        search("陈");
        waitUntil("star search", () -> count(star) == 1 && shows(star.getView(), "陈刚"));
    }

    /** The filter popup (majors, time, dial state, address) reloads the tab; clear resets it. */
    @Test
    public void filterPopupReloadsTab() {
        Calendar c = Calendar.getInstance();
        c.set(2025, Calendar.NOVEMBER, 11, 10, 0);
        // An old customer, added at a fixed time. The time filter picked below covers it.
        addCustomer("旧客户", 0, 0, c.getTimeInMillis());
        home();
        Fragment task = tab(0);
        click(customers.getView(), R.id.iv_customer_filter);
        waitUntil("popup", () -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View pop = popup.getContentView();
        assertTrue(shows(pop, "建造师"));
        assertTrue(shows(pop, "拨打状态"));
        click(pop, R.id.rb_four_date);
        // The helper confirms the picker's default for the start and the end date.
        confirmPicker(pop, R.id.tv_pop_starttime);
        confirmPicker(pop, R.id.ll_end_time);
        assertEquals("2025-11-11", text(pop, R.id.tv_pop_endtime));
        clickText(pop, "会计");
        // Remembered so that newAlertDialog waits for a dialog other than this one.
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        click(pop, R.id.tv_select_address);
        AlertDialog address = newAlertDialog(end);
        // The three wheels share one parent: province, city, district.
        ViewGroup wheels = (ViewGroup) first(address.getWindow().getDecorView(), NumberPicker.class).getParent();
        // Province and district both move to index 2, and the city keeps its default.
        turn((NumberPicker) wheels.getChildAt(0), 2);
        turn((NumberPicker) wheels.getChildAt(2), 2);
        confirm(address);
        assertEquals("广东省 广州市 天河区", text(pop, R.id.tv_select_address));
        click(pop, R.id.tv_pop_submit);
        // Every filter together leaves only the old customer.
        waitUntil("filtered", () -> count(task) == 1 && shows(task.getView(), "旧客户"));
        assertFalse(popup.isShowing());

        click(customers.getView(), R.id.iv_customer_filter);
        // The filter button builds a new popup each time.
        waitUntil("popup again", () -> shadowOf(app).getLatestPopupWindow() != popup);
        View pop2 = shadowOf(app).getLatestPopupWindow().getContentView();
        click(pop2, R.id.rb_four_date);
        click(pop2, R.id.tv_pop_clear);
        // Clear also hides the time range.
        assertEquals(View.GONE, pop2.findViewById(R.id.ll_time).getVisibility());
        click(pop2, R.id.tv_pop_submit);
        // After clear, the task tab is back to its three rows.
        waitUntil("reset", () -> count(task) == 3);
    }

    /** Clear in the filter popup means all majors again, not the first one. */
    @Test
    public void filterClearMeansAllMajors() {
        home();
        Fragment star = tab(1);
        waitUntil("one star", () -> shows(star.getView(), "赵丽"));
        click(customers.getView(), R.id.iv_customer_filter);
        waitUntil("popup", () -> shadowOf(app).getLatestPopupWindow() != null);
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        clickText(pop, "会计");
        // Clear after picking a major must mean no major filter, so the star list keeps its row.
        click(pop, R.id.tv_pop_clear);
        click(pop, R.id.tv_pop_submit);
        settle();
        assertTrue(shows(star.getView(), "赵丽"));
    }

    // ---------------------------------------------------------------- swipe actions

    /** Blacklist and super blacklist take the customer out of the lists. */
    @Test
    public void blacklistRemovesFromLists() {
        home();
        Fragment task = tab(0);
        menu(task, "王小明", "黑名单");
        // The remove button sets status 5, and the invalid button below sets 6.
        click(dialogView(task.getChildFragmentManager(), "BLACK"), R.id.tv_customer_remove);
        waitUntil("blacklisted", () -> "5".equals(field("relations", "201", "status")) && count(task) == 1);
        menu(task, "刘芳", "黑名单");
        click(dialogView(task.getChildFragmentManager(), "BLACK"), R.id.tv_customer_invalid);
        waitUntil("super blacklisted", () -> "6".equals(field("relations", "202", "status")) && count(task) == 0);
        Fragment my = tab(3);
        pull(my.getView().findViewById(R.id.refresh_layout));
        // Both customers are gone from the my tab too: 8 rows down to 6.
        waitUntil("my list", () -> count(my) == 6 && !shows(my.getView(), "王小明"));
    }

    /** Archiving takes the customer off the star list. */
    @Test
    public void archiveRemovesFromStarList() {
        home();
        Fragment star = tab(1);
        waitUntil("one star", () -> shows(star.getView(), "赵丽"));
        menu(star, "赵丽", "归档");
        click(dialogView(star.getChildFragmentManager(), "FILE"), R.id.tv_customer_invalid);
        // Archiving sets archived to 2 on the relation.
        waitUntil("archived", () -> "2".equals(field("relations", "204", "archived")) && count(star) == 0);
        assertEquals("操作成功", toast());
    }

    /** "not connected" moves a new customer out of the task list. */
    @Test
    public void notConnectedLeavesTaskList() {
        home();
        Fragment task = tab(0);
        menu(task, "刘芳", "未接通");
        // Not connected sets the relation's status to 1.
        waitUntil("not connected", () -> "1".equals(field("relations", "202", "status")) && count(task) == 1);
        assertFalse(shows(task.getView(), "刘芳"));
    }

    /** Stars move the customer to the open star list of that level, which reloads by itself. */
    @Test
    public void starsMoveToStarList() {
        home();
        Fragment star = tab(1);
        // Opens the two-star list first, so it is the list that has to reload when a customer is
        // starred.
        click(star.getView(), R.id.rg_customer_star_two);
        settle();
        Fragment task = tab(0);
        menu(task, "王小明", "标记星级");
        click(dialogView(task.getChildFragmentManager(), "STAR"), R.id.tv_customer_star_two);
        // Starring sets status 3 and grade 2, and the customer leaves the task list.
        waitUntil("starred", () -> "3".equals(field("relations", "201", "status")) && count(task) == 1);
        assertEquals("2", field("relations", "201", "grade"));
        waitUntil("two stars", () -> shows(star.getView(), "王小明"));
    }

    // ---------------------------------------------------------------- detail

    /** A row opens the detail: name, major, phone and address, stars, last follow-up, tabs. */
    @Test
    public void rowOpensDetail() {
        home();
        Fragment star = tab(1);
        waitUntil("one star", () -> shows(star.getView(), "赵丽"));
        clickText(row(star.getView(), "赵丽"), "赵丽");
        Activity des = startNext();
        waitUntil("detail", () -> shows(des, "13900000104  湖北省 武汉市 洪山区"));
        assertTrue(shows(des, "赵丽"));
        assertTrue(shows(des, "二级建造师"));
        // The last follow-up is shown as one day ago.
        assertTrue(shows(des, "(1天前)"));
        // One star on the rating bar.
        assertEquals(1f, ((android.widget.RatingBar) des.findViewById(R.id.tv_customer_vdes_intention)).getRating(), 0);
        assertTrue(shows(des, "详细资料"));
    }

    /** The follow-up log lists calls and notes, with load more until an empty page. */
    @Test
    public void followUpLogLoadsMore() {
        // Twelve notes plus the customer's two seeded entries makes 14, over two pages of 10.
        for (int i = 0; i < 12; i++) addCall("2", "第" + i + "条");
        VCoustomerDesActivity des = detail("103", "203");
        CDesRemindFragment log = page(des, CDesRemindFragment.class);
        waitUntil("page 1", () -> count(log) == 10);
        assertTrue(shows(log.getView(), "李销售"));
        scrollToEnd(log.getView());
        waitUntil("page 2", () -> count(log) == 14);
        scrollToEnd(log.getView());
        // Added after the empty page, so it is never fetched.
        addCall("2", "再一条");
        scrollToEnd(log.getView());
        settle();
        assertEquals(14, count(log));
    }

    /** "+" saves a note on the customer; it then heads the log. */
    @Test
    public void addNote() {
        VCoustomerDesActivity des = detail("103", "203");
        CDesRemindFragment log = page(des, CDesRemindFragment.class);
        waitUntil("log", () -> count(log) == 2);
        // "+" opens the note dialog, tagged REMARKS.
        click(log.getView(), R.id.iv_own_remarks);
        View d = dialogView(log.getChildFragmentManager(), "REMARKS");
        type(d, R.id.et_remarks, "下周再联系");
        click(d, R.id.tv_remarks_save);
        waitUntil("note", () -> {
            synchronized (server.db) {
                JsonObject n = server.db.find("calls", "remark", "下周再联系");
                return n != null && n.get("types").getAsInt() == 1 && n.get("employeeId").getAsString().equals("2");
            }
        });
        // The new note is first in the reloaded log.
        waitUntil("note first in the log", () -> count(log) == 3 && shows(row(list(log.getView()), 0), "下周再联系"));
    }

    /** Tapping the placeholder of one's own call entry saves its note. */
    @Test
    public void fillOwnCallNote() {
        VCoustomerDesActivity des = detail("103", "203");
        CDesRemindFragment log = page(des, CDesRemindFragment.class);
        waitUntil("log", () -> shows(log.getView(), "点击编辑日志"));
        // The placeholder of the signed-in employee's call with no note.
        clickText(log.getView(), "点击编辑日志");
        View d = dialogView(log.getChildFragmentManager(), "REMARKS");
        type(d, R.id.et_remarks, "约了周六试听");
        click(d, R.id.tv_remarks_save);
        // Call 301 is that call, and it is saved with the text.
        waitUntil("saved and reloaded", () -> "约了周六试听".equals(field("calls", "301", "remark"))
                && shows(log.getView(), "约了周六试听"));
    }

    /** another employee's entry and an entry with a note don't open the editor. */
    @Test
    public void onlyOwnEmptyEntryOpensEditor() {
        // A call by another employee with no note, so it shows the same placeholder.
        addCall("5", null);
        VCoustomerDesActivity des = detail("103", "203");
        CDesRemindFragment log = page(des, CDesRemindFragment.class);
        waitUntil("log", () -> count(log) == 3 && shows(log.getView(), "陈销售"));
        // Tapping another employee's placeholder only shows a toast.
        clickText(row(log.getView(), "陈销售"), "点击编辑日志");
        assertEquals("您非当前通话记录本人", toast());
        list(log.getView()).scrollToPosition(2);
        idle();
        // An entry that already has a note opens no editor.
        clickText(log.getView(), "想了解周末班的上课时间");
        assertNull(log.getChildFragmentManager().findFragmentByTag("REMARKS"));
    }

    /** The profile tab shows the stored profile; the sections open and close. */
    @Test
    public void profileTab() {
        VCoustomerDesActivity des = detail("107", "207");
        ((ViewPager) des.findViewById(R.id.vp_vdes_rg)).setCurrentItem(1, false);
        idle();
        View p = page(des, CDesCustomerFragment.class).getView();
        click(p, R.id.ll_study_more);
        click(p, R.id.ll_info_more);
        for (String s : new String[]{"二级建造师证", "建设工程经济", "128道", "76%(总正确率)", "81%(章节正确率)", "中建五局", "收起更多资料"}) {
            assertTrue(s, shows(p, s));
        }
        assertEquals("是", text(p, R.id.vdes_isstudy));
        click(p, R.id.ll_study_more);
        assertEquals(View.GONE, p.findViewById(R.id.ll_study_all).getVisibility());
    }

    /** Edit fills from the server; saving changes what the detail shows. */
    @Test
    public void editProfile() {
        login("13800000002");
        // A controller, so the detail can be paused and resumed to reload.
        ActivityController<VCoustomerDesActivity> c = controller(VCoustomerDesActivity.class,
                VCoustomerDesActivity.createIntent(app, "103", "203"));
        VCoustomerDesActivity des = c.get();
        waitUntil("detail", () -> shows(des, "陈刚"));
        click(des, R.id.tv_toolbar_edit);
        EditCustomerActivity edit = (EditCustomerActivity) startNext();
        EditText name = edit.findViewById(R.id.et_student_name);
        waitUntil("form", () -> name.getText().toString().equals("陈刚"));
        // The mobile number cannot be changed when editing.
        assertFalse(edit.findViewById(R.id.et_student_mobile).isEnabled());
        assertEquals("一级建造师", text(edit, R.id.tv_major_value));
        name.setText("陈大刚");
        type(edit, R.id.et_student_position, "项目经理");
        type(edit, R.id.et_student_work, "中建三局");
        click(edit, R.id.tv_student_save);
        waitUntil("saved", edit::isFinishing);
        assertEquals("项目经理", field("customers", "103", "duty"));
        assertEquals("中建三局", field("customers", "103", "workPlace"));
        // Saving keeps the relation's grade at 3.
        assertEquals("3", field("relations", "203", "grade"));
        c.pause().resume();
        waitUntil("detail reloaded", () -> shows(des, "陈大刚"));
    }

    /** With the network down: saves say so and keep the form; edit waits for the details. */
    @Test
    public void offlineSavesSaySo() {
        VCoustomerDesActivity des = detail("103", "203");
        click(des, R.id.tv_toolbar_edit);
        Activity edit = startNext();
        waitUntil("form", () -> text(edit, R.id.et_student_name).equals("陈刚"));
        click(des, R.id.fl_customer_tx);
        Activity remind = startNext();
        // Add mode of the form, with no customer.
        Activity add = start(EditCustomerActivity.class, EditCustomerActivity.createIntent(app, 0, null, null));
        // The server stops only after all three forms have loaded.
        server.stop();
        for (Activity a : new Activity[]{edit, add, remind}) {
            int toasts = ShadowToast.shownToastCount();
            click(a, a == remind ? R.id.tv_remind_save : R.id.tv_student_save);
            waitUntil("failure", () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("网络连接失败，请稍后再试", toast());
            // A failed save keeps the form open.
            assertFalse(a.isFinishing());
        }
        // A detail started while offline never loads its data, so edit starts nothing.
        VCoustomerDesActivity unloaded = start(VCoustomerDesActivity.class, VCoustomerDesActivity.createIntent(app, "103", "203"));
        click(unloaded, R.id.tv_toolbar_edit);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A new customer through the add form and its helpers; it then shows in the task list. */
    @Test
    public void addCustomer() {
        home();
        click(customers.getView(), R.id.iv_customer_black);
        EditCustomerActivity edit = (EditCustomerActivity) startNext();
        assertTrue(shows(edit, "添加用户"));
        click(edit, R.id.ll_class_root);
        assertEquals("请先选择专业", toast());
        // Without a major, the course dialog is not opened at all.
        assertNull(dialog(edit, "COURSE"));

        click(edit, R.id.rb_book);
        // Picking the book option opens the other-category dialog.
        View other = dialogView(edit, "OTHER");
        waitUntil("other", () -> shows(other, "专升本"));
        clickText(other, "专升本");
        assertEquals("专升本", text(edit, R.id.tv_other_value));

        click(edit, R.id.rb_course);
        click(edit, R.id.ll_major_root);
        waitUntil("majors", () -> dialog(edit, "MAJOR") != null && shows(dialog(edit, "MAJOR").getView(), "会计初级"));
        clickText(dialog(edit, "MAJOR").getView(), "会计初级");
        click(edit, R.id.ll_class_root);
        waitUntil("courses", () -> dialog(edit, "COURSE") != null && shows(dialog(edit, "COURSE").getView(), "周末班"));
        clickText(dialog(edit, "COURSE").getView(), "周末班");
        // The course field combines major and class.
        assertEquals("会计初级 周末班", text(edit, R.id.tv_class_value));

        type(edit, R.id.et_student_mobile, "13911112222");
        type(edit, R.id.et_student_name, "钱多多");
        // Copies the mobile number into the WeChat field, as the stored weixinAccount shows.
        click(edit, R.id.tv_wx_phone);
        click(edit, R.id.tv_more_info);
        confirmPicker(edit, R.id.tv_student_bir);
        click(edit, R.id.tv_student_sex);
        idle();
        // The right-hand button of the sex and marriage wheel dialogs confirms the shown value.
        click(dialog(edit, "SEX").getView(), R.id.tv_wheel_right);
        click(edit, R.id.et_student_marriage);
        idle();
        click(dialog(edit, "MAR").getView(), R.id.tv_wheel_right);
        confirmPicker(edit, R.id.et_student_home);
        click(edit, R.id.rb_two_star);
        click(edit, R.id.tv_student_save);
        waitUntil("saved", edit::isFinishing);
        assertEquals("操作成功", toast());

        JsonObject c;
        synchronized (server.db) {
            c = server.db.find("customers", "mobile", "13911112222");
        }
        // Each field as stored by the server, from the values typed and the pickers' defaults.
        String[][] want = {{"realName", "钱多多"}, {"weixinAccount", "13911112222"}, {"birthday", "2019-01-10"},
                {"sex", "男"}, {"marriage", "已婚"}, {"address", "北京市  东城区"},
                {"courseTypeSubclassName", "会计初级"}, {"learning", "会计初级 周末班"}};
        for (String[] w : want) assertEquals(w[1], c.get(w[0]).getAsString());
        Fragment task = tab(0);
        pull(task.getView().findViewById(R.id.refresh_layout));
        waitUntil("new row", () -> shows(task.getView(), "钱多多"));
    }

    /** Reminders for tomorrow with a time and for a custom date and time show among the to-dos. */
    @Test
    public void scheduleReminder() {
        VCoustomerDesActivity des = detail("103", "203");
        click(des, R.id.fl_customer_tx);
        RemindActivity remind = (RemindActivity) startNext();
        type(remind, R.id.et_remind_content, "回访陈刚");
        // This option opens a time picker, and the reminder falls on tomorrow.
        confirmPicker(remind, R.id.rb_one_star);
        click(remind, R.id.tv_remind_save);
        waitUntil("saved", remind::isFinishing);
        assertEquals("添加成功", toast());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Calendar at = Calendar.getInstance();
        synchronized (server.db) {
            at.setTimeInMillis(server.db.find("messages", "title", "回访陈刚").get("addtime").getAsLong());
        }
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));

        RemindActivity custom = start(RemindActivity.class, new Intent(app, RemindActivity.class));
        type(custom, R.id.et_remind_content, "寄资料");
        // This option opens a date and time picker, whose confirmed default sets the year checked
        // below.
        confirmPicker(custom, R.id.rb_three_star);
        click(custom, R.id.tv_remind_save);
        waitUntil("custom saved", custom::isFinishing);
        synchronized (server.db) {
            at.setTimeInMillis(server.db.find("messages", "title", "寄资料").get("addtime").getAsLong());
        }
        assertEquals(2025, at.get(Calendar.YEAR));

        DBActivity db = start(DBActivity.class);
        // The to-do screen lists the new reminder.
        waitUntil("to-dos", () -> shows(db, "回访陈刚"));
    }

    /** Paging: a new search after an empty one loads more; after a failed load more, the next one asks for the same page. */
    @Test
    public void searchActivityLoadsMore() {
        for (int i = 0; i < 12; i++) addCustomer("搜索客户" + i, 3, 1, System.currentTimeMillis() - 3 * 86400000L);
        login("13800000002");
        SearchActivity s = start(SearchActivity.class);
        RecyclerView list = s.findViewById(R.id.recyclerView);
        // A search with no results comes first, so the next search must reset paging.
        type(s, R.id.et_search_content, "无此人");
        click(s, R.id.tv_search_action);
        settle();
        type(s, R.id.et_search_content, "搜索客户");
        click(s, R.id.tv_search_action);
        waitUntil("page 1", () -> count(list) == 10);
        String token = field("employees", "2", "token");
        setToken("过期");
        list.scrollToPosition(9);
        idle();
        // Dragging the refresh layout up at the end asks for more, and with the token taken the
        // request fails.
        drag(s.findViewById(R.id.refreshLayout), -300);
        settle();
        setToken(token);
        // With the token back, the next load more must fetch the same page.
        loadMore(list);
    }

    /** SearchActivity, started by its Intent, finds customers by keyword and opens one. */
    @Test
    public void searchActivityFindsCustomer() {
        login("13800000002");
        SearchActivity s = start(SearchActivity.class);
        type(s, R.id.et_search_content, "陈");
        // With text entered, the action button reads as search.
        assertEquals("搜索", text(s, R.id.tv_search_action));
        click(s, R.id.tv_search_action);
        // The result row shows the intention tag.
        waitUntil("result", () -> shows(s, "陈刚") && shows(s, "#意向"));
        assertFalse(shows(s, "赵丽"));
        clickText(s, "陈刚");
        Activity des = startNext();
        waitUntil("detail", () -> shows(des, "13900000103"));
    }
}
