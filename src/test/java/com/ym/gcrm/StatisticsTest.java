/*
 * Robolectric tests of the statistics side: the header on MainActivity's statistics page, today's
 * figures, the money and call rankings with their paging and medals, the personal and team figure
 * screens against monthly targets, the target form and the finance tiles. Data lives in server.db;
 * tests change its tables or config while holding its lock, and login takes an employee's mobile
 * number. Lists are read through small helpers: pageList gets a pager page's list, list lays a
 * RecyclerView out tall so its rows are bound, rows counts the data items, and dragAtEnd fakes a
 * drag at the end so the next page is requested. host adds a fragment to a running
 * YearRankingActivity so the fragment can be tested outside its usual pager.
 */
package com.ym.gcrm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.ym.gcrm.ui.MainActivity;
import com.ym.gcrm.ui.activity.AchievementsActivity;
import com.ym.gcrm.ui.activity.DataActivity;
import com.ym.gcrm.ui.activity.RankListActivity;
import com.ym.gcrm.ui.activity.YearRankingActivity;
import com.ym.gcrm.ui.activity.drawback.FinRefundActivity;
import com.ym.gcrm.ui.activity.work.OrderFinanceActivity;
import com.ym.gcrm.ui.fragment.work.DataFragment;
import com.ym.gcrm.ui.fragment.work.OrderFragment;
import com.ym.gcrm.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatisticsTest extends ScreenTest {

    /** MainActivity on its statistics page, with the header's reply in. */
    private MainActivity openStatistics() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_main_statistics);
        // Text in the position field is taken as the sign that the header's server reply has been
        // applied.
        waitUntil("header", () -> !text(main, R.id.tv_statistics_position).isEmpty());
        return main;
    }

    /** Lays the list out tall, so that it makes all its rows. */
    private static <T extends RecyclerView> T list(T rv) {
        // A RecyclerView creates and binds only the rows that fit its height, so a 480 by 4000 px
        // layout makes ten rows readable as long as each is under 400 px tall; list must be called
        // again after rows are added.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /** The list of the pager's page i. */
    private SwipeRecyclerView pageList(ViewPager pager, int i, int id) {
        // More than i pager children means page i exists, so its fragment has a view to search.
        waitUntil("pages", () -> pager.getChildCount() > i);
        // instantiateItem is used only to reach page i's fragment, which the wait above guarantees
        // is created.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        return page.getView().findViewById(id);
    }

    private static int rows(RecyclerView rv) {
        // getOriginAdapter is the list's own adapter, so the count covers data rows only and
        // leaves out the header and footer views that SwipeRecyclerView's wrapping adapter adds.
        return ((SwipeRecyclerView) rv).getOriginAdapter().getItemCount();
    }

    /** The user drags at the end of the list. */
    private void dragAtEnd(SwipeRecyclerView rv) {
        list(rv);
        // Dragging, a one-pixel scroll and then idle make up the scroll sequence that the list
        // watches to decide that the end was reached and more rows should load.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
        rv.onScrolled(0, 1);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Holds the fragment in an activity of the app, as a pager would. */
    private <T extends Fragment> T host(T fragment) {
        FragmentActivity a = start(YearRankingActivity.class);
        // commitNow runs the transaction at once, so the fragment's view exists when it is
        // returned.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The header shows the name and position the server holds; team leader and team are stored. */
    @Test
    public void headerShowsNameAndPositionFromServer() {
        login("13800000001");
        synchronized (server.db) {
            // The server's name is changed before the screen opens, so the header must show the
            // server's value.
            server.db.find("employees", "id", "1").addProperty("name", "张总");
        }
        MainActivity main = openStatistics();
        waitUntil("name", () -> text(main, R.id.tv_statistics_name).equals("张总"));
        assertEquals("经理", text(main, R.id.tv_statistics_position));
        // The header writes teamLeader and teamId into SpUtils; loginWithTeam copies the same two
        // values for tests that skip the header.
        assertEquals("1", SpUtils.getString(app, "teamLeader", ""));
        assertEquals("50", SpUtils.getString(app, "teamId", ""));
    }

    /** Today's figures come from the stored calls and orders. */
    @Test
    public void figuresCountStoredCallsAndOrders() {
        login("13800000002");
        MainActivity main = openStatistics();
        // One call today gives a call count of 1.
        waitUntil("figures", () -> text(main, R.id.tv_call_count).equals("1"));
        // today: call 301 (185 s), note 302, order 403 paid in full (no deposit)
        assertEquals("4", text(main, R.id.tv_call_time));
        assertEquals("1", text(main, R.id.tv_call_customercount));
        assertEquals("0", text(main, R.id.tv_call_money));
    }

    /** Nine more sales staff, each with a paid order of k * 10000 today. */
    private void moreStaff() {
        synchronized (server.db) {
            // Each sales employee k gets k times 10000, so 销售9, with 90000, tops the money
            // ranking, and 销售1, with 10000, is the ninth.
            for (int k = 1; k <= 9; k++) {
                JsonObject e = new JsonObject();
                e.addProperty("name", "销售" + k);
                e.addProperty("position", "销售");
                e.addProperty("teamId", "50");
                String id = server.db.insert("employees", e).get("id").getAsString();
                JsonObject o = new JsonObject();
                o.addProperty("employeeId", id);
                o.addProperty("money", k * 10000);
                // moneytypes 1 and status "1" make each order count as paid, the same kind the
                // rankings sum.
                o.addProperty("moneytypes", 1);
                o.addProperty("status", "1");
                server.db.insert("orders", o);
            }
        }
    }

    /** Rows 1-3 show the medals (drawn: the medal pictures), the others their rank. */
    private void assertMedals(RecyclerView rv, int medal, int number) {
        int[] medals = {R.mipmap.win_one, R.mipmap.win_two, R.mipmap.win_three};
        // Only rows 0 to 3 are checked: the first three must show a medal and hide the rank
        // number, and the fourth must do the reverse.
        for (int i = 0; i < 4; i++) {
            View r = row(rv, i);
            assertEquals(i < 3, r.findViewById(medal).getVisibility() == View.VISIBLE);
            assertEquals(i >= 3, r.findViewById(number).getVisibility() == View.VISIBLE);
            if (i < 3) {
                // getCreatedFromResId tells which mipmap the drawable was made from, so row i must
                // use medals[i], gold for row 0.
                assertEquals(medals[i], shadowOf(((ImageView) r.findViewById(medal)).getDrawable()).getCreatedFromResId());
            }
        }
        // Ranks are one-based, so row index 3 reads 4.
        assertEquals("4", text(row(rv, 3), number));
    }

    /** The monthly ranking by order money, ten a page, more on scrolling; the daily one counts today. */
    @Test
    public void monthAndDayRankingWithLoadMoreAndMedals() {
        moreStaff();
        login("13800000002");
        MainActivity main = openStatistics();
        ViewPager pager = main.findViewById(R.id.vp_statistics_rank);
        SwipeRecyclerView month = pageList(pager, 0, R.id.rv_statistics);
        // The first reply holds ten rows, the page size.
        waitUntil("month ranking", () -> rows(month) == 10);
        assertEquals("销售9", text(row(list(month), 0), R.id.tv_name));
        assertMedals(month, R.id.iv_icon, R.id.tv_number);
        dragAtEnd(month);
        // After the drag the second page adds the remaining two rows, giving twelve in all.
        waitUntil("second page", () -> rows(month) == 12);
        list(month);
        // Rank numbers continue across pages, so row index 11 reads 12.
        assertEquals("12", text(row(month, 11), R.id.tv_number));

        click(main, R.id.rb_day);
        // The day button moves the pager straight to page 1, with no swipe needed.
        assertEquals(1, pager.getCurrentItem());
        SwipeRecyclerView day = pageList(pager, 1, R.id.rv_statistics);
        waitUntil("day ranking", () -> rows(day) == 10);
        // today: 销售9..销售1, then 陈销售 (order 406); 李销售's 300 (order 403) is on page 2
        assertEquals("陈销售", text(row(list(day), 9), R.id.tv_name));
        // 陈销售's 3600 follows 销售1's 10000 and fills the tenth row.
        assertEquals("3600", text(row(day, 9), R.id.tv_money));
        dragAtEnd(day);
        waitUntil("day page 2", () -> rows(day) == 12);
        assertEquals("300", text(row(list(day), 10), R.id.tv_money));
    }

    /** 查看全部 opens the call ranking of today, yesterday, the day before and this month. */
    @Test
    public void fullCallRankingByDay() {
        login("13800000002");
        MainActivity main = openStatistics();
        // 查看全部 is searched for inside tv_th_rank, the header of the call ranking.
        find(main.findViewById(R.id.tv_th_rank), "查看全部").performClick();
        Activity ranks = startNext();
        assertTrue(ranks instanceof RankListActivity);
        assertTrue(shows(ranks, "通话排行榜") && shows(ranks, "本月"));
        ViewPager pager = ranks.findViewById(R.id.vp_rank_list);
        SwipeRecyclerView today = pageList(pager, 0, R.id.rv);
        waitUntil("today", () -> rows(today) == 3);
        // today: 李销售 call 301 (185 s) and note 302, 陈销售 call 308 (90 s)
        View first = row(list(today), 0);
        assertEquals("李销售", text(first, R.id.tv_rank_name));
        assertEquals("1", text(first, R.id.tv_rang_call_count));
        assertEquals("1", text(first, R.id.tv_rang_call_ave));
        // 185 s rounds up to 4 minutes, and on the next row 陈销售's 90 s rounds up to 2.
        assertEquals("4分钟", text(first, R.id.tv_rang_call_time));
        assertEquals("2分钟", text(row(today, 1), R.id.tv_rang_call_time));

        // Each tab moves the pager to its page: 昨天 to 1 and 前天 to 2.
        find(ranks.findViewById(R.id.tab_rank_list), "昨天").performClick();
        SwipeRecyclerView yesterday = pageList(pager, 1, R.id.rv);
        waitUntil("yesterday", () -> rows(yesterday) == 3);
        assertEquals("1分钟", text(row(list(yesterday), 0), R.id.tv_rang_call_time)); // call 303 (60 s)
        find(ranks.findViewById(R.id.tab_rank_list), "前天").performClick();
        SwipeRecyclerView before = pageList(pager, 2, R.id.rv);
        waitUntil("the day before", () -> rows(before) == 3);
        // calls 304 (0 s) and 305 (120 s)
        assertEquals("2", text(row(list(before), 0), R.id.tv_rang_call_count));
        assertEquals("2分钟", text(row(before, 0), R.id.tv_rang_call_time));
    }

    /** The call ranking and the sales ranking also give medals to the first three only. */
    @Test
    public void medalsForTheFirstThreeOnly() {
        moreStaff();
        // RankListActivity is started directly, skipping the statistics header, so loginWithTeam
        // stores the team values that the ranking relies on.
        loginWithTeam("13800000002");
        RankListActivity ranks = start(RankListActivity.class);
        SwipeRecyclerView calls = pageList(ranks.findViewById(R.id.vp_rank_list), 0, R.id.rv);
        waitUntil("call ranking", () -> rows(calls) == 10);
        assertMedals(list(calls), R.id.iv_rank_tag, R.id.tv_rank_tag);

        // Mode 0 of createIntent is the personal view, as opposed to the team mode 1 used further
        // down.
        DataActivity data = start(DataActivity.class, DataActivity.createIntent(app, 0));
        SwipeRecyclerView sales = pageList(data.findViewById(R.id.vp_data), 1, R.id.rv_statistics);
        waitUntil("sales ranking", () -> count(sales) == 12);
        assertMedals(list(sales), R.id.iv_icon, R.id.tv_number);
    }

    /** Stores what the statistics header stores for the user. */
    private void loginWithTeam(String mobile) {
        // The team values are read from the user's employee row; for 13800000001 they are
        // teamLeader 1 and teamId 50, as the header test expects.
        JsonObject e = server.db.find("employees", "id", login(mobile).getId());
        SpUtils.put(app, "teamLeader", e.get("teamLeader").getAsString());
        SpUtils.put(app, "teamId", e.get("teamId").getAsString());
    }

    private void setTarget(String field, String owner, long money) {
        JsonObject t = new JsonObject();
        t.addProperty(field, owner);
        // The month is the current date in yyyy-MM form, so screens that look up this month's
        // target find the row.
        t.addProperty("month", new SimpleDateFormat("yyyy-MM").format(new Date()));
        t.addProperty("targetMoney", money);
        synchronized (server.db) {
            server.db.insert("targets", t);
        }
    }

    /** The own and team tiles open the figures against the month's target and the ranking. */
    @Test
    public void personalAndTeamFigures() {
        loginWithTeam("13800000002");
        // Employee 2 is the user of 13800000002, the same id setMonthlyTarget looks up.
        setTarget("employeeId", "2", 20000);
        DataFragment tiles = host(new DataFragment());
        click(tiles.getView(), R.id.cl_data_own);
        Activity own = startNext();
        assertTrue(own instanceof DataActivity);
        waitUntil("target", () -> text(own, R.id.tv_own_target).equals("20000"));
        int done = Integer.parseInt(text(own, R.id.tv_own_month));
        assertTrue(done >= 300);
        // Remaining equals target minus done; for example, with done at 300 it reads 19700.
        assertEquals(String.valueOf(20000 - done), text(own, R.id.tv_own_nocomplete));
        assertTrue(shows(own, "个人统计") && shows(own, "绩效设置"));
        find(own.findViewById(R.id.tab_data), "总体排行").performClick();
        SwipeRecyclerView staff = pageList(own.findViewById(R.id.vp_data), 1, R.id.rv_statistics);
        waitUntil("ranking", () -> count(staff) == 3);
        assertTrue(shows(list(staff), "李销售") && shows(staff, "陈销售") && shows(staff, "张经理"));

        setTarget("teamId", "50", 100000);
        click(tiles.getView(), R.id.cl_data_group);
        Activity team = startNext();
        waitUntil("team target", () -> text(team, R.id.tv_own_target).equals("100000"));
        // The team's month total includes at least the user's amount plus 陈销售's 3600.
        assertTrue(Integer.parseInt(text(team, R.id.tv_own_month)) >= done + 3600);
        assertTrue(shows(team, "小组统计"));
        SwipeRecyclerView teams = pageList(team.findViewById(R.id.vp_data), 1, R.id.rv_statistics);
        waitUntil("teams", () -> count(teams) == 1);
        assertEquals("销售一组", text(row(list(teams), 0), R.id.tv_name));
    }

    /** Types the amount on the target screen and confirms; returns the confirmation's title. */
    private String submitTarget(Activity screen, String amount) {
        type(screen, R.id.et_static_money, amount);
        click(screen, R.id.tv_toolbar_blue_edit);
        // Only a dialog that is showing counts, so a form that refuses the amount yields null
        // instead of a title.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        if (confirm == null || !confirm.isShowing()) {
            return null;
        }
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The title is read after the positive click, through the shadow that keeps it after the
        // dialog closes.
        return shadowOf(confirm).getTitle().toString();
    }

    /** 绩效设置 -> amount -> confirmation -> the server keeps the month's target. */
    @Test
    public void setMonthlyTarget() {
        loginWithTeam("13800000002");
        DataActivity data = start(DataActivity.class, DataActivity.createIntent(app, 0));
        find(data.findViewById(R.id.tv_toolbar_blue_edit), "绩效设置").performClick();
        Activity screen = startNext();
        assertTrue(screen instanceof AchievementsActivity);
        // The confirmation's title warns that the target can be filled in only once a month.
        assertEquals("绩效目标每月只能填写一次，请谨慎填写", submitTarget(screen, "8000"));
        waitUntil("saved", screen::isFinishing);
        assertEquals("提交成功", toast());
        JsonObject t = server.db.find("targets", "employeeId", "2");
        assertEquals(8000, t.get("targetMoney").getAsLong());
    }

    /** Without the network: the target is not taken, and the screen says so. */
    @Test
    public void targetOfflineSaysSo() {
        loginWithTeam("13800000002");
        AchievementsActivity screen = start(AchievementsActivity.class, new Intent(app, AchievementsActivity.class));
        // The server stops after the screen opens, so only the submit request fails.
        server.stop();
        submitTarget(screen, "8000");
        waitUntil("refused", () -> "网络连接失败，请稍后再试".equals(toast()));
        assertFalse(screen.isFinishing());
    }

    /** A blank amount opens no confirmation and sends nothing. */
    @Test
    public void blankTargetSendsNothing() {
        loginWithTeam("13800000002");
        Intent own = new Intent(app, AchievementsActivity.class).putExtra("TYPE", 0);
        AchievementsActivity screen = start(AchievementsActivity.class, own);
        // An amount of two spaces counts as blank: no dialog shows and the targets table stays
        // empty.
        assertNull(submitTarget(screen, "  "));
        assertTrue(server.db.table("targets").isEmpty());
    }

    /** Only a team leader gets 绩效设置 in team mode, and sets the team's target there. */
    @Test
    public void teamTargetOnlyForTeamLeader() {
        loginWithTeam("13800000002");
        DataActivity member = start(DataActivity.class, DataActivity.createIntent(app, 1));
        // 13800000002 is not a team leader, so in team mode the 绩效设置 button is gone.
        assertEquals(View.GONE, member.findViewById(R.id.tv_toolbar_blue_edit).getVisibility());

        loginWithTeam("13800000001");
        DataActivity leader = start(DataActivity.class, DataActivity.createIntent(app, 1));
        find(leader.findViewById(R.id.tv_toolbar_blue_edit), "绩效设置").performClick();
        Activity screen = startNext();
        submitTarget(screen, "50000");
        waitUntil("saved", screen::isFinishing);
        JsonObject t = server.db.find("targets", "teamId", "50");
        assertEquals(50000, t.get("targetMoney").getAsLong());
        // The leader's target is stored under the team only, with no personal row for employee 1.
        assertNull(server.db.find("targets", "employeeId", "1"));
    }

    /** The finance tiles follow the server's flags and open their lists. */
    @Test
    public void financeDashboardTilesByFlags() {
        login("13800000003");
        OrderFragment tiles = host(new OrderFragment());
        View v = tiles.getView();
        // The delivery tile turning GONE is the sign that the server's flags have been applied.
        waitUntil("flags", () -> v.findViewById(R.id.cl_cw_delivery).getVisibility() == View.GONE);
        assertTrue(shows(v, "收款确认") && shows(v, "开课确认") && shows(v, "退款审核"));
        // Each pair is a tile and the TYPE extra its OrderFinanceActivity must receive:
        // confirmation is 1 and completion 2; delivery, checked at the end, is 3.
        int[][] opens = {{R.id.cl_cw_confirm, 1}, {R.id.cl_cw_complete, 2}};
        for (int[] tile : opens) {
            v.findViewById(tile[0]).performClick();
            Activity list = startNext();
            assertTrue(list instanceof OrderFinanceActivity);
            assertEquals(tile[1], list.getIntent().getIntExtra("TYPE", 0));
        }
        click(v, R.id.cl_cw_refund);
        assertTrue(startNext() instanceof FinRefundActivity);

        synchronized (server.db) {
            JsonObject flags = server.db.config.getAsJsonObject("flags");
            flags.addProperty("isdelivery", 1);
            flags.addProperty("isconfirmMoney", 0);
        }
        // A fresh fragment is hosted so that its tiles follow the changed flags, which now show
        // delivery and hide confirmation.
        View w = host(new OrderFragment()).getView();
        waitUntil("new flags", () -> shows(w, "教材发货"));
        assertEquals(View.GONE, w.findViewById(R.id.cl_cw_confirm).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.cl_cw_refund).getVisibility());
        click(w, R.id.cl_cw_delivery);
        assertEquals(3, startNext().getIntent().getIntExtra("TYPE", 0));
    }

    /** The yearly ranking opens by its Intent with an empty list; 返回 closes it. */
    @Test
    public void yearRankingOpensEmpty() {
        login("13800000002");
        YearRankingActivity year = start(YearRankingActivity.class);
        assertTrue(year.findViewById(R.id.rv_year_ranking).isShown());
        // The list's adapter is empty while the list itself is shown.
        assertEquals(0, ((RecyclerView) year.findViewById(R.id.rv_year_ranking)).getAdapter().getItemCount());
        find(year, "返回").performClick();
        assertTrue(year.isFinishing());
    }
}
