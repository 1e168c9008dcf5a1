/*
 * Final step of resetting the login password. It receives a mobile number and SMS code in the
 * launching intent and checks the new password pair. It then sends the password's MD5, together
 * with them, to AuthApi.resetLoginPassword. Success shows a toast asking the user to log in again
 * and returns to LoginActivity; failure shows the server's message.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.AuthApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResetLoginPasswordActivity extends BaseActivity {

    /**
     * Keys the launching screen must use for its extras; their values match
     * RegisterFinalActivity's constants.
     */
    public static final String ARG_MOBILE = "verified_mobile";
    public static final String ARG_SMS_CODE = "sms_code";

    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.confirm_password)
    EditText confirmPassword;

    private AuthApi mAuthApi;

    private String smsCode;
    private String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_reset_login_password);

        // Missing extras leave mobileNumber and smsCode null, and they are sent that way.
        Intent intent = getIntent();
        if (intent != null) {
            mobileNumber = intent.getStringExtra(ARG_MOBILE);
            smsCode = intent.getStringExtra(ARG_SMS_CODE);
        }

        mAuthApi = ApiManager.getV1().create(AuthApi.class);
    }

    @Override
    public boolean isNeedUnlock() {
        return false;
    }

    @OnClick(R.id.submit)
    public void submitForm() {
        String passwordStr = password.getText().toString();
        String confirmPasswordStr = confirmPassword.getText().toString();

        // Mismatch is checked before format, so differing entries report the mismatch first.
        if (!StringUtil.equal(passwordStr, confirmPasswordStr)) {
            ToastUtil.showToast("两次输入密码不一致");
            return;
        }

        if (!StringUtil.isPassword(passwordStr)) {
            ToastUtil.showToast("密码应为6~20位字母和数字组合");
            return;
        }

        // The server receives this hash, not the typed password.
        passwordStr = CipherUtil.md5(passwordStr);    //MD5 hash

        showProgress("请稍后...");
        mAuthApi.resetLoginPassword(mobileNumber, passwordStr, smsCode, new Callback<String>() {
            @Override
            public void success(String member, Response response) {
                hideProgress();
                ToastUtil.showToast("登录密码修改成功,请重新登录");

                Intent intent = new Intent(ResetLoginPasswordActivity.this, LoginActivity.class);
                // CLEAR_TOP closes screens above an existing LoginActivity in the task, and finish
                // ends this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // Progress is hidden on both paths before the message is shown.
                hideProgress();
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());
            }
        });
    }
}
