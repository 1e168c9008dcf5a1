/*
 * Runs the member's sign-in, registration, recovery, account-opening and security screens end to
 * end under Robolectric, against the shared stub server. Screens are chained the way the app
 * chains them: a tap or key starts an activity, then open waits for an intent of the expected
 * class and builds the activity from it, so a test holds several live screens at once. Server
 * state is seeded or checked over plain HTTP through status, and SMS codes and captcha texts are
 * read back from the server. The main looper runs after every tap and waits advance its clock, so
 * callbacks, toasts and delayed posts land before each assertion.
 */
package com.ralsavio.platform.member.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavio.platform.member.AppContext;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.TestServer;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.managers.OpenAccountManager;
import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.utils.GestureUtil;
import com.ralsavio.platform.member.views.activities.GestureUnlockActivity;
import com.ralsavio.platform.member.views.activities.auth.ChangeLoginPasswordActivity;
import com.ralsavio.platform.member.views.activities.auth.ChangeMobileActivity;
import com.ralsavio.platform.member.views.activities.auth.ChangeTradePasswordActivity;
import com.ralsavio.platform.member.views.activities.auth.FindLoginPasswordActivity;
import com.ralsavio.platform.member.views.activities.auth.FindTradePasswordActivity;
import com.ralsavio.platform.member.views.activities.auth.FindTradePasswordFinalActivity;
import com.ralsavio.platform.member.views.activities.auth.IdentificationActivity;
import com.ralsavio.platform.member.views.activities.auth.LoginActivity;
import com.ralsavio.platform.member.views.activities.auth.MobileCertificationActivity;
import com.ralsavio.platform.member.views.activities.auth.RealNameCertificationActivity;
import com.ralsavio.platform.member.views.activities.auth.RegisterActivity;
import com.ralsavio.platform.member.views.activities.auth.RegisterFinalActivity;
import com.ralsavio.platform.member.views.activities.auth.ResetLoginPasswordActivity;
import com.ralsavio.platform.member.views.activities.auth.SetTradePasswordActivity;
import com.ralsavio.platform.member.views.activities.main.MainActivity;
import com.ralsavio.platform.member.views.activities.member.BankCardActivity;
import com.ralsavio.platform.member.views.activities.member.CalendarActivity;
import com.ralsavio.platform.member.views.activities.member.ChangeGestureActivity;
import com.ralsavio.platform.member.views.activities.member.CouponActivity;
import com.ralsavio.platform.member.views.activities.member.MemberInfoActivity;
import com.ralsavio.platform.member.views.activities.product.ProductPurchaseActivity;
import com.ralsavio.platform.member.views.components.TitleHeaderBar;
import com.ralsavio.platform.member.views.components.tabbar.TabSwitcherLayout;
import com.ralsavio.platform.member.views.fragments.main.HomeFragment;
import com.ralsavio.platform.member.views.fragments.main.MemberFragment;
import com.ralsavio.platform.member.views.widgets.lock.GestureLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.ralsavio.platform.member.TestServer.PASSWORD;
import static com.ralsavio.platform.member.TestServer.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Getting in and out, opening the account and the security settings (J15-J21, J58-J65), run from the
 * screens a member starts them on, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    /**
     * J15: from the login page the Me tab opens, with a wrong SMS code and the agreement unticked once; then J16 there.
     */
    @Test
    public void registerAndLogIn() {
        String mobile = TestServer.newMobile();
        // With no member logged in, tapping the fourth tab starts the login screen.
        LoginActivity login = open(tab(main(), 3), LoginActivity.class);
        click(login, R.id.register_account);
        RegisterActivity register = open(login, RegisterActivity.class);
        type(register, R.id.mobile, mobile);
        // The captcha text is looked up on the server through the cookie its image came with.
        type(register, R.id.captcha, captcha(register));
        click(register, R.id.send_sms_code);
        // The button's text turning to its resend countdown shows that the SMS request went
        // through.
        waitFor(() -> text(register, R.id.send_sms_code).startsWith("重新发送"));
        String code = SERVER.lastSmsCode(mobile);
        // Picks a code sure to be wrong: 111111 when the real one is 000000, otherwise 000000.
        type(register, R.id.sms_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("短信验证码错误", toastAfter(() -> click(register, R.id.submit)));
        type(register, R.id.sms_code, code);
        click(register, R.id.submit);

        RegisterFinalActivity registerFinal = open(register, RegisterFinalActivity.class);
        type(registerFinal, R.id.username, "u" + mobile);
        type(registerFinal, R.id.password, PASSWORD);
        type(registerFinal, R.id.confirm_password, PASSWORD);
        // The first tap unticks the agreement so submit is refused; the second tap ticks it again.
        click(registerFinal, R.id.agree);
        assertEquals("您需要同意注册协议", toastAfter(() -> click(registerFinal, R.id.submit)));
        click(registerFinal, R.id.agree);
        assertEquals("注册成功", toastAfter(() -> click(registerFinal, R.id.submit)));

        // A successful registration starts the login screen, where the username typed at
        // registration signs in.
        LoginActivity again = open(registerFinal, LoginActivity.class);
        type(again, R.id.form_username, "u" + mobile);
        type(again, R.id.form_password, PASSWORD);
        assertEquals("登录成功", toastAfter(() -> click(again, R.id.submit_sign_in)));
        // The cached member carries both the registered mobile and the chosen username.
        assertEquals(mobile, MemberCache.readMember().getMobile());
        assertEquals("u" + mobile, MemberCache.readMember().getUsername());
    }

    /**
     * J16: Back on the login page goes home; the purchase page's login (FINISH), with its empty fields and a
     * wrong password.
     */
    @Test
    public void logInFromThePurchasePage() {
        String mobile = TestServer.newMobile();
        // Seeds the member straight on the server, with the password's MD5 and the mobile as both
        // username and mobile number.
        SERVER.addMember(mobile, CipherUtil.md5(PASSWORD), mobile);
        MainActivity main = main();
        LoginActivity fromTab = open(tab(main, 3), LoginActivity.class);
        // Back on the login screen opened from the tab goes home: MainActivity is started with
        // CLEAR_TOP and the login screen finishes.
        fromTab.onBackPressed();
        Intent home = shadowOf(fromTab).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masking keeps any other flags on the intent from failing the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(fromTab.isFinishing());

        // A tap on the experience product grid opens its purchase page.
        click(main.findViewById(R.id.experience_grid));
        ProductPurchaseActivity buy = open(main, ProductPurchaseActivity.class);
        // The logged-out balance text appears once the page has loaded.
        waitFor(() -> "登录后查看".equals(text(buy, R.id.balance)));
        click(buy, R.id.purchase);
        LoginActivity login = open(buy, LoginActivity.class);
        // An empty username is refused first, and then a missing password.
        type(login, R.id.form_username, "");
        assertEquals("请输入用户名", toastAfter(() -> click(login, R.id.submit_sign_in)));
        type(login, R.id.form_username, mobile);
        assertEquals("请输入密码", toastAfter(() -> click(login, R.id.submit_sign_in)));
        type(login, R.id.form_password, "wrong1");
        assertEquals("用户名或密码错误", toastAfter(() -> click(login, R.id.submit_sign_in)));
        // A wrong password leaves the app logged out.
        assertFalse(AuthUtil.isLogin());
        type(login, R.id.form_password, PASSWORD);
        assertEquals("登录成功", toastAfter(() -> click(login, R.id.submit_sign_in)));
        // Opened with FINISH, the login screen just closes on success, and main stays on the home
        // tab.
        assertTrue(login.isFinishing());
        assertEquals(mobile, AuthUtil.getLoginUsername());
        assertEquals(HomeFragment.class, shownTab(main));
    }

    /**
     * J17, with an empty captcha and a wrong SMS code (refused at the second step).
     */
    @Test
    public void recoverLoginPassword() {
        String mobile = TestServer.newMobile();
        SERVER.addMember(mobile, CipherUtil.md5(PASSWORD), mobile);
        LoginActivity login = open(tab(main(), 3), LoginActivity.class);
        click(login, R.id.forget_password);
        FindLoginPasswordActivity find = open(login, FindLoginPasswordActivity.class);
        type(find, R.id.mobile, mobile);
        // The captcha is read before it is typed, so the first send goes out with the captcha
        // field still empty.
        String captcha = captcha(find);
        assertEquals("请填写图形验证码", toastAfter(() -> click(find, R.id.send_sms_code)));
        type(find, R.id.captcha, captcha);
        click(find, R.id.send_sms_code);
        waitFor(() -> text(find, R.id.send_sms_code).startsWith("重新发送"));
        String code = SERVER.lastSmsCode(mobile);
        // A wrong code passes the first screen and is only refused at the reset step.
        type(find, R.id.sms_code, code.equals("000000") ? "111111" : "000000");
        click(find, R.id.submit);

        ResetLoginPasswordActivity wrongCode = open(find, ResetLoginPasswordActivity.class);
        type(wrongCode, R.id.password, "new456");
        type(wrongCode, R.id.confirm_password, "new456");
        assertEquals("短信验证码错误", toastAfter(() -> click(wrongCode, R.id.submit)));
        // The first screen is still alive, so the right code is typed there and submitted again,
        // and a fresh reset screen is built from the new intent.
        type(find, R.id.sms_code, code);
        click(find, R.id.submit);
        ResetLoginPasswordActivity reset = open(find, ResetLoginPasswordActivity.class);
        type(reset, R.id.password, "new456");
        type(reset, R.id.confirm_password, "new456");
        assertEquals("登录密码修改成功,请重新登录", toastAfter(() -> click(reset, R.id.submit)));

        // After the reset the login screen opens, and only the new password is tried.
        LoginActivity again = open(reset, LoginActivity.class);
        type(again, R.id.form_username, mobile);
        type(again, R.id.form_password, "new456");
        assertEquals("登录成功", toastAfter(() -> click(again, R.id.submit_sign_in)));
    }

    /**
     * J18 from the Me tab's title bar: the tabs go home, the header blanks, the old token is refused.
     */
    @Test
    public void logOutFromMemberInfo() {
        TestServer.loginNewMember();
        // The session is kept aside to prove that the server refuses it after logout.
        String uuid = AuthUtil.getLoginUuid(), token = AuthUtil.getAuthToken();
        MainActivity main = tab(main(), 3);
        assertEquals(MemberFragment.class, shownTab(main));
        // A digit in the total shows that the member's data has loaded.
        waitFor(() -> text(main, R.id.account_total).matches(".*\\d.*"));
        // The left image of the shown tab's title bar opens the member info screen.
        click(((TitleHeaderBar) shown(main).findViewById(R.id.title_header_bar)).getLeftImageView());
        MemberInfoActivity info = open(main, MemberInfoActivity.class);
        click(info, R.id.logout);
        AlertDialog confirm = dialog();
        assertEquals("确定要退出登录吗?", message(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        // Confirming logs out and finishes the info screen.
        waitFor(info::isFinishing);
        assertFalse(AuthUtil.isLogin());
        assertEquals(HomeFragment.class, shownTab(main));
        // The header total goes back to its logged-out text.
        assertEquals("一一", text(main, R.id.account_total));
        // The old uuid and token now get 401 from the server.
        assertEquals(401, status("GET", "/members/base_info", null, uuid, token));
    }

    /**
     * A 401 logs out and opens login; the login guards; login without a behaviour and with ACCOUNT_PAGE.
     */
    @Test
    public void expiredSessionAndLoginGuards() {
        String mobile = TestServer.loginNewMember();
        // Ends the session on the server only, so the app still holds a token that will get 401.
        assertEquals(200, status("GET", "/members/logout", null));
        // Opening the Me tab makes a request that meets the 401, which logs out and starts login
        // while main falls back to home.
        MainActivity main = tab(main(), 3);
        LoginActivity login = open(main, LoginActivity.class);
        assertFalse(AuthUtil.isLogin());
        assertEquals(HomeFragment.class, shownTab(main));

        // Each of these screens, built directly while logged out, starts login at once.
        for (Class<? extends Activity> guarded : Arrays.asList(CalendarActivity.class, BankCardActivity.class,
                CouponActivity.class)) {
            open(Robolectric.buildActivity(guarded).setup().get(), LoginActivity.class);
        }
        // Tapping the Me tab while logged out starts login and leaves main on home.
        tab(main, 3);
        open(main, LoginActivity.class);
        assertEquals(HomeFragment.class, shownTab(main));

        // The login screen opened by the 401 is reused, and only the password is typed.
        type(login, R.id.form_password, PASSWORD);
        // The username field already holds the last member's mobile.
        assertEquals(mobile, text(login, R.id.form_username));
        click(login, R.id.submit_sign_in);
        // Login without a behaviour goes back to MainActivity.
        open(login, MainActivity.class);
        // goLoginPageForMainPage opens login with ACCOUNT_PAGE, after which main shows the Me tab.
        ActivityLauncher.goLoginPageForMainPage(main);
        LoginActivity toAccount = open(main, LoginActivity.class);
        type(toAccount, R.id.form_password, PASSWORD);
        click(toAccount, R.id.submit_sign_in);
        open(toAccount, MainActivity.class);
        assertEquals(MemberFragment.class, shownTab(main));
    }

    /**
     * J19-J21: the purchase gate prompts each missing step in turn, and the last step returns to the product.
     */
    @Test
    public void openAccountThroughThePurchaseGate() {
        // A username that is not a mobile, for a member with no mobile, so every account-opening
        // step is missing.
        String username = "u" + TestServer.newMobile();
        SERVER.addMember(username, CipherUtil.md5(PASSWORD), null);
        TestServer.login(username, PASSWORD);
        MainActivity main = main();
        click(main.findViewById(R.id.experience_grid));
        ProductPurchaseActivity buy = open(main, ProductPurchaseActivity.class);
        // A balance ending in the currency unit shows that the logged-in balance has loaded.
        waitFor(() -> String.valueOf(text(buy, R.id.balance)).endsWith("元"));

        // Each tap on purchase prompts the first missing step, and binding the mobile comes first.
        MobileCertificationActivity bind = gate(buy, "您还没有认证手机号,只有认证过的用户才能购买",
                MobileCertificationActivity.class);
        String mobile = TestServer.newMobile();
        type(bind, R.id.mobile, mobile);
        type(bind, R.id.captcha, captcha(bind));
        click(bind, R.id.send_sms_code);
        waitFor(() -> text(bind, R.id.send_sms_code).startsWith("重新发送"));
        // A code containing a letter is refused by the format check.
        type(bind, R.id.sms_code, "12a");
        assertEquals("请检查短信验证码格式", toastAfter(() -> click(bind, R.id.confirm)));
        type(bind, R.id.sms_code, SERVER.lastSmsCode(mobile));
        assertEquals("绑定手机成功", toastAfter(() -> click(bind, R.id.confirm)));
        // Binding the mobile leads on to real-name certification; backing out asks first, and
        // confirming leaves.
        RealNameCertificationActivity notNow = open(bind, RealNameCertificationActivity.class);
        notNow.onBackPressed();
        AlertDialog leave = dialog();
        assertEquals("您还未完成开户流程,真的不要进行实名认证吗?", message(leave));
        press(leave, DialogInterface.BUTTON_POSITIVE);
        assertTrue(notNow.isFinishing());

        // Back at the gate, real-name certification is now the missing step.
        RealNameCertificationActivity realName = gate(buy, "您还没有实名认证,只有认证过的用户才能购买",
                RealNameCertificationActivity.class);
        type(realName, R.id.real_name, "张三");
        assertEquals("请输入您的身份证号码", toastAfter(() -> click(realName, R.id.submit)));
        // The ID is built from the new mobile, so each test member gets a distinct number.
        type(realName, R.id.identity_number, idNumber(mobile));
        click(realName, R.id.submit);
        // Certification leads on to setting the trade password; backing out there leaves that step
        // for the gate.
        open(realName, SetTradePasswordActivity.class).onBackPressed();

        SetTradePasswordActivity trade = gate(buy, "您还没有设置交易密码,先去设置交易密码吧",
                SetTradePasswordActivity.class);
        type(trade, R.id.trade_password, "trade123");
        type(trade, R.id.confirm_trade_password, "trade124");
        assertEquals("两次输入的交易密码不一致", toastAfter(() -> click(trade, R.id.submit)));
        type(trade, R.id.confirm_trade_password, "trade123");
        assertEquals("设置交易密码成功", toastAfter(() -> click(trade, R.id.submit)));
        // The last step returns to the product with exactly CLEAR_TOP and the product uuid extra.
        Intent back = shadowOf(trade).getNextStartedActivity();
        assertEquals(ProductPurchaseActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertTrue(back.getStringExtra("key_product_uuid") != null);
        assertTrue(trade.isFinishing());

        // With all steps done, the gate no longer intercepts.
        assertFalse(OpenAccountManager.intercept(buy, null));
        // The cached name is masked except for its last character.
        assertEquals("**三", MemberCache.readMember().getName());
        // The bound mobile now logs in with the login password.
        assertEquals(200, status("POST", "/members/login",
                "username=" + mobile + "&password=" + CipherUtil.md5(PASSWORD), null, null));
        assertTrue(tradePasswordIs("trade123"));
    }

    /**
     * J58, and J21 from the basic info page, which comes back to it.
     */
    @Test
    public void basicInfoAndTradePasswordFromIt() {
        // A member with the real name certified and no trade password.
        String mobile = member(true, null);
        MemberInfoActivity info = memberInfo();
        waitFor(() -> text(info, R.id.real_name).equals("**三"));
        assertEquals(mobile, text(info, R.id.username));
        assertEquals(mobile, text(info, R.id.mobile));
        // e.g. mobile 13900000123 gives the ID 11010113900000123X, shown as 110, eight stars, then
        // 123X.
        assertEquals("110********" + mobile.substring(8) + "X", text(info, R.id.identity_number));
        // The certification entry is hidden once the member is certified.
        assertEquals(View.GONE, info.findViewById(R.id.real_name_certification).getVisibility());
        assertEquals("修改手机号", text(info, R.id.change_mobile));
        assertEquals("设置交易密码", text(info, R.id.change_trade_password));

        click(info, R.id.change_trade_password);
        SetTradePasswordActivity trade = open(info, SetTradePasswordActivity.class);
        type(trade, R.id.trade_password, "trade123");
        // A missing confirmation is refused.
        assertEquals("请输入确认交易密码", toastAfter(() -> click(trade, R.id.submit)));
        type(trade, R.id.confirm_trade_password, "trade123");
        assertEquals("设置交易密码成功", toastAfter(() -> click(trade, R.id.submit)));
        // Success returns to member info, whose label then changes to changing the trade password.
        assertEquals(MemberInfoActivity.class.getName(),
                shadowOf(trade).getNextStartedActivity().getComponent().getClassName());
        assertEquals("修改交易密码", text(info, R.id.change_trade_password));
        assertTrue(tradePasswordIs("trade123"));
        // The member file keeps no form of the trade password, only that one is set.
        assertFalse(AppContext.instance().getSharedPreferences("com.ralsavio.member.center.member_file", 0)
                .getAll().containsValue(CipherUtil.md5("trade123")));
    }

    /**
     * J59, with a wrong old password.
     */
    @Test
    public void changeLoginPassword() {
        String mobile = member(false, null);
        MemberInfoActivity info = memberInfo();
        click(info, R.id.change_login_password);
        ChangeLoginPasswordActivity change = open(info, ChangeLoginPasswordActivity.class);
        type(change, R.id.origin_password, "wrong1");
        type(change, R.id.new_password, "new456");
        type(change, R.id.confirm_password, "new456");
        assertEquals("原始密码错误", toastAfter(() -> click(change, R.id.submit)));
        type(change, R.id.origin_password, PASSWORD);
        assertEquals("修改登录密码成功", toastAfter(() -> click(change, R.id.submit)));
        assertTrue(change.isFinishing());
        // The form body for logging in as this member; the old and the new password are both tried
        // after the change.
        String login = "username=" + mobile + "&password=";
        assertEquals(200, status("POST", "/members/login", login + CipherUtil.md5("new456"), null, null));
        // The server refuses the old password with 400.
        assertEquals(400, status("POST", "/members/login", login + CipherUtil.md5(PASSWORD), null, null));
    }

    /**
     * J61 from J60's link, then J60 with the replaced old password.
     */
    @Test
    public void recoverAndChangeTradePassword() {
        String mobile = member(true, "trade123");
        MemberInfoActivity info = memberInfo();
        // Waits for the label showing that a trade password is set, so the tap opens the change
        // screen rather than the set screen.
        waitFor(() -> text(info, R.id.change_trade_password).equals("修改交易密码"));
        click(info, R.id.change_trade_password);
        ChangeTradePasswordActivity forgot = open(info, ChangeTradePasswordActivity.class);
        // The change screen's forgotten-password link leads to recovery.
        click(forgot, R.id.forget_trade_password);
        FindTradePasswordActivity find = open(forgot, FindTradePasswordActivity.class);
        type(find, R.id.mobile, mobile);
        type(find, R.id.captcha, captcha(find));
        click(find, R.id.send_sms_code);
        waitFor(() -> text(find, R.id.send_sms_code).startsWith("重新发送"));
        type(find, R.id.sms_code, SERVER.lastSmsCode(mobile));
        // The ID number is required next.
        assertEquals("请填写您的身份证号", toastAfter(() -> click(find, R.id.submit)));
        type(find, R.id.identity_number, idNumber(mobile));
        click(find, R.id.submit);
        FindTradePasswordFinalActivity reset = open(find, FindTradePasswordFinalActivity.class);
        type(reset, R.id.trade_password, "trade456");
        type(reset, R.id.confirm_trade_password, "trade456");
        assertEquals("设置交易密码成功", toastAfter(() -> click(reset, R.id.submit)));
        // Recovery returns to member info with exactly CLEAR_TOP.
        Intent back = shadowOf(reset).getNextStartedActivity();
        assertEquals(MemberInfoActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());

        click(info, R.id.change_trade_password);
        ChangeTradePasswordActivity change = open(info, ChangeTradePasswordActivity.class);
        type(change, R.id.origin_password, "trade123");
        type(change, R.id.new_password, "trade789");
        type(change, R.id.confirm_password, "trade789");
        // The password replaced during recovery is refused as the old one.
        assertEquals("原始交易密码错误", toastAfter(() -> click(change, R.id.submit)));
        type(change, R.id.origin_password, "trade456");
        assertEquals("修改交易密码成功", toastAfter(() -> click(change, R.id.submit)));
        assertTrue(change.isFinishing());
        assertTrue(tradePasswordIs("trade789"));
    }

    /**
     * J62, with a wrong ID number.
     */
    @Test
    public void changeMobile() {
        String mobile = member(true, null);
        MemberInfoActivity info = memberInfo();
        waitFor(() -> text(info, R.id.real_name).equals("**三"));
        click(info, R.id.change_mobile);
        IdentificationActivity identify = open(info, IdentificationActivity.class);
        type(identify, R.id.login_password, PASSWORD);
        // Swapping the final X for 0 gives a wrong ID number.
        type(identify, R.id.identity_number, idNumber(mobile).replace('X', '0'));
        assertEquals("登录密码或身份证号错误", toastAfter(() -> click(identify, R.id.submit)));
        type(identify, R.id.identity_number, idNumber(mobile));
        click(identify, R.id.submit);

        ChangeMobileActivity change = open(identify, ChangeMobileActivity.class);
        String newMobile = TestServer.newMobile();
        type(change, R.id.mobile, newMobile);
        type(change, R.id.captcha, captcha(change));
        click(change, R.id.send_sms_code);
        waitFor(() -> text(change, R.id.send_sms_code).startsWith("重新发送"));
        type(change, R.id.sms_code, SERVER.lastSmsCode(newMobile));
        assertEquals("修改手机号码成功", toastAfter(() -> click(change, R.id.submit)));
        // Success returns to member info, and the screen built earlier already shows the new
        // mobile.
        open(change, MemberInfoActivity.class);
        assertEquals(newMobile, text(info, R.id.mobile));
        // The new mobile now logs in with the login password.
        assertEquals(200, status("POST", "/members/login",
                "username=" + newMobile + "&password=" + CipherUtil.md5(PASSWORD), null, null));
    }

    /**
     * J63 and J64 from the basic info page, then the forgotten gesture.
     */
    @Test
    public void setChangeAndTurnOffTheGestureLock() {
        member(false, null);
        MemberInfoActivity info = memberInfo();
        SwitchCompat lock = (SwitchCompat) info.findViewById(R.id.gesture_switch);
        assertFalse(lock.isChecked());
        assertEquals("设置手势密码", text(info, R.id.change_gesture));
        click(info, R.id.change_gesture);
        ChangeGestureActivity set = open(info, ChangeGestureActivity.class);
        assertEquals("请绘制密码", text(set, R.id.tip));
        // Gestures are strings of node digits, 1 to 9 row by row; after a first drawing the screen
        // asks for a second one to match.
        draw(set, "1478");
        assertEquals("请再次绘制密码", text(set, R.id.tip));
        // A second drawing that differs asks again instead of saving.
        draw(set, "1475");
        assertEquals("与首次绘制密码不一致,请再次绘制", text(set, R.id.tip));
        draw(set, "1478");
        // A matching drawing saves the gesture, finishes the screen and turns the switch on.
        assertTrue(set.isFinishing());
        assertEquals("1478", GestureUtil.getGesture());
        assertTrue(lock.isChecked());
        assertEquals("修改手势密码", text(info, R.id.change_gesture));

        click(info, R.id.change_gesture);
        ChangeGestureActivity change = open(info, ChangeGestureActivity.class);
        // Changing asks for the old gesture first; a wrong one is rejected, and drawing continues
        // on the same screen.
        assertEquals("请绘制原始密码", text(change, R.id.tip));
        draw(change, "1475");
        assertEquals("手势密码错误,请再次绘制", text(change, R.id.tip));
        draw(change, "1478");
        assertEquals("请绘制新密码", text(change, R.id.tip));
        draw(change, "3579");
        draw(change, "3579");
        assertEquals("3579", GestureUtil.getGesture());

        // Tapping the switch while it is on asks for the gesture before turning it off, and the
        // old gesture is now wrong.
        click(lock);
        ChangeGestureActivity off = open(info, ChangeGestureActivity.class);
        draw(off, "1478");
        assertEquals("手势密码错误,请再次绘制", text(off, R.id.tip));
        draw(off, "3579");
        assertTrue(off.isFinishing());
        assertFalse(GestureUtil.isGestureEnabled());
        assertFalse(lock.isChecked());

        // Tapping the switch while it is off, then backing out of the screen that opens, leaves
        // the lock off.
        click(lock);
        open(info, ChangeGestureActivity.class).onBackPressed();
        assertFalse(lock.isChecked());
        assertFalse(GestureUtil.isGestureEnabled());

        // The forgotten-gesture link asks to log in again, which logs out, clears the gesture and
        // opens login.
        click(info, R.id.change_gesture);
        ChangeGestureActivity forgot = open(info, ChangeGestureActivity.class);
        click(forgot, R.id.forget_gesture_password);
        AlertDialog relogin = dialog();
        assertEquals("忘记手势密码,需重新登录", message(relogin));
        press(relogin, DialogInterface.BUTTON_POSITIVE);
        assertFalse(AuthUtil.isLogin());
        assertNull(GestureUtil.getGesture());
        open(forgot, LoginActivity.class);
    }

    /**
     * J65: the recent apps keep the app open, the home key and the screen lock lock it; five wrong gestures log out.
     */
    @Test
    public void gestureLockAfterTheHomeKey() {
        String mobile = member(false, null);
        // The gesture is stored directly instead of being drawn on the settings screen.
        GestureUtil.setGesture("1478");
        GestureUtil.setGestureEnabled();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Leaving through recent apps keeps the app unlocked.
        leaveAndReturn(controller, "recentapps");
        assertTrue(AppContext.instance().isUnlocked());
        // Leaving through the home key locks the app, and the unlock screen opens on return.
        leaveAndReturn(controller, "homekey");
        GestureUnlockActivity unlock = open(main, GestureUnlockActivity.class);
        assertEquals(mobile, text(unlock, R.id.username));
        draw(unlock, "1475");
        // One wrong drawing leaves four tries.
        assertEquals("密码错误,还可以输入4次", text(unlock, R.id.error_tip));
        draw(unlock, "1478");
        assertTrue(AppContext.instance().isUnlocked());
        open(unlock, MainActivity.class);

        // Locking the screen locks the app too.
        leaveAndReturn(controller, "lock");
        GestureUnlockActivity again = open(main, GestureUnlockActivity.class);
        // Five wrong drawings in a row turn gesture unlocking off.
        for (int i = 0; i < 5; i++) {
            draw(again, "1475");
        }
        AlertDialog closed = dialog();
        assertEquals("您已连续5次输错手势,手势解锁已关闭,请重新登录", message(closed));
        press(closed, DialogInterface.BUTTON_POSITIVE);
        assertFalse(AuthUtil.isLogin());
        assertFalse(GestureUtil.isGestureEnabled());
        LoginActivity login = open(again, LoginActivity.class);
        // The login screen consumes Back and stays open.
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(login.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The system dialogs close for the reason (the home key, the recent apps, the screen lock), the app
     * goes to the background and the member comes back to the screen.
     */
    private static void leaveAndReturn(ActivityController<? extends Activity> controller, String reason) {
        // The broadcast carries the reason for closing the system dialogs; idling delivers it
        // before the activity goes to the background and back.
        controller.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        idle();
        controller.pause().stop().restart().start().resume();
    }

    /**
     * Draws the gesture (node numbers 1-9, row by row) on the screen's lock view with the finger, and waits
     * out the view's reset.
     */
    private static void draw(Activity activity, String gesture) {
        GestureLockView view = (GestureLockView) activity.findViewById(R.id.lock_view);
        int width = view.getWidth(), height = view.getHeight(), size = Math.min(width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        // Three nodes of radius r and four equal gaps span the square; e.g. size 600 gives r 60
        // and gap (600 - 360) / 4 = 60. size / 10 is integer division.
        float r = size / 10, gap = (size - 6 * r) / 4;
        for (int i = 0; i < gesture.length(); i++) {
            // e.g. the digit 8 is node 7, at row 2, column 1.
            int node = gesture.charAt(i) - '1', row = node / 3, column = node % 3;
            // This is the node's centre, with the square centred in the view; e.g. for size 600
            // and column 1 it is 120 + 180 = 300 px in from the square's left edge.
            float x = (width - size) / 2 + (column + 1) * gap + (column * 2 + 1) * r;
            float y = (height - size) / 2 + (row + 1) * gap + (row * 2 + 1) * r;
            // The first node starts the touch, each later node is moved to, and the last one also
            // lifts the finger there.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            if (i == gesture.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /**
     * A member logged in to the app with a mobile (its username), with the real name 张三 and a trade
     * password when asked.
     */
    private static String member(boolean realName, String tradePassword) {
        // Logs a fresh member in first, so the server calls below run as that member.
        String mobile = TestServer.loginNewMember();
        try {
            if (realName) {
                // The name is URL-encoded as UTF-8 for the form body.
                assertEquals(200, status("POST", "/members/verify_id_card",
                        "number=" + idNumber(mobile) + "&name=" + URLEncoder.encode("张三", "UTF-8")));
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        if (tradePassword != null) {
            // The trade password goes to the server as its MD5.
            assertEquals(200, status("POST", "/members/set_trade_password",
                    "tradePassword=" + CipherUtil.md5(tradePassword)));
        }
        return mobile;
    }

    /**
     * 110101, the 11-digit mobile and X make 18 characters, unique per mobile.
     */
    private static String idNumber(String mobile) {
        return "110101" + mobile + "X";
    }

    /**
     * Tests the trade password without changing it: a change whose old and new values are the same
     * MD5 succeeds only when the old one matches, and it leaves the password as it was.
     */
    private static boolean tradePasswordIs(String password) {
        String md5 = CipherUtil.md5(password);
        return status("POST", "/members/change_trade_password",
                "oldTradePassword=" + md5 + "&tradePassword=" + md5) == 200;
    }

    /**
     * The Me tab's grid item 基本信息.
     */
    private static MemberInfoActivity memberInfo() {
        MainActivity main = tab(main(), 3);
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        return open(main, MemberInfoActivity.class);
    }

    /**
     * Taps 立即投资 and follows the purchase gate's prompt.
     */
    private static <T extends Activity> T gate(ProductPurchaseActivity buy, String prompt, Class<T> step) {
        // The purchase tap raises the gate's dialog, and its positive button leads to the missing
        // step.
        click(buy, R.id.purchase);
        AlertDialog gate = dialog();
        assertEquals(prompt, message(gate));
        press(gate, DialogInterface.BUTTON_POSITIVE);
        return open(buy, step);
    }

    /**
     * The launcher screen, with the app pointed at the stand-in.
     */
    private static MainActivity main() {
        // Touching SERVER makes sure TestServer's static block has started the server and set
        // platform.host.
        SERVER.getHost();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Taps the main tab; returns the main screen.
     */
    private static MainActivity tab(MainActivity main, int index) {
        ((TabSwitcherLayout) main.findViewById(R.id.tab_switcher)).getTabViewByIndex(index).performClick();
        // Idling runs the work the tap posted before the caller checks the tab.
        idle();
        return main;
    }

    /**
     * The view of the tab the main screen shows.
     */
    private static View shown(MainActivity main) {
        idle();
        // The first visible fragment is the shown tab; null entries in the list are skipped.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) return f.getView();
        }
        throw new AssertionError("no tab shown");
    }

    private static Class<?> shownTab(MainActivity main) {
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) return f.getClass();
        }
        // Unlike shown, this returns null instead of failing when no tab is visible.
        return null;
    }

    /**
     * Builds the activity the app started last, once it is of the class.
     */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // peek leaves the intent in place until it names the class, and only then is it taken and
        // built, so a different started screen keeps waiting until the 10 s limit.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                && cls.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads the text of the captcha image the screen shows, from the stand-in, once the image and its
     * Captcha-Token cookie have arrived.
     */
    private static String captcha(Activity activity) {
        // The captcha image sits inside the captcha layout, and the wait covers its loading from
        // the server.
        ImageView image = (ImageView) activity.findViewById(R.id.captcha_layout).findViewById(R.id.captcha);
        waitFor(() -> image.getDrawable() != null);
        // The token is found in the default CookieManager's store and handed to the server, which
        // returns the text behind it.
        for (HttpCookie cookie : ((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies()) {
            if (cookie.getName().equals("Captcha-Token")) return SERVER.captchaText(cookie.getValue());
        }
        throw new AssertionError("no captcha token");
    }

    /**
     * A tap; ButterKnife takes the next one only after the main looper ran.
     */
    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * As TestServer.waitFor, letting the app's clock run too (for its delayed refreshes and countdowns).
     */
    private static void waitFor(Callable<Boolean> condition) {
        // Advances the clock 10 ms per check, within TestServer's 10 s limit of wall time.
        TestServer.waitFor(condition, 10);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText fills the field without key events, and the field's text watchers still see the
     * change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The text of the view, or null while the screen does not show it yet.
     */
    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * The text of the next toast the action leads to.
     */
    private static String toastAfter(Runnable action) {
        // Counting first means a toast shown before the action is never taken for its result.
        int count = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > count);
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog dialog() {
        // Idling first lets a posted show run; the latest dialog is then cast to the support
        // AlertDialog.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the framework id of the dialog's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(AlertDialog dialog, int which) {
        // The press goes through click, so the looper runs after it.
        click(dialog.getButton(which));
    }

    /**
     * The HTTP status the stand-in answers, with the member headers when a uuid is given.
     */
    private static int status(String method, String path, String form, String uuid, String token) {
        try {
            // A direct request to the server that goes around the app's Retrofit client.
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER.getHost() + path).openConnection();
            connection.setRequestMethod(method);
            // The member headers are sent only with a uuid; without one the request carries none.
            if (uuid != null) {
                connection.setRequestProperty("Member-Uuid", uuid);
                connection.setRequestProperty("Member-Token", token);
            }
            if (form != null) {
                // The form is written as UTF-8 bytes, and a null form sends no body.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // getResponseCode returns error statuses such as 400 and 401 as values, so only I/O
            // failures become assertion errors.
            return connection.getResponseCode();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * As the member logged in to the app.
     */
    private static int status(String method, String path, String form) {
        // Uses the app's current session, so the call acts as the member the app has logged in.
        return status(method, path, form, AuthUtil.getLoginUuid(), AuthUtil.getAuthToken());
    }
}
