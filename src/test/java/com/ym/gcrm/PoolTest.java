/*
 * Drives the public pool, refund and contract screens end to end: each test logs in through the
 * app's API, seeds extra rows in the server's database, opens a screen through a tile or directly,
 * then clicks, drags and polls until the screen or a toast shows the expected result. Afterwards
 * the server's rows are read under the server.db lock, the same lock insert and field take. The
 * tests lean on the server's seeded data, such as sub-category "92" holding four customers and the
 * sales account owning refund 501 and contracts 602. The helpers need a set order: the click that
 * starts an activity comes before startNext, and the opener click comes before a dialog lookup.
 */
package com.ym.gcrm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ym.crmserver.Db;
import com.ym.gcrm.ui.MainActivity;
import com.ym.gcrm.ui.activity.SeaCuctomersActivity;
import com.ym.gcrm.ui.activity.contract.ContactDesActivity;
import com.ym.gcrm.ui.activity.contract.ContractActivity;
import com.ym.gcrm.ui.activity.contract.EditContractActivity;
import com.ym.gcrm.ui.activity.drawback.DrawBackActivity;
import com.ym.gcrm.ui.activity.drawback.DrawBackListActivity;
import com.ym.gcrm.ui.activity.drawback.RefundDesActivity;
import com.ym.gcrm.ui.activity.sea.SeaCustomerRootActivity;
import com.ym.gcrm.utils.StringUtils;
import com.ym.gcrm.widget.dialog.MajorEduChildDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The public pool, refunds and contracts. */
public class PoolTest extends ScreenTest {
    /**
     * The sales account most tests log in with; the claim tests show its customers land under
     * employee id "2".
     */
    private static final String SALES = "13800000002";

    // ---------------------------------------------------------------- public pool

    /** Sales tab -> 公海: categories expand to "sub(count)"; an empty one opens nothing; a 兼职 gets the sales tabs without it. */
    @Test
    public void poolShowsCategoriesAndOpensASubCategory() {
        login(SALES);
        // tile switches to the work tab, clicks the pool tile and returns the activity that click
        // started.
        Activity pool = tile(start(MainActivity.class), R.id.cl_xs_sea);
        assertTrue(pool instanceof SeaCustomerRootActivity);
        waitUntil("categories", () -> shows(pool, "2019年资源") && shows(pool, "回收客户"));
        clickText(pool, "回收客户");
        // Expanding a category lists its sub-categories with their customer counts in parentheses.
        waitUntil("sub-categories", () -> shows(pool, "网络咨询(0)") && shows(pool, "员工移除(0)"));
        clickText(pool, "网络咨询(0)");
        // A sub-category with a count of zero must start nothing; peek leaves the queue alone, so
        // startNext below still takes the list opened by the next click.
        assertNull(shadowOf(app).peekNextStartedActivity());
        clickText(pool, "2019年资源");
        waitUntil("counts", () -> shows(pool, "会计资源(4)") && shows(pool, "建造师资源(2)"));
        clickText(pool, "会计资源(4)");
        Activity list = startNext();
        // The list gets the sub-category id as the "ID" extra, the same "92" that seaList passes.
        assertEquals("92", list.getIntent().getStringExtra("ID"));
        waitUntil("pool customers", () -> shows(list, "马超") && shows(list, "13900000112"));

        // A second login overwrites the stored token, name and position, so the MainActivity
        // started next runs as this account.
        login("13800000006");
        MainActivity partTime = start(MainActivity.class);
        click(partTime, R.id.rb_main_work);
        // The tiles exist only once the work page has been built, so the test polls until the pool
        // tile's view is there.
        waitUntil("work tabs", () -> partTime.findViewById(R.id.cl_xs_sea) != null);
        View tabs = partTime.findViewById(R.id.tab_work);
        assertTrue(shows(tabs, "销售") && shows(tabs, "营销") && !shows(tabs, "财务"));
        // The pool tile is still in the layout but hidden for this account, so its visibility is
        // checked rather than its absence.
        assertEquals(View.GONE, partTime.findViewById(R.id.cl_xs_sea).getVisibility());
    }

