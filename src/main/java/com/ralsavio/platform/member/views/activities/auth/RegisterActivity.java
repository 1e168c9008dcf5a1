/*
 * First step of sign-up, which collects a mobile number, a picture captcha answer and an SMS code.
 * The captcha layout reports each new captcha token through onCaptchaRefreshed. sendSmsCode pairs
 * that token with the typed answer to request an SMS, and a successful send starts the button's
 * countdown. When the countdown ends the captcha reloads, which delivers a new token. onSubmit
 * verifies the SMS code with the server and, on success, hands the mobile number and code to
 * RegisterFinalActivity.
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

public class RegisterActivity extends BaseActivity implements SendSmsCodeButton.OnSendSmsCodeListener,
        CaptchaLayout.OnCaptchaRefreshedListener {

    /**
     * Bundle key under which captchaToken survives activity recreation.
     */
    private static final String STATE_CAPTCHA_TOKEN = "state_captcha_token";

    @Bind(R.id.mobile)
    EditText mobile;
    @Bind(R.id.captcha)
    EditText captcha;
    @Bind(R.id.sms_code)
    EditText smsCode;
    @Bind(R.id.captcha_layout)
    CaptchaLayout mCaptchaLayout;
    @Bind(R.id.send_sms_code)
    SendSmsCodeButton mSendSmsCodeButton;

    /**
     * Token of the captcha currently shown, set only by onCaptchaRefreshed or restored state;
     * while it is null or empty, sendSmsCode refuses to send.
     */
    private String captchaToken;
    private CommonApi mCommonApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_register);

        // Registering this activity as both listeners is what routes the button's send requests to
        // sendSmsCode and captcha refreshes to onCaptchaRefreshed.
        mSendSmsCodeButton.setOnSendSmsCodeListener(this);
        mCaptchaLayout.setOnCaptchaRefreshedListener(this);
        // Only a recreated activity has a bundle; a fresh start leaves captchaToken null until the
        // captcha layout reports one.
        if (savedInstanceState != null) {
            captchaToken = savedInstanceState.getString(STATE_CAPTCHA_TOKEN);
        }

        mCommonApi = ApiManager.getV1().create(CommonApi.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_CAPTCHA_TOKEN, captchaToken);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isNeedUnlock() {
        return false;
    }

    @OnClick(R.id.submit)
    public void onSubmit() {
        // The final copies are what the callback later forwards, so edits made while verification
        // runs do not change what reaches the next page.
        final String mobileNumber = mobile.getText().toString();
        final String smsCodeNum = smsCode.getText().toString();

        // Checks run in order mobile, captcha answer, SMS code, and the first failure shows a
        // toast and returns without any request. Here the captcha answer only has to be non-empty;
        // it is not sent with the verification.
        if (!StringUtil.isMobile(mobileNumber)) {
            ToastUtil.showToast("请填写正确的手机号码");
            return;
        }

        String captchaCode = captcha.getText().toString();
        if (StringUtil.isEmpty(captchaCode)) {
            ToastUtil.showToast("请填写图形验证码");
            return;
        }

        if (StringUtil.isEmpty(smsCodeNum)) {
            ToastUtil.showToast("请输入短信验证码");
            return;
        } else if (!StringUtil.isNumber(smsCodeNum)) {
            ToastUtil.showToast("请检查短信验证码格式");
            return;
        }

        showProgress();
        // Verification passes the same SmsType.CAPTCHA id that sendSmsCode used when requesting
        // the code.
        mCommonApi.verifySmsCode(mobileNumber, smsCodeNum, SmsType.CAPTCHA.getId(), new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                // Both callbacks hide the progress shown above, so it is dismissed whether
                // verification succeeds or fails.
                hideProgress();
                gotoNextPage(mobileNumber, smsCodeNum);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());
            }
        });
    }

    @OnClick(R.id.login)
    public void goLogin() {
        // Goes back instead of starting a login screen, so whatever screen launched this one
        // reappears.
        onBackPressed();
    }

    /**
     * The keys come from RegisterFinalActivity, so they match the extras that activity reads in
     * onCreate.
     */
    private void gotoNextPage(String mobile, String smsCode) {
        Bundle bundle = new Bundle();
        bundle.putString(RegisterFinalActivity.ARG_MOBILE, mobile);
        bundle.putString(RegisterFinalActivity.ARG_SMS_CODE, smsCode);
        ActivityLauncher.go(this, RegisterFinalActivity.class, bundle);
    }

    @Override
    public void sendSmsCode() {
        String mobileNumber = mobile.getText().toString();

        if (!StringUtil.isMobile(mobileNumber)) {
            ToastUtil.showToast("请填写正确的手机号码");
            return;
        }

        String captchaCode = captcha.getText().toString();
        if (StringUtil.isEmpty(captchaCode)) {
            ToastUtil.showToast("请填写图形验证码");
            return;
        } else if (StringUtil.isEmpty(captchaToken)) {
            ToastUtil.showToast("请填写图形验证码");
            return;
        }

        // On success the button starts counting down. On failure an empty server message falls
        // back to a fixed toast about a wrong captcha.
        mCommonApi.sendSmsCodeWithCaptcha(captchaToken, captchaCode, mobileNumber, SmsType.CAPTCHA.getId(), new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                mSendSmsCodeButton.countingStart();
            }

            @Override
            public void failure(RetrofitError error) {
                RestError restError = RestError.from(error);
                ToastUtil.showToast(StringUtil.isEmpty(restError.getErrorMessage()) ? "发送失败!图形验证码输入错误！" : restError.getErrorMessage());
            }
        });
    }

    @Override
    public void onCountdownEnd() {
        // Reloading after the countdown shows a fresh captcha, whose token arrives through
        // onCaptchaRefreshed before the next send.
        mCaptchaLayout.reloadCaptcha();
    }

    @Override
    public void onCaptchaRefreshed(String captchaToken) {
        this.captchaToken = captchaToken;
    }
}
