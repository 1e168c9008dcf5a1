/*
 * Phone-binding step of the account-opening flow. The user asks for an SMS code through
 * SendSmsCodeButton, which calls back into sendSmsCode. That call needs a valid mobile number, the
 * typed captcha and the token last reported by CaptchaLayout. When the button's countdown ends a
 * new captcha is loaded, and onCaptchaRefreshed stores its token. onSubmit binds the number
 * through MemberApi, updates the cached Member and moves to the next missing step. It forwards the
 * launch extras so the flow can return to where it started.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.SmsType;
import com.ralsavio.platform.member.events.MemberInfoChangedEvent;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.managers.OpenAccountManager;
import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.models.Member;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.CommonApi;
import com.ralsavio.platform.member.network.MemberApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.components.CaptchaLayout;
import com.ralsavio.platform.member.views.components.SendSmsCodeButton;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MobileCertificationActivity extends BaseActivity
        implements SendSmsCodeButton.OnSendSmsCodeListener,
        CaptchaLayout.OnCaptchaRefreshedListener {

    /**
     * Launch extras passed unchanged to each later step and to OpenAccountManager.returnToSource.
     */
    private Bundle sourceBundle;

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

    private Member mMember;
    private MemberApi mMemberApi;

    /**
     * Set only through onCaptchaRefreshed or restored from saved state; null until the captcha
     * widget reports a token.
     */
    private String captchaToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_mobile_certification);

        // Restores the token so that a recreated screen can still send an SMS code against the
        // captcha already shown.
        if (savedInstanceState != null) {
            captchaToken = savedInstanceState.getString("arg_captcha_token");
        }

        setTitle("绑定手机号");

        Intent intent = getIntent();
        if (intent != null) {
            sourceBundle = intent.getExtras();
        }

        mSendSmsCodeButton.setOnSendSmsCodeListener(this);
        mCaptchaLayout.setOnCaptchaRefreshedListener(this);

        mMember = MemberCache.readMember();
        mMemberApi = ApiManager.getV1().create(MemberApi.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("arg_captcha_token", captchaToken);

        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.confirm)
    public void onSubmit() {
        String mobileNumber = mobile.getText().toString();
        String smsCodeNum = smsCode.getText().toString();

        // Only format checks run here: the number must pass isMobile and the code must be numeric.
        if (!StringUtil.isMobile(mobileNumber)) {
            ToastUtil.showToast("请填写正确的手机号码");
        } else if (!StringUtil.isNumber(smsCodeNum)) {
            ToastUtil.showToast("请检查短信验证码格式");
        } else {
            // The callback carries the submitted number, because the text field may change before
            // the response arrives.
            mMemberApi.bindMobile(mobileNumber, smsCodeNum, new BindMobileCallback(mobileNumber));
        }
    }

    class BindMobileCallback implements Callback<String> {
        private String mobileNumber;

        public BindMobileCallback(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        @Override
        public void success(String s, Response response) {
            ToastUtil.showToast("绑定手机成功");

            // The shared mMember is updated after binding, so a later onBackPressed sees the new
            // mobile and no longer asks for confirmation.
            mMember.setMobile(mobileNumber);
            MemberCache.saveMember(mMember);

            // Picks the next unfinished step: a missing name goes to real-name verification and a
            // missing trade password goes to setting one. With both present, listeners are told of
            // the change and the flow returns to its source. This activity finishes only in that
            // last case.
            if (StringUtil.isEmpty(mMember.getName())) {
                ActivityLauncher.go(MobileCertificationActivity.this, RealNameCertificationActivity.class, sourceBundle);
            } else if (StringUtil.isEmpty(mMember.getTradePassword())) {
                ActivityLauncher.go(MobileCertificationActivity.this, SetTradePasswordActivity.class, sourceBundle);
            } else {
                EventBus.getDefault().post(new MemberInfoChangedEvent());
                OpenAccountManager.returnToSource(MobileCertificationActivity.this, sourceBundle);

                finish();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            RestError restError = RestError.from(error);
            ToastUtil.showToast(restError.getErrorMessage());
        }
    }

    @Override
    public void sendSmsCode() {
        String mobileNumber = mobile.getText().toString();
        if (!StringUtil.isMobile(mobileNumber)) {
            ToastUtil.showToast("请填写正确的手机号码");
        } else {
            String captchaCode = captcha.getText().toString();

            // An empty captcha token gets the same prompt as an empty captcha, since the request
            // needs both.
            if (StringUtil.isEmpty(captchaCode)) {
                ToastUtil.showToast("请填写图形验证码");
            } else if (StringUtil.isEmpty(captchaToken)) {
                ToastUtil.showToast("请填写图形验证码");
            } else {
                getRestCreator().create(CommonApi.class).sendSmsCodeWithCaptcha(captchaToken, captchaCode, mobileNumber, SmsType.BIND_MOBILE.getId(), new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {
                        // The countdown starts only after a successful send. On failure, an empty
                        // server message is replaced by a captcha-error prompt.
                        mSendSmsCodeButton.countingStart();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        RestError restError = RestError.from(error);
                        ToastUtil.showToast(StringUtil.isEmpty(restError.getErrorMessage()) ? "发送失败!图形验证码输入错误！" : restError.getErrorMessage());
                    }
                });
            }
        }
    }

    @Override
    public void onCountdownEnd() {
        // After the countdown a new captcha is loaded, and its token arrives through
        // onCaptchaRefreshed.
        mCaptchaLayout.reloadCaptcha();
    }

    @Override
    public void onCaptchaRefreshed(String captchaToken) {
        this.captchaToken = captchaToken;
    }

    @Override
    public void onBackPressed() {
        // Back works normally when the member already has a mobile. Otherwise a confirmation
        // dialog appears, where confirming finishes this screen and cancelling only dismisses the
        // dialog.
        if (mMember != null && !StringUtil.isEmpty(mMember.getMobile())) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("您还未完成开户流程,真的不要绑定手机号吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MobileCertificationActivity.this.finish();
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }
}