    /** A sub-category's customers, 10 a page, newest first; load more appends, a pull reloads page 1. */
    @Test
    public void poolCustomersLoadMoreAndRefresh() {
        login(SALES);
        // Eight more customers, 10 to 17 days old and older than the four seeded ones, make 12 in
        // the sub-category: a page of 10, then 2 more on load more, the last being i = 7.
        for (int i = 0; i < 8; i++) {
            insert("customers", "realName", "公海客户" + i, "mobile", "1390000120" + i, "seaId", "92", "seaTime", ago(10 + i));
        }
        Activity list = seaList();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitUntil("first page", () -> count(rv) == 10);
        assertTrue(shows(row(rv, 0), "马超"));
        loadMore(rv);
        waitUntil("second page", () -> count(rv) == 12);
        assertTrue(shows(row(rv, 11), "公海客户7"));
        // seaTime of now makes this the newest customer, so after a reload it must be row 0.
        insert("customers", "realName", "新进客户", "mobile", "13900001300", "seaId", "92", "seaTime", ago(0));
        // Scrolls the list back to position 0, so the downward drag pulls to refresh instead of
        // scrolling the list.
        row(rv, 0);
        drag(list.findViewById(R.id.refreshLayout), 300);
        // A refresh replaces the rows instead of appending, so the count falls from 12 back to 10.
        waitUntil("page 1 again", () -> count(rv) == 10 && shows(row(rv, 0), "新进客户"));
    }

    /** 领取 moves the customer from the pool to the employee. */
    @Test
    public void claimOneCustomer() {
        login(SALES);
        Activity list = seaList();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The four seeded customers of sub-category "92".
        waitUntil("rows", () -> count(rv) == 4);
        // tv_sea_own is the row's claim button; the claim goes to the server for customer 112, the
        // first row.
        click(row(rv, 0).findViewById(R.id.tv_sea_own));
        waitUntil("claimed", () -> "领取成功".equals(toast()));
        synchronized (server.db) {
            // A claim clears the customer's seaId and adds a relation to the claiming employee.
            assertFalse(server.db.find("customers", "id", "112").has("seaId"));
            assertEquals("2", Db.str(server.db.find("relations", "customerId", "112"), "employeeId"));
        }
    }

    /** The dialog offers up to the server's most; the picked count leaves the pool for the employee. */
    @Test
    public void claimABatch() {
        login(SALES);
        Activity list = seaList();
        waitUntil("rows", () -> shows(list, "马超"));
        // The dialog's maximum comes from the server, so batchDialog waits until the dialog shows
        // that text.
        View dialog = batchDialog(list, "最多12个");
        ((NumberPicker) dialog.findViewById(R.id.np_batch_count)).setValue(3);
        click(dialog.findViewById(R.id.tv_batch_sure));
        waitUntil("claimed", () -> "领取成功".equals(toast()));
        synchronized (server.db) {
            // The pool held 4, so claiming 3 leaves 1; the employee already had 9 relations, since
            // 9 + 3 = 12.
            assertEquals(1, server.db.where("customers", "seaId", "92").size());
            assertEquals(12, server.db.where("relations", "employeeId", "2").size());
        }
    }

    /** With the network down: the batch claim says it failed. */
    @Test
    public void offlineBatchClaimSaysSo() {
        login(SALES);
        Activity list = seaList();
        waitUntil("rows", () -> shows(list, "马超"));
        View dialog = batchDialog(list, "最多12个");
        // The server stops only after the dialog has loaded its maximum, so just the confirm
        // request meets the dead connection.
        server.stop();
        click(dialog.findViewById(R.id.tv_batch_sure));
        waitUntil("failure", () -> "网络连接失败，请稍后再试".equals(toast()));
    }

