/*
 * First step of recovering the login password: the user gives a mobile number and an SMS code, and
 * the code can only be requested after answering a picture captcha. The captcha widget reports its
 * token through onCaptchaRefreshed. sendSmsCode sends that token with the typed captcha text, the
 * mobile number and the reset-login-password SMS type. On success the send button starts its
 * countdown, and when the countdown ends a new captcha is loaded. onSubmit only checks the format
 * of the mobile number and code, then passes both to ResetLoginPasswordActivity; the code itself
 * is not verified here.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.SmsType;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.CommonApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.components.CaptchaLayout;
import com.ralsavio.platform.member.views.components.SendSmsCodeButton;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Description: 找回登陆密码第一步
 */
public class FindLoginPasswordActivity extends BaseActivity
        implements SendSmsCodeButton.OnSendSmsCodeListener, CaptchaLayout.OnCaptchaRefreshedListener {

    /**
     * Bundle key under which captchaToken survives activity recreation.
     */
    private static final String STATE_CAPTCHA_TOKEN = "state_captcha_token";

    @Bind(R.id.send_sms_code)
    SendSmsCodeButton mSendSmsCodeButton;

    @Bind(R.id.mobile)
    EditText mobile;

    @Bind(R.id.captcha_layout)
    CaptchaLayout mCaptchaLayout;

    @Bind(R.id.captcha)
    EditText captcha;

    @Bind(R.id.sms_code)
    EditText smsCode;

    /**
     * Token of the captcha currently shown, set by onCaptchaRefreshed. It is null until the first
     * refresh unless it was restored from saved state.
     */
    private String captchaToken;
    private CommonApi mCommonApi;

    @Override
    public boolean isNeedUnlock() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_find_login_password);
        // These listener calls use the bound widget fields, so the fields must already be bound
        // once setContentView returns.
        mSendSmsCodeButton.setOnSendSmsCodeListener(this);
        mCaptchaLayout.setOnCaptchaRefreshedListener(this);

        if (savedInstanceState != null) {
            // Restores the token so that a captcha answered before recreation can still be sent.
            // If the key is absent, getString returns null and sendSmsCode will refuse to send.
            captchaToken = savedInstanceState.getString(STATE_CAPTCHA_TOKEN);
        }
        mCommonApi = ApiManager.getV1().create(CommonApi.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null token is stored as null, so a restored activity behaves as if no captcha had
        // loaded yet.
        outState.putString(STATE_CAPTCHA_TOKEN, captchaToken);
        super.onSaveInstanceState(outState);
    }


    @OnClick(R.id.submit)
    public void onSubmit() {
        // 提交前的简单校验
        String mobileNumber = mobile.getText().toString();
        String smsCodeNum = smsCode.getText().toString();

        // Checks run in order and stop at the first failure. For example, a bad mobile number and
        // an empty code show only the mobile-number toast.
        if (!StringUtil.isMobile(mobileNumber)) {
            ToastUtil.showToast("请填写正确的手机号码");
            return;
        }

        if (!StringUtil.isNumber(smsCodeNum)) {
            ToastUtil.showToast("请检查验证码格式");
            return;
        }

        gotoNextPage(mobileNumber, smsCodeNum);
    }

    /**
     * Passes the raw mobile number and SMS code under ResetLoginPasswordActivity's own keys, so
     * that activity must read the same keys.
     */
    private void gotoNextPage(String mobile, String smsCode) {
        Bundle bundle = new Bundle();
        bundle.putString(ResetLoginPasswordActivity.ARG_MOBILE, mobile);
        bundle.putString(ResetLoginPasswordActivity.ARG_SMS_CODE, smsCode);

        ActivityLauncher.go(FindLoginPasswordActivity.this, ResetLoginPasswordActivity.class, bundle);
    }

    @Override
    public void sendSmsCode() {
        // 向后台发送短信验证码
        // 验证手机的合法性,手机号或者验证码为空的情况
        final String mobileNumber = mobile.getText().toString();
        // The mobile number is checked before the captcha, so a wrong number is reported even if
        // the captcha is also empty.
        if (!StringUtil.isMobile(mobileNumber)) {
            ToastUtil.showToast("请填写正确的手机号码");
            return;
        }

        // 验证图形验证码,图形验证码或者token为空的情况
        String captchaCode = captcha.getText().toString();
        if (StringUtil.isEmpty(captchaCode)) {
            ToastUtil.showToast("请填写图形验证码");
            return;
        }
        // A missing token shows the same prompt as empty captcha text, because the send request
        // cannot be made without both.
        if (StringUtil.isEmpty(captchaToken)) {
            ToastUtil.showToast("请填写图形验证码");
            return;
        }

        // 执行发送短信操作
        mCommonApi.sendSmsCodeWithCaptcha(captchaToken, captchaCode, mobileNumber,
                SmsType.RESET_LOGIN_PASSWORD.getId(), new Callback<String>() {
                    // Retrofit's Android callbacks run on the main thread, so the button can be
                    // updated directly. The response body is ignored.
                    @Override
                    public void success(String s, Response response) {
                        // 发送成功后，开启倒计时
                        mSendSmsCodeButton.countingStart();
                    }

                    // On failure the countdown does not start, so the user can correct the captcha
                    // and tap send again.
                    @Override
                    public void failure(RetrofitError error) {
                        // 验证码发送失败后，提示消息内容
                        RestError restError = RestError.from(error);
                        ToastUtil.showToast(restError.getErrorMessage());
                    }
                });
    }

    @Override
    public void onCountdownEnd() {
        // Reloading the captcha makes the widget deliver a new token through onCaptchaRefreshed,
        // so the next send needs a fresh captcha answer.
        mCaptchaLayout.reloadCaptcha();
    }

    @Override
    public void onCaptchaRefreshed(String captchaToken) {
        // Replaces the stored token. The text already typed in the captcha field is not cleared.
        this.captchaToken = captchaToken;
    }
}
