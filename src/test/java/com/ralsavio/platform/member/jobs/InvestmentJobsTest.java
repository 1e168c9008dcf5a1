/*
 * Robolectric tests that drive the member's investment screens against TestServer, starting from
 * the account tab of MainActivity. The helpers first create members through the API: each member
 * gets a real name, a trade password and a recharge, and then buys the products the test needs.
 * The tests then walk screen to screen. Each click's Intent is taken from the shadow of the
 * current activity, and the next activity is built from it with Robolectric. The static holder
 * member is created by the first test that needs it and is logged in again by later ones. Tests
 * that change balances or bids create their own member, so the holder's figures stay fixed. Every
 * asynchronous load is awaited by polling through until.
 */
package com.ralsavio.platform.member.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.TestServer;
import com.ralsavio.platform.member.constants.Tabs;
import com.ralsavio.platform.member.constants.TransferStatus;
import com.ralsavio.platform.member.models.Account;
import com.ralsavio.platform.member.models.RechargeOrder;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.network.AccountApi;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.FinanceApi;
import com.ralsavio.platform.member.network.InvestmentApi;
import com.ralsavio.platform.member.network.MemberApi;
import com.ralsavio.platform.member.network.ProductApi;
import com.ralsavio.platform.member.network.TransferApi;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.views.activities.investment.InvestmentContractActivity;
import com.ralsavio.platform.member.views.activities.investment.InvestmentDetailActivity;
import com.ralsavio.platform.member.views.activities.investment.InvestmentStatisticsActivity;
import com.ralsavio.platform.member.views.activities.investment.JucaibaoActivity;
import com.ralsavio.platform.member.views.activities.investment.TransferDetailActivity;
import com.ralsavio.platform.member.views.activities.investment.TransferListActivity;
import com.ralsavio.platform.member.views.activities.investment.XinshoubiaoActivity;
import com.ralsavio.platform.member.views.activities.investment.XinwenyingActivity;
import com.ralsavio.platform.member.views.activities.investment.XpressActivity;
import com.ralsavio.platform.member.views.activities.main.MainActivity;
import com.ralsavio.platform.member.views.activities.product.ProductPurchaseActivity;
import com.ralsavio.platform.member.views.components.investment.TransferItemLayout;
import com.ralsavio.platform.member.views.components.tabbar.TabSwitcherLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit.Callback;

