/*
 * Drives the member app's Me-tab service screens, the More page, list loading states and the
 * EventBus subscribers end to end under Robolectric, with TestServer answering the Retrofit APIs
 * through call(). Each test first puts a freshly logged-in member into a known state with direct
 * API calls, such as an experience investment, a recharge followed by an investment, or referrals.
 * It then opens MainActivity on the Me tab and follows taps into the activities they start. next()
 * reads the started intent and builds that activity through open(), which records its controller
 * in CONTROLLERS so later steps can pause and resume that exact screen. Asynchronous loads are
 * awaited by waitFor polling later(), which moves the main looper's clock forward on each poll.
 * Screen contents are compared as strings assembled by rows(), text() and stateMessage().
 */
package com.ralsavio.platform.member.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.TestServer;
import com.ralsavio.platform.member.constants.BackBehaviour;
import com.ralsavio.platform.member.constants.InvestmentStatus;
import com.ralsavio.platform.member.constants.SmsType;
import com.ralsavio.platform.member.events.AccountChangedEvent;
import com.ralsavio.platform.member.events.AuthEvent;
import com.ralsavio.platform.member.events.CouponSelectedEvent;
import com.ralsavio.platform.member.events.GestureEvent;
import com.ralsavio.platform.member.events.InvestmentEvent;
import com.ralsavio.platform.member.events.MemberInfoChangedEvent;
import com.ralsavio.platform.member.events.ProductPurchaseSucceedEvent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralsavio.platform.member.models.Coupon;
import com.ralsavio.platform.member.models.MemberFundRecord;
import com.ralsavio.platform.member.models.MessageStatistic;
import com.ralsavio.platform.member.models.RechargeOrder;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.AuthApi;
import com.ralsavio.platform.member.network.CommonApi;
import com.ralsavio.platform.member.network.FinanceApi;
import com.ralsavio.platform.member.network.InvestmentApi;
import com.ralsavio.platform.member.network.MemberApi;
import com.ralsavio.platform.member.network.MessageApi;
import com.ralsavio.platform.member.network.ProductApi;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.utils.ConfigUtil;
import com.ralsavio.platform.member.utils.GestureUtil;
import com.ralsavio.platform.member.views.activities.investment.ExperienceInvestmentsActivity;
import com.ralsavio.platform.member.views.activities.main.MainActivity;
import com.ralsavio.platform.member.views.activities.member.CouponActivity;
import com.ralsavio.platform.member.views.activities.member.more.MoreActivity;
import com.ralsavio.platform.member.views.activities.product.ProductPurchaseActivity;
import com.ralsavio.platform.member.views.adapters.CouponAdapter;
import com.ralsavio.platform.member.views.adapters.member.FundRecordAdapter;
import com.ralsavio.platform.member.views.components.TitleHeaderBar;
import com.ralsavio.platform.member.views.components.tabbar.TabSwitcherLayout;
import com.ralsavio.platform.member.views.fragments.main.MemberFragment;
import com.ralsavio.platform.member.wxapi.WXEntryActivity;
import com.ralsavio.platform.widgets.calendar.CalendarCellView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import retrofit.Callback;

