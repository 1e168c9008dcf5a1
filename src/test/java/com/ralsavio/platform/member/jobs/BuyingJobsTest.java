/*
 * Drives the app's purchase flows end to end under Robolectric. Each test creates a member through
 * the API helpers, opens a purchase screen by tapping through the main screen's tabs, pagers and
 * lists, types an amount and taps purchase. It then confirms the trade password in the dialog and
 * checks the toast, the refreshed on-screen balance, and the account and investment records read
 * back from the test server. UI steps are followed by idle() so posted work runs, while network
 * results are polled with waitFor. Login state is global through TestServer and AuthUtil, so the
 * order of logout, login and cache-refresh calls inside a test matters.
 */
package com.ralsavio.platform.member.jobs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.TestServer;
import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.models.Account;
import com.ralsavio.platform.member.models.Coupon;
import com.ralsavio.platform.member.models.Member;
import com.ralsavio.platform.member.models.RechargeOrder;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.models.investment.InvestmentRecord;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.network.AccountApi;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.FinanceApi;
import com.ralsavio.platform.member.network.InvestmentApi;
import com.ralsavio.platform.member.network.MemberApi;
import com.ralsavio.platform.member.network.ProductApi;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.views.activities.WebActivity;
import com.ralsavio.platform.member.views.activities.auth.LoginActivity;
import com.ralsavio.platform.member.views.activities.auth.MobileCertificationActivity;
import com.ralsavio.platform.member.views.activities.auth.RealNameCertificationActivity;
import com.ralsavio.platform.member.views.activities.auth.SetTradePasswordActivity;
import com.ralsavio.platform.member.views.activities.main.MainActivity;
import com.ralsavio.platform.member.views.activities.product.ChooseCouponActivity;
import com.ralsavio.platform.member.views.activities.product.ProductPurchaseActivity;
import com.ralsavio.platform.member.views.adapters.SimplePagerAdapter;
import com.ralsavio.platform.member.views.components.dialogs.TradeConfirmDialog;
import com.ralsavio.platform.member.views.components.product.ProductPurchaseLayout;
import com.ralsavio.platform.member.views.components.product.TransferPurchaseLayout;
import com.ralsavio.platform.member.views.components.tabbar.TabSwitcherLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit.Callback;

