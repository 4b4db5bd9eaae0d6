/*
 * Robolectric screen tests for the sales side of the app: the role-dependent work tab, the to-do
 * message list, creating, listing, viewing, cancelling and editing orders, paying a balance, and
 * the two-step quick order. Each test logs in first, may seed or change rows in the in-process
 * server's `db`, drives the real activities and dialog fragments, and then checks both the screen
 * text and the stored rows. The private helpers split into screen steps (reaching the work tab or
 * the order form, picking wheel and list dialogs, feeding photos) and data steps that read or
 * write `server.db`. Every data step holds the `server.db` monitor while it touches the database.
 */
package com.ym.gcrm;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ym.crmserver.Db;
import com.ym.gcrm.ui.MainActivity;
import com.ym.gcrm.ui.activity.BalActivity;
import com.ym.gcrm.ui.activity.DBActivity;
import com.ym.gcrm.ui.activity.OpenClassActivity;
import com.ym.gcrm.ui.activity.OrderDesActivity;
import com.ym.gcrm.ui.activity.VCoustomerDesActivity;
import com.ym.gcrm.ui.activity.order.EditBalActivity;
import com.ym.gcrm.ui.activity.order.EditOrderActivity;
import com.ym.gcrm.ui.activity.work.OrderSubmitActivity;
import com.ym.gcrm.ui.activity.xs.QuickOrderActivity;
import com.ym.gcrm.utils.SpUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work tab, to-do messages and orders. */
@Config(qualifiers = "w360dp-h2000dp")
public class OrderTest extends ScreenTest {
    /**
     * The login used by most tests. Messages inserted by `addMessage` carry employeeId "2" and
     * show in this account's to-do list, and the lock taken in `editOrderUnderLock` records lockBy
     * "2".
     */
    private static final String SALES = "13800000002";