import static com.ralsavio.platform.member.TestServer.SERVER;
import static com.ralsavio.platform.member.TestServer.call;
import static com.ralsavio.platform.member.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J41-J51: a member's investments, 随鑫宝 and transfer claims, from the Me tab on.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestmentJobsTest {

    /**
     * Stored on the server only as its MD5 hash, via setTradePassword, and sent hashed when
     * buying. The redemption dialog takes it as typed, so "000000" counts as wrong only because it
     * differs from this value.
     */
    private static final String TRADE_PASSWORD = "147258";

    /**
     * A member who bought 新手标, 鑫稳赢 3号, 聚财宝 (still bidding), 随鑫宝 twice, 定鑫宝 and a claim of the
     * transfer zone; the tests that only read share it.
     */
    private static String sHolder;

    /**
     * The claim the last investor bought.
     */
    private static Product sClaim;

    @Test
    public void overviewGroupsTheKindsAndOpensEach() {
        // Ensures the holder exists and is the member logged in; an earlier test may have logged
        // in someone else.
        holder();
        InvestmentStatisticsActivity overview = overview().get();
        ListView rows = (ListView) overview.findViewById(R.id.sticky_list_headers);
        // Only the first row of a section carries the section header text, so its list starts with
        // it. Rows further down a section, such as 鑫稳赢 or 随鑫宝, do not.
        assertEquals(Arrays.asList("定期理财", "新手标", "100.00 元", "1笔"), row(rows, "新手标"));
        // 新手标 is a 鑫稳赢 product, so its list (and count) holds it too
        assertEquals(Arrays.asList("鑫稳赢", "300.00 元", "2笔"), row(rows, "鑫稳赢"));
        assertEquals(Arrays.asList("定期投资", "聚财宝", "300.00 元", "1笔"), row(rows, "聚财宝"));
        // 400 + 100 from the two 随鑫宝 purchases makes 500.00; this row shows an empty count.
        assertEquals(Arrays.asList("随鑫宝", "500.00 元", ""), row(rows, "随鑫宝"));
        // Depends on sClaim having been set by the "transfer" purchase of the holder.
        assertEquals(Arrays.asList("债权转让产品", "债权转让", price() + " 元", "1笔"), row(rows, "债权转让"));
        // Pairs of row text and simple activity class name. 体验标 and 优活宝-票据 were never bought by
        // the holder, yet their rows must exist for the clicks below to start anything.
        String[][] screens = {{"新手标", "XinshoubiaoActivity"}, {"鑫稳赢", "XinwenyingActivity"}, {"定鑫宝", "DXBInvestmentsActivity"},
                {"聚财宝", "JucaibaoActivity"}, {"随鑫宝", "XpressActivity"}, {"体验标", "ExperienceInvestmentsActivity"},
                {"优活宝-票据", "PiaojuActivity"}, {"债权转让", "TransferListActivity"}};
        for (String[] screen : screens) {
            shadowOf(rows).clickFirstItemContainingText(screen[0]);
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // activity its own click started. Matching on "." plus the simple name avoids needing
            // the full package.
            assertTrue(screen[0], shadowOf(overview).getNextStartedActivity().getComponent().getClassName().endsWith("." + screen[1]));
        }
    }

    @Test
    public void investmentsOfOneKindByStatus() {
        holder();
        InvestmentStatisticsActivity overview = overview().get();
        ListView rows = (ListView) overview.findViewById(R.id.sticky_list_headers);
        shadowOf(rows).clickFirstItemContainingText("鑫稳赢");
        // next asserts the started class and sets the activity up, so xwy is created and resumed.
        Activity xwy = next(overview, XinwenyingActivity.class).get();
        // Page 0 must hold two rows: the 200 of 鑫稳赢 3号 and the 100 of the novice product, which
        // also belongs to 鑫稳赢.
        List<String> receipting = texts(page(xwy, 0, 2));
        assertTrue(receipting.toString(), receipting.containsAll(Arrays.asList("鑫稳赢", "(3号)", "200.00", "投资期限 6个月",
                "鑫稳赢(新手)", "(新手专享)", "100.00", "还款方式 按月付息,到期还本")));
        assertEquals("已结束", ((ViewPager) xwy.findViewById(R.id.view_pager)).getAdapter().getPageTitle(1));
        // A count of 0 makes page wait for the "暂无数据" empty view, so this asserts the finished tab
        // is empty.
        page(xwy, 1, 0);
        shadowOf(rows).clickFirstItemContainingText("新手标");
        List<String> novice = texts(page(next(overview, XinshoubiaoActivity.class).get(), 0, 1));
        assertTrue(novice.toString(), novice.containsAll(Arrays.asList("鑫稳赢(新手)", "100.00")) && !novice.contains("(3号)"));
        shadowOf(rows).clickFirstItemContainingText("聚财宝");
        Activity jcb = next(overview, JucaibaoActivity.class).get();
        // The 聚财宝 bid is still bidding, so page 0 is empty and the bid shows on page 1.
        page(jcb, 0, 0);
        assertTrue(texts(page(jcb, 1, 1)).containsAll(Arrays.asList("聚财宝", "300.00", "下次回款 一一")));
    }

    @Test
    public void investmentDetailAndReceiptPlan() {
        holder();
        InvestmentDetailActivity detail = detail("鑫稳赢", XinwenyingActivity.class, 0, "3号");
        assertEquals("已购鑫稳赢", detail.getTitle());
        ListView plans = listIn(detail, 1);
        // Six rows and the repayment line show that the loaded detail, not only the list shell, is
        // bound.
        until(() -> rows(plans) == 6 && texts(plans).contains("还款方式:按月付息,到期还本"));
        // populateItems gives every adapter item a child view, so texts sees rows beyond the
        // laid-out ones.
        shadowOf(plans).populateItems();
        List<String> texts = texts(plans);
        assertEquals(Arrays.asList("投资项目:鑫稳赢 3号", "年化收益率:9%", "投资期限:6个月", "起息方式:投资次日起息",
                "还款方式:按月付息,到期还本"), texts.subList(0, 5));
        assertEquals("查看合同", ((TextView) detail.findViewById(R.id.button1)).getText());
        // 200 at 9 % a year: 1.50 a month, the principal with the last
        assertEquals(Arrays.asList("1.50元", "1.50元"), texts.subList(7, 9));
        // The size minus 3 and size minus 2 items are the last two repayments, 200 + 1.50 = 201.50
        // and 1.50 (200 × 0.09 ÷ 12 = 1.50 a month). The final text is left out.
        assertEquals(Arrays.asList("201.50元", "1.50元"), texts.subList(texts.size() - 3, texts.size() - 1));
    }

    @Test
    public void revokeABidStillInBidding() {
        // A fresh member, because revoking changes the bid and balances that the holder's tests
        // read.
        investor("jcb", "300");
        ActivityController<InvestmentStatisticsActivity> overview = overview();
        ListView rows = (ListView) overview.get().findViewById(R.id.sticky_list_headers);
        shadowOf(rows).clickFirstItemContainingText("聚财宝");
        Activity jcb = next(overview.get(), JucaibaoActivity.class).get();
        // The single bid on the bidding page is at position 0.
        shadowOf((ListView) page(jcb, 1, 1)).performItemClick(0);
        // peek leaves the intent queued, so next below can still take it; this copy is kept to
        // reopen the detail after the revoke.
        Intent detailIntent = shadowOf(jcb).peekNextStartedActivity();
        InvestmentDetailActivity detail = next(jcb, InvestmentDetailActivity.class).get();
        TextView revoke = (TextView) detail.findViewById(R.id.button1);
        assertEquals("撤销", revoke.getText());
        revoke.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定取消本次投标吗?", ((TextView) dialog.findViewById(android.R.id.message)).getText());
        // Only the positive button sends the revoke; the test then waits for the detail to finish
        // itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(detail::isFinishing);
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        Account account = call((Callback<Account> cb) -> ApiManager.getV1().create(AccountApi.class).statistic(cb));
        // 50000 recharged − 300 bid + 300 returned on revoke = 50000.00, with nothing left frozen.
        assertEquals(new BigDecimal("50000.00"), account.getMemberAccountBalance());
        assertEquals(new BigDecimal("0.00"), account.getFrozenAmount());
        // the bidding list and, back on it, the overview follow
        page(jcb, 1, 0);
        // Pausing and resuming the controller runs onPause and onResume on the overview. The until
        // repopulates the rows on each poll, because the adapter's data changes after the reload.
        overview.pause().resume();
        until(() -> {
            shadowOf(rows).populateItems();
            return row(rows, "聚财宝").equals(Arrays.asList("定期投资", "聚财宝", "0.00 元", "0笔"));
        });
        // a screen of the bid opened before: the stand-in refuses, the screen stays
        InvestmentDetailActivity stale = Robolectric.buildActivity(InvestmentDetailActivity.class, detailIntent).setup().get();
        stale.findViewById(R.id.button1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "只有投标中的投资可以撤销".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());
    }

    @Test
    public void readAnInvestmentContract() {
        holder();
        InvestmentDetailActivity detail = detail("鑫稳赢", XinwenyingActivity.class, 0, "3号");
        detail.findViewById(R.id.button1).performClick();
        InvestmentContractActivity contract = next(detail, InvestmentContractActivity.class).get();
        assertEquals("合同详情", contract.getTitle());
        // The scroll view turns visible only once the contract text has loaded.
        until(() -> contract.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        String text = ((TextView) contract.findViewById(R.id.content)).getText().toString();
        // The lender is the real name that investor certified for the holder, and the amount is
        // the 200 of 鑫稳赢 3号.
        assertTrue(text, text.contains("出借人: 张三") && text.contains("产品: 鑫稳赢 3号") && text.contains("投资金额: 200.00元"));
        // an investment that is not the member's: the stand-in refuses, an empty toast
        InvestmentContractActivity foreign = Robolectric.buildActivity(InvestmentContractActivity.class,
                new Intent().putExtra("key_investment_uuid", "unknown")).setup().get();
        // The hidden progress bar marks that loading ended; the content stays hidden after a
        // refusal.
        until(() -> foreign.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, foreign.findViewById(R.id.scroll_view).getVisibility());
    }

    @Test
    public void xpressHoldingsAndRecords() {
        holder();
        // Waits for both 随鑫宝 purchase records, 400 and 100.
        ListView list = xpress(2);
        List<String> texts = texts(list);
        assertEquals(Arrays.asList("持有金额(元)", "500.00"), texts.subList(0, 2));
        // The records follow the holding header; 100 is listed before 400.
        assertEquals(Arrays.asList("随鑫宝申购", "￥100.00元"), texts.subList(5, 7));
        assertEquals(Arrays.asList("随鑫宝申购", "￥400.00元"), texts.subList(9, 11));
    }

    @Test
    public void redeemFromXpress() {
        // Own member with a 400 holding, so redeeming does not change the holder's 500.
        investor("xpress", "400");
        ListView list = xpress(1);
        // Each try is an amount, a password and the expected toast. Only the last one may succeed:
        // every earlier try must leave the 400 untouched for the final figures to hold. "400.01"
        // is one cent above the 400 holding.
        String[][] tries = {{"", TRADE_PASSWORD, "请填写赎回金额"}, {"150", "", "请填写交易密码"}, {".", TRADE_PASSWORD, "请填写赎回金额"},
                {"400.01", TRADE_PASSWORD, "赎回金额不得大于400.00"}, {"150", "000000", "交易密码错误"}, {"150", TRADE_PASSWORD, "赎回成功"}};
        for (String[] typed : tries) {
            list.findViewById(R.id.btn_redemption).performClick();
            // The dialog is shown asynchronously after the click, so the test waits for it before
            // typing.
            until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.redemption_amount)).setText(typed[0]);
            ((EditText) dialog.findViewById(R.id.trade_password)).setText(typed[1]);
            dialog.findViewById(R.id.btn_confirm).performClick();
            until(() -> typed[2].equals(ShadowToast.getTextOfLatestToast()));
            // A dialog still open after a try is cancelled, so the next click starts from a fresh
            // dialog.
            if (dialog.isShowing()) {
                dialog.findViewById(R.id.btn_cancel).performClick();
            }
        }
        // The redemption record appears only after the list reloads.
        until(() -> texts(list).contains("随鑫宝赎回"));
        // 400 − 150 = 250.00 remains in 随鑫宝.
        assertEquals("250.00", texts(list).get(1));
        Account account = call((Callback<Account> cb) -> ApiManager.getV1().create(AccountApi.class).statistic(cb));
        // 50000 − 400 bought + 150 redeemed = 49750.00.
        assertEquals(new BigDecimal("49750.00"), account.getMemberAccountBalance());
        assertEquals(new BigDecimal("250.00"), account.getXpressAccountBalance());
    }

    @Test
    public void transferClaimsByStatus() {
        holder();
        TransferListActivity transfers = transfers();
        ViewPager pager = (ViewPager) transfers.findViewById(R.id.view_pager);
        assertEquals(Arrays.asList("可转让", "转让中", "已转出", "已转入"), Arrays.asList(pager.getAdapter().getPageTitle(0).toString(),
                pager.getAdapter().getPageTitle(1).toString(), pager.getAdapter().getPageTitle(2).toString(), pager.getAdapter().getPageTitle(3).toString()));
        // the novice one and the bid are not transferable
        List<String> transferable = texts(page(transfers, 0, 2));
        assertTrue(transferable.toString(), transferable.containsAll(Arrays.asList("定鑫宝", "(DXB001)", "已投金额:", "1,000.00元",
                "鑫稳赢", "(3号)", "200.00元", "转让")));
        assertFalse(transferable.contains("(新手专享)"));
        page(transfers, 1, 0);
        page(transfers, 2, 0);
        // The one claim bought from the transfer zone sits on the last tab.
        ListView claims = (ListView) page(transfers, 3, 1);
        List<String> in = texts(claims);
        assertTrue(in.toString(), in.containsAll(Arrays.asList("聚财宝", "(JCB001)", "转让价格:", price() + "元", "详情")));
        // a row drawn as transferred out, then bound as transferred in, shows no transfer price
        TransferItemLayout row = (TransferItemLayout) claims.getChildAt(claims.getHeaderViewsCount());
        row.update(TransferStatus.TRANSFERRED_OUT, row.getTransfer());
        row.update(TransferStatus.TRANSFERRED_IN, row.getTransfer());
        // Binding as transferred in must hide the price container again after the transferred-out
        // binding.
        assertEquals(View.GONE, row.findViewById(R.id.main_money_container).getVisibility());
    }

    @Test
    public void seeATransferredInClaim() {
        holder();
        TransferListActivity transfers = transfers();
        ((View) page(transfers, 3, 1)).findViewById(R.id.option_btn).performClick();
        TransferDetailActivity detail = next(transfers, TransferDetailActivity.class).get();
        assertEquals("已转入的债权", detail.getTitle());
        // Waits for two rows so that the texts at index 0 and 2 exist.
        ListView plans = listIn(detail, 2);
        shadowOf(plans).populateItems();
        assertEquals(Arrays.asList("投资项目:聚财宝 JCB001", "转让价格:" + price() + "元"), Arrays.asList(texts(plans).get(0), texts(plans).get(2)));
        String[][] contracts = {{"聚财宝投资协议", "投资金额: "}, {"债权资产转让交易协议", "受让方: 张三"}};
        // button1 opens the 聚财宝 investment agreement and button2 the transfer agreement. Each
        // contract activity is taken from the queue in turn.
        for (int i = 0; i < 2; i++) {
            detail.findViewById(i == 0 ? R.id.button1 : R.id.button2).performClick();
            InvestmentContractActivity contract = next(detail, InvestmentContractActivity.class).get();
            until(() -> contract.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
            String text = ((TextView) contract.findViewById(R.id.content)).getText().toString();
            assertTrue(text, text.contains(contracts[i][0]) && text.contains(contracts[i][1]));
        }
    }

    @Test
    public void transferOutIsLeftToTheWebSite() {
        holder();
        TransferListActivity transfers = transfers();
        ((View) page(transfers, 0, 2)).findViewById(R.id.option_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("APP端暂不支持，请在电脑上操作！", ((TextView) dialog.findViewById(android.R.id.message)).getText());
        // The refusal is only a dialog, so no activity is queued.
        assertEquals(null, shadowOf(transfers).getNextStartedActivity());
    }

    @Test
    public void openTheProductBehindAClaim() {
        holder();
        TransferListActivity transfers = transfers();
        ((View) page(transfers, 3, 1)).findViewById(R.id.product_name_link).performClick();
        ProductPurchaseActivity product = next(transfers, ProductPurchaseActivity.class).get();
        until(() -> "聚财宝 JCB001".equals(product.getTitle().toString()) && texts(product.findViewById(R.id.fragment_container)).contains("已满标"));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The shared member (see sHolder), logged in.
     */
    private static void holder() {
        // Only the first caller builds the holder; later callers log it in again with TestServer's
        // shared password.
        if (sHolder == null) {
            // Kind and amount pairs. The amount after "transfer" is unused, as investor buys the
            // whole claim.
            sHolder = investor("novice", "100", "xwy", "200", "jcb", "300", "xpress", "400", "xpress", "100", "dxb", "1000", "transfer", "");
        } else {
            TestServer.login(sHolder, TestServer.PASSWORD);
        }
    }

    /**
     * Logs a new member in, certifies its real name, sets TRADE_PASSWORD, recharges 50000 through the quick
     * payment and buys the given kinds ("novice", "xwy", "jcb", "dxb", "xpress", "transfer") for the given
     * amounts (kind, amount, kind, amount...). Returns the mobile.
     */
    private static String investor(String... kindAmounts) {
        // The returned mobile is unique per member, so the ID and card numbers derived from it
        // below are also distinct.
        String mobile = TestServer.loginNewMember();
        MemberApi member = ApiManager.getV1().create(MemberApi.class);
        call((Callback<String> cb) -> member.verifyIdCard("110101" + mobile + "X", "张三", cb));
        call((Callback<String> cb) -> member.setTradePassword(CipherUtil.md5(TRADE_PASSWORD), cb));
        FinanceApi finance = ApiManager.getV1().create(FinanceApi.class);
        // The recharge is a chain: the order number first, then the card order, then the SMS code
        // that SERVER recorded for this mobile.
        RechargeOrder order = call((Callback<RechargeOrder> cb) -> finance.generateOrderNumber("50000", cb));
        call((Callback<String> cb) -> finance.createOrderWithNewCard(order.getUuid(), order.getChannelId(), mobile, "ICBC", "62220" + mobile, cb));
        call((Callback<String> cb) -> finance.verifySmsCode(order.getUuid(), order.getChannelId(), SERVER.lastSmsCode(mobile), cb));
        // Steps by two over kind and amount pairs. An odd count of arguments makes kindAmounts[i +
        // 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kindAmounts.length; i += 2) {
            String amount = kindAmounts[i + 1];
            Product product = product(kindAmounts[i]);
            if (kindAmounts[i].equals("transfer")) {
                // the whole claim at its price
                sClaim = product;
                TransferApi transfers = ApiManager.getV1().create(TransferApi.class);
                // The claim's full amount is sent as the investment, whatever amount was passed.
                call((Callback<Object> cb) -> transfers.invest(product.getUuid(), product.getAmount().toString(), CipherUtil.md5(TRADE_PASSWORD), cb));
            } else {
                InvestmentApi investments = ApiManager.getV1().create(InvestmentApi.class);
                call((Callback<String> cb) -> investments.create(product.getUuid(), amount, CipherUtil.md5(TRADE_PASSWORD), null, cb));
            }
        }
        return mobile;
    }

    /**
     * The last product of the kind still on sale (鑫稳赢 3号 of 6 months, the last claim of the transfer zone).
     */
    private static Product product(String kind) {
        Map<String, String> query = new HashMap<>();
        // The position in the list is the type id: "jcb" 0, "xwy" 1, "dxb" 2, "xpress" 3,
        // "transfer" 4. "novice" is absent, so indexOf gives −1, which maps to typeId 1 with
        // novice=true.
        int type = Arrays.asList("jcb", "xwy", "dxb", "xpress", "transfer").indexOf(kind);
        query.put("typeId", String.valueOf(type < 0 ? 1 : type));
        // Only the first page of up to 50 products is read.
        query.put("pageSize", "50");
        if (kind.equals("novice")) {
            query.put("novice", "true");
        }
        ProductApi products = ApiManager.getV1().create(ProductApi.class);
        Pagination<Product> page = call((Callback<Pagination<Product>> cb) -> products.getList(1, query, cb));
        Product last = null;
        for (Product product : page.getData()) {
            // Keeps overwriting, so the last product in list order with progress under 100 wins.
            if (product.getInvestmentProgress() < 100) {
                last = product;
            }
        }
        // Fails the test if every listed product of the kind is fully invested.
        assertTrue("no " + kind + " product on sale", last != null);
        return last;
    }

    /**
     * MainActivity, tab 我, grid 我的投资: the loaded InvestmentStatisticsActivity of the member logged in.
     */
    private static ActivityController<InvestmentStatisticsActivity> overview() {
        ActivityController<InvestmentStatisticsActivity> overview = next(openMyInvestments(), InvestmentStatisticsActivity.class);
        // The activity loads its list asynchronously, so the test waits before populating it.
        until(() -> overview.get().findViewById(R.id.sticky_list_headers) != null);
        shadowOf((ListView) overview.get().findViewById(R.id.sticky_list_headers)).populateItems();
        return overview;
    }

    /**
     * MainActivity, tab 我, and a tap on 我的投资 once the header has loaded (taps before are ignored).
     */
    private static MainActivity openMyInvestments() {
        // setup runs the activity through create, start and resume, as a launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabSwitcherLayout tabs = (TabSwitcherLayout) main.findViewById(R.id.tab_switcher);
        tabs.getTabViewByIndex(Tabs.ACCOUNT.getIndex()).performClick();
        until(() -> main.findViewById(R.id.gridview) != null);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // the app tour of a first start
        while (shadowOf(main).getNextStartedActivity() != null) ;
        until(() -> {
            // Position 0 of the grid is 我的投资. The tap repeats on each poll until an activity start
            // is queued.
            shadowOf(grid).performItemClick(0);
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        return main;
    }

    /**
     * The price of the claim sClaim as the screens show it.
     */
    private static String price() {
        // Throws NullPointerException until some investor has bought a claim and set sClaim.
        return NumberUtil.format2Money(sClaim.getAmount());
    }

    /**
     * The texts of the overview row of the kind.
     */
    private static List<String> row(ListView rows, String kind) {
        // Uses the adapter index of the matching item as a child index, which assumes the list's
        // children start at item 0, as after populateItems.
        return texts(rows.getChildAt(shadowOf(rows).findIndexOfItemContainingText(kind)));
    }

    /**
     * From the overview of the member logged in, the row of the kind, its pager screen, the page, to the
     * detail of the row with the text.
     */
    private static InvestmentDetailActivity detail(String kind, Class<? extends Activity> pagerClass, int page, String row) {
        InvestmentStatisticsActivity overview = overview().get();
        shadowOf((ListView) overview.findViewById(R.id.sticky_list_headers)).clickFirstItemContainingText(kind);
        Activity pager = next(overview, pagerClass).get();
        // Waits for at least one row on the page, then opens the first row containing the text.
        shadowOf((ListView) page(pager, page, 1)).clickFirstItemContainingText(row);
        return next(pager, InvestmentDetailActivity.class).get();
    }

    /**
     * From the overview of the member logged in, row 随鑫宝, to XpressActivity with at least count records
     * loaded; returns its list.
     */
    private static ListView xpress(int count) {
        InvestmentStatisticsActivity overview = overview().get();
        shadowOf((ListView) overview.findViewById(R.id.sticky_list_headers)).clickFirstItemContainingText("随鑫宝");
        XpressActivity xpress = next(overview, XpressActivity.class).get();
        // Waits until count records are bound before the list is populated.
        ListView list = listIn(xpress, count);
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * From the overview of the member logged in, row 债权转让, to TransferListActivity.
     */
    private static TransferListActivity transfers() {
        InvestmentStatisticsActivity overview = overview().get();
        shadowOf((ListView) overview.findViewById(R.id.sticky_list_headers)).clickFirstItemContainingText("债权转让");
        return next(overview, TransferListActivity.class).get();
    }

    /**
     * Shows the page of the pager screen and waits for its list to hold at least count rows, or for count 0
     * its empty view. Returns the list (or the empty view).
     */
    private static View page(Activity pager, int index, int count) {
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.view_pager);
        viewPager.setCurrentItem(index);
        // Reads the fragment for the index from the adapter, then waits below for its view to
        // appear.
        Fragment fragment = ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(index);
        // For count 0 the test waits for the "暂无数据" text. Otherwise it waits for a list holding at
        // least count data rows.
        until(() -> fragment.getView() != null && (count == 0 ? texts(fragment.getView()).contains("暂无数据")
                : list(fragment.getView()) != null && rows(list(fragment.getView())) >= count));
        if (count == 0) {
            return fragment.getView();
        }
        ListView list = list(fragment.getView());
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * The first ListView under the view, or null.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first in child order, so the first ListView met in a pre-order walk is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * The list of the screen's fragment, once the fragment shows it with at least the count of rows.
     */
    private static ListView listIn(Activity screen, int count) {
        // The list is looked up again on every poll, since the fragment may replace its views
        // while loading.
        until(() -> list(screen.findViewById(R.id.fragment_container)) != null && rows(list(screen.findViewById(R.id.fragment_container))) >= count);
        return list(screen.findViewById(R.id.fragment_container));
    }

    /**
     * The rows of the list, without its header and footer views.
     */
    private static int rows(ListView list) {
        // Header and footer views count as adapter items, so 3 items with 1 header and 1 footer
        // give 1 row. A list with no adapter counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The texts of the visible TextViews under the view, in order.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is GONE or INVISIBLE adds no text, and the loop below does not descend into
        // it.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children follow their parent, so the texts come out in pre-order, matching the on-screen
        // order the tests index into.
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * As TestServer.waitFor, with the clock of the main looper moving on for what the screens post delayed.
     */
    private static void until(Callable<Boolean> condition) {
        TestServer.waitFor(condition, 50);
    }

    /**
     * The controller of the activity that the given one started last, which must be of the class, set up.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> clz) {
        // Takes and removes the latest intent, so each started activity is consumed once. If
        // nothing was started, the intent is null and the call below throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(clz.getName(), intent.getComponent().getClassName());
        // The intent carries the extras the screen needs, such as an investment key.
        return Robolectric.buildActivity(clz, intent).setup();
    }
}