import static com.ralsavio.platform.member.TestServer.SERVER;
import static com.ralsavio.platform.member.TestServer.call;
import static com.ralsavio.platform.member.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The buying jobs J22-J28, run from the screens a member starts them on, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyingJobsTest {

    /**
     * newBuyer stores this password as its MD5, and buy() types it into the confirm dialog; the
     * tests expect any other string to be refused.
     */
    private static final String TRADE_PASSWORD = "trade123";
    /**
     * Indexes into the main screen's tab bar and the regular tab's pager, passed to tab() and
     * page(); they must follow the order in which the app builds its tabs and pages.
     */
    private static final int REGULAR = 2, LIVE = 1, INVEST_PAGE = 1, TRANSFER_PAGE = 2;

    @Test
    public void j22BuyAFixedTermProduct() {
        // Recharges 20000 so the 1000 order fits, and so the balance after the refused attempts
        // can be checked as exactly 20000.00.
        newBuyer("20000");
        Fragment page = purchaseFragment(purchasePage(fromList(INVEST_PAGE, 2)));
        View view = loaded(page);
        // Remaining purchasable amount before buying; afterwards it must have dropped by exactly
        // 1000, so a reading of 50,000.00元 parses to 50000.00 and must become 49000.00.
        BigDecimal remain = money(text(view, R.id.max_investment_amount));
        assertEquals("《借款协议》", text(view, R.id.protocol_name));
        amount(view, "1000");

        view.findViewById(R.id.purchase).performClick();
        // Lets the click's dialog transaction commit, so the lookup by tag finds the dialog.
        idle();
        TradeConfirmDialog dialog = (TradeConfirmDialog) page.getChildFragmentManager().findFragmentByTag("trade_confirm");
        // Confirming with an empty password field is refused, and the dialog stays added, so
        // confirm() below can reuse it without tapping purchase again.
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        assertEquals("交易密码错误", confirm(page, "wrong1"));
        // Neither refused attempt may have moved any money.
        assertEquals("20000.00", account().getMemberAccountBalance().toString());

        assertEquals("投资成功", buy(page, TRADE_PASSWORD));
        // The balance and the remaining amount refresh asynchronously after the purchase, so both
        // are polled in one condition: 20000 − 1000 is shown as 19,000.00元.
        waitFor(() -> text(view, R.id.balance).equals("19,000.00元")
                && remain.subtract(new BigDecimal("1000")).equals(money(text(view, R.id.max_investment_amount))));
        // The record shows up in the queried list, and the bought 1000 is also held as the
        // account's frozen amount.
        List<InvestmentRecord> investing = investments(0, 0);
        assertEquals(1, investing.size());
        assertEquals("1000.00", investing.get(0).getAmount().toString());
        assertEquals("1000.00", account().getFrozenAmount().toString());
    }

    @Test
    public void purchaseRulesRefuseAWrongOrder() {
        // Only 1000 is recharged, so the later 2000 order exceeds the balance.
        newBuyer("1000");
        Fragment page = purchaseFragment(purchasePage(fromList(INVEST_PAGE, 1)));
        View view = loaded(page);
        // Clicking the box once makes purchase fail with the agree-to-protocol toast, so the box
        // starts checked; the second click checks it again.
        view.findViewById(R.id.protocol_check_box).performClick();
        view.findViewById(R.id.purchase).performClick();
        assertEquals("请阅读并同意《借款协议》", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.protocol_check_box).performClick();
        // An empty amount counts as zero and is refused before any dialog opens.
        amount(view, "");
        view.findViewById(R.id.purchase).performClick();
        assertEquals("投资金额不能为0", ShadowToast.getTextOfLatestToast());
        amount(view, "2000");
        // For these amounts the dialog still opens, and the refusal comes back as the toast that
        // follows confirming.
        assertEquals("余额不足", buy(page, TRADE_PASSWORD));
        amount(view, "150");
        // 150 is not the minimum plus whole 100.00 steps, so it is refused.
        assertEquals("投资金额须在起投金额上按100.00元递增", buy(page, TRADE_PASSWORD));
        // None of the refused orders left an investment record.
        assertTrue(investments(0, null).isEmpty());
    }

    @Test
    public void purchaseGateSendsToTheMissingStepFirst() {
        // No member is logged in here, so the page shows the login prompt instead of a balance.
        ActivityController<ProductPurchaseActivity> controller = Robolectric.buildActivity(ProductPurchaseActivity.class,
                fromList(INVEST_PAGE, 1)).setup();
        FragmentActivity activity = controller.get();
        View view = loaded(purchaseFragment(activity));
        assertEquals("登录后查看", text(view, R.id.balance));
        view.findViewById(R.id.purchase).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login is opened with the FINISH behaviour, so it returns to this page.
        assertEquals("FINISH", login.getStringExtra(LoginActivity.ARG_BEHAVIOUR));

        String name = "nomobile" + TestServer.newMobile();
        // A member added straight on the test server under a unique name; the gate below expects
        // it to lack a certified mobile.
        SERVER.addMember(name, CipherUtil.md5(TestServer.PASSWORD), null);
        // Pausing and resuming around the login makes the page reload with the new session.
        controller.pause();
        TestServer.login(name, TestServer.PASSWORD);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> text(view, R.id.balance).equals("0.00元"));
        assertGate(activity, view, "您还没有认证手机号,只有认证过的用户才能购买", MobileCertificationActivity.class);

        AuthUtil.logout();
        // Each later gate logs in a fresh member who has passed one more step, so exactly one
        // prompt applies each time.
        TestServer.loginNewMember();
        assertGate(activity, view, "您还没有实名认证,只有认证过的用户才能购买", RealNameCertificationActivity.class);

        AuthUtil.logout();
        String mobile = TestServer.loginNewMember();
        // Verifying the ID card and refreshing the cache leaves only the trade password missing.
        call((Callback<String> cb) -> api(MemberApi.class).verifyIdCard(idCard(mobile), "李四", cb));
        refreshMemberCache();
        assertGate(activity, view, "您还没有设置交易密码,先去设置交易密码吧", SetTradePasswordActivity.class);
    }

    @Test
    public void j23ChooseOrDropACoupon() {
        newBuyer("20000");
        FragmentActivity activity = purchasePage(fromList(INVEST_PAGE, 2));
        Fragment page = purchaseFragment(activity);
        View view = loaded(page);
        amount(view, "1000");

        ChooseCouponActivity choose = chooseCoupon(activity, view);
        ListView list = (ListView) choose.findViewById(R.id.listview);
        // This member holds two coupons that apply to this product and amount.
        assertEquals(2, list.getCount());
        // a row recycled for a coupon without a term shows none
        ((Coupon) list.getItemAtPosition(1)).setSupportTerm(null);
        // Row 0's view is passed as the convertView for position 1, so the adapter must overwrite
        // the reused view rather than build a new one.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("", ((TextView) row.findViewById(R.id.investment_duration)).getText().toString());
        // Picking a coupon finishes the chooser, and the page shows the coupon's rate and expiry
        // date.
        shadowOf(list).performItemClick(1);
        assertTrue(choose.isFinishing());
        assertTrue(text(view, R.id.choose_coupon), text(view, R.id.choose_coupon).matches("0\\.5%加息劵,\\d{4}年\\d+月\\d+日过期"));

        choose = chooseCoupon(activity, view);
        // The cancel menu item drops the coupon and restores the default prompt.
        shadowOf(choose).clickMenuItem(R.id.action_cancel_coupon);
        assertEquals("选择加息券", text(view, R.id.choose_coupon));

        choose = chooseCoupon(activity, view);
        shadowOf((ListView) choose.findViewById(R.id.listview)).performItemClick(0);
        assertTrue(text(view, R.id.choose_coupon).startsWith("1%加息劵,"));
        assertEquals("投资成功", buy(page, TRADE_PASSWORD));
        waitFor(() -> text(view, R.id.balance).equals("19,000.00元"));
        // After a purchase the page no longer holds the used coupon.
        assertEquals("选择加息券", text(view, R.id.choose_coupon));
        // The single coupon this query returns must be the one whose id the new investment record
        // carries.
        List<Coupon> coupons = call((Callback<Pagination<Coupon>> cb) -> api(MemberApi.class).coupons(1, 1, cb)).getData();
        assertEquals(1, coupons.size());
        assertEquals(String.valueOf(coupons.get(0).getId()), investments(0, 0).get(0).getCouponId());

        // the stand-in refuses the coupon query (a product it doesn't know): the spinner stops, the reason shows
        choose = Robolectric.buildActivity(ChooseCouponActivity.class, new Intent().putExtra(ChooseCouponActivity.ARG_AMOUNT,
                new BigDecimal("1000")).putExtra(ChooseCouponActivity.ARG_PRODUCT_UUID, "unknown")).setup().get();
        // The refusal arrives asynchronously as a toast, and the progress bar must be hidden even
        // on failure.
        waitFor(() -> "产品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, choose.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void j24BuyTheNoviceProduct() {
        newBuyer("20000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen builds its grids asynchronously, so the test waits before tapping.
        waitFor(() -> main.findViewById(R.id.newer_grid) != null);
        main.findViewById(R.id.newer_grid).performClick();
        FragmentActivity activity = purchasePage(shadowOf(main).getNextStartedActivity());
        Fragment page = purchaseFragment(activity);
        View view = loaded(page);
        // The novice product is marked by the title suffix and fixed limit texts, and the amount
        // defaults to the 5000 cap.
        assertTrue(activity.getTitle().toString().endsWith("(新手)"));
        assertEquals("首次投资专享", text(view, R.id.progress_bottom_text1));
        assertEquals("限投5000元", text(view, R.id.progress_bottom_text2));
        assertEquals("5000", amount(view, null));

        assertEquals("投资成功", buy(page, TRADE_PASSWORD));
        // 20000 − 5000 is shown as 15,000.00元.
        waitFor(() -> text(view, R.id.balance).equals("15,000.00元"));
        assertEquals("5000.00", investments(1, 1).get(0).getAmount().toString());
        amount(view, "100");
        // A second purchase of the novice product by the same member is refused.
        assertEquals("新手标仅限首次投资", buy(page, TRADE_PASSWORD));
    }

    @Test
    public void j25InvestExperienceFunds() {
        // Null cash skips the recharge, so only the experience funds of 1000 are available.
        newBuyer(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.experience_grid) != null);
        main.findViewById(R.id.experience_grid).performClick();
        Fragment page = purchaseFragment(purchasePage(shadowOf(main).getNextStartedActivity()));
        View view = loaded(page);
        assertEquals("体验金余额", text(view, R.id.balance_tip));
        assertEquals("1,000.00元", text(view, R.id.balance));
        assertEquals("1000", amount(view, null));
        assertEquals(View.GONE, view.findViewById(R.id.coupon_container).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.protocol_container).getVisibility());
        // The amount of this product cannot be stepped; the plus button only shows a toast.
        view.findViewById(R.id.plus).performClick();
        assertEquals("体验标不可修改投资金额", ShadowToast.getTextOfLatestToast());

        assertEquals("投资成功", buy(page, TRADE_PASSWORD));
        waitFor(() -> text(view, R.id.balance).equals("0.00元"));
        // Buying consumes the experience balance, and the cash balance stays at zero.
        Account account = account();
        assertEquals("0.00", account.getExperienceAccountBalance().toString());
        assertEquals("0.00", account.getMemberAccountBalance().toString());
        assertEquals("1000.00", investments(5, 1).get(0).getAmount().toString());
    }

    @Test
    public void j26BuyYhbPj() {
        newBuyer("20000");
        // The live tab's first page is itself a purchase fragment, so no list tap is needed.
        Fragment page = page(tab(Robolectric.buildActivity(MainActivity.class).setup().get(), LIVE), 0);
        View view = loaded(page);
        assertEquals("流标倒计时", text(view, R.id.progress_bottom_text1));
        assertEquals("《借款协议》", text(view, R.id.protocol_name));
        amount(view, "3000");

        assertEquals("投资成功", buy(page, TRADE_PASSWORD));
        // 20000 − 3000 is shown as 17,000.00元.
        waitFor(() -> text(view, R.id.balance).equals("17,000.00元"));
        List<InvestmentRecord> investing = investments(9, 0);
        assertEquals("3000.00", investing.get(0).getAmount().toString());
        assertEquals("投标中", investing.get(0).getStatusName());
    }

    @Test
    public void j27BuyIntoXpress() {
        newBuyer("20000");
        Fragment page = page(tab(Robolectric.buildActivity(MainActivity.class).setup().get(), LIVE), 1);
        View view = loaded(page);
        assertEquals("活期", text(view, R.id.invest_time_num));
        // For this product the coupon, revenue plan and protocol sections are all hidden.
        assertEquals(View.GONE, view.findViewById(R.id.coupon_container).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.revenue_plan).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.protocol_container).getVisibility());
        amount(view, "2000");
        // One plus step raises 2000 to 2100, which is why the balance ends at 20000 − 2100 =
        // 17,900.00元.
        view.findViewById(R.id.plus).performClick();
        // The expected revenue is recomputed asynchronously after the amount changes.
        waitFor(() -> text(view, R.id.expect_revenue).startsWith("每天收益约"));

        assertEquals("投资成功", buy(page, TRADE_PASSWORD));
        waitFor(() -> text(view, R.id.balance).equals("17,900.00元"));
        // The money lands in the separate xpress balance, and the investment query with these
        // filters returns no record.
        assertEquals("2100.00", account().getXpressAccountBalance().toString());
        assertTrue(investments(3, null).isEmpty());
    }

    @Test
    public void aPanelGivenAnotherProductAsksForItsProtocolAndLoginWithoutOne() {
        newBuyer("20000");
        Fragment page = page(tab(Robolectric.buildActivity(MainActivity.class).setup().get(), LIVE), 1);
        View view = loaded(page);
        ProductPurchaseLayout panel = (ProductPurchaseLayout) view.findViewById(R.id.product_purchase);
        // Filter for the product list request; the first product it returns is a different product
        // from the one the panel shows.
        Map<String, String> jcb = Collections.singletonMap("typeId", "0");
        // Clearing the revenue text and waiting for it to fill again proves the panel recomputed
        // for the product it was given.
        waitFor(() -> !text(view, R.id.expect_revenue).isEmpty());
        ((TextView) view.findViewById(R.id.expect_revenue)).setText("");
        panel.updateProductInfo(call((Callback<Pagination<Product>> cb) -> api(ProductApi.class).getList(1, jcb, cb)).getData().get(0));
        waitFor(() -> !text(view, R.id.expect_revenue).isEmpty());
        // Unlike the panel's own product, the new one shows a protocol, which must be agreed
        // before purchase.
        assertEquals(View.VISIBLE, view.findViewById(R.id.protocol_container).getVisibility());
        view.findViewById(R.id.protocol_check_box).performClick();
        view.findViewById(R.id.purchase).performClick();
        idle();
        // With the protocol unchecked, no confirm dialog may open.
        assertNull(page.getChildFragmentManager().findFragmentByTag("trade_confirm"));

        // a panel without a product, logged out
        AuthUtil.logout();
        // A freshly built panel has no product; with no member logged in, tapping the balance asks
        // the page's listener to open login.
        ProductPurchaseLayout empty = new ProductPurchaseLayout(page.getActivity());
        empty.setInvestmentOperationListener((ProductPurchaseLayout.OnInvestmentOperationListener) page);
        empty.findViewById(R.id.balance).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j28BuyATransferredClaim() {
        // 40000 is recharged so the whole price of a transferred claim can be paid.
        newBuyer("40000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(page(tab(main, REGULAR), TRANSFER_PAGE));
        // Starts at row 1 and skips rows at 100% progress or more, so the chosen claim is still on
        // sale.
        int row = 1;
        while (((Product) list.getItemAtPosition(row)).getInvestmentProgress() >= 100) row++;
        // The claim is bought whole, so afterwards the balance must be 40000.00 − price and the
        // record amount must equal the price.
        BigDecimal price = ((Product) list.getItemAtPosition(row)).getAmount();
        shadowOf(list).performItemClick(row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Rows in this list start the purchase screen with product type 4.
        assertEquals(4, intent.getIntExtra("key_product_type", -1));
        Fragment page = purchaseFragment(purchasePage(intent));
        View view = loaded(page);
        view.findViewById(R.id.protocol_check_box).performClick();
        view.findViewById(R.id.purchase).performClick();
        // The toast names the transfer protocol, not the loan one.
        assertEquals("请阅读并同意《债权资产转让交易协议》", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.protocol_check_box).performClick();
        assertEquals("交易密码错误", buy(page, "wrong1"));

        assertEquals("投资成功", buy(page, TRADE_PASSWORD));
        // Once bought, the claim is full: the button shows the full text and is disabled.
        waitFor(() -> text(view, R.id.purchase).equals("已满标"));
        assertFalse(view.findViewById(R.id.purchase).isEnabled());
        assertEquals(new BigDecimal("40000.00").subtract(price), account().getMemberAccountBalance());
        assertEquals(price, investments(4, 1).get(0).getAmount());
        ((TransferPurchaseLayout) view.findViewById(R.id.transfer_purchase)).updateTransferInfo(null);
        view.findViewById(R.id.protocol_name).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * A logged-in member who may buy: a mobile (registered with it), a real name, a trade password and, unless
     * null, the cash recharged with a new card and the payment SMS code; the app's member cache then refreshed
     * from the base info, as the member info screen does.
     */
    private static String newBuyer(String cash) {
        // Registers and logs in a member with a fresh mobile, which then feeds the ID card, the
        // card number and the SMS lookup.
        String mobile = TestServer.loginNewMember();
        FinanceApi financeApi = api(FinanceApi.class);
        call((Callback<String> cb) -> api(MemberApi.class).verifyIdCard(idCard(mobile), "张三", cb));
        call((Callback<String> cb) -> api(MemberApi.class).setTradePassword(CipherUtil.md5(TRADE_PASSWORD), cb));
        if (cash != null) {
            // Recharge in three server calls: an order for the amount, the order bound to a new
            // card whose number is built from the mobile, then confirmation with the SMS code the
            // server last sent to that mobile.
            RechargeOrder o = call((Callback<RechargeOrder> cb) -> financeApi.generateOrderNumber(cash, cb));
            call((Callback<String> cb) -> financeApi.createOrderWithNewCard(o.getUuid(), o.getChannelId(), mobile, "ICBC", "62220" + mobile, cb));
            call((Callback<String> cb) -> financeApi.verifySmsCode(o.getUuid(), o.getChannelId(), SERVER.lastSmsCode(mobile), cb));
        }
        // Runs after every server-side change, so the cache holds the real name and trade
        // password.
        refreshMemberCache();
        return mobile;
    }

    private static String idCard(String mobile) {
        // The ID number is unique per member because it embeds the mobile: for mobile M it is
        // "110101" + M + "X".
        return "110101" + mobile + "X";
    }

    private static void refreshMemberCache() {
        // The purchase gate reads the cached member, so tests refresh the cache after changing the
        // member on the server.
        MemberCache.saveMember(call(api(MemberApi.class)::baseInfo));
    }

    private static <T> T api(Class<T> api) {
        // Builds a Retrofit client for the given interface from ApiManager.getV1() on every call.
        return ApiManager.getV1().create(api);
    }

    private static Account account() {
        // Balances as the server reports them, independent of what the screen shows.
        return call(api(AccountApi.class)::statistic);
    }

    private static List<InvestmentRecord> investments(Integer type, Integer status) {
        // Reads page 1 only; callers pass type and status filters, and some pass null for status.
        return call((Callback<Pagination<InvestmentRecord>> cb) -> api(InvestmentApi.class).getInvestments(type, status, 1, cb)).getData();
    }

    /**
     * Taps 立即投资 with a fresh trade password dialog and confirms the password; returns the toast that follows.
     */
    private static String buy(Fragment page, String tradePassword) {
        // Each purchase tap opens a fresh dialog, so refused orders can be retried through buy().
        page.getView().findViewById(R.id.purchase).performClick();
        idle();
        return confirm(page, tradePassword);
    }

    private static String confirm(Fragment page, String tradePassword) {
        // Counting toasts, instead of comparing text, catches a new toast even when its text
        // repeats the previous one, as with a second wrong password.
        int toasts = ShadowToast.shownToastCount();
        TradeConfirmDialog dialog = (TradeConfirmDialog) page.getChildFragmentManager().findFragmentByTag("trade_confirm");
        dialog.getTradePassword().setText(tradePassword);
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The page refreshes 100 ms after a purchase.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Taps 立即投资 and checks the gate's prompt; 去认证 (去设置) opens the step with this product to come back to.
     */
    private static void assertGate(FragmentActivity activity, View view, String message, Class<?> step) {
        // Each call removes the intent it returns, so looping until null empties the queue and the
        // check below sees only what the gate starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the screens opened before (the login's app tour)
        }
        view.findViewById(R.id.purchase).performClick();
        // The gate's prompt is the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(step.getName(), next.getComponent().getClassName());
        // The step receives the source screen and this product's uuid, so it can return to the
        // same purchase.
        assertEquals(ProductPurchaseActivity.class.getName(), next.getStringExtra("key_source_activity"));
        assertEquals(activity.getIntent().getStringExtra("key_product_uuid"),
                next.getBundleExtra("key_source_bundle").getString("key_product_uuid"));
    }

    private static ChooseCouponActivity chooseCoupon(FragmentActivity activity, View view) {
        // The tap only records an intent, so the chooser is built from it, and the hidden progress
        // bar marks its coupon list as loaded.
        view.findViewById(R.id.choose_coupon).performClick();
        ChooseCouponActivity choose = Robolectric.buildActivity(ChooseCouponActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> choose.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return choose;
    }

    /**
     * From the main screen, tab 定期, the page's list: taps the row and returns the intent it starts.
     */
    private static Intent fromList(int pageIndex, int row) {
        // Builds a new main activity each time, so every purchase page starts from a fresh main
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(page(tab(main, REGULAR), pageIndex));
        shadowOf(list).performItemClick(row);
        return shadowOf(main).getNextStartedActivity();
    }

    private static ListView list(Fragment page) {
        // The list fills asynchronously; populateItems then lays out its rows so item clicks reach
        // real rows.
        waitFor(() -> page.getView() != null && page.getView().findViewById(R.id.base_list_view) != null);
        ListView list = (ListView) page.getView().findViewById(R.id.base_list_view);
        shadowOf(list).populateItems();
        return list;
    }

    private static FragmentActivity purchasePage(Intent intent) {
        return Robolectric.buildActivity(ProductPurchaseActivity.class, intent).setup().get();
    }

    private static Fragment purchaseFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Waits until the purchase page shows the product and the balance (or the login prompt).
     */
    private static View loaded(Fragment page) {
        // Either ending means the page has finished its first load: a balance in 元 when logged in,
        // or the login prompt when not.
        waitFor(() -> page.getView() != null && page.getView().findViewById(R.id.purchase) != null
                && (text(page.getView(), R.id.balance).endsWith("元") || text(page.getView(), R.id.balance).equals("登录后查看")));
        return page.getView();
    }

    /**
     * Types the amount (unless null) into the stepper and returns what it shows.
     */
    private static String amount(View view, String amount) {
        EditText screen = (EditText) view.findViewById(R.id.screen);
        // Null leaves the field untouched, so callers can read the default amount.
        if (amount != null) screen.setText(amount);
        return screen.getText().toString();
    }

    private static Fragment tab(MainActivity main, int index) {
        ((TabSwitcherLayout) main.findViewById(R.id.tab_switcher)).getTabViewByIndex(index).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) return f;
        }
        throw new AssertionError("no fragment for tab " + index);
    }

    private static Fragment page(Fragment pager, int index) {
        ViewPager viewPager = (ViewPager) pager.getView().findViewById(R.id.view_pager);
        // Selecting the item and idling lets the pager create the page's fragment before the
        // adapter is asked for it.
        viewPager.setCurrentItem(index);
        idle();
        return ((SimplePagerAdapter) viewPager.getAdapter()).getItem(index);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static BigDecimal money(String text) {
        // Strips the thousands commas and the 元 suffix: "19,000.00元" becomes 19000.00 with scale
        // 2, which matters because BigDecimal.equals also compares scale.
        return new BigDecimal(text.replace(",", "").replace("元", ""));
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; delayed ones need idleFor, as
        // confirm() uses.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
