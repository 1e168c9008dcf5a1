/*
 * Screen for moving the account to a new mobile number in two steps. sendSmsCode, triggered by
 * SendSmsCodeButton, checks the number and the picture captcha, then asks CommonApi for an SMS
 * code tied to the current captcha token; the token arrives through onCaptchaRefreshed and
 * survives recreation through the saved state. onSubmit then sends the number, the SMS code and
 * the password extra from the intent to MemberApi.changeMobile. On success the cached Member is
 * updated, a MemberInfoChangedEvent is posted and the member info screen opens.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.SmsType;
import com.ralsavio.platform.member.events.MemberInfoChangedEvent;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.models.Member;
import com.ralsavio.platform.member.network.CommonApi;
import com.ralsavio.platform.member.network.MemberApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.activities.member.MemberInfoActivity;
import com.ralsavio.platform.member.views.components.CaptchaLayout;
import com.ralsavio.platform.member.views.components.SendSmsCodeButton;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 修改手机号
 */
public class ChangeMobileActivity extends BaseActivity
        implements SendSmsCodeButton.OnSendSmsCodeListener, CaptchaLayout.OnCaptchaRefreshedListener {
    /**
     * Intent extra key for the password string, which is forwarded unchanged to changeMobile.
     */
    public static final String ARG_PASSWORD = "arg_password";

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
     * Token of the captcha image currently shown. CaptchaLayout's refresh callback sets it, it is
     * kept across recreation, and it is required before an SMS code can be requested.
     */
    private String captchaToken;

    private String passwordAfterMd5;

    private CommonApi mCommonApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_change_mobile);
        Intent intent = getIntent();
        if (intent != null) {
            passwordAfterMd5 = intent.getStringExtra(ARG_PASSWORD);
        }
        mSendSmsCodeButton.setOnSendSmsCodeListener(this);
        mCaptchaLayout.setOnCaptchaRefreshedListener(this);

        // Restores the token on recreation, so the SMS request still carries the token of the
        // captcha last reported.
        if (savedInstanceState != null) {
            captchaToken = savedInstanceState.getString(STATE_CAPTCHA_TOKEN);
        }

        mCommonApi = getRestCreator().create(CommonApi.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_CAPTCHA_TOKEN, captchaToken);
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.submit)
    public void onSubmit() {
        String mobileNumber = mobile.getText().toString();
        String smsCodeNum = smsCode.getText().toString();
        // Only the format of the number and of the SMS code is checked here; the captcha field is
        // not needed for this step.
        if (!StringUtil.isMobile(mobileNumber)) {
            ToastUtil.showToast("请填写正确的手机号码");
        } else if (!StringUtil.isNumber(smsCodeNum)) {
            ToastUtil.showToast("请检查验证码格式");
        } else {
            verifyNewMobile(mobileNumber, smsCodeNum);
        }
    }

    private void verifyNewMobile(final String mobile, final String smsCode) {
        showProgress();
        MemberApi memberApi = getRestCreator().create(MemberApi.class);
        memberApi.changeMobile(mobile, passwordAfterMd5, smsCode, new Callback<String>() {
            @Override
            public void success(String result, Response response) {
                hideProgress();
                ToastUtil.showToast("修改手机号码成功");
                // Updates the locally cached member so later reads of MemberCache see the new
                // number, then notifies subscribers through EventBus.
                Member member = MemberCache.readMember();
                member.setMobile(mobile);
                MemberCache.saveMember(member);
                EventBus.getDefault().post(new MemberInfoChangedEvent());
                ActivityLauncher.go(ChangeMobileActivity.this, MemberInfoActivity.class);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());
                // Without a password extra the screen closes after the error; with one it stays
                // open for another attempt.
                if (StringUtil.isEmpty(passwordAfterMd5)) {
                    finish();
                }
            }
        });
    }


    @Override
    public void sendSmsCode() {
        final String mobileNumber = mobile.getText().toString();
        if (!StringUtil.isMobile(mobileNumber)) {
            ToastUtil.showToast("请填写正确的手机号码");
            return;
        }
        String captchaCode = captcha.getText().toString();
        // An empty captcha input and a missing token give the same prompt, because the request
        // needs both values.
        if (StringUtil.isEmpty(captchaCode)) {
            ToastUtil.showToast("请填写图形验证码");
        } else if (StringUtil.isEmpty(captchaToken)) {
            ToastUtil.showToast("请填写图形验证码");
        } else {
            mCommonApi.sendSmsCodeWithCaptcha(captchaToken, captchaCode, mobileNumber, SmsType.CHANGE_MOBILE.getId(), new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                    // The countdown starts only after the server accepts the request; when it
                    // ends, onCountdownEnd reloads the captcha so the next request uses a fresh
                    // token.
                    mSendSmsCodeButton.countingStart();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    RestError restError = RestError.from(retrofitError);
                    String errorMessage = restError.getErrorMessage();
                    // An empty server message falls back to a fixed message about a wrong captcha.
                    ToastUtil.showToast(StringUtil.isEmpty(errorMessage) ? "发送失败!图形验证码输入错误！" : errorMessage);
                }
            });
        }
    }

    @Override
    public void onCountdownEnd() {
        mCaptchaLayout.reloadCaptcha();
    }

    @Override
    public void onCaptchaRefreshed(String captchaToken) {
        this.captchaToken = captchaToken;
    }
}