    // ---------------------------------------------------------------- refunds

    /** Sales tab -> 退款: each row's state, load more, sort, date and search. */
    @Test
    public void refundListFiltersSortsAndLoadsMore() {
        login(SALES);
        // Status 1 shows as a withdrawn refund and status 2 as a finished one; these two rows are
        // newer than the nine below but older than the seeded pending refund.
        insert("refunds", "employeeId", "2", "customerId", "109", "ordersId", "402", "refundMoney", 500, "status", 1, "addtime", ago(2));
        insert("refunds", "employeeId", "2", "customerId", "103", "ordersId", "403", "refundMoney", 100, "status", 2, "addtime", ago(3));
        // Nine refunds on consecutive days of an earlier year, all older than the rest: 1 seeded +
        // 2 + 9 = 12, so the first page holds 10 and load more adds 2.
        for (int i = 0; i < 9; i++) {
            insert("refunds", "employeeId", "2", "customerId", "104", "ordersId", "404", "refundMoney", 10 + i, "status", 1,
                    "addtime", new GregorianCalendar(2018, 0, i + 1).getTimeInMillis());
        }
        Activity refunds = tile(start(MainActivity.class), R.id.cl_xs_refund);
        RecyclerView rv = refunds.findViewById(R.id.order_rv);
        waitUntil("first page", () -> count(rv) == 10);
        // Only a pending refund shows its cancel button.
        assertRefund(row(rv, 0), "吴磊", "申请中", View.VISIBLE);
        assertRefund(row(rv, 1), "黄勇", "取消退款", View.GONE);
        assertRefund(row(rv, 2), "陈刚", "退款成功", View.GONE);
        // 300 is the seeded refund's amount, not the 500 or 100 inserted above.
        assertTrue(shows(row(rv, 0), "退款金额：300"));
        loadMore(rv);
        waitUntil("second page", () -> count(rv) == 12);

        // The sort toggle reloads from page 1 with the oldest first, so the count falls back to
        // 10.
        click(refunds.findViewById(R.id.iv_sort));
        waitUntil("oldest first", () -> count(rv) == 10 && shows(row(rv, 0), "赵丽"));
        // Confirming the date picker with what it shows keeps only refunds since that date: the
        // three recent ones, still oldest first, so the 3-day-old row leads.
        confirmPicker(refunds, R.id.iv_date);
        waitUntil("since 2019-10-14", () -> count(rv) == 3 && shows(row(rv, 0), "陈刚"));
        // Searching by customer name leaves that customer's single refund.
        type(refunds, R.id.et_order_finance_search, "黄勇");
        click(refunds.findViewById(R.id.iv_search_submit));
        waitUntil("search", () -> count(rv) == 1 && shows(row(rv, 0), "黄勇"));
    }

    /** 取消 on a pending refund withdraws it; the order gets its state back. */
    @Test
    public void withdrawAPendingRefund() {
        login(SALES);
        // Opened directly; for this account the seeded data holds exactly one refund, the pending
        // 501.
        Activity refunds = start(DrawBackListActivity.class);
        RecyclerView rv = refunds.findViewById(R.id.order_rv);
        waitUntil("row", () -> count(rv) == 1);
        click(row(rv, 0).findViewById(R.id.tv_drawback_cancel));
        waitUntil("withdrawn", () -> "取消成功".equals(toast()));
        // After the withdraw the list reloads and the same row now shows the withdrawn state.
        waitUntil("reloaded", () -> shows(row(rv, 0), "退款状态: 取消退款"));
        synchronized (server.db) {
            // Withdrawing sets the refund to status 1 and puts order 407 back to status 2.
            assertEquals("1", Db.str(server.db.find("refunds", "id", "501"), "status"));
            assertEquals("2", Db.str(server.db.find("orders", "id", "407"), "status"));
        }
    }

