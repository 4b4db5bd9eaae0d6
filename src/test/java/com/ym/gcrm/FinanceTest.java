/*
 * Screen tests for the finance and education work flows: payment review, refund review, starting
 * classes and student follow-up. Each test logs in as a staff account, opens a list screen either
 * through the work page's tiles or directly, and drives its ViewPager tabs, lists and dialogs. The
 * private helpers chain from tab to list page to rows to detail screen, and waitUntil polls
 * because the lists fill from the test server after the screen is shown. Data changes go through
 * insert and server.db, and results are read back with field on the stored records.
 */
package com.ym.gcrm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.ym.gcrm.ui.MainActivity;
import com.ym.gcrm.ui.activity.EduDesActivity;
import com.ym.gcrm.ui.activity.FinanceDesActivity;
import com.ym.gcrm.ui.activity.VCoustomerDesActivity;
import com.ym.gcrm.ui.activity.drawback.DrawBackListActivity;
import com.ym.gcrm.ui.activity.drawback.FinRefundActivity;
import com.ym.gcrm.ui.activity.drawback.RefundDesActivity;
import com.ym.gcrm.ui.activity.work.OrderEduActivity;
import com.ym.gcrm.ui.activity.work.OrderFinanceActivity;
import com.ym.gcrm.ui.activity.work.TrackEduActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that the lists lay out all rows of a page. */
@Config(qualifiers = "h2400dp")
public class FinanceTest extends ScreenTest {
    /**
     * Sorting oldest first must bring rows with this time to the top, and confirming the date
     * picker must drop them.
     */
    private static final long OLD = 1514764800000L; // 2018-01-01, before the pickers' 2019-06-14

