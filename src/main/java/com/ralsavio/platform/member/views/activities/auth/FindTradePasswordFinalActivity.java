/*
 * Final step of trade-password recovery. It reads the mobile number, ID number and SMS code passed
 * in by the previous screen, checks that the new password was entered twice and matches, then
 * sends the MD5 of the password with those three values to resetTradePassword. A progress
 * indicator covers the request. On success it goes to MemberInfoActivity and closes; on failure it
 * shows the error and stays open for another try.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.network.MemberApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.activities.member.MemberInfoActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Description: 找回交易密码最后一步
 */
public class FindTradePasswordFinalActivity extends BaseActivity {
    @Bind(R.id.trade_password)
    EditText tradePassword;

    @Bind(R.id.confirm_trade_password)
    EditText confirmTradePassword;

    /**
     * The extra keys must match those used by FindTradePasswordActivity.gotoNextPage, which writes
     * them through these constants.
     */
    public static final String ARG_MOBILE = "arg_mobile";
    public static final String ARG_ID_NUMBER = "arg_id_bumber";
    public static final String ARG_SMS_CODE = "arg_sms_code";

    private String mobile;
    private String idNumber;
    private String smsCode;
    private MemberApi mMemberApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_find_trade_password_final);

        mMemberApi = getRestCreator().create(MemberApi.class);

        Intent intent = getIntent();
        // If there is no intent, the three values stay null and are sent as null in the reset
        // request.
        if (intent != null) {
            mobile = intent.getStringExtra(ARG_MOBILE);
            idNumber = intent.getStringExtra(ARG_ID_NUMBER);
            smsCode = intent.getStringExtra(ARG_SMS_CODE);
        }
    }

    @OnClick(R.id.submit)
    public void onClick(View view) {
        // 点击提交时的简单验证
        String tradePwd = tradePassword.getText().toString();
        if (StringUtil.isEmpty(tradePwd)) {
            ToastUtil.showToast("请输入交易密码");
            return;
        }

        final String confirmTradePwd = confirmTradePassword.getText().toString();
        if (StringUtil.isEmpty(confirmTradePwd)) {
            ToastUtil.showToast("请输入确认交易密码");
            return;
        }

        // Both fields must be non-empty before they are compared. For example, "abc" and "abd"
        // pass the empty checks and then fail here.
        if (!tradePwd.equals(confirmTradePwd)) {
            ToastUtil.showToast("两次输入的交易密码不一致");
            return;
        }

        // Both callbacks call hideProgress, so the indicator is removed whether the request
        // succeeds or fails.
        showProgress();
        // Only the password is hashed with CipherUtil.md5; the mobile number, ID number and SMS
        // code are sent as received.
        mMemberApi.resetTradePassword(CipherUtil.md5(tradePwd), mobile, idNumber,
                smsCode, new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {
                        hideProgress();
                        ToastUtil.showToast("设置交易密码成功");

                        // 跳转到会员信息页
                        Intent intent = new Intent(FindTradePasswordFinalActivity.this, MemberInfoActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if MemberInfoActivity is already in the
                        // task, the activities above it are finished; otherwise a new one is
                        // started.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Finishes this screen even when the flag did not remove it.
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the typed passwords are kept, so the user can resubmit after
                        // reading the message.
                        hideProgress();
                        RestError restError = RestError.from(error);
                        ToastUtil.showToast(restError.getErrorMessage());
                    }
                });
    }
}