    /** Without the network: the cancel says so. */
    @Test
    public void withdrawOfflineSaysSo() {
        login(SALES);
        Activity refunds = start(DrawBackListActivity.class);
        RecyclerView rv = refunds.findViewById(R.id.order_rv);
        waitUntil("row", () -> count(rv) == 1);
        // The server stops after the list has loaded, so only the cancel request fails.
        server.stop();
        click(row(rv, 0).findViewById(R.id.tv_drawback_cancel));
        waitUntil("refused", () -> "网络连接失败，请稍后再试".equals(toast()));
    }

    /** + -> 添加退款: customer, order, amount, date, pay method, reason, remark and a photo are filed. */
    @Test
    public void fileARefund() throws IOException {
        login(SALES);
        Activity list = start(DrawBackListActivity.class);
        click(list.findViewById(R.id.iv_add_refund));
        // Cast because the dialog lookups need the support fragment manager.
        FragmentActivity form = (FragmentActivity) startNext();
        assertTrue(form instanceof DrawBackActivity);
        pickCustomer(form, "吴磊");
        click(form.findViewById(R.id.tv_drawback_order));
        // The dialog is only usable once its view is made, since the order rows live inside that
        // view.
        waitUntil("orders", () -> dialog(form, "ADD") instanceof MajorEduChildDialog && dialog(form, "ADD").getView() != null);
        clickRow(dialog(form, "ADD").getView().findViewById(R.id.rv_class), "401");
        assertTrue(shows(form, "401"));
        type(form, R.id.et_drawback_amount, "300");
        type(form, R.id.tv_drawback_reason, "课程时间冲突");
        type(form, R.id.tv_drawback_remarks, "已电话确认");
        // The date picker is confirmed with the date it shows; the next assert checks the text it
        // wrote into the form.
        confirmPicker(form, R.id.tv_drawback_date);
        assertTrue(shows(form, "2019-07-20"));
        click(form.findViewById(R.id.tv_drawback_paytype));
        // The wheel's right button confirms the pay type the wheel shows first.
        click(dialogView(form, "PAYTYPE").findViewById(R.id.tv_wheel_right));
        assertTrue(shows(form, "微信支付"));

        ImageView photo = form.findViewById(R.id.iv_upload_img);
        // The placeholder drawable is kept so the upload can be detected by reference comparison.
        Drawable icon = photo.getDrawable();
        click(photo);
        // Clicking the photo starts an activity for a result; the test answers it with a file Uri,
        // as a gallery would.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertNotNull(pick);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        // The drawable changes only after the picked image has been handled, so any other drawable
        // object means the upload is done.
        waitUntil("photo uploaded", () -> photo.getDrawable() != icon);
        click(form.findViewById(R.id.tv_drawable_submit));
        waitUntil("filed", () -> "操作成功".equals(toast()) && form.isFinishing());
        synchronized (server.db) {
            JsonObject r = server.db.find("refunds", "ordersId", "401");
            assertEquals("107", Db.str(r, "customerId"));
            assertEquals("300", Db.str(r, "refundMoney"));
            // The four fields are joined in one assert, so a failure shows all of them together.
            assertEquals("课程时间冲突 已电话确认 2019-07-20 微信支付", Db.str(r, "refundReason") + " "
                    + Db.str(r, "remark") + " " + Db.str(r, "refundTime") + " " + Db.str(r, "paytype"));
            // imgurl is the server's file URL; stripping server.url() + "files/" leaves the key
            // under which db.files holds the upload.
            assertTrue(server.db.files.containsKey(Db.str(r, "imgurl").replace(server.url() + "files/", "")));
            // Filing a refund sets its order to status 5.
            assertEquals("5", Db.str(server.db.find("orders", "id", "401"), "status"));
        }
    }