    /** VWorkFragment tabs per role; the marketing tiles only ask a logged-out user to log in. */
    @Test
    public void workTabShowsTheRolesTabs() {
        // Each row holds a login number followed by the tab labels expected for that account, in
        // on-screen order.
        String[][] roles = {{"13800000001", "销售", "财务", "教务", "营销"}, {"13800000003", "销售", "财务", "营销"},
                {"13800000004", "销售", "教务", "营销"}, {SALES, "销售", "营销"}};
        // Kept after the loop so the marketing checks below run on the last account logged in, the
        // `SALES` one.
        MainActivity main = null;
        for (String[] role : roles) {
            login(role[0]);
            main = workTab();
            List<String> tabs = new ArrayList<>();
            // The tab widget's first child is taken as the strip, with one `TextView` per tab; the
            // casts fail if that layout changes.
            ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_work)).getChildAt(0);
            for (int i = 0; i < strip.getChildCount(); i++) {
                tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
            }
            // `subList(1, ...)` drops the login number, so both the labels and their order must
            // match exactly.
            assertEquals(Arrays.asList(role).subList(1, role.length), tabs);
        }
        // An effectively final copy, so that the lambdas below can capture it.
        MainActivity m = main;
        clickText(m.findViewById(R.id.tab_work), "营销");
        waitUntil("marketing tiles", () -> shows(m, "名片"));
        // The toast count is recorded so the next two asserts can prove that tapping 名片 with a
        // token neither toasts nor opens a screen.
        int toasts = ShadowToast.shownToastCount();
        clickText(m, "名片");
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Emptying the stored token makes the app see a logged-out user; the next tile must then
        // show the login toast and start nothing.
        SpUtils.put(app, "user_token", "");
        clickText(m, "群发短信");
        assertEquals("您尚未登录,请登录后重试", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A reminder set on a customer shows in 待办; refresh, load more, message type and date. */
    @Test
    public void todoListShowsRemindersByTypeAndDate() {
        login(SALES);
        // For i = 0 the message is 20 days old and for i = 6 it is 26 days old, so 旧通知6 is the
        // oldest of all and only appears once the second page is loaded.
        for (int i = 0; i < 7; i++) {
            addMessage("旧通知" + i, 0, System.currentTimeMillis() - (20 + i) * Db.DAY);
        }
        // The reminder is made from customer 102 (with ecId 202), because 待办 must list reminders
        // set on a customer.
        Activity des = start(VCoustomerDesActivity.class, VCoustomerDesActivity.createIntent(app, "102", "202"));
        waitUntil("customer", () -> shows(des, "刘芳"));
        click(des, R.id.fl_customer_tx);
        Activity remind = startNext();
        type(remind, R.id.et_remind_content, "给刘芳发资料");
        click(remind, R.id.tv_remind_save);
        // The reminder screen finishing is the only sign this test uses that the save succeeded.
        waitUntil("reminder saved", remind::isFinishing);

        clickText(workTab(), "待办");
        DBActivity db = (DBActivity) startNext();
        RecyclerView messages = db.findViewById(R.id.recyclerView);
        // The first page holds 10 rows, and the new reminder must be among them.
        waitUntil("first page", () -> count(messages) == 10 && shows(db, "给刘芳发资料"));
        loadMore(messages);
        // After loading more, 11 rows in all are shown, with the oldest seeded message at the end.
        waitUntil("second page", () -> count(messages) == 11 && shows(db, "旧通知6"));
        // This message is stamped one second in the future so it sorts first. The refresh below
        // must both show it and drop back to a single page of 10.
        addMessage("新的系统通知", 0, System.currentTimeMillis() + 1000);
        drag(db.findViewById(R.id.refreshLayout), 600);
        waitUntil("refreshed", () -> count(messages) == 10 && shows(db, "新的系统通知"));

        click(db, R.id.tv_db_msg_type);
        // The type filter opens as a dialog fragment tagged "DB". Choosing 系统消息 must hide the
        // customer reminder and keep the system notices.
        clickText(dialogView(db.getSupportFragmentManager(), "DB"), "系统消息");
        waitUntil("system messages", () -> !shows(db, "给刘芳发资料") && shows(db, "系统将于本周日凌晨维护"));
        assertEquals("系统消息", text(db, R.id.tv_db_msg_type));

        // Stamped at noon on the day, so this message falls inside that day in the local time
        // zone. The wait below expects it to be the only row once the date is confirmed.
        addMessage("年初系统升级", 0, day(2019, 1, 10));
        confirmPicker(db, R.id.iv_time_falter);
        waitUntil("that day", () -> count(messages) == 1 && shows(db, "年初系统升级"));
    }

    /** Paging: after the last page of one filter, another filter loads more again. */
    @Test
    public void todoFilterLoadsMoreAfterTheLastPage() {
        login(SALES);
        // Nine old messages fill the pages so that loading more reaches the end of this filter
        // before the filter is switched.
        for (int i = 0; i < 9; i++) {
            addMessage("旧通知" + i, 0, System.currentTimeMillis() - (20 + i) * Db.DAY);
        }
        DBActivity db = start(DBActivity.class);
        RecyclerView messages = db.findViewById(R.id.recyclerView);
        waitUntil("first page", () -> count(messages) == 10);
        loadMore(messages);
        // Dragging upward by 300 asks for more at the end of the list. The following `settle()`
        // lets that request finish before the filter changes.
        drag(db.findViewById(R.id.refreshLayout), -300);
        settle();
        click(db, R.id.tv_db_msg_type);
        clickText(dialogView(db.getSupportFragmentManager(), "DB"), "系统消息");
        // 回访赵丽 is not a system message, so its absence proves that the new filter is applied, and
        // 10 rows mean paging restarted from the first page.
        waitUntil("system messages", () -> count(messages) == 10 && !shows(db, "回访赵丽"));
        loadMore(messages);
    }

    /** Opening a message marks it read on the server; an order message opens that order, a customer message that customer. */
    @Test
    public void openingMessagesMarksThemReadAndOpensTheOrder() {
        login(SALES);
        DBActivity db = start(DBActivity.class);
        waitUntil("messages", () -> shows(db, "系统将于本周日凌晨维护"));
        clickText(db, "系统将于本周日凌晨维护");
        // Message 701 is the one tapped above. Its `isRead` value is read back from the server
        // row, so the wait passes only after the app has reported the read.
        waitUntil("read", () -> field("messages", "701", "isRead").equals("1"));
        // A plain notice only marks itself read and opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        clickText(db, "吴磊已开课");
        Activity order = startNext();
        assertTrue(order instanceof OrderDesActivity);
        // The class label of order 401 proves the detail screen loaded that order and not just any
        // order.
        waitUntil("order 401", () -> text(order, R.id.tv_os_class).equals("一级建造师 精品班"));
        clickText(db, "回访赵丽");
        Activity customer = startNext();
        assertTrue(customer instanceof VCoustomerDesActivity);
        // The mobile number identifies customer 104, and 李销售 appears only once the customer's
        // follow-up log has loaded.
        waitUntil("customer 104 and its log", () -> shows(customer, "13900000104") && shows(customer, "李销售"));
    }

    /** A new order for a customer with its form, wheels, major and course and two photos; it then shows in my orders. */
    @Test
    public void newOrderForCustomerShowsInMyOrders() throws IOException {
        login(SALES);
        OpenClassActivity oc = orderForm("101", "201");
        // The form is prefilled from customer 101, and the phone field is locked.
        assertEquals("王小明", text(oc, R.id.et_student_name));
        assertFalse(oc.findViewById(R.id.et_phone_name).isEnabled());
        confirmPicker(oc, R.id.tv_oc_address);
        // The address picker's default gives this string, with two spaces between province and
        // district; the same text is expected in the stored order.
        waitUntil("address", () -> text(oc, R.id.tv_oc_address).equals("北京市  东城区"));
        type(oc, R.id.tv_oc_account, "1000");
        type(oc, R.id.tv_oc_total_account, "3000");
        click(oc, R.id.tv_oc_type);
        wheel(oc.getSupportFragmentManager(), "TYPE", "定金");
        click(oc, R.id.tv_oc_pay_type);
        wheel(oc.getSupportFragmentManager(), "PAYTYPE", "支付宝支付");
        click(oc, R.id.ll_major_root);
        choose(oc.getSupportFragmentManager(), "MAJOR", "会计初级");
        click(oc, R.id.ll_class_root);
        choose(oc.getSupportFragmentManager(), "COURSE", "会计初级 周末班");
        type(oc, R.id.tv_oc_remarks, "周末上课");
        addPhotos(oc, oc.findViewById(R.id.rv_photos), 2);
        click(oc, R.id.tv_submit);
        waitUntil("saved", oc::isFinishing);
        assertEquals("操作成功", toast());

        // `newest` returns the last order stored for customer 101, which is the one just
        // submitted.
        JsonObject o = newest("customerId", "101");
        // The joined values line up one-to-one with the field names: status 0, ecId 201, productId
        // 70, types 1, moneytypes 2, money 1000, accountTotal 3000, and so on. An empty field
        // would leave an empty slot between the pipes.
        assertEquals("0|201|会计初级 周末班|70|1|2|1000|3000|支付宝支付|北京市  东城区|周末上课", fields(o, "status", "ecId",
                "productName", "productId", "types", "moneytypes", "money", "accountTotal", "payType", "address", "remark"));
        JsonArray images = o.getAsJsonArray("imageList");
        assertEquals(2, images.size());
        // The photos were uploaded, so the stored entries are server file URLs rather than local
        // file URIs.
        assertTrue(images.get(0).getAsString().startsWith(server.url() + "files/"));

        OrderSubmitActivity os = start(OrderSubmitActivity.class);
        // The my-orders row combines the pay type, the amount and the chosen kind into one label.
        waitUntil("my new order", () -> shows(os, "王小明") && shows(os, "支付宝支付1000元(定金)"));
    }

    /** no course before a major (also after switching to another product); a second tap while submitting is refused. */
    @Test
    public void orderFormWantsMajorFirstAndRefusesDoubleSubmit() {
        login(SALES);
        OpenClassActivity oc = orderForm("102", "202");
        // Before any major is chosen, the course row only toasts and opens no dialog.
        click(oc, R.id.ll_class_root);
        assertEquals("请先选择专业", toast());
        click(oc, R.id.ll_major_root);
        choose(oc.getSupportFragmentManager(), "MAJOR", "会计中级");
        // `rb_book` switches the form to the other-product list, tagged "OTHER" instead of
        // "COURSE".
        click(oc, R.id.rb_book);
        choose(oc.getSupportFragmentManager(), "OTHER", "专升本");
        assertEquals("专升本", text(oc, R.id.tv_other_value));
        // After that switch the course row again asks for a major, even though one was picked
        // earlier.
        click(oc, R.id.ll_class_root);
        assertEquals("请先选择专业", toast());

        // The count is taken before submitting, so the assert below can prove that the double tap
        // stored exactly one order.
        int before = orders("customerId", "102");
        type(oc, R.id.tv_oc_account, "500");
        click(oc, R.id.tv_submit);
        // The second tap comes while the first submit is still in flight, and must be refused with
        // a toast instead of sending again.
        click(oc, R.id.tv_submit);
        assertEquals("请勿多次提交", toast());
        waitUntil("saved", oc::isFinishing);
        assertEquals(before + 1, orders("customerId", "102"));
        // The stored product comes from the other-product pick: productName 专升本, productId 80,
        // types 3.
        assertEquals("专升本|80|3", fields(newest("customerId", "102"), "productName", "productId", "types"));
    }

    /** A new major drops the course picked for the old one. */
    @Test
    public void newMajorDropsTheCourse() {
        login(SALES);
        OpenClassActivity oc = orderForm("102", "202");
        click(oc, R.id.ll_major_root);
        choose(oc.getSupportFragmentManager(), "MAJOR", "会计初级");
        click(oc, R.id.ll_class_root);
        choose(oc.getSupportFragmentManager(), "COURSE", "会计初级 周末班");
        // Picking a different major after a course must clear that course.
        click(oc, R.id.ll_major_root);
        choose(oc.getSupportFragmentManager(), "MAJOR", "会计中级");
        click(oc, R.id.tv_submit);
        waitUntil("saved", oc::isFinishing);
        // The major is stored, while productId and types are both empty, so the course chosen for
        // 会计初级 was dropped.
        assertEquals("会计中级||", fields(newest("customerId", "102"), "courseTypeSubclassName", "productId", "types"));
    }

    /** A course tab that has no courses keeps the shown courses, and a pick sends their type. */
    @Test
    public void courseKeepsTheTypeOfTheShownTab() {
        // Course 73 is removed under the `db` lock, so the course tab behind `rb_ck` has nothing
        // to show.
        synchronized (server.db) {
            server.db.table("courses").remove(server.db.find("courses", "id", "73"));
        }
        login(SALES);
        OpenClassActivity oc = orderForm("102", "202");
        click(oc, R.id.ll_major_root);
        choose(oc.getSupportFragmentManager(), "MAJOR", "会计中级");
        click(oc, R.id.ll_class_root);
        View courses = dialogView(oc, "COURSE");
        waitUntil("type 1 courses", () -> shows(courses, "会计中级 全程班"));
        // Switching to the empty tab must leave the type 1 courses on screen.
        click(courses, R.id.rb_ck);
        settle();
        choose(oc.getSupportFragmentManager(), "COURSE", "会计中级 全程班");
        click(oc, R.id.tv_submit);
        waitUntil("saved", oc::isFinishing);
        // The stored type is 1, the type of the course actually picked, and not the type of the
        // empty tab that was selected last.
        assertEquals("72|1", fields(newest("customerId", "102"), "productId", "types"));
    }

    /** My orders with each row's state and amount; load more, sort, date, search and refresh. */
    @Test
    public void myOrdersListSearchSortAndPages() {
        login(SALES);
        for (int i = 1; i <= 5; i++) {
            // Five copies of order 403, dated 1 to 5 January 2019 and with status "0", push the
            // list past one page. Being the oldest orders, they land on the second page.
            copyOrder("403", "旧客户" + i, day(2019, 1, i), "0");
        }
        clickText(workTab(), "我的订单");
        OrderSubmitActivity os = (OrderSubmitActivity) startNext();
        RecyclerView rv = os.findViewById(R.id.order_rv);
        waitUntil("first page", () -> count(rv) == 10 && shows(os, "陈刚"));
        // Each pair is a text that identifies a row and a state or amount label expected inside
        // that same row.
        String[][] rows = {{"陈刚", "未审核"}, {"陈刚", "取消订单"}, {"赵丽", "财务确认收款"}, {"会计中级 题库", "被驳回"},
                {"会计中级 全程班", "财务确认收到定金"}, {"会计中级 全程班", "支付宝支付1000元(定金)"}, {"一级建造师 精品班", "成交"}};
        for (String[] r : rows) {
            assertNotNull(r[1], find(row(os, r[0]), r[1]));
        }
        // 赵丽's order shows no cancel button, but some row in the list must still show 退款中.
        assertEquals(View.GONE, row(os, "赵丽").findViewById(R.id.tv_drawback_cancel).getVisibility());
        assertTrue(shows(os, "退款中"));

        loadMore(rv);
        // The second page adds one row, and that row is 旧客户1, the oldest copy.
        waitUntil("second page", () -> count(rv) == 11 && shows(os, "旧客户1"));
        click(os, R.id.iv_sort);
        // The list is scrolled to the top on every poll, so that position 0 has a laid-out view to
        // inspect.
        waitUntil("oldest first", () -> {
            rv.scrollToPosition(0);
            return find(rv.getLayoutManager().findViewByPosition(0), "旧客户1") != null;
        });
        confirmPicker(os, R.id.iv_date);
        // The wait's label names the date the picker confirms. All the 2019 copies fall before it,
        // leaving 6 rows.
        waitUntil("since 2019-10-14", () -> count(rv) == 6 && !shows(os, "旧客户"));
        type(os, R.id.et_order_finance_search, "黄勇");
        click(os, R.id.iv_search_submit);
        // Two orders match the name 黄勇.
        waitUntil("search", () -> count(rv) == 2);
        // A new 黄勇 order with status "1" is added behind the app's back. After the refresh the
        // list shows 3 rows, so the refresh keeps both the search term and the date filter.
        copyOrder("402", "黄勇", System.currentTimeMillis(), "1");
        drag(os.findViewById(R.id.refreshLayout), 600);
        waitUntil("refreshed", () -> count(rv) == 3);
    }

    /** Cancelling an unaudited order. */
    @Test
    public void cancelUnauditedOrder() {
        login(SALES);
        OrderSubmitActivity os = start(OrderSubmitActivity.class);
        waitUntil("orders", () -> shows(os, "陈刚"));
        click(row(os, "陈刚"), R.id.tv_drawback_cancel);
        // The row changes its label in place, without the list being reloaded.
        waitUntil("cancelled", () -> find(row(os, "陈刚"), "订单已取消") != null);
        assertEquals("取消订单成功", toast());
        // The server row now has status "4", and the row's cancel button is hidden.
        assertEquals("4", field("orders", "403", "status"));
        assertEquals(View.GONE, row(os, "陈刚").findViewById(R.id.tv_drawback_cancel).getVisibility());
    }

    /** Without the network: 修改尾款 that could not load the payment sends nothing; the cancel and the quick-order customer say so. */
    @Test
    public void offlineScreens() {
        login(SALES);
        // The balance is marked paid without any photos, so the detail screen offers 编辑 and opens
        // the balance editor.
        withBalance("402");
        OrderDesActivity des = start(OrderDesActivity.class, OrderDesActivity.createIntent(app, "402"));
        waitUntil("order", () -> text(des, R.id.tv_os_name).equals("黄勇"));
        click(des, R.id.tv_toolbar_blue_edit);
        // `peek` leaves the started intent queued; the `startNext()` further down creates that
        // editor only after the server is gone.
        waitUntil("locked", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The order list and the quick order screen are loaded while the server is still up, so
        // their later actions are the first calls to fail.
        OrderSubmitActivity os = start(OrderSubmitActivity.class);
        waitUntil("orders", () -> shows(os, "陈刚"));
        QuickOrderActivity q = start(QuickOrderActivity.class);
        View step1 = q.getSupportFragmentManager().findFragmentByTag("quickCustomerFragment").getView();
        // From here on every request fails, including the editor's own load of the payment.
        server.stop();
        Activity bal = startNext();
        settle();
        click(bal, R.id.tv_submit);
        // A submit without loaded payment data must not finish the screen.
        assertFalse(bal.isFinishing());

        click(row(os, "陈刚"), R.id.tv_drawback_cancel);
        waitUntil("cancel refused", () -> "网络连接失败，请稍后再试".equals(toast()));
        // The toast history is reset so that the next wait can only pass on a new failure toast,
        // not on the one from the cancel.
        ShadowToast.reset();
        type(step1, R.id.et_student_mobile, "13900000197");
        click(step1, R.id.tv_student_save);
        waitUntil("save refused", () -> "网络连接失败，请稍后再试".equals(toast()));
    }

    /** An order from my orders with its photos (previewed) and its balance block. */
    @Test
    public void viewOrderWithPhotosAndBalance() {
        login(SALES);
        // The photo URLs point at the test server's `files/` path, which the preview intents must
        // carry unchanged.
        String photo = server.url() + "files/pay.jpg";
        String balPhoto = server.url() + "files/bal.jpg";
        JsonArray images = new JsonArray();
        images.add(photo);
        // `order` returns the stored row itself, so adding `imageList` changes what the server
        // will send for order 402.
        order("402").add("imageList", images);
        withBalance("402", balPhoto);
        OrderSubmitActivity os = start(OrderSubmitActivity.class);
        waitUntil("orders", () -> shows(os, "会计中级 全程班"));
        row(os, "会计中级 全程班").performClick();
        Activity des = startNext();
        waitUntil("order", () -> text(des, R.id.tv_os_name).equals("黄勇"));
        assertEquals("会计中级|会计中级 全程班|广东省 佛山市 禅城区|1000|4800|定金|支付宝支付|先交定金|李销售 13800000002",
                texts(des, R.id.tv_os_type, R.id.tv_os_class, R.id.tv_os_address, R.id.tv_os_amount, R.id.tv_os_amounttype,
                        R.id.tv_os_paytype, R.id.tv_os_amountcount, R.id.tv_os_remarks, R.id.tv_os_own));
        // The second block is visible because order 402 now has a paid suborder.
        assertEquals(View.VISIBLE, des.findViewById(R.id.cl_sconed).getVisibility());
        assertEquals("3800|微信支付|尾款已付", texts(des, R.id.tv_os_amounts, R.id.tv_os_amountcounts, R.id.tv_os_remarkss));
        // The order photo grid and the balance photo grid each preview their own image.
        assertEquals(photo, preview(des, R.id.rv_order_photo_des));
        assertEquals(balPhoto, preview(des, R.id.rv_order_photo_dess));
    }

    /** Which buttons an order's state shows: 编辑 for 0, 7 and a paid balance; 补交尾款 for a deposit not cancelled or rejected. */
    @Test
    public void orderStateDecidesItsButtons() {
        login(SALES);
        // Copies of order 402 with status "4" and "7" are tested next to the seeded orders; the
        // variable names record what those statuses are taken to mean.
        String cancelled = copyOrder("402", "退单客户", System.currentTimeMillis(), "4");
        String rejected = copyOrder("402", "驳回客户", System.currentTimeMillis(), "7");
        // Each case holds an order id, the name that shows it has loaded, and the expected buttons
        // joined with no separator. For example, 402 expects 补交尾款 alone and 403 expects 编辑 alone.
        String[][] cases = {{"401", "吴磊", ""}, {"402", "黄勇", "补交尾款"}, {"403", "陈刚", "编辑"},
                {"405", "黄勇", "编辑"}, {cancelled, "退单客户", ""}, {rejected, "驳回客户", "编辑"}};
        for (String[] c : cases) {
            Activity des = start(OrderDesActivity.class, OrderDesActivity.createIntent(app, c[0]));
            waitUntil("order " + c[0], () -> text(des, R.id.tv_os_name).equals(c[1]));
            // The order id is the assert message, so a failure names the case it came from.
            assertEquals(c[0], c[2], (des.findViewById(R.id.tv_toolbar_blue_edit).getVisibility() == View.VISIBLE ? "编辑" : "")
                    + (des.findViewById(R.id.tv_os_balance).getVisibility() == View.VISIBLE ? "补交尾款" : ""));
        }
    }

    /** Paying the rest of a deposit order; "auto" fills total minus paid, and the payment then shows on the order. */
    @Test
    public void payTheRestOfAnOrder() throws IOException {
        login(SALES);
        // A controller is used so the detail screen can be paused and resumed the way the system
        // would around the balance screen.
        ActivityController<OrderDesActivity> order = controller(OrderDesActivity.class,
                OrderDesActivity.createIntent(app, "402"));
        OrderDesActivity des = order.get();
        waitUntil("deposit order", () -> des.findViewById(R.id.tv_os_balance).getVisibility() == View.VISIBLE);
        click(des, R.id.tv_os_balance);
        // The detail screen is paused before the balance screen is created, matching the order of
        // a real screen change.
        order.pause();
        BalActivity bal = (BalActivity) startNext();
        // The type row states the 1000 already paid, and the total below is 4800.
        waitUntil("paid so far", () -> text(bal, R.id.tv_oc_type).equals("尾款 已缴纳1000元"));
        assertEquals("4800", text(bal, R.id.tv_oc_total_account));
        click(bal, R.id.tv_auto);
        // The auto button fills total minus paid: 4800 − 1000 = 3800.
        assertEquals("3800", text(bal, R.id.tv_oc_account));
        click(bal, R.id.tv_oc_pay_type);
        wheel(bal.getSupportFragmentManager(), "PAYTYPE", "银行卡");
        type(bal, R.id.tv_oc_remarks, "尾款结清");
        addPhotos(bal, bal.findViewById(R.id.rv_bal), 1);
        click(bal, R.id.tv_submit);
        waitUntil("paid", bal::isFinishing);
        assertEquals("提交成功", toast());
        // After paying, the server row has moneytypes "3", the same value that `withBalance`
        // writes.
        assertEquals("3", field("orders", "402", "moneytypes"));

        // Resuming the detail screen makes it show the new payment.
        order.resume();
        waitUntil("balance block", () -> des.findViewById(R.id.cl_sconed).getVisibility() == View.VISIBLE);
        assertEquals("3800|银行卡|尾款结清", texts(des, R.id.tv_os_amounts, R.id.tv_os_amountcounts, R.id.tv_os_remarkss));
        // With the balance paid, 补交尾款 is hidden and 编辑 is shown again.
        assertEquals(View.GONE, des.findViewById(R.id.tv_os_balance).getVisibility());
        assertEquals(View.VISIBLE, des.findViewById(R.id.tv_toolbar_blue_edit).getVisibility());
    }

    /** 编辑 locks the order, the editor saves it and unlocks on pause; a locked order can't be locked again. */
    @Test
    public void editOrderUnderLock() {
        login(SALES);
        OrderDesActivity des = start(OrderDesActivity.class, OrderDesActivity.createIntent(app, "403"));
        waitUntil("order", () -> text(des, R.id.tv_os_name).equals("陈刚"));
        click(des, R.id.tv_toolbar_blue_edit);
        // Tapping 编辑 takes the lock on the server first and only then starts the editor, so the
        // stored lockBy is already set at this point.
        waitUntil("locked", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("2", field("orders", "403", "lockBy"));
        // The controller for the editor is kept so the test can pause it later, which is what
        // releases the lock.
        ActivityController<? extends Activity> editor = nextController();
        EditOrderActivity edit = (EditOrderActivity) editor.get();
        // The editor counts as loaded once the amount field shows the stored 300.
        waitUntil("loaded", () -> text(edit, R.id.tv_oc_account).equals("300"));
        assertEquals("修改订单|一级建造师|一级建造师 真题集|全款",
                texts(edit, R.id.tv_toolbar_blue_name, R.id.tv_major_value, R.id.tv_class_value, R.id.tv_oc_type));

        // A second 编辑 while the order is locked must start nothing.
        click(des, R.id.tv_toolbar_blue_edit);
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        type(edit, R.id.tv_oc_account, "280");
        type(edit, R.id.tv_oc_total_account, "280");
        type(edit, R.id.tv_oc_remarks, "优惠二十");
        click(edit, R.id.tv_submit);
        waitUntil("saved", edit::isFinishing);
        assertEquals("操作成功", toast());
        // The edited amounts and remark are saved, while status 0, productId 75 and moneytypes 1
        // stay as stored.
        assertEquals("280|280|优惠二十|0|75|1", fields(order("403"), "money", "accountTotal", "remark", "status",
                "productId", "moneytypes"));
        // Pausing the editor is what clears lockBy; after that, 编辑 can take the lock again.
        editor.pause();
        waitUntil("unlocked", () -> field("orders", "403", "lockBy").isEmpty());
        click(des, R.id.tv_toolbar_blue_edit);
        waitUntil("locked again", () -> shadowOf(app).peekNextStartedActivity() != null);
    }

    /** A paid balance is edited in EditBalActivity under the lock, which is released on pause. */
    @Test
    public void editBalancePayment() {
        login(SALES);
        // The existing balance photo is set, so the assert further down can show that it is kept
        // through the edit.
        withBalance("402", server.url() + "files/bal.jpg");
        OrderDesActivity des = start(OrderDesActivity.class, OrderDesActivity.createIntent(app, "402"));
        waitUntil("order", () -> text(des, R.id.tv_os_name).equals("黄勇"));
        click(des, R.id.tv_toolbar_blue_edit);
        waitUntil("locked", () -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<? extends Activity> editor = nextController();
        EditBalActivity bal = (EditBalActivity) editor.get();
        // The balance editor loads the stored suborder: 3800 paid by 微信支付.
        waitUntil("loaded", () -> text(bal, R.id.tv_oc_account).equals("3800"));
        assertEquals("修改尾款|微信支付|尾款已付|尾款 已缴纳1000元",
                texts(bal, R.id.tv_toolbar_blue_name, R.id.tv_oc_pay_type, R.id.tv_oc_remarks, R.id.tv_oc_type));
        type(bal, R.id.tv_oc_account, "3500");
        click(bal, R.id.tv_oc_pay_type);
        wheel(bal.getSupportFragmentManager(), "PAYTYPE", "银行卡");
        click(bal, R.id.tv_submit);
        waitUntil("saved", bal::isFinishing);
        assertEquals("提交成功", toast());
        JsonObject sub = order("402").getAsJsonObject("suborders");
        // Only the amount and the pay type change. The photo list is stored as a JSON array and
        // reads back as its JSON text.
        assertEquals("3500|银行卡|[\"" + server.url() + "files/bal.jpg\"]", fields(sub, "finalMoney", "payType", "subImgList"));
        editor.pause();
        waitUntil("unlocked", () -> field("orders", "402", "lockBy").isEmpty());
    }

    /** Quick order step 1 refuses a colleague's customer, then creates the customer (a major, no course) and moves to step 2. */
    @Test
    public void quickOrderVerifiesTheCustomer() {
        login(SALES);
        clickText(workTab(), "快速下单");
        QuickOrderActivity q = (QuickOrderActivity) startNext();
        Fragment step1 = q.getSupportFragmentManager().findFragmentByTag("quickCustomerFragment");
        Fragment step2 = q.getSupportFragmentManager().findFragmentByTag("quickOrderFragment");
        type(step1.getView(), R.id.et_student_name, "林静");
        type(step1.getView(), R.id.et_student_mobile, "13900000110");
        click(step1.getView(), R.id.tv_student_save);
        // Mobile 13900000110 is followed up by another employee, so step 1 refuses it and step 2
        // stays hidden.
        waitUntil("refused", () -> "该客户已由其他同事跟进".equals(toast()));
        assertTrue(step2.isHidden());

        type(step1.getView(), R.id.et_student_name, "钱多多");
        type(step1.getView(), R.id.et_student_mobile, "13900000199");
        click(step1.getView(), R.id.ll_major_root);
        // Step 1's dialogs live in its child fragment manager, not the activity's.
        choose(step1.getChildFragmentManager(), "MAJOR", "会计初级");
        click(step1.getView(), R.id.tv_student_save);
        waitUntil("step 2", () -> !step2.isHidden() && step1.isHidden());
        // Step 2 receives the name and mobile that were verified in step 1.
        assertEquals("钱多多|13900000199", text(step2.getView(), R.id.et_student_name) + "|"
                + text(step2.getView(), R.id.et_phone_name));
        String id = customer("13900000199");
        // The new customer stores the major, and `learning` stays empty because no course was
        // chosen.
        assertEquals("钱多多|会计初级|", fields(server.db.find("customers", "id", id), "realName", "courseTypeSubclassName",
                "learning"));
        // The customer is related to employee "2", the logged-in `SALES` account.
        assertEquals("2", fields(server.db.find("relations", "customerId", id), "employeeId"));
    }

    /** Quick order step 2 places the order (another product, one photo) for the verified customer. */
    @Test
    public void quickOrderPlacesTheOrder() throws IOException {
        login(SALES);
        QuickOrderActivity q = start(QuickOrderActivity.class);
        Fragment step1 = q.getSupportFragmentManager().findFragmentByTag("quickCustomerFragment");
        Fragment step2 = q.getSupportFragmentManager().findFragmentByTag("quickOrderFragment");
        type(step1.getView(), R.id.et_student_mobile, "13900000198");
        click(step1.getView(), R.id.tv_student_save);
        waitUntil("step 2", () -> !step2.isHidden());
        View form = step2.getView();
        // With only a mobile typed in step 1, the name defaults to 未备注用户.
        assertEquals("未备注用户", text(form, R.id.et_student_name));
        click(form, R.id.rb_book);
        choose(step2.getChildFragmentManager(), "OTHER", "专升本");
        click(form, R.id.tv_oc_type);
        wheel(step2.getChildFragmentManager(), "TYPE", "全款");
        click(form, R.id.tv_oc_pay_type);
        wheel(step2.getChildFragmentManager(), "PAYTYPE", "微信支付");
        type(form, R.id.tv_oc_account, "5000");
        type(form, R.id.tv_oc_total_account, "5000");
        addPhotos(q, form.findViewById(R.id.rv_photos), 1);
        click(form, R.id.tv_submit);
        waitUntil("placed", q::isFinishing);
        assertEquals("操作成功", toast());
        // The order belongs to the customer created in step 1, looked up by its mobile.
        JsonObject o = newest("customerId", customer("13900000198"));
        assertEquals("专升本|80|3|1|5000|微信支付|13900000198", fields(o, "productName", "productId", "types",
                "moneytypes", "money", "payType", "mobile"));
        assertEquals(1, o.getAsJsonArray("imageList").size());
    }

    // ------------------------------------------------------------------ screens

    private MainActivity workTab() {
        // Starts `MainActivity` and switches to the work tab. It returns only once both the 待办 and
        // the 快速下单 tiles are shown, so callers can tap them at once.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_main_work);
        waitUntil("work tab", () -> shows(main, "待办") && shows(main, "快速下单"));
        return main;
    }

    /**
     * Opens the customer detail for the given customer and ecId, and waits for the toolbar name
     * before tapping the order button, so the form starts from loaded customer data. Asserts the
     * form's title and returns the form.
     */
    private OpenClassActivity orderForm(String customerId, String ecId) {
        Activity des = start(VCoustomerDesActivity.class, VCoustomerDesActivity.createIntent(app, customerId, ecId));
        waitUntil("customer", () -> !text(des, R.id.tv_toolbar_blue_name).isEmpty());
        click(des, R.id.fl_customer_order);
        OpenClassActivity oc = (OpenClassActivity) startNext();
        assertEquals("填写订单", text(oc, R.id.tv_toolbar_blue_name));
        return oc;
    }

    /**
     * Reads each view's text and joins them with "|", in the order of `ids`. This matches the
     * pipe-joined strings the tests expect, and an empty text leaves an empty slot.
     */
    private static String texts(Activity activity, int... ids) {
        List<String> values = new ArrayList<>();
        for (int id : ids) {
            values.add(text(activity, id));
        }
        return String.join("|", values);
    }

    /** Taps the first photo of the grid and returns the image the preview was asked to show. */
    private String preview(Activity activity, int grid) {
        // Only the grid's first child is tapped, so the photo to check must be first in its grid.
        RecyclerView rv = activity.findViewById(grid);
        click(rv.getChildAt(0), R.id.iv_photo_item);
        // `getNextStartedActivity` removes the intent from the queue; the intent must be a view
        // request, and its data string is the image URL.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    /**
     * Selects `value` by its index among the wheel's displayed labels, so the value must be one of
     * those labels. Then it confirms with the right button and waits until the dialog fragment
     * tagged `tag` is removed.
     */
    private void wheel(FragmentManager fm, String tag, String value) {
        View v = dialogView(fm, tag);
        NumberPicker np = v.findViewById(R.id.np_wheel);
        np.setValue(Arrays.asList(np.getDisplayedValues()).indexOf(value));
        click(v, R.id.tv_wheel_right);
        waitUntil(tag + " closed", () -> fm.findFragmentByTag(tag) == null);
    }

    /** Picks a row of a list dialog (major, course, other product). */
    private void choose(FragmentManager fm, String tag, String text) {
        // The dialog may open before its rows arrive, so the row text is waited for before it is
        // tapped. The dialog must close on that pick.
        View v = dialogView(fm, tag);
        waitUntil(text, () -> shows(v, text));
        clickText(v, text);
        waitUntil(tag + " closed", () -> fm.findFragmentByTag(tag) == null);
    }

    /** Taps the grid's add cell and answers the picking intent with n image files, as a gallery would. */
    private void addPhotos(Activity host, View grid, int n) throws IOException {
        // Tapping the "+" cell must ask for content with `ACTION_GET_CONTENT`; the request intent
        // is consumed here and then answered.
        clickText(grid, "+");
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            // Each file gets distinct bytes under the app cache directory. The first file starts
            // the clip, and every later one is added to it as a further item.
            File f = new File(app.getCacheDir(), "receipt" + i + ".jpg");
            Files.write(f.toPath(), ("receipt " + i).getBytes());
            if (clip == null) {
                clip = ClipData.newRawUri("photos", Uri.fromFile(f));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(f)));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // The result is delivered to `host` as the answer to that request, as a gallery pick would
        // be.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, data);
        // The grid holds one cell per photo plus the add cell, so two photos mean 3 items once
        // uploaded.
        waitUntil("uploaded", () -> count((RecyclerView) grid) == n + 1);
    }

    // ------------------------------------------------------------------ server data

    private String fields(JsonObject o, String... names) {
        // Reads each named field of `o` as a string via `Db.str` and joins them with "|". It holds
        // the `db` lock because `o` may be a live row the server can change.
        List<String> values = new ArrayList<>();
        synchronized (server.db) {
            for (String n : names) {
                values.add(Db.str(o, n));
            }
        }
        return String.join("|", values);
    }

    /**
     * Returns the id of the customer stored with this mobile number, read under the `db` lock.
     */
    private String customer(String mobile) {
        synchronized (server.db) {
            return Db.str(server.db.find("customers", "mobile", mobile), "id");
        }
    }

    /**
     * Returns the live stored row, not a copy, so callers that add fields to it change the
     * server's data.
     */
    private JsonObject order(String id) {
        synchronized (server.db) {
            return server.db.find("orders", "id", id);
        }
    }

    /**
     * Counts the stored orders whose `field` equals `value`.
     */
    private int orders(String field, String value) {
        synchronized (server.db) {
            return server.db.where("orders", field, value).size();
        }
    }

    /**
     * Takes the last order matching `field`/`value`, relying on `where` listing rows in insertion
     * order. If nothing matches, `get(-1)` throws.
     */
    private JsonObject newest(String field, String value) {
        synchronized (server.db) {
            List<JsonObject> rows = server.db.where("orders", field, value);
            return rows.get(rows.size() - 1);
        }
    }

    /**
     * Inserts an unread message with status 0 for employee "2" under the 系统 label, at the given
     * `addtime` in milliseconds.
     */
    private void addMessage(String title, int types, long addtime) {
        JsonObject m = new JsonObject();
        m.addProperty("employeeId", "2");
        m.addProperty("title", title);
        m.addProperty("label", "系统");
        m.addProperty("types", types);
        m.addProperty("status", 0);
        m.addProperty("isRead", 0);
        m.addProperty("addtime", addtime);
        synchronized (server.db) {
            server.db.insert("messages", m);
        }
    }

    /**
     * Deep-copies the stored order so the source row is left untouched, then overrides the name,
     * the time and the status. `insert` gives the copy its own id, which is returned so tests can
     * open it.
     */
    private String copyOrder(String id, String realname, long addtime, String status) {
        synchronized (server.db) {
            JsonObject o = server.db.find("orders", "id", id).deepCopy();
            o.addProperty("realname", realname);
            o.addProperty("addtime", addtime);
            o.addProperty("status", status);
            return Db.str(server.db.insert("orders", o), "id");
        }
    }

    /** The order's balance was paid (moneytypes 3 with a suborder), as BalActivity leaves it. */
    private void withBalance(String id, String... photos) {
        // The suborder records 3800 paid by 微信支付, which is the 4800 total minus the 1000 deposit
        // that `payTheRestOfAnOrder` shows. It carries the given photo URLs, or an empty list.
        synchronized (server.db) {
            JsonObject sub = new JsonObject();
            sub.addProperty("id", server.db.newId());
            sub.addProperty("finalMoney", 3800);
            sub.addProperty("payType", "微信支付");
            sub.addProperty("remark", "尾款已付");
            JsonArray images = new JsonArray();
            for (String p : photos) {
                images.add(p);
            }
            sub.add("subImgList", images);
            JsonObject o = server.db.find("orders", "id", id);
            o.add("suborders", sub);
            // moneytypes 3 is the value the server holds after a real balance payment, as
            // `payTheRestOfAnOrder` asserts.
            o.addProperty("moneytypes", 3);
        }
    }

    /**
     * Builds a time in milliseconds for noon on the given day in the default time zone. `clear()`
     * drops the current time fields, and the month is reduced by one because Calendar months start
     * at 0, so `day(2019, 1, 10)` gives 10 January 2019 at 12:00.
     */
    private static long day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 12, 0);
        return c.getTimeInMillis();
    }
}
