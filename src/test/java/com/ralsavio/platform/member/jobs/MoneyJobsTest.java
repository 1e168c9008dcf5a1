/*
 * Runs the recharge, withdrawal and bank-card flows of the app in Robolectric against TestServer,
 * typing into fields and clicking views instead of calling screen methods. Setup goes through the
 * app's own Retrofit APIs via call(). openAccount() makes a member with a verified identity and a
 * trade password, and rechargeWithNewCard() binds a card and adds to the balance. Each test
 * reaches a screen from the Me tab of MainActivity, and next() builds each activity the previous
 * one started, so screens are chained by their started intents. until() runs the main looper until
 * a condition holds, which is how server answers and delayed posts are awaited. Results are
 * checked on screen and by reading balances and cards back from the server.
 */
package com.ralsavio.platform.member.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.TestServer;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.models.AccountBalance;
import com.ralsavio.platform.member.models.BankCard;
import com.ralsavio.platform.member.models.RechargeOrder;
import com.ralsavio.platform.member.network.AccountApi;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.BankCardApi;
import com.ralsavio.platform.member.network.FinanceApi;
import com.ralsavio.platform.member.network.MemberApi;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.views.activities.finance.PaymentSuccessActivity;
import com.ralsavio.platform.member.views.activities.finance.PollingRechargeResultActivity;
import com.ralsavio.platform.member.views.activities.finance.QuickPaymentActivity;
import com.ralsavio.platform.member.views.activities.finance.RechargeOrderActivity;
import com.ralsavio.platform.member.views.activities.main.MainActivity;
import com.ralsavio.platform.member.views.components.product.ProductRecommendationLayout;
import com.ralsavio.platform.widgets.loopslider.SliderViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit.Callback;