    /** Logs in, opens the work page's tab and taps the tile; returns the screen it opens. */
    private Activity tile(String mobile, String tab, String tileText) {
        // The tile screen reads who is logged in, so the login has to come before MainActivity
        // starts.
        login(mobile);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_main_work);
        // The work page has to be laid out by idle before its tab bar and pager can be searched
        // for text.
        idle();
        clickText(main.findViewById(R.id.tab_work), tab);
        clickText(main.findViewById(R.id.vp_work), tileText);
        return startNext();
    }

    /** Shows the tab at this index of a finance-style screen and returns its list page. */
    private View page(Activity a, int index) {
        // Switching without smooth scroll lets a single idle finish the page change.
        ViewPager vp = a.findViewById(R.id.vp_finance);
        vp.setCurrentItem(index, false);
        idle();
        return view(a, index);
    }

    /**
     * This does not switch tabs, so getView is only non-null for a page the pager currently holds,
     * such as the shown tab or its neighbour.
     */
    private static View view(Activity a, int index) {
        ViewPager vp = a.findViewById(R.id.vp_finance);
        return ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(index).getView();
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.rc_finance);
    }

    private static int rows(View page) {
        return count(list(page));
    }

    /**
     * Returns the name shown in the first laid-out row, which the sort checks use.
     */
    private static String first(View page) {
        return text(list(page).getChildAt(0), R.id.tv_order_submit_mame);
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Both waits are needed: the list fills from the server after the tab is shown, and the detail
     * screen loads its own data after it starts.
     */
    private Activity detail(Activity list, int tab, String name) {
        View p = page(list, tab);
        waitUntil(name, () -> shows(p, name));
        row(p, name).performClick();
        Activity d = startNext();
        waitUntil("detail", () -> shows(d, name));
        return d;
    }

    /** The payment list as the finance tile starts it (TYPE 1), kept by its controller to pause and resume it. */
    private ActivityController<OrderFinanceActivity> financeList() {
        login("13800000003");
        return controller(OrderFinanceActivity.class, new Intent(app, OrderFinanceActivity.class).putExtra("TYPE", 1));
    }
    /** The finance tile's three state tabs (TYPE 1); a pending row shows its pay line and opens the payment to confirm. */
    @Test
    public void paymentsByState() {
        Activity a = tile("13800000003", "财务", "收款明细");
        assertTrue(a instanceof OrderFinanceActivity);
        View pending = page(a, 0);
        waitUntil("pending rows", () -> shows(pending, "陈刚"));
        assertEquals(1, rows(pending));
        assertTrue(shows(pending, "(全款)微信支付300元"));
        View all = page(a, 2);
        // The wait on all seven rows of the third tab makes sure it has loaded before the test
        // returns to the pending tab.
        waitUntil("all rows", () -> rows(all) == 7);
        View again = page(a, 0);
        waitUntil("pending again", () -> shows(again, "陈刚"));
        row(again, "陈刚").performClick();
        Activity d = startNext();
        assertTrue(d instanceof FinanceDesActivity);
        waitUntil("payment detail", () -> shows(d, "一级建造师 真题集"));
        assertTrue(visible(d, R.id.tv_os_balance) && visible(d, R.id.tv_os_refund));
    }

    /** Refresh, load more, sort, date and a search that reaches every open tab. */
    @Test
    public void paymentListControls() {
        // These twelve orders, 旧单, the later 新单 and the one pending order paymentsByState counts
        // make 15 pending rows. The first page shows 10 and load more adds the last 5.
        for (int i = 1; i <= 12; i++) {
            // The times step back one minute each, so newest-first order is 学员1 through 学员12, with
            // 旧单 last.
            insert("orders", "realname", "学员" + i, "status", "0", "addtime", "" + (System.currentTimeMillis() - i * 60000));
        }
        insert("orders", "realname", "旧单", "status", "0", "addtime", "" + OLD);
        ActivityController<OrderFinanceActivity> c = financeList();
        View p = page(c.get(), 0);
        waitUntil("first page", () -> rows(p) == 10);
        // 新单 is added after the first load, so it can only appear through the pull-to-refresh.
        insert("orders", "realname", "新单", "status", "0");
        drag(p.findViewById(R.id.refreshLayout), 600);
        waitUntil("refreshed", () -> shows(p, "新单"));
        loadMore(list(p));
        waitUntil("second page", () -> rows(p) == 15);
        click(p, R.id.iv_of_sort);
        // Sorting reloads from the first page, so the count falls back to 10 and the oldest order,
        // 旧单, leads.
        waitUntil("oldest first", () -> rows(p) == 10 && first(p).equals("旧单"));
        confirmPicker(p, R.id.iv_of_date);
        waitUntil("since the day", () -> rows(p) == 10 && !shows(p, "旧单"));
        // Tab 2 is two pages away from tab 0, so the state pager may drop tab 0's view. Coming
        // back then checks that the rebuilt tab keeps the date filter and still shows 10 rows.
        page(c.get(), 2);
        View back = page(c.get(), 0);
        waitUntil("tab built again", () -> rows(back) == 10);
        // Tab 1 is taken after returning to tab 0 because, as the neighbour, it is the tab that
        // still holds a view.
        View done = view(c.get(), 1);
        type(c.get(), R.id.et_order_finance_search, "学员3");
        click(c.get(), R.id.iv_search_submit);
        // The search box belongs to the activity, so a single search has to filter the pending tab
        // down to 学员3 and leave the handled tab empty.
        waitUntil("found", () -> rows(back) == 1 && shows(back, "学员3") && rows(done) == 0);
    }

    /** From the pending tab, 确认收款 settles the order. */
    @Test
    public void confirmPayment() {
        ActivityController<OrderFinanceActivity> c = financeList();
        View p = page(c.get(), 0);
        waitUntil("pay line", () -> shows(p, "(全款)微信支付300元"));
        Activity d = detail(c.get(), 0, "陈刚");
        assertTrue(d instanceof FinanceDesActivity);
        assertTrue(visible(d, R.id.tv_os_balance) && visible(d, R.id.tv_os_refund));
        // The list is paused while the detail screen acts and resumed afterwards, as on a real
        // return. The final wait relies on that resume reloading the pending tab.
        c.pause();
        click(d, R.id.tv_os_balance);
        waitUntil("closed", d::isFinishing);
        assertEquals("确认成功", toast());
        // Confirming changes both status and openCourse on the stored order, not just what the
        // screen shows.
        assertEquals("2", field("orders", "403", "status"));
        assertEquals("1", field("orders", "403", "openCourse"));
        c.resume();
        waitUntil("left the pending tab", () -> rows(p) == 0);
    }

    /** 驳回 asks for a reason and sends the order back with it. */
    @Test
    public void rejectOrder() {
        ActivityController<OrderFinanceActivity> c = financeList();
        Activity d = detail(c.get(), 0, "陈刚");
        click(d, R.id.tv_os_refund);
        idle();
        // The rejection dialog is found by its fragment tag after idle has let it attach.
        DialogFragment rej = dialog((FragmentActivity) d, "REJ");
        assertTrue(shows(rej.getView(), "驳回订单"));
        type(rej.getView(), R.id.et_rejection_reason, "金额不符");
        c.pause();
        click(rej.getView(), R.id.tv_rej_sure);
        waitUntil("closed", d::isFinishing);
        c.resume();
        assertEquals("7", field("orders", "403", "status"));
        assertEquals("金额不符", field("orders", "403", "rejectionReason"));
        View done = page(c.get(), 1);
        // The handled tab is refreshed by hand here, whereas the pending tab is expected to empty
        // without one.
        drag(done.findViewById(R.id.refreshLayout), 600);
        waitUntil("handled", () -> shows(done, "陈刚") && rows(view(c.get(), 0)) == 0);
    }

    /** FinanceDesActivity: handled orders show no actions; a balance (尾款) order waits for its second confirm. */
    @Test
    public void paymentButtonsByState() {
        ActivityController<OrderFinanceActivity> c = financeList();
        Activity handled = detail(c.get(), 1, "黄勇");
        assertFalse(visible(handled, R.id.tv_os_balance) || visible(handled, R.id.tv_os_refund));
        // The lock on server.db keeps requests served from it from seeing order 402 half edited.
        synchronized (server.db) {
            JsonObject o = server.db.find("orders", "id", "402");
            // Setting moneytypes to 3 and adding a suborder turns the handled order back into a
            // balance order. After a refresh it shows again in the pending tab with the 尾款 line.
            o.addProperty("moneytypes", 3);
            JsonObject sub = new JsonObject();
            sub.addProperty("finalMoney", 3800);
            sub.addProperty("payType", "银行卡");
            o.add("suborders", sub);
        }
        View p = page(c.get(), 0);
        drag(p.findViewById(R.id.refreshLayout), 600);
        waitUntil("balance row", () -> shows(p, "(尾款)支付宝支付1000元"));
        Activity d = detail(c.get(), 0, "黄勇");
        // The 3800 shown here comes from the suborder's finalMoney set above, and cl_sconed holds
        // that second payment.
        assertTrue(visible(d, R.id.tv_os_balance) && visible(d, R.id.cl_sconed) && shows(d, "尾款") && shows(d, "3800"));
        click(d, R.id.tv_os_balance);
        waitUntil("closed", d::isFinishing);
        assertEquals("2", field("orders", "402", "status"));
    }

    /** Refund review tabs with load more, refresh, sort, date and search; a row opens the refund. */
    @Test
    public void refundReview() {
        // Eleven recent requests, the one with OLD time and one more pending request give 13 rows
        // after load more. The status-2 request is the single row in the handled tab.
        for (int i = 1; i <= 11; i++) {
            insert("refunds", "customerId", "101", "ordersId", "404", "refundMoney", "" + i, "status", "0",
                    "addtime", "" + (System.currentTimeMillis() - i * 60000));
        }
        insert("refunds", "customerId", "102", "ordersId", "404", "refundMoney", "9", "status", "0", "addtime", "" + OLD);
        insert("refunds", "customerId", "105", "ordersId", "404", "refundMoney", "9", "status", "2");
        Activity a = tile("13800000003", "财务", "退款审核");
        assertTrue(a instanceof FinRefundActivity);
        View p = page(a, 0);
        waitUntil("first page", () -> rows(p) == 10 && shows(p, "退款状态: 申请中"));
        View handled = view(a, 1);
        waitUntil("handled tab", () -> rows(handled) == 1 && shows(handled, "退款状态: 退款成功"));
        loadMore(list(p));
        waitUntil("second page", () -> rows(p) == 13);
        // The list is scrolled back to the top first, so the drag pulls the refresh layout instead
        // of scrolling the list.
        list(p).scrollToPosition(0);
        idle();
        drag(p.findViewById(R.id.refreshLayout), 600);
        // A refresh reloads only the first page, so 13 rows drop back to 10.
        waitUntil("refreshed", () -> rows(p) == 10);
        click(p, R.id.iv_of_sort);
        // The request with OLD time is from customer 102, so 刘芳 leading the list shows it sorted
        // first.
        waitUntil("oldest first", () -> rows(p) == 10 && shows(list(p).getChildAt(0), "刘芳"));
        confirmPicker(p, R.id.iv_of_date);
        waitUntil("since the day", () -> rows(p) == 10 && !shows(p, "刘芳"));
        type(a, R.id.et_order_finance_search, "吴磊");
        click(a, R.id.iv_search_submit);
        waitUntil("found", () -> rows(p) == 1 && shows(p, "吴磊") && rows(handled) == 0);
        row(p, "吴磊").performClick();
        Activity d = startNext();
        assertTrue(d instanceof RefundDesActivity);
        assertTrue(shows(d, "真题集重复购买"));
    }

    /** Finance completes a refund with a remark and one uploaded photo; without the photo nothing is sent. */
    @Test
    public void approveRefund() throws IOException {
        login("13800000003");
        Activity d = detail(start(FinRefundActivity.class), 0, "吴磊");
        assertTrue(visible(d, R.id.tv_rd_balance));
        // openAction goes through the state dialog to the action dialog. It is called a second
        // time below because the first attempt, without a photo, leaves the dialog flow without a
        // result.
        DialogFragment action = openAction((FragmentActivity) d);
        type(action.getView(), R.id.et_refund_info, "已原路退回");
        click(action.getView(), R.id.tv_rf_sure);
        idle();
        // Without a photo nothing is sent, so request 501 keeps status 0.
        assertEquals("0", field("refunds", "501", "status"));

        action = openAction((FragmentActivity) d);
        type(action.getView(), R.id.et_refund_info, "已原路退回");
        click(action.getView(), R.id.iv_refund_upload);
        // Tapping the upload image must start a GET_CONTENT pick for a result, which is answered
        // below with a small file written to the cache.
        ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(app.getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        View preview = action.getView().findViewById(R.id.iv_refund_upload);
        // The preview's tag is set only once the picked file has been handled, and submitting
        // before then would send no photo.
        waitUntil("uploaded photo previewed", () -> preview.getTag() != null);
        click(action.getView(), R.id.tv_rf_sure);
        waitUntil("closed", d::isFinishing);
        assertEquals("操作成功", toast());
        assertEquals("2", field("refunds", "501", "status"));
        assertEquals("已原路退回", field("refunds", "501", "confirmRemark"));
        // The stored image path only has to end with the picked file's name, since any prefix
        // comes from the upload.
        assertTrue(field("refunds", "501", "confirmImg").endsWith("receipt.jpg"));
        // Completing the refund also moves order 407 to status 6.
        assertEquals("6", field("orders", "407", "status"));
    }

    /**
     * The STATE dialog has to be confirmed before the ACTION dialog, which holds the remark and
     * photo, exists; idle after each tap lets the next dialog attach.
     */
    private DialogFragment openAction(FragmentActivity d) {
        click(d, R.id.tv_rd_balance);
        idle();
        click(dialog(d, "STATE").getView(), R.id.tv_rf_sure);
        idle();
        DialogFragment action = dialog(d, "ACTION");
        assertNotNull(action);
        return action;
    }

    /** RefundDesActivity: sales staff see their refund without the action button. */
    @Test
    public void refundActionHiddenForSales() {
        // This account sees 吴磊's refund in its own refund list, yet the detail must hide
        // tv_rd_balance, which finance staff see.
        login("13800000002");
        Activity a = start(DrawBackListActivity.class);
        waitUntil("own refunds", () -> shows(a, "吴磊"));
        row(a, "吴磊").performClick();
        Activity d = startNext();
        assertTrue(shows(d, "真题集重复购买"));
        assertFalse(visible(d, R.id.tv_rd_balance));
    }

    /** The education tile lists the orders waiting for their class, and those already started. */
    @Test
    public void ordersWaitingForClass() {
        Activity a = tile("13800000004", "教务", "开课");
        assertTrue(a instanceof OrderEduActivity);
        View waiting = page(a, 0);
        waitUntil("waiting rows", () -> rows(waiting) == 2 && shows(waiting, "赵丽") && shows(waiting, "何伟"));
        // No row on the waiting tab may show an amount in 元, unlike the finance lists.
        assertFalse(shows(waiting, "元"));
        View started = page(a, 1);
        waitUntil("started rows", () -> rows(started) == 1 && shows(started, "吴磊"));
        row(started, "吴磊").performClick();
        assertTrue(startNext() instanceof EduDesActivity);
    }

    /** 确认开课 starts the class of a paid order. */
    @Test
    public void confirmClassStarted() {
        login("13800000004");
        Activity d = detail(start(OrderEduActivity.class), 0, "赵丽");
        assertTrue(visible(d, R.id.tv_os_balance));
        click(d, R.id.tv_os_balance);
        waitUntil("closed", d::isFinishing);
        assertEquals("开课成功", toast());
        assertEquals("3", field("orders", "404", "status"));
        assertEquals("2", field("orders", "404", "openCourse"));
    }

    /** EduDesActivity: no 确认开课 for a started class, nor for the manager. */
    @Test
    public void classButtonByStateAndRole() {
        login("13800000004");
        Activity started = detail(start(OrderEduActivity.class), 1, "吴磊");
        assertFalse(visible(started, R.id.tv_os_balance));
        // Logging in again before starting the screen makes the same unstarted order 赵丽, which
        // showed the button to the first account, show none to the manager.
        login("13800000001");
        Activity manager = detail(start(OrderEduActivity.class), 0, "赵丽");
        assertFalse(visible(manager, R.id.tv_os_balance));
    }

    /** Follow-up by the stored class's major, then by picked major, class and keyword; a row opens the customer; a new major drops the class. */
    @Test
    public void followUpStudents() {
        Activity a = tile("13800000004", "教务", "学员跟进");
        assertTrue(a instanceof TrackEduActivity);
        RecyclerView rv = a.findViewById(R.id.track_rv);
        // Before any pick, the class label already names the stored class's major, and the list is
        // filtered by it.
        assertTrue(shows(a, "班次：一级建造师"));
        waitUntil("own major", () -> count(rv) == 1 && shows(rv, "吴磊"));
        click(a, R.id.fl_course_type);
        View majors = dialogView((FragmentActivity) a, "MAJOR");
        // Tapping a major group only fills rv_major_child, and idle lets that child list lay out
        // before a child major is picked.
        row(majors, "建造师").performClick();
        idle();
        row(majors.findViewById(R.id.rv_major_child), "二级建造师").performClick();
        waitUntil("by major", () -> count(rv) == 2 && shows(rv, "赵丽") && shows(rv, "何伟"));
        assertTrue(shows(a, "专业：二级建造师"));
        click(a, R.id.fl_banci);
        row(dialogView((FragmentActivity) a, "EDU"), "二级建造师 冲刺班").performClick();
        // Picking 冲刺班 keeps both rows of that major, so the count stays 2.
        waitUntil("by class", () -> shows(a, "班次：二级建造师 冲刺班") && count(rv) == 2);
        type(a, R.id.et_order_finance_search, "赵");
        click(a, R.id.iv_search_submit);
        waitUntil("by keyword", () -> count(rv) == 1 && shows(rv, "赵丽"));
        row(rv, "赵丽").performClick();
        Activity c = startNext();
        assertTrue(c instanceof VCoustomerDesActivity);
        waitUntil("customer", () -> shows(c, "13900000104"));

        // The keyword is cleared first so that the last check depends only on the newly picked
        // major.
        type(a, R.id.et_order_finance_search, "");
        click(a, R.id.iv_search_submit);
        click(a, R.id.fl_course_type);
        View again = dialogView((FragmentActivity) a, "MAJOR");
        row(again, "建造师").performClick();
        idle();
        row(again.findViewById(R.id.rv_major_child), "一级建造师").performClick();
        // Picking a new major resets the class label to just 班次：, so the class filter from before
        // no longer narrows the list.
        waitUntil("new major, no class", () -> count(rv) == 1 && shows(rv, "吴磊") && text(a, R.id.tv_track_tag).equals("班次："));
    }

    /** A major without classes answers the class filter with a notice. */
    @Test
    public void followUpMajorWithoutClasses() {
        login("13800000004");
        TrackEduActivity a = start(TrackEduActivity.class);
        click(a, R.id.fl_course_type);
        View majors = dialogView(a, "MAJOR");
        // rb_other switches the dialog to the other majors group, which loads before 专升本 can be
        // tapped.
        click(majors, R.id.rb_other);
        waitUntil("others", () -> shows(majors, "专升本"));
        row(majors, "专升本").performClick();
        idle();
        click(a, R.id.fl_banci);
        waitUntil("notice", () -> "当前专业无更多班次".equals(toast()));
        // With no classes for the major, only the notice appears, and no EDU dialog is attached.
        assertNull(dialog(a, "EDU"));
    }
}