    /** The refund form refuses an order before a customer and for a customer without orders, and drops an earlier customer's order; no customers at all is said. */
    @Test
    public void refundFormRefusals() {
        login(SALES);
        FragmentActivity form = start(DrawBackActivity.class);
        click(form.findViewById(R.id.tv_drawback_order));
        // With no customer chosen, the order button only toasts; the toast is read straight after
        // the click's idle.
        assertEquals("请先选择客户", toast());
        pickCustomer(form, "吴磊");
        click(form.findViewById(R.id.tv_drawback_order));
        // An order is picked for the first customer, so switching customers has something to drop.
        clickRow(dialogView(form, "ADD").findViewById(R.id.rv_class), "401");
        pickCustomer(form, "王小明");
        click(form.findViewById(R.id.tv_drawback_order));
        // The second customer has no orders, so no order dialog opens.
        assertEquals("当前客户暂无订单", toast());
        click(form.findViewById(R.id.tv_drawable_submit));
        // The earlier customer's order was dropped on the switch, so the submit is refused.
        waitUntil("no order sent", () -> "请选择订单".equals(toast()));

        // An account whose customer list is empty.
        login("13800000003");
        FragmentActivity empty = start(DrawBackActivity.class);
        click(empty.findViewById(R.id.tv_drawback_customer));
        waitUntil("no customers", () -> "您当前客户列表为空".equals(toast()));
        // For this account no customer dialog is ever added.
        assertNull(dialog(empty, "ADD"));
    }

    /** A refund row opens its details with the photo, which opens in an image viewer. */
    @Test
    public void viewARefundWithItsPhoto() {
        login(SALES);
        String url;
        synchronized (server.db) {
            // Registers three bytes as a served file and points refund 501's imgurl at its URL,
            // under the db lock.
            server.db.files.put("proof.png", new byte[]{1, 2, 3});
            url = server.url() + "files/proof.png";
            server.db.find("refunds", "id", "501").addProperty("imgurl", url);
        }
        Activity list = start(DrawBackListActivity.class);
        RecyclerView rv = list.findViewById(R.id.order_rv);
        waitUntil("row", () -> count(rv) == 1);
        click(row(rv, 0));
        Activity des = startNext();
        assertTrue(des instanceof RefundDesActivity);
        for (String s : new String[]{"退款详情", "吴磊", "13900000107", "真题集重复购买", "300", "微信支付"}) {
            assertTrue(s, shows(des, s));
        }
        // The balance line stays hidden for this refund.
        assertEquals(View.GONE, des.findViewById(R.id.tv_rd_balance).getVisibility());
        View photo = des.findViewById(R.id.iv_image);
        assertEquals(View.VISIBLE, photo.getVisibility());
        click(photo);
        // The viewer intent is an implicit VIEW with the photo's URL and no component, so it is
        // read here; startNext would fail on it.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(url, viewer.getDataString());
    }

    // ---------------------------------------------------------------- contracts

    /** Sales tab -> 合同: newest first, load more, sort, start date and search. */
    @Test
    public void contractListFiltersSortsAndLoadsMore() {
        login(SALES);
        // Ten contracts on consecutive days of an earlier year, each 30 days long; with the two
        // seeded contracts the list holds 12.
        for (int i = 0; i < 10; i++) {
            long t = new GregorianCalendar(2018, 0, i + 1).getTimeInMillis();
            insert("contracts", "employeeId", "2", "title", "旧协议" + i, "numberNo", "HT2018000" + i, "realname", "赵丽",
                    "startTime", t, "endtime", t + 30 * Db.DAY, "addtime", t);
        }
        Activity contracts = tile(start(MainActivity.class), R.id.cl_xs_contact);
        assertTrue(contracts instanceof ContractActivity);
        RecyclerView rv = contracts.findViewById(R.id.order_rv);
        // Newest first, so a seeded contract leads the first page.
        waitUntil("first page", () -> count(rv) == 10 && shows(row(rv, 0), "会计中级培训协议"));
        assertTrue(shows(row(rv, 0), "HT20190002"));
        loadMore(rv);
        waitUntil("second page", () -> count(rv) == 12);

        click(contracts.findViewById(R.id.iv_sort));
        waitUntil("oldest first", () -> count(rv) == 10 && shows(row(rv, 0), "旧协议0"));
        confirmPicker(contracts, R.id.iv_date);
        // Confirming the start-date picker keeps only contracts started since the date shown,
        // which leaves the two seeded ones.
        waitUntil("started since 2019-10-14", () -> count(rv) == 2 && shows(row(rv, 0), "一级建造师培训协议"));
        type(contracts, R.id.et_order_finance_search, "HT20190002");
        click(contracts.findViewById(R.id.iv_search_submit));
        waitUntil("search", () -> count(rv) == 1 && shows(row(rv, 0), "会计中级培训协议"));
    }