import static com.ralsavio.platform.member.TestServer.SERVER;
import static com.ralsavio.platform.member.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Money in and out, bank cards (J29-J40): run from the Me tab against the server stand-in, typing and tapping.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    /**
     * Plain trade password set by openAccount(); API calls receive its md5 via CipherUtil, while
     * screens have the plain text typed into them.
     */
    private static final String TRADE_PASSWORD = "654321";

    /**
     * Mobile of the member logged in by the current test; number(), last4() and every SMS code
     * lookup derive from it, so it must be set before they are called.
     */
    private String mMobile;
    /**
     * Controller of the MainActivity built by the latest meTab() call; j34 pauses and resumes it
     * to bring the home page back.
     */
    private ActivityController<MainActivity> mMain;

    // ---------------------------------------------------------------- J29-J34 recharge

    @Test
    public void j29RechargeWithTheBoundCard() {
        openAccount();
        // Binds the first card, number(1), and puts 100 in the balance; the order screen of the
        // next recharge then shows this card.
        rechargeWithNewCard("ICBC", 1, "100");
        Activity order = boundCardOrder("500");
        assertEquals("工商银行", text(order, R.id.bank_name));
        // The card number is masked down to its first four and last four digits.
        assertEquals("6222    ****    ****    " + last4(1), text(order, R.id.bank_number));
        assertEquals("限额:单笔5万元,单日20万元", text(order, R.id.deposit_limit_amount));
        order.findViewById(R.id.btn_confirm).performClick();
        Activity confirm = next(order);
        assertEquals("请输入您手机号" + mMobile + "收到的短信验证码,长时间未收到请点击发送验证码", text(confirm, R.id.confirm_sms_tip));
        // pay() returns the screen started after confirming, which for a paid recharge is the
        // polling result screen.
        assertEquals(PollingRechargeResultActivity.class, pay(confirm).getClass());
        // 100 from the first recharge plus 500 here gives 600.00.
        assertEquals(new BigDecimal("600.00"), balance());
    }

    @Test
    public void j30RechargeWithANewCard() {
        openAccount();
        // With no card bound yet, confirming the order leads to the quick payment screen, not to
        // the SMS confirm screen.
        Activity quick = next(rechargeOrder("300"));
        assertEquals(QuickPaymentActivity.class, quick.getClass());
        assertEquals("**三", text(quick, R.id.real_name));
        // Item 2 of the bank list dialog; the card bound later must carry that bank's code.
        assertEquals("中国银行", pick(quick, R.id.choose_bank, 2));
        type(quick, R.id.bank_card_number, number(3));
        type(quick, R.id.binded_mobile, mMobile);
        quick.findViewById(R.id.btn_next).performClick();
        Activity confirm = next(quick);
        pay(confirm);
        // The card bound by this payment is the member's only one and carries the mobile typed on
        // the quick payment screen.
        BankCard card = cards().get(0);
        assertEquals("BOC", card.getBankCode());
        assertEquals(mMobile, card.getMobile());
        assertEquals(new BigDecimal("300.00"), balance());
    }

    @Test
    public void j31RechargeWithABoundCardWithoutMobile() {
        openAccount();
        final BankCardApi api = api(BankCardApi.class);
        // A card added through BankCardApi has no mobile, so paying with it needs the quick
        // payment screen to collect one.
        call((Callback<BankCard> cb) -> api.addMemberBankCard("CMB", number(4), cb));
        Activity order = boundCardOrder("200");
        order.findViewById(R.id.btn_confirm).performClick();
        Activity quick = next(order);
        // The bank chooser turning disabled means the screen has filled in the existing card, so
        // the bank and number fields are checked only after that.
        until(() -> !quick.findViewById(R.id.choose_bank).isEnabled());
        assertEquals("招商银行", text(quick, R.id.choose_bank));
        assertFalse(quick.findViewById(R.id.bank_card_number).isEnabled());
        type(quick, R.id.binded_mobile, mMobile);
        quick.findViewById(R.id.btn_next).performClick();
        Activity confirm = next(quick);
        pay(confirm);
        // Paying binds the mobile to the existing card instead of adding a second one.
        assertEquals(1, cards().size());
        assertEquals(mMobile, cards().get(0).getMobile());
    }

    @Test
    public void j32SwitchTheCardOfARecharge() {
        openAccount();
        // Two cards, numbers 5 and then 6; the order screen starts with the first, and the chooser
        // picks the second at position 1.
        rechargeWithNewCard("ICBC", 5, "100");
        rechargeWithNewCard("CCB", 6, "100");
        Activity order = boundCardOrder("100");
        assertEquals("工商银行", text(order, R.id.bank_name));
        Activity chooser = choose(order, R.id.change_bank_card_link, 1);
        // The chooser lists both of the member's cards.
        assertEquals(2, ((ListView) chooser.findViewById(R.id.bank_card_list)).getCount());
        assertEquals("建设银行", text(order, R.id.bank_name));
        assertEquals("6222    ****    ****    " + last4(6), text(order, R.id.bank_number));
        // the screen recreated (a rotation) gets the chosen card before its card lookup answers
        RechargeOrderActivity again = Robolectric.buildActivity(RechargeOrderActivity.class, order.getIntent()).create().start().get();
        again.onActivityResult(RechargeOrderActivity.REQUEST_NEW_CARD, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        until(() -> again.findViewById(R.id.bank_name) != null);
        assertEquals("建设银行", text(again, R.id.bank_name));
        order.findViewById(R.id.btn_confirm).performClick();
        Activity confirm = next(order);
        assertTrue(text(confirm, R.id.confirm_sms_tip).contains(mMobile));
    }

    @Test
    public void j33ResendThePaymentCode() {
        openAccount();
        rechargeWithNewCard("ABC", 7, "100");
        Activity order = boundCardOrder("100");
        order.findViewById(R.id.btn_confirm).performClick();
        Activity confirm = next(order);
        // Code sent when the confirm screen opened; after the resend it is no longer the latest,
        // so typing it must fail.
        String first = SERVER.lastSmsCode(mMobile);
        confirm.findViewById(R.id.send_sms_code).performClick();
        until(() -> !confirm.findViewById(R.id.send_sms_code).isEnabled());
        // Strips every non-digit from the countdown label, which leaves 60 right after the resend.
        assertEquals("60", text(confirm, R.id.send_sms_code).replaceAll("\\D", ""));
        type(confirm, R.id.sms_code, first);
        confirm.findViewById(R.id.btn_confirm).performClick();
        toast("短信验证码错误");
        // pay() types the latest code, the one from the resend, and that one succeeds.
        assertEquals(PollingRechargeResultActivity.class, pay(confirm).getClass());
    }

    @Test
    public void j34SeeTheRechargeResult() {
        openAccount();
        rechargeWithNewCard("BCM", 8, "100");
        // 250.5 is shown as 250.50 on the success screen; with the earlier 100 the account reaches
        // 350.50.
        Activity order = boundCardOrder("250.5");
        order.findViewById(R.id.btn_confirm).performClick();
        Activity confirm = next(order);
        Activity success = next(pay(confirm));
        assertEquals(PaymentSuccessActivity.class, success.getClass());
        assertEquals("您已成功充值250.50元", text(success, R.id.recharge_amount));
        success.findViewById(R.id.btn_ok).performClick();
        Intent main = shadowOf(success).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // getFlags() must equal FLAG_ACTIVITY_CLEAR_TOP exactly, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        // 首页回到前台, 我的账户刷新
        mMain.pause().resume();
        // until() waits for the refreshed usable amount to appear after the resume.
        until(() -> text(mMain.get(), R.id.usable_total).equals("350.50"));
    }

    // ---------------------------------------------------------------- J35-J37 withdraw, account

    @Test
    public void j35WithdrawToABankCard() {
        openAccount();
        rechargeWithNewCard("CCB", 1, "1000");
        Activity withdraw = withdrawScreen();
        assertEquals("**三", text(withdraw, R.id.real_name));
        choose(withdraw, R.id.bank_card_container, 0);
        // The amount field keeps two decimals by cutting, not rounding: 300.456 becomes 300.45.
        type(withdraw, R.id.withdraw_amount, "300.456");
        assertEquals("300.45", text(withdraw, R.id.withdraw_amount));
        type(withdraw, R.id.trade_password, TRADE_PASSWORD);
        withdraw.findViewById(R.id.btn_next).performClick();
        Activity success = next(withdraw);
        assertEquals("已申请提现300.45元到后四位为" + last4(1) + "的建设银行卡,预计一到两个工作日到账",
                text(success, R.id.recharge_amount));
        // 1000 minus the 300.45 withdrawal leaves 699.55.
        assertEquals(new BigDecimal("699.55"), balance());
    }

    @Test
    public void j36ChooseTheWithdrawalCardAndSeeItsLimits() {
        openAccount();
        rechargeWithNewCard("ICBC", 2, "100");
        final BankCardApi api = api(BankCardApi.class);
        // This second card, added through the API, sits at position 1 in the chooser.
        call((Callback<BankCard> cb) -> api.addMemberBankCard("PSBC", number(3), cb));
        Activity withdraw = withdrawScreen();
        Activity chooser = choose(withdraw, R.id.bank_card_container, 1);
        assertEquals(2, ((ListView) chooser.findViewById(R.id.bank_card_list)).getCount());
        assertEquals("邮储银行 6222 **** **** " + last4(3), text(withdraw, R.id.bank_card));
        // The limits load only after the card is chosen, so the test waits for help_4 before
        // checking both lines.
        until(() -> text(withdraw, R.id.help_4).contains("200,000.00"));
        assertEquals("3.单笔提现金额最低为100元，最高不能超过50,000.00元;", text(withdraw, R.id.help_3));
        assertEquals("4.单日累计不能超过200,000.00元;", text(withdraw, R.id.help_4));
    }

    @Test
    public void j37SeeMyAccountSummary() {
        openAccount();
        rechargeWithNewCard("CMB", 1, "1000");
        final FinanceApi finance = api(FinanceApi.class);
        final String card = cards().get(0).getUuid();
        // The withdrawal is made through FinanceApi, not through the screen, and leaves 200
        // frozen.
        call((Callback<String> cb) -> finance.withdraw(new BigDecimal("200"), CipherUtil.md5(TRADE_PASSWORD), card, cb));
        // goAccountPage (提现成功页) 打开的首页直接进入我的账户
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // goAccountPage starts an intent from one built MainActivity; that intent then builds a
        // second MainActivity, which must open on the account tab.
        ActivityLauncher.goAccountPage(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // 1000 recharged and 200 withdrawn and frozen: 800.00 usable, with the total still
        // 1,000.00.
        until(() -> text(main, R.id.usable_total).equals("800.00"));
        assertEquals("1,000.00", text(main, R.id.account_total));
        assertEquals("200.00", text(main, R.id.frozen_amount));
        assertEquals("0.00", text(main, R.id.receivable_amount));
        assertEquals("0", text(main, R.id.red_envelope));
        assertEquals("1,000", text(main, R.id.experience_amount));
        // the home page already open (it is singleTask) gets the intent anew
        ActivityController<MainActivity> open = Robolectric.buildActivity(MainActivity.class).setup();
        ProductRecommendationLayout hot = (ProductRecommendationLayout) open.get().findViewById(R.id.product_recommendation);
        SliderViewPager slider = TestServer.find(open.get().getWindow().getDecorView(), SliderViewPager.class);
        // Waits for the home tab's hot product and slider to load, so the intent arrives at a
        // screen that has finished its own loading.
        until(() -> hot.getHotProduct() != null && slider.getAdapter().getCount() > 0);
        // newIntent delivers the account-page intent to the existing instance, whose account tab
        // must then show the same 800.00.
        open.newIntent(intent);
        until(() -> open.get().findViewById(R.id.usable_total) != null && "800.00".equals(text(open.get(), R.id.usable_total)));
    }

    // ---------------------------------------------------------------- J38-J40 bank cards

    @Test
    public void j38SeeMyBankCards() {
        openAccount();
        rechargeWithNewCard("ICBC", 1, "100");
        final BankCardApi api = api(BankCardApi.class);
        call((Callback<BankCard> cb) -> api.addMemberBankCard("ABC", number(2), cb));
        // Waits for exactly two rows; the card bound by the recharge is row 0 and the card added
        // through the API is row 1.
        ListView list = bankCardList(bankCards(), 2);
        assertEquals("工商银行", rowText(list, 0, R.id.bank_name));
        assertEquals("农业银行", rowText(list, 1, R.id.bank_name));
        assertEquals("6222    ****    ****    " + last4(2), rowText(list, 1, R.id.bank_number));
    }

    @Test
    public void j39AddABankCard() {
        openAccount();
        Activity cards = bankCards();
        // With no card, the list shows its empty text, which shows() looks for among the visible
        // TextViews.
        until(() -> shows(cards.getWindow().getDecorView(), "暂无数据"));
        shadowOf(cards).clickMenuItem(R.id.action_add_bank_card);
        ShadowActivity.IntentForResult request = shadowOf(cards).getNextStartedActivityForResult();
        // The add-card screen class comes from the intent the menu item started for a result.
        Activity add = Robolectric.buildActivity(classOf(request.intent), request.intent).setup().get();
        assertEquals("**三", text(add, R.id.name));
        assertEquals("建设银行", pick(add, R.id.choose_bank, 3));
        type(add, R.id.bank_card_number, number(1));
        add.findViewById(R.id.submit).performClick();
        // The add screen finishes once the server has accepted the card.
        until(add::isFinishing);
        assertEquals("添加银行卡成功", ShadowToast.getTextOfLatestToast());
        // The add screen's result is handed back by hand, so the card list reloads and shows the
        // new card.
        shadowOf(cards).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView list = bankCardList(cards, 1);
        assertEquals("建设银行", rowText(list, 0, R.id.bank_name));
    }

    @Test
    public void j40DeleteABankCard() {
        openAccount();
        final BankCardApi api = api(BankCardApi.class);
        call((Callback<BankCard> cb) -> api.addMemberBankCard("CIB", number(1), cb));
        call((Callback<BankCard> cb) -> api.addMemberBankCard("SPDB", number(2), cb));
        ListView list = bankCardList(bankCards(), 2);
        // Clicks the delete view of a freshly built first row; the confirm dialog's positive
        // button then removes that card.
        row(list, 0).findViewById(R.id.delete).performClick();
        assertEquals("是否要删除该银行卡?", dialogMessage());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("浦发银行", rowText(list, 0, R.id.bank_name));
        // Only the second card remains on the server as well.
        assertEquals("SPDB", cards().get(0).getBankCode());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void moneyScreensAskForRealNameFirst() {
        // Logged in but without openAccount(), so no real name is verified.
        mMobile = TestServer.loginNewMember();
        MainActivity main = meTab();
        // Both the recharge and the withdraw button must answer with the same dialog.
        for (int button : new int[]{R.id.btn_charge, R.id.btn_withdraw}) {
            main.findViewById(button).performClick();
            assertEquals("您还没有实名认证,只有认证过的用户才能购买", dialogMessage());
        }
        Activity cards = bankCards();
        shadowOf(cards).clickMenuItem(R.id.action_add_bank_card);
        assertEquals("您还没有实名认证,只有认证过的用户才能购买", dialogMessage());
        // The add-card menu item must start nothing.
        assertEquals(null, shadowOf(cards).getNextStartedActivity());
    }

    @Test
    public void rechargeChecksItsFields() {
        openAccount();
        Activity recharge = rechargeScreen();
        checks(recharge, R.id.btn_next, "请输入充值金额");
        // A lone dot counts as zero, so the balance after the recharge shows 0.00.
        type(recharge, R.id.recharge_amount, ".");
        assertEquals("充值后余额:0.00元", text(recharge, R.id.final_amount));
        type(recharge, R.id.recharge_amount, "200");
        recharge.findViewById(R.id.btn_next).performClick();
        // Two starts follow: the order screen and then, since no card is bound, the quick payment
        // screen.
        Activity quick = next(next(recharge));
        checks(quick, R.id.btn_next, "请选择银行");
        assertEquals("工商银行", pick(quick, R.id.choose_bank, 0));
        checks(quick, R.id.btn_next, "请输入银行卡号");
        type(quick, R.id.bank_card_number, number(1));
        checks(quick, R.id.btn_next, "请输入银行卡绑定的手机号");
        type(quick, R.id.binded_mobile, mMobile);
        quick.findViewById(R.id.btn_next).performClick();
        Activity confirm = next(quick);
        checks(confirm, R.id.btn_confirm, "请输入短信验证码");
        // Picks a code sure to differ from the last one sent: 000000, or 111111 when 000000 was
        // the one sent.
        type(confirm, R.id.sms_code, "000000".equals(SERVER.lastSmsCode(mMobile)) ? "111111" : "000000");
        confirm.findViewById(R.id.btn_confirm).performClick();
        toast("短信验证码错误");
        // The refused code leaves the balance at 0.00.
        assertEquals(new BigDecimal("0.00"), balance());
    }

    @Test
    public void withdrawChecksItsFieldsAndLimits() {
        openAccount();
        rechargeWithNewCard("ICBC", 1, "150");
        Activity withdraw = withdrawScreen();
        checks(withdraw, R.id.btn_next, "请选择提现银行卡");
        choose(withdraw, R.id.bank_card_container, 0);
        checks(withdraw, R.id.btn_next, "请输入提现金额");
        type(withdraw, R.id.withdraw_amount, "50");
        checks(withdraw, R.id.btn_next, "请输入交易密码");
        type(withdraw, R.id.trade_password, "000000");
        withdraw.findViewById(R.id.btn_next).performClick();
        // With a wrong password and an amount of 50, the server reports the password first; with
        // the right password, the 50 then fails the 100 minimum.
        toast("交易密码错误");
        type(withdraw, R.id.trade_password, TRADE_PASSWORD);
        withdraw.findViewById(R.id.btn_next).performClick();
        toast("单笔提现金额最低为100元");
        type(withdraw, R.id.withdraw_amount, "200");
        withdraw.findViewById(R.id.btn_next).performClick();
        // 200 passes the minimum but exceeds the 150 balance.
        toast("可用余额不足");
        // A lone dot is treated as no amount at all.
        type(withdraw, R.id.withdraw_amount, ".");
        checks(withdraw, R.id.btn_next, "请输入提现金额");
        // None of the refused attempts changed the balance.
        assertEquals(new BigDecimal("150.00"), balance());
    }

    @Test
    public void addBankCardChecksItsFields() {
        openAccount();
        final BankCardApi api = api(BankCardApi.class);
        call((Callback<BankCard> cb) -> api.addMemberBankCard("ICBC", number(1), cb));
        Activity cards = bankCards();
        bankCardList(cards, 1);
        shadowOf(cards).clickMenuItem(R.id.action_add_bank_card);
        Intent intent = shadowOf(cards).getNextStartedActivityForResult().intent;
        Activity add = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        // The name field is cleared first because the add screen fills it with the member's real
        // name, as j39 shows.
        type(add, R.id.name, "");
        checks(add, R.id.submit, "请填写您的开户名");
        type(add, R.id.name, "张三");
        checks(add, R.id.submit, "请选择开户银行");
        pick(add, R.id.choose_bank, 0);
        checks(add, R.id.submit, "请填写银行卡号");
        type(add, R.id.bank_card_number, number(1));
        add.findViewById(R.id.submit).performClick();
        // number(1) is already bound through the API above, so the server refuses it, the screen
        // stays open, and the member still has one card.
        toast("该银行卡已被绑定");
        assertFalse(add.isFinishing());
        assertEquals(1, cards().size());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * A new member with a mobile, a real name and a trade password, set at the stand-in through the app's MemberApi;
     * the member cache is then refreshed from the base info, as the member info screen does.
     */
    private void openAccount() {
        // Login sets mMobile, from which the ID number and the card numbers below are built.
        mMobile = TestServer.loginNewMember();
        final MemberApi api = api(MemberApi.class);
        // The ID number is 1101011990, then the mobile from its fifth character, then X; for an
        // eleven-digit mobile that is 10 + 7 + 1 = 18 characters, and it changes with the mobile.
        call((Callback<String> cb) -> api.verifyIdCard("1101011990" + mMobile.substring(4) + "X", "张三", cb));
        call((Callback<String> cb) -> api.setTradePassword(CipherUtil.md5(TRADE_PASSWORD), cb));
        // Saving baseInfo after both calls puts the member into the cache as they are after
        // verification and the trade password.
        MemberCache.saveMember(call(api::baseInfo));
    }

    /**
     * Recharges through the app's FinanceApi with a new card (bank, number(n)) and the member's mobile: the stand-in
     * binds the card with that mobile.
     */
    private void rechargeWithNewCard(final String bankCode, final int n, String amount) {
        final FinanceApi api = api(FinanceApi.class);
        // The order comes first; its uuid and channel id tie the card binding and the SMS check to
        // this order.
        final RechargeOrder order = call(cb -> api.generateOrderNumber(amount, cb));
        call((Callback<String> cb) -> api.createOrderWithNewCard(order.getUuid(), order.getChannelId(), mMobile, bankCode, number(n), cb));
        // The code is read after createOrderWithNewCard, so it is the latest code sent to this
        // mobile.
        call((Callback<String> cb) -> api.verifySmsCode(order.getUuid(), order.getChannelId(), SERVER.lastSmsCode(mMobile), cb));
    }

    private String number(int n) {
        // Card numbers are 6222, then the mobile, then n; a different n per card keeps one
        // member's cards apart.
        return "6222" + mMobile + n;
    }

    private String last4(int n) {
        // Index 12 is four characters from the end for an eleven-digit mobile: mobile 12345678901
        // with n 1 gives 6222123456789011, whose last4 is 9011.
        return number(n).substring(12);
    }

    private List<BankCard> cards() {
        final BankCardApi api = api(BankCardApi.class);
        // Reads the cards from the server, not from any screen.
        return call(api::getMemberBankCards);
    }

    private BigDecimal balance() {
        final AccountApi api = api(AccountApi.class);
        AccountBalance balance = call(api::balance);
        // The balance is read from the server as a BigDecimal; BigDecimal.equals also compares
        // scale, so the expected values are written as, e.g., 600.00, not 600.
        return balance.getBalance();
    }

    /**
     * MainActivity with the Me tab tapped and its header loaded.
     */
    private MainActivity meTab() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = mMain.get();
        ((android.view.ViewGroup) main.findViewById(R.id.tab_switcher)).getChildAt(3).performClick();
        // usable_total starts out with a fixed text; waiting until it differs from that and is
        // non-empty means the balance answer has arrived.
        until(() -> main.findViewById(R.id.usable_total) != null && !text(main, R.id.usable_total).equals("一一")
                && !text(main, R.id.usable_total).isEmpty());
        // the app tour of a first start, and what the login left
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private Activity rechargeScreen() {
        MainActivity main = meTab();
        main.findViewById(R.id.btn_charge).performClick();
        // next() waits for the started screen, which may come only after a server answer.
        return next(main);
    }

    private Activity rechargeOrder(String amount) {
        Activity recharge = rechargeScreen();
        type(recharge, R.id.recharge_amount, amount);
        recharge.findViewById(R.id.btn_next).performClick();
        return next(recharge);
    }

    /**
     * The recharge order screen once it shows the member's first payment card.
     */
    private Activity boundCardOrder(String amount) {
        Activity order = rechargeOrder(amount);
        // bank_name can be found only once the order screen has shown the member's first card.
        until(() -> order.findViewById(R.id.bank_name) != null);
        return order;
    }

    /**
     * Types the payment code the stand-in sent to the member's mobile and confirms; returns the screen started next.
     */
    private Activity pay(Activity confirm) {
        type(confirm, R.id.sms_code, SERVER.lastSmsCode(mMobile));
        confirm.findViewById(R.id.btn_confirm).performClick();
        return next(confirm);
    }

    private Activity withdrawScreen() {
        MainActivity main = meTab();
        main.findViewById(R.id.btn_withdraw).performClick();
        return next(main);
    }

    private Activity bankCards() {
        MainActivity main = meTab();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridview);
        // Item 6 of the Me tab grid opens the bank card list.
        grid.performItemClick(null, 6, 6);
        return next(main);
    }

    private static ListView bankCardList(Activity cards, int count) {
        // Waits for the list, its adapter and the exact row count, since rows arrive after a
        // server answer.
        until(() -> cards.findViewById(R.id.base_list_view) != null
                && ((ListView) cards.findViewById(R.id.base_list_view)).getAdapter() != null
                && ((ListView) cards.findViewById(R.id.base_list_view)).getAdapter().getCount() == count);
        return (ListView) cards.findViewById(R.id.base_list_view);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no recycled view, so the row can be read or
        // clicked without the ListView having laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Taps the view once no progress dialog shows, picks the item of the list dialog it opens, and returns its text.
     */
    private static String pick(Activity activity, int viewId, int item) {
        // A showing progress dialog would still be the latest dialog, so this wait keeps the
        // list-dialog lookup below from picking it up.
        until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(viewId).performClick();
        until(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && dialog.getListView() != null;
        });
        // After the item is clicked, the tapped view's text shows the chosen entry, and that text
        // is returned.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return text(activity, viewId);
    }

    /**
     * Taps the view that starts a card chooser for a result, picks the card at the position in it, and hands the
     * result back. Returns the chooser.
     */
    private static Activity choose(Activity from, int viewId, int position) {
        from.findViewById(viewId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity(); // the same start, so that next() sees only later ones
        Activity chooser = Robolectric.buildActivity(classOf(request.intent), request.intent).setup().get();
        final ListView list = (ListView) chooser.findViewById(R.id.bank_card_list);
        // Waits for the chooser's cards to load before clicking at that position.
        until(() -> list.getCount() > position);
        list.performItemClick(null, position, position);
        assertTrue(chooser.isFinishing());
        // The chooser's result code and data are handed back to the starting screen so that it
        // shows the chosen card.
        shadowOf(from).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return chooser;
    }

    /**
     * Builds the activity the given one starts next (after the stand-in answered, where it calls it).
     */
    private static Activity next(final Activity from) {
        final Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; getNextStartedActivity
        // consumes each start, so two next() calls on one screen return its first and then its
        // second start.
        until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(classOf(started[0]), started[0]).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class missing from the test classpath fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text directly; the field's watchers still run, as the cut to two decimals in j35
     * shows.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view and expects the toast of a check made before any call.
     */
    private static void checks(Activity activity, int id, String toast) {
        // Clears earlier toasts so that an older toast with the same text cannot pass the check.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // ButterKnife takes the next click only once the looper ran
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean shows(View view, String text) {
        // Depth-first search of the view tree for a shown TextView with exactly this text.
        if (view instanceof TextView) return view.isShown() && text.equals(((TextView) view).getText().toString());
        if (!(view instanceof android.view.ViewGroup)) return false;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Waits for the toast (the stand-in's answer).
     */
    private static void toast(String text) {
        // Reset first so that only a toast shown after this call can match.
        ShadowToast.reset();
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Runs the main looper with its clock moving (refreshes and polls are posted delayed) until the condition holds.
     */
    private static void until(Callable<Boolean> condition) {
        TestServer.waitFor(condition, 100);
    }

    private static <T> T api(Class<T> type) {
        // Uses the app's own V1 ApiManager, so setup calls take the same path as calls made from
        // the screens.
        return ApiManager.getV1().create(type);
    }
}