import static com.ralsavio.platform.member.TestServer.SERVER;
import static com.ralsavio.platform.member.TestServer.call;
import static com.ralsavio.platform.member.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Member services, More and the background parts (J52-J57, J66-J69), run from the Me tab against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

    /**
     * Plain trade password. experience() and invest() both send only CipherUtil.md5 of it, so they
     * must hash this same value.
     */
    private static final String TRADE_PASSWORD = "654321";
    /**
     * Maps every activity built by open() to its controller so assertShownAgain and the
     * purchase-page test can pause and resume that screen later. No code here ever removes an
     * entry.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    /**
     * Runs what the last tap left on the main looper: ButterKnife's click debouncing turns clicks back on there,
     * and would otherwise swallow the next test's first click.
     */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiptCalendarHighlightsTheReceiptDaysAndListsTheDaysPlans() {
        // invest() leaves receipt plans on two days: the experience investment's plan five days
        // out and the 鑫稳赢 investment's plan a month out. Grid cell 2 of the Me tab opens the
        // receipt calendar.
        invest(TestServer.loginNewMember());
        Activity calendar = grid(meTab(), 2);
        Calendar today = Calendar.getInstance();
        // Both dates are truncated to midnight so they can equal the cells' Date values. For
        // example, on the 28th of a 30-day month experienceDay falls on the 3rd of next month, and
        // daysOfMonth leaves it out of this month's expected set.
        Date experienceDay = day(today, Calendar.DATE, 5), monthDay = day(today, Calendar.MONTH, 1);
        // The latest dialog is taken to be the calendar's loading dialog. Once it stops showing,
        // the month's receipt days have been applied to the cells.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> later(!loading.isShowing()));
        // Only receipt days inside the month on screen are expected to be highlighted.
        assertEquals(daysOfMonth(today, experienceDay, monthDay), highlighted(calendar));

        calendar.findViewById(R.id.btn_next_month).performClick();
        waitFor(() -> later(!loading.isShowing()));
        // After one step forward the calendar shows the month that holds monthDay, so that month
        // is used to pick the expected days.
        Calendar next = Calendar.getInstance();
        next.setTime(monthDay);
        assertEquals(daysOfMonth(next, experienceDay, monthDay), highlighted(calendar));
        // The month total must read 1,000.00, the same principal that the day row lists below.
        assertEquals("1,000.00", text(calendar, R.id.total_amount));
        // a day without receipts can't be selected
        CalendarCellView free = cells(calendar).stream().filter(c -> !highlighted(calendar).contains(c.getDate())).findFirst().get();
        free.performClick();
        // 0xFFFFFFFF is opaque white as an Android colour int. The tapped free day must not have
        // changed to that text colour.
        assertFalse(free.getCurrentTextColor() == 0xFFFFFFFF);
        // Matches the cell to monthDay by Date equality, which relies on the midnight truncation
        // in day(), and taps it to load that day's plans.
        for (CalendarCellView cell : cells(calendar)) {
            if (cell.getDate().equals(monthDay)) cell.performClick();
        }
        ListView plans = (ListView) calendar.findViewById(R.id.listview);
        // The day's plans load asynchronously. Two rows are expected: the principal row with its
        // interest, and the coupon's extra-interest row with zero principal.
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("项目名称: 鑫稳赢 1号 应收本金: 1,000.00元 应收利息: 5.83元",
                "项目名称: 鑫稳赢 1号(加息) 应收本金: 0.00元 应收利息: 0.83元"), rows(plans));

        // A further step past the one month already shown is refused with a toast.
        calendar.findViewById(R.id.btn_next_month).performClick();
        assertEquals("只能查看最近一个月的收款日历", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCouponsAreListedByStatus() {
        // A newly registered member holds the two registration coupons, so no investment is needed
        // here.
        TestServer.loginNewMember();
        Activity coupons = grid(meTab(), 3);
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
            // this finds the three status pages directly. Page 0 holds the unused coupons and page
            // 2 the expired ones.
            pages.add(((CouponActivity) coupons).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i));
        }
        // list() stays null until page 0 has a view.
        waitFor(() -> later(list(pages.get(0)) != null));
        List<String> unused = rows(list(pages.get(0)));
        assertEquals(2, unused.size());
        // The 1,000-yuan minimum coupon is expected first. Each assertion message is the whole
        // row, so a failure prints what was shown.
        assertTrue(unused.get(0), unused.get(0).startsWith("1% 1个月及以上 1,000元起投金额 10,000元加息补贴投资额度 适用于:聚财宝,鑫稳赢,定鑫宝,优活宝-票据 "));
        assertTrue(unused.get(1), unused.get(1).startsWith("0.5% 3个月及以上 100元起投金额 不限加息补贴投资额度 "));
        // one row recycled between a coupon without a term and product names and one with them
        ListView list = list(pages.get(0));
        CouponAdapter adapter = (CouponAdapter) adapter(list);
        // Clearing the term and product names on item 1 sets up the view-recycling checks that
        // follow.
        adapter.getItem(1).setSupportTerm(null);
        adapter.getItem(1).setSupportProductNames(null);
        // Row 1's view is made first and then passed as convertView for row 0. The adapter must
        // make the product line visible again even though row 1 had no product names.
        View row = adapter.getView(0, adapter.getView(1, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.support_products).getVisibility());
        // Reusing row 0's view for item 1 must blank the term text instead of keeping row 0's
        // value.
        assertEquals("", ((TextView) adapter.getView(1, row, list).findViewById(R.id.investment_duration)).getText().toString());
        // stateMessage gives "" when the page has no view yet or its message is hidden. Either
        // way, nothing is shown for the expired page before it is selected.
        assertEquals("", stateMessage(pages.get(2)));

        ((ViewPager) coupons.findViewById(R.id.view_pager)).setCurrentItem(2);
        waitFor(() -> later(stateMessage(pages.get(2)).equals("无已过期加息券!")));
    }

    @Test
    public void myFundRecordsAreFilteredByTypeFromTheMenu() {
        // After invest() the fund records are the 10,000 recharge and the 1,000 investment. Grid
        // cell 4 opens them, titled 全部 (all) before any filter.
        invest(TestServer.loginNewMember());
        Activity records = grid(meTab(), 4);
        waitFor(() -> later(records.findViewById(R.id.base_list_view) != null));
        List<String> all = rows((ListView) records.findViewById(R.id.base_list_view));
        assertEquals("全部", records.getTitle());
        assertEquals(2, all.size());
        // The two \S+ tokens accept the record's date and time. The balance of 9,000.00 is the
        // 10,000 recharged minus the 1,000 invested.
        assertTrue(all.get(0), all.get(0).matches("投资成功 ￥1,000.00 \\S+ \\S+ 余额:9,000.00元 投资鑫稳赢 1号"));
        assertTrue(all.get(1), all.get(1).startsWith("充值成功 ￥10,000.00 "));
        // a row recycled for a record without a remark shows no detail
        ListView list = (ListView) records.findViewById(R.id.base_list_view);
        FundRecordAdapter adapter = (FundRecordAdapter) adapter(list);
        // Round-trips record 1 through a Gson JsonObject to get a copy whose remark is the empty
        // string.
        JsonObject bare = new Gson().toJsonTree(adapter.getItem(1)).getAsJsonObject();
        bare.addProperty("remark", "");
        adapter.add(new Gson().fromJson(bare, MemberFundRecord.class));
        // Row 0's view, which has a detail text, is reused for the added row 2. The adapter must
        // blank that detail because row 2 has no remark.
        View row = adapter.getView(2, adapter.getView(0, null, list), list);
        assertEquals("", ((TextView) row.findViewById(R.id.record_detail)).getText().toString());

        // Each menu filter reloads the list and sets the activity title to the chosen type.
        shadowOf(records).clickMenuItem(R.id.charge_success);
        waitFor(() -> later(rows((ListView) records.findViewById(R.id.base_list_view)).size() == 1));
        assertEquals("充值成功", records.getTitle());
        assertEquals(all.get(1), rows((ListView) records.findViewById(R.id.base_list_view)).get(0));

        shadowOf(records).clickMenuItem(R.id.withdraw_success);
        // The member has no withdrawals, so this filter ends in the empty-records message.
        waitFor(() -> later(stateMessage(records).equals("您暂时没有资金记录")));
        assertEquals("提现成功", records.getTitle());
    }

    @Test
    public void myMessagesAreListedAndOneOpens() {
        // The experience investment adds an investment message on top of the registration welcome
        // message. Messages are listed newest first, so the welcome message is at position 1.
        experience(TestServer.loginNewMember(), "1000");
        Activity messages = grid(meTab(), 5);
        assertEquals(Arrays.asList("投资成功", "欢迎加入"), rows(messageList(messages)));

        Activity detail = openMessage(messages, 1);
        assertEquals("欢迎加入", text(detail, R.id.message_title));
        assertEquals("恭喜您注册成功,平台已为您送上1000元体验金和两张加息券。", text(detail, R.id.message_content));
    }

    @Test
    public void anOpenedMessageIsMarkedReadAndCanBeDeleted() {
        experience(TestServer.loginNewMember(), "1000");
        MessageApi api = ApiManager.getV1().create(MessageApi.class);
        // Before the detail is opened, the server counts one unread system message.
        assertEquals(1, call((Callback<MessageStatistic> cb) -> api.statistic(cb)).getSystemCount());
        Activity detail = openMessage(grid(meTab(), 5), 1);
        // Opening the detail marks the message read on the server, so the polled count drops to 0.
        waitFor(() -> later(call((Callback<MessageStatistic> cb) -> api.statistic(cb)).getSystemCount() == 0));

        detail.findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除该消息吗?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancelling must leave the message in place. Only the second, confirmed delete finishes
        // the screen and shows the success toast.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        detail.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A freshly opened message list no longer holds the deleted welcome message.
        assertEquals(Collections.singletonList("投资成功"), rows(messageList(grid(meTab(), 5))));
    }

    @Test
    public void myReferralsAreListed() {
        String mobile = TestServer.loginNewMember();
        // Two members are registered with this member as referrer. The promotion list shows the
        // newer one, referred.get(1), first.
        List<String> referred = refer(mobile, 2);
        Activity promotion = grid(meTab(), 7);
        waitFor(() -> later(promotion.findViewById(R.id.base_list_view) != null));
        // Formatted to match how the rows print the registration date.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("我的推广", promotion.getTitle());
        assertEquals(Arrays.asList("用户名:" + referred.get(1) + " 真实姓名:未认证 注册时间:" + today,
                "用户名:" + referred.get(0) + " 真实姓名:未认证 注册时间:" + today), rows((ListView) promotion.findViewById(R.id.base_list_view)));
    }

    @Test
    public void pushNotificationsAreTurnedOffAndTheSwitchKeepsItAfterReopening() {
        TestServer.loginNewMember();
        MainActivity main = meTab();
        Activity more = more(main);
        // One tap must turn push off both in the push SDK and in the flag that ConfigUtil keeps.
        more.findViewById(R.id.notification_switch).performClick();
        assertFalse(PushManager.getInstance().isPushTurnedOn(more));
        assertFalse(ConfigUtil.isPushOn(more));

        // reopened, the switch shows off: a tap turns push on again
        more.finish();
        // A new MoreActivity is built from a second tap on the title-bar icon, so its switch state
        // comes from what the first screen stored.
        more(main).findViewById(R.id.notification_switch).performClick();
        assertTrue(PushManager.getInstance().isPushTurnedOn(more));
        assertTrue(ConfigUtil.isPushOn(more));
    }

    @Test
    public void moreShowsTheVersionAboutUsAndTheFeedbackPage() {
        TestServer.loginNewMember();
        Activity more = more(meTab());
        // The More page's version line and the About page's version name must both show V1.0.
        assertEquals("V1.0", text(more, R.id.version_info));
        more.findViewById(R.id.about_us).performClick();
        // next() builds the About screen from the intent the tap started.
        Activity about = next(more);
        assertEquals("示例平台 V1.0", text(about, R.id.app_version_name));
        assertTrue(text(about, R.id.company_desc).contains("示例平台是一家拥有国企背景的金融资产联合交易服务平台"));
        more.findViewById(R.id.user_feedback).performClick();
        List<TextView> texts = new ArrayList<>();
        // The feedback page is checked by searching every TextView under its decor view for the
        // thanks text.
        collect(next(more).getWindow().getDecorView(), TextView.class, texts);
        assertTrue(texts.stream().anyMatch(t -> t.getText().toString().startsWith("感谢您的意见和建议")));
    }

    @Test
    public void customerServiceIsCalledOnlyAfterConfirming() {
        TestServer.loginNewMember();
        Activity more = more(meTab());
        more.findViewById(R.id.service_number).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog shows the service number before anything is dialled.
        assertEquals("确定要拨打电话:4000-000-000吗?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs any work the button posted, so an unwanted start would be queued before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(more).getNextStartedActivity());

        more.findViewById(R.id.service_number).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming starts an ACTION_CALL intent for the number shown in the dialog.
        Intent call = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000-000-000", call.getDataString());
    }

    @Test
    public void experienceFundRecordsOpenFromTheMeTabHeaderFigure() {
        // A new member starts with 1,000 in experience funds, and investing 300 of them leaves 700
        // on the Me header.
        experience(TestServer.loginNewMember(), "300");
        MainActivity main = meTab();
        assertEquals("700", ((TextView) me(main).findViewById(R.id.experience_amount)).getText().toString());
        // The experience figure in the header is itself the tap target that opens the experience
        // fund records.
        me(main).findViewById(R.id.experience_amount).performClick();
        Activity funds = next(main);
        waitFor(() -> later(funds.findViewById(R.id.base_list_view) != null));
        // The 300.00 record is listed before the 1,000.00 one.
        assertEquals(Arrays.asList("体验金 ￥300.00", "体验金 ￥1,000.00"), rows((ListView) funds.findViewById(R.id.base_list_view)));
    }

    @Test
    public void theWeChatCallbackEntryStartsAndCloses() {
        Intent callback = new Intent().setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity.class.getName());
        // resolveActivity returns null when the manifest declares no matching activity, so this
        // checks that the callback entry is registered.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(callback, 0));
        // When built with an intent that carries no other data, the entry activity is already
        // finishing after setup().
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get().isFinishing());
    }

    /**
     * Installs ShadowMobclickAgent for this test only. instrumentedPackages makes Robolectric
     * instrument the analytics package so its static methods can be replaced.
     */
    @Test
    @Config(shadows = ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
    public void screensReportTheirResumeAndPauseToAnalytics() {
        // CALLS is static, so it is emptied before this test records into it.
        ShadowMobclickAgent.CALLS.clear();
        // setup() runs the lifecycle through resume, and pause() adds the second report. Exactly
        // these two calls may be recorded, in this order.
        Robolectric.buildActivity(MoreActivity.class).setup().pause();
        assertEquals(Arrays.asList("onResume MoreActivity", "onPause MoreActivity"), ShadowMobclickAgent.CALLS);
    }

    /**
     * Records what the app reports to the analytics SDK stand-in.
     */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Holds entries such as "onResume MoreActivity", built from the context's simple class
         * name, in call order.
         */
        static final List<String> CALLS = new ArrayList<>();

        @Implementation
        protected static void onResume(Context context) {
            CALLS.add("onResume " + context.getClass().getSimpleName());
        }

        @Implementation
        protected static void onPause(Context context) {
            CALLS.add("onPause " + context.getClass().getSimpleName());
        }
    }

    @Test
    public void listsShowLoadingEmptyErrorWithRetryLoadMoreAndPullToRefresh() {
        String mobile = TestServer.loginNewMember();
        MainActivity main = meTab();
        // The shadow lets the test change the active network. The real NetworkInfo is kept in
        // online so it can be restored.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, opening the promotion list (grid cell 7) shows the offline
        // message.
        network.setActiveNetworkInfo(null);
        Activity offline = grid(main, 7);
        assertEquals("请检查网络连接", stateMessage(offline));
        network.setActiveNetworkInfo(online);
        // With the network restored, tapping the message retries, and the progress view must be
        // visible at once.
        offline.findViewById(R.id.state_view_message).performClick();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.state_view_progress).getVisibility());
        waitFor(() -> later(stateMessage(offline).equals("暂无推广,快去邀请好友一起赚钱吧!")));

        // 21 referrals are one more than the first page of 20 rows, so loading more brings exactly
        // one row and reaches the end.
        refer(mobile, 21);
        Activity promotion = grid(main, 7);
        waitFor(() -> later(promotion.findViewById(R.id.base_list_view) != null));
        ListView list = (ListView) promotion.findViewById(R.id.base_list_view);
        assertEquals(20, rows(list).size());
        assertEquals("点击加载更多", text(promotion, R.id.list_footer_text));
        // Selecting index 20, the footer, and then reporting an idle scroll state makes the list
        // load its next page.
        list.setSelection(20);
        later(true);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> later(rows(list).size() == 21));
        // Once the last page has loaded, the footer is removed.
        assertEquals(0, list.getFooterViewsCount());

        list.setSelection(0);
        later(true);
        // Back at the top, the refresh frame gets a down at y=50, moves to 100 and then 400, and
        // an up at 400. This 300-pixel drag triggers pull-to-refresh, which reloads only the first
        // 20 rows and brings back the footer.
        View frame = promotion.findViewById(R.id.base_list_refresh);
        long time = SystemClock.uptimeMillis();
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // The arguments are downTime, eventTime, action, x, y and metaState. Every event
            // shares one timestamp.
            frame.dispatchTouchEvent(MotionEvent.obtain(time, time, move[0], 100, move[1], 0));
        }
        waitFor(() -> later(rows(list).size() == 20));
        assertEquals("点击加载更多", text(promotion, R.id.list_footer_text));
    }

    @Test
    public void everyEventReachesItsSubscribers() {
        experience(TestServer.loginNewMember(), "1000");
        // Picks the first 鑫稳赢 product (categoryId 101) and the first product listed for typeId 4,
        // which is opened below with key_product_type 4.
        Product xwy = product("categoryId", "101"), transfer = product("typeId", "4");
        // The member's first coupon from page 0, used later to fill the purchase page's coupon
        // line.
        Coupon coupon = call((Callback<Pagination<Coupon>> cb) -> ApiManager.getV1().create(MemberApi.class).coupons(0, 1, cb)).getData().get(0);
        MainActivity main = meTab();
        // Grid cells 0 and 1 open the statistics screen and the member info screen.
        Activity statistics = grid(main, 0), info = grid(main, 1);
        Activity purchase = open(ProductPurchaseActivity.class, new Intent().putExtra("key_product_uuid", xwy.getUuid()));
        Activity transferPurchase = open(ProductPurchaseActivity.class, new Intent().putExtra("key_product_uuid", transfer.getUuid()).putExtra("key_product_type", 4));
        Activity experiences = open(ExperienceInvestmentsActivity.class, new Intent());
        // All four extra screens must finish their first load, because assertShownAgain compares
        // against the text already shown.
        waitFor(() -> later(!text(purchase, R.id.balance).isEmpty() && !text(transferPurchase, R.id.balance).isEmpty()
                && experiences.findViewById(R.id.base_list_view) != null && statistics.findViewById(R.id.amount) != null));
        EventBus bus = EventBus.getDefault();

        // login and logout switch the tabs and the Me header
        bus.post(new AuthEvent(AuthEvent.TYPE_LOGOUT));
        waitFor(() -> later(meFragment(main).isHidden()));
        // After logout the Me header shows the placeholder 一一 where the usable total was.
        assertEquals("一一", ((TextView) me(main).findViewById(R.id.usable_total)).getText().toString());
        bus.post(new AuthEvent(AuthEvent.TYPE_LOGIN, BackBehaviour.ACCOUNT_PAGE));
        waitFor(() -> later(!meFragment(main).isHidden() && !"一一".equals(((TextView) me(main).findViewById(R.id.usable_total)).getText().toString())));

        // Each of these events must make the Me header reload its usable total after the screen
        // returns.
        assertShownAgain(main, (TextView) me(main).findViewById(R.id.usable_total),
                new ProductPurchaseSucceedEvent(), new AccountChangedEvent(), new InvestmentEvent(InvestmentStatus.REVOKED));
        assertShownAgain(purchase, (TextView) purchase.findViewById(R.id.balance),
                new AuthEvent(AuthEvent.TYPE_LOGIN), new AccountChangedEvent(), new ProductPurchaseSucceedEvent());
        assertShownAgain(transferPurchase, (TextView) transferPurchase.findViewById(R.id.balance),
                new AuthEvent(AuthEvent.TYPE_LOGIN), new AccountChangedEvent(), new ProductPurchaseSucceedEvent());
        // One event object is posted to the statistics screen and then to the experience list in
        // turn.
        InvestmentEvent revoked = new InvestmentEvent(InvestmentStatus.REVOKED);
        assertShownAgain(statistics, (TextView) statistics.findViewById(R.id.amount), revoked);
        List<TextView> row = new ArrayList<>();
        // The first TextView of the experience list's first row is the text checked for a reload.
        collect(((ListView) experiences.findViewById(R.id.base_list_view)).getChildAt(0), TextView.class, row);
        assertShownAgain(experiences, row.get(0), revoked);
        assertShownAgain(info, (TextView) info.findViewById(R.id.mobile), new MemberInfoChangedEvent());

        // A coupon chosen for this product's uuid fills the purchase page's coupon line. A
        // purchase success then resets it to the default prompt.
        bus.post(new CouponSelectedEvent(coupon, xwy.getUuid()));
        assertTrue(text(purchase, R.id.choose_coupon).startsWith("1%加息劵,"));
        bus.post(new ProductPurchaseSucceedEvent());
        assertEquals("选择加息券", text(purchase, R.id.choose_coupon));

        // OPTION_SET with the pattern turns the gesture lock on and stores 147. OPTION_CONFIRM
        // then turns it off again.
        bus.post(new GestureEvent(true, GestureEvent.OPTION_SET, "147"));
        assertTrue(GestureUtil.isGestureEnabled());
        assertEquals("147", GestureUtil.getGesture());
        bus.post(new GestureEvent(true, GestureEvent.OPTION_CONFIRM));
        assertFalse(GestureUtil.isGestureEnabled());
    }

    @Test
    public void purchasePagesTakeEventsBeforeTheirContentAndAfterTheirViewIsMadeAgain() {
        Product xwy = product("categoryId", "101"), transfer = product("typeId", "4");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Both purchase pages are opened with no network, so they have no content yet when the
        // events arrive.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity[] pages = {open(ProductPurchaseActivity.class, new Intent().putExtra("key_product_uuid", xwy.getUuid())),
                open(ProductPurchaseActivity.class, new Intent().putExtra("key_product_uuid", transfer.getUuid()).putExtra("key_product_type", 4))};
        shadowOf(network).setActiveNetworkInfo(online);
        // 离线打开, 还没有内容时到达的事件
        for (Object event : new Object[]{new AuthEvent(AuthEvent.TYPE_LOGIN), new AccountChangedEvent(), new ProductPurchaseSucceedEvent(),
                new CouponSelectedEvent(null, xwy.getUuid())}) {
            EventBus.getDefault().post(event);
        }
        for (Activity page : pages) {
            // Pausing and resuming returns each page to the foreground while it still has no
            // content. Each page keeps the offline message, and the tap retries now that the
            // network is back.
            CONTROLLERS.get(page).pause().resume();
            assertEquals("请检查网络连接", stateMessage(page));
            page.findViewById(R.id.state_view_message).performClick();
        }
        // No log under the Event tag may name PurchaseFragment after events reached the pages
        // before they had content.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Event")) {
            assertFalse(log.msg, log.msg.contains("PurchaseFragment"));
        }
        // 视图重建(如从回退栈回来)后, 事件照样刷新页面
        for (Activity page : pages) {
            waitFor(() -> later(page.findViewById(R.id.balance) != null && !text(page, R.id.balance).isEmpty()));
            FragmentManager manager = ((FragmentActivity) page).getSupportFragmentManager();
            Fragment fragment = manager.getFragments().get(0);
            // Each commit is followed by executePendingTransactions, so the view is torn down
            // before it is made again.
            manager.beginTransaction().detach(fragment).commit();
            manager.executePendingTransactions();
            manager.beginTransaction().attach(fragment).commit();
            manager.executePendingTransactions();
            // Waits for the rebuilt view to show its balance before checking that events still
            // refresh it.
            waitFor(() -> later(page.findViewById(R.id.balance) != null && !text(page, R.id.balance).isEmpty()));
            // The events must update the recreated balance view, not the discarded one.
            assertShownAgain(page, (TextView) page.findViewById(R.id.balance), new AuthEvent(AuthEvent.TYPE_LOGIN), new ProductPurchaseSucceedEvent());
        }
    }

    // ------------------------------------------------------------ helpers

    /**
     * Sets the trade password and invests the member's experience funds (a receipt plan in 5 days).
     */
    private static void experience(String mobile, String amount) {
        // setTradePassword and create both receive the same md5 hash, so the investment is
        // authorised by the password that was just set.
        String trade = CipherUtil.md5(TRADE_PASSWORD);
        call((Callback<String> cb) -> ApiManager.getV1().create(MemberApi.class).setTradePassword(trade, cb));
        // The first product listed for typeId 5 receives the investment. No coupon is passed.
        Product experience = product("typeId", "5");
        call((Callback<String> cb) -> ApiManager.getV1().create(InvestmentApi.class).create(experience.getUuid(), amount, trade, null, cb));
    }

    /**
     * Registers members with the referrer, as the register screens do.
     */
    private static List<String> refer(String referrer, int count) {
        List<String> referred = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String mobile = TestServer.newMobile();
            // Each registration needs an SMS code, so one is requested and read back from SERVER
            // with lastSmsCode.
            call((Callback<String> cb) -> ApiManager.getV1().create(CommonApi.class).sendSmsCodeWithoutCaptcha(mobile, SmsType.CAPTCHA.getId(), cb));
            // Registers the new mobile with the referrer's mobile and the code just sent, which
            // makes it appear in the referrer's promotion list.
            call((Callback<String> cb) -> ApiManager.getV1().create(AuthApi.class).register(mobile, CipherUtil.md5(TestServer.PASSWORD), referrer, mobile,
                    SERVER.lastSmsCode(mobile), cb));
            referred.add(mobile);
        }
        return referred;
    }

    private static ListView messageList(Activity messages) {
        // Waits only until the list view exists, which is when callers start reading its rows.
        waitFor(() -> later(messages.findViewById(R.id.base_list_view) != null));
        return (ListView) messages.findViewById(R.id.base_list_view);
    }

    /**
     * Taps the message row and opens the detail screen it starts.
     */
    private static Activity openMessage(Activity messages, int position) {
        ListView list = messageList(messages);
        // populateItems lays out the rows so getChildAt returns the row view to click.
        shadowOf(list).populateItems();
        // The position also serves as the item id passed to the click listener.
        list.performItemClick(list.getChildAt(position), position, position);
        return next(messages);
    }

    /**
     * For each event: blanks the text, posts the event while the screen is in the background and brings the
     * screen back; the subscriber has reloaded what the text showed.
     */
    private static void assertShownAgain(Activity screen, TextView view, Object... events) {
        for (Object event : events) {
            // Remembers the loaded text. The reload must produce exactly the same string.
            String shown = view.getText().toString();
            view.setText("");
            // The event is posted between pause and resume, so it reaches the subscriber while the
            // screen is not in the foreground.
            CONTROLLERS.get(screen).pause();
            EventBus.getDefault().post(event);
            CONTROLLERS.get(screen).resume();
            // Passes once the blanked view shows the remembered text again.
            waitFor(() -> later(shown.equals(view.getText().toString())));
        }
    }

    /**
     * Taps the Me tab's title-bar right icon and opens MoreActivity.
     */
    private static Activity more(MainActivity main) {
        ((TitleHeaderBar) me(main).findViewById(R.id.title_header_bar)).getRightImageView().performClick();
        // The icon tap starts MoreActivity, and next() builds it.
        return next(main);
    }

    /**
     * The list of a list fragment, once its content is shown.
     */
    private static ListView list(Fragment fragment) {
        // Null while the fragment has no view, which callers read as not loaded yet.
        return fragment.getView() == null ? null : (ListView) fragment.getView().findViewById(R.id.base_list_view);
    }

    /**
     * The message of the loading/empty/error view, when it shows one.
     */
    private static String stateMessage(Object fragmentOrActivity) {
        // A fragment is searched from its own view, and an activity from its whole window.
        View view = fragmentOrActivity instanceof Fragment ? ((Fragment) fragmentOrActivity).getView() : ((Activity) fragmentOrActivity).getWindow().getDecorView();
        TextView message = view == null ? null : (TextView) view.findViewById(R.id.state_view_message);
        // Returns "" both when no state view exists and when it is hidden, so a loaded list reads
        // the same as a screen without one.
        return message == null || message.getVisibility() != View.VISIBLE ? "" : message.getText().toString();
    }

    /**
     * Sets the trade password and real name, recharges 10000 through a new card, then invests the experience
     * funds and 1000 in 鑫稳赢1号 with the 1000-yuan coupon (receipt plans in 5 days and in a month).
     */
    private static void invest(String mobile) {
        MemberApi member = ApiManager.getV1().create(MemberApi.class);
        FinanceApi finance = ApiManager.getV1().create(FinanceApi.class);
        InvestmentApi investment = ApiManager.getV1().create(InvestmentApi.class);
        String trade = CipherUtil.md5(TRADE_PASSWORD);
        experience(mobile, "1000");
        // The ID number and the card number are built from the mobile's digits after the third, so
        // each new member gets its own values.
        call((Callback<String> cb) -> member.verifyIdCard("1101011990" + mobile.substring(3), "张三", cb));
        // Makes a 10,000 recharge order, pays it with a new card, then verifies it with the SMS
        // code SERVER last sent to this mobile.
        RechargeOrder order = call((Callback<RechargeOrder> cb) -> finance.generateOrderNumber("10000", cb));
        call((Callback<String> cb) -> finance.createOrderWithNewCard(order.getUuid(), order.getChannelId(), mobile, "ICBC", "62220200" + mobile.substring(3), cb));
        call((Callback<String> cb) -> finance.verifySmsCode(order.getUuid(), order.getChannelId(), SERVER.lastSmsCode(mobile), cb));
        Product xwy = product("categoryId", "101");
        Pagination<Coupon> coupons = call((Callback<Pagination<Coupon>> cb) -> member.coupons(0, 1, cb));
        String couponId = null;
        // Chooses the coupon whose minimum investment is 1,000. If several match, the last one
        // wins, and if none does, the investment is made with a null coupon.
        for (Coupon c : coupons.getData()) {
            if (c.getMinInvestmentAmount().intValue() == 1000) couponId = String.valueOf(c.getId());
        }
        // Copied into an effectively final variable so the lambda below can capture it.
        String coupon = couponId;
        call((Callback<String> cb) -> investment.create(xwy.getUuid(), "1000", trade, coupon, cb));
    }

    private static Product product(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        // Only the first product is used, so one row per page is enough.
        params.put("pageSize", "1");
        // A category query also sets typeId 1.
        if (key.equals("categoryId")) params.put("typeId", "1");
        Pagination<Product> page = call((Callback<Pagination<Product>> cb) -> ApiManager.getV1().create(ProductApi.class).getList(1, params, cb));
        // get(0) throws if the server lists no product for these parameters.
        return page.getData().get(0);
    }

    /**
     * MainActivity with the Me tab (我) tapped and its header loaded.
     */
    private static MainActivity meTab() {
        MainActivity main = (MainActivity) open(MainActivity.class, new Intent());
        ((TabSwitcherLayout) main.findViewById(R.id.tab_switcher)).getTabViewByIndex(3).performClick();
        // The header's usable total is filled once the member data has loaded.
        waitFor(() -> later(main.findViewById(R.id.usable_total) != null && !text(main, R.id.usable_total).isEmpty()));
        // Clears the intents started while opening, so the next next(main) returns what the
        // following tap starts.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * The Me tab's view (the other tabs' views stay in the window, hidden).
     */
    private static View me(MainActivity main) {
        return meFragment(main).getView();
    }

    private static Fragment meFragment(MainActivity main) {
        // Returns the first MemberFragment found, or null when none is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MemberFragment) return fragment;
        }
        return null;
    }

    /**
     * Taps the Me-tab grid cell and opens the activity it starts.
     */
    private static Activity grid(MainActivity main, int position) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // Calls the grid's item click listener with no view, using the position as the id too.
        grid.performItemClick(null, position, position);
        return next(main);
    }

    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) {
        // Takes the next intent queued on this activity. A tap that started nothing leaves no
        // intent to read.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // Builds the class named by the intent's component and passes it the same intent, so
            // the screen receives its extras.
            return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the main looper's clock run on a little (for postDelayed work), then returns the condition.
     */
    private static boolean later(boolean condition) {
        // The argument is evaluated before this call, so the value returned reflects the state
        // before these 100 ms run. Changes they cause are seen on waitFor's next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return condition;
    }

    private static Activity open(Class<? extends Activity> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before any test
        // code reads it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Keyed by the activity instance so tests can later pause and resume the same screen.
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The day cells of the calendar shown (not the blanks before the 1st).
     */
    private static List<CalendarCellView> cells(Activity calendar) {
        List<CalendarCellView> cells = new ArrayList<>();
        collect(calendar.findViewById(R.id.calendar_view), CalendarCellView.class, cells);
        // Cells with no date are the blanks before the 1st.
        cells.removeIf(cell -> cell.getDate() == null);
        return cells;
    }

    /**
     * The days drawn apart from the rest: in the colour that only a few cells have.
     */
    private static Set<Date> highlighted(Activity calendar) {
        List<CalendarCellView> cells = cells(calendar);
        // Counts cells per text colour. For example, a 30-day month with two receipt days might
        // give 28 cells in one colour and 2 in another, and any colour held by fewer than 5 cells
        // counts as highlighted.
        Map<Integer, Long> colours = cells.stream().collect(Collectors.groupingBy(TextView::getCurrentTextColor, Collectors.counting()));
        Set<Date> days = new HashSet<>();
        for (CalendarCellView cell : cells) {
            if (colours.get(cell.getCurrentTextColor()) < 5) days.add(cell.getDate());
        }
        return days;
    }

    private static Date day(Calendar from, int field, int amount) {
        // Cloned so the caller's Calendar is left unchanged.
        Calendar day = (Calendar) from.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The field is added after truncation, so the result is midnight of, for example, five
        // days or one month later.
        day.add(field, amount);
        return day.getTime();
    }

    private static Set<Date> daysOfMonth(Calendar month, Date... days) {
        Set<Date> in = new HashSet<>();
        for (Date d : days) {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // Only the month field is compared, not the year.
            if (c.get(Calendar.MONTH) == month.get(Calendar.MONTH)) in.add(d);
        }
        return in;
    }

    /**
     * What each row of the list shows: its texts, joined by spaces.
     */
    private static ListAdapter adapter(ListView list) {
        // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
        // added. This unwraps it to the app's adapter so casts to CouponAdapter or
        // FundRecordAdapter work.
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static List<String> rows(ListView list) {
        ListAdapter adapter = adapter(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            List<TextView> texts = new ArrayList<>();
            // Each row view is made fresh with no convertView, so rows that are not laid out are
            // included too.
            collect(adapter.getView(i, null, list), TextView.class, texts);
            StringBuilder row = new StringBuilder();
            for (TextView t : texts) {
                // Hidden and empty texts are skipped, and the visible ones are joined with single
                // spaces in view-tree order.
                if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0) row.append(row.length() > 0 ? " " : "").append(t.getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static <V> void collect(View view, Class<V> type, List<V> into) {
        // A matching view is added without searching inside it, so matches nested in it are not
        // collected.
        if (type.isInstance(view)) {
            into.add((V) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }
}