    /** Back on the list after a second page, the first page shows once. */
    @Test
    public void contractListReloadsTheFirstPage() {
        login(SALES);
        for (int i = 0; i < 10; i++) {
            // Times of a few milliseconds put these ten contracts before the seeded ones in every
            // order.
            insert("contracts", "employeeId", "2", "title", "旧协议" + i, "startTime", i, "endtime", i, "addtime", i);
        }
        ActivityController<ContractActivity> list = controller(ContractActivity.class);
        RecyclerView rv = list.get().findViewById(R.id.order_rv);
        waitUntil("first page", () -> count(rv) == 10);
        loadMore(rv);
        // Pausing and resuming the list reloads page 1; a count of exactly 10, not 12 or 20, shows
        // that the reload replaced the rows.
        list.pause().resume();
        waitUntil("first page again", () -> count(rv) == 10);
    }

    /** A contract row opens its details; 删除 only closes the popup, 编辑 opens the edit screen and closes this one. */
    @Test
    public void viewAContract() {
        login(SALES);
        // openContract waits for the two seeded contracts and opens row 0, contract 602.
        Activity des = openContract(start(ContractActivity.class));
        String start;
        synchronized (server.db) {
            // The expected date is built with the app's own formatter from the stored startTime,
            // so it matches whatever format the screen uses.
            start = StringUtils.formatDate3(Long.parseLong(Db.str(server.db.find("contracts", "id", "602"), "startTime")));
        }
        for (String s : new String[]{"合同详情", "会计中级培训协议", "HT20190002", "黄勇", start}) {
            assertTrue(s, shows(des, s));
        }
        PopupWindow popup = popup(des);
        // 删除 only dismisses the popup; the screen stays open.
        clickText(popup.getContentView(), "删除");
        assertFalse(popup.isShowing());
        assertFalse(des.isFinishing());
        // The popup was dismissed, so it is opened again before 编辑.
        clickText(popup(des).getContentView(), "编辑");
        assertTrue(des.isFinishing());
        assertTrue(startNext() instanceof EditContractActivity);
    }

    /** 编辑合同 saves title, end date and remark; the list shows the change on return. */
    @Test
    public void editAContract() {
        login(SALES);
        ActivityController<ContractActivity> list = controller(ContractActivity.class);
        Activity des = openContract(list.get());
        // The list is paused as if covered, so resuming it later reloads its rows.
        list.pause();
        clickText(popup(des).getContentView(), "编辑");
        Activity edit = startNext();
        waitUntil("form", () -> shows(edit, "会计中级培训协议"));
        type(edit, R.id.et_contract_title, "会计中级培训协议(续签)");
        type(edit, R.id.tv_contract_remark, "续签一年");
        // The confirmed end date is stored as epoch milliseconds, parsed from the stored string
        // and compared with a calendar day.
        confirmPicker(edit, R.id.tv_contract_end);
        click(edit.findViewById(R.id.tv_toolbar_blue_edit));
        waitUntil("saved", () -> "保存成功".equals(toast()) && edit.isFinishing());
        synchronized (server.db) {
            JsonObject c = server.db.find("contracts", "id", "602");
            assertEquals("续签一年", Db.str(c, "remark"));
            assertEquals(new GregorianCalendar(2019, 9, 14).getTimeInMillis(), Long.parseLong(Db.str(c, "endtime")));
        }
        // Resuming reloads page 1, whose first row now carries the new title.
        list.resume();
        RecyclerView rv = list.get().findViewById(R.id.order_rv);
        waitUntil("changed row", () -> shows(row(rv, 0), "会计中级培训协议(续签)"));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens a tile of the work page's sales tab. */
    private Activity tile(Activity main, int id) {
        // The tiles sit on the work tab; a tile can exist before it is shown, so the wait checks
        // isShown as well.
        click(main.findViewById(R.id.rb_main_work));
        waitUntil("sales tab", () -> main.findViewById(id) != null && main.findViewById(id).isShown());
        click(main.findViewById(id));
        return startNext();
    }

    private Activity seaList() {
        // Built with the app's own createIntent, so the extras match what the pool screen sends
        // for sub-category "92".
        return start(SeaCuctomersActivity.class, SeaCuctomersActivity.createIntent(app, "92"));
    }

    /**
     * Clicks the batch button and waits until the fragment tagged "MAX_DIALOG" shows the expected
     * maximum text from the server, then returns its view.
     */
    private View batchDialog(Activity list, String max) {
        click(list.findViewById(R.id.tv_sea_mores));
        FragmentActivity a = (FragmentActivity) list;
        waitUntil("batch dialog", () -> dialog(a, "MAX_DIALOG") != null && shows(dialog(a, "MAX_DIALOG").getView(), max));
        return dialog(a, "MAX_DIALOG").getView();
    }

    /**
     * Opens the customer dialog, clicks the row with this name and checks that the form now shows
     * it.
     */
    private void pickCustomer(FragmentActivity form, String name) {
        click(form.findViewById(R.id.tv_drawback_customer));
        clickRow(dialogView(form, "ADD").findViewById(R.id.rv_class), name);
        assertTrue(shows(form, name));
    }

    /**
     * Waits for the two seeded contracts, opens the first row and returns the details screen it
     * starts.
     */
    private Activity openContract(Activity list) {
        RecyclerView rv = list.findViewById(R.id.order_rv);
        waitUntil("contracts", () -> count(rv) == 2);
        click(row(rv, 0));
        Activity des = startNext();
        assertTrue(des instanceof ContactDesActivity);
        return des;
    }

    /**
     * The toolbar button opens the popup; Robolectric hands back the latest popup window, and the
     * isShowing check makes a stale popup from an earlier click fail.
     */
    private PopupWindow popup(Activity des) {
        click(des.findViewById(R.id.tv_toolbar_blue_edit));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * Writes an 8 by 8 PNG into the app's cache directory to answer the photo picker.
     */
    private File image() throws IOException {
        File file = new File(app.getCacheDir(), "refund.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Epoch milliseconds the given number of days before now; ago(0) is now and therefore the
     * newest.
     */
    private static long ago(int days) {
        return System.currentTimeMillis() - days * Db.DAY;
    }

    /**
     * Checks one refund row: the name, the state after the fixed label, and whether the cancel
     * button is visible or gone.
     */
    private static void assertRefund(View row, String name, String state, int cancel) {
        assertTrue(shows(row, name));
        assertEquals("退款状态: " + state, text(row, R.id.tv_drawback_state));
        assertEquals(cancel, row.findViewById(R.id.tv_drawback_cancel).getVisibility());
    }

    /**
     * Scans the adapter's positions, scrolling each into view through row, and clicks the first
     * row showing the text; no match fails the test.
     */
    private void clickRow(RecyclerView rv, String text) {
        for (int i = 0; i < count(rv); i++) {
            if (shows(row(rv, i), text)) {
                click(row(rv, i));
                return;
            }
        }
        fail("no row " + text);
    }
}
