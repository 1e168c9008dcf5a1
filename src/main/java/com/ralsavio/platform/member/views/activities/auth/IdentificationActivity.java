/*
 * First step of changing the bound mobile number: the user proves their identity with the login
 * password and ID number. Both inputs must be non-empty. The MD5 of the password and the raw ID
 * number are then sent to verify under keys named after MemberVerifyParam constants, with a
 * progress indicator shown. On success the same hash goes to ChangeMobileActivity; on failure the
 * server's message is shown.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.MemberVerifyParam;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.network.MemberApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Description: 手机换绑第一步: 身份验证
 */
public class IdentificationActivity extends BaseActivity {

    @Bind(R.id.login_password)
    EditText loginPassword;

    @Bind(R.id.identity_number)
    EditText identityNumber;

    private MemberApi mMemberApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_identification);
        mMemberApi = getRestCreator().create(MemberApi.class);
    }

    @OnClick(R.id.submit)
    public void onSubmit() {
        // 提交验证
        final String loginPwd = loginPassword.getText().toString();
        String idNumber = identityNumber.getText().toString();

        if (StringUtil.isEmpty(loginPwd)) {
            ToastUtil.showToast("请输入登录密码");
            return;
        }

        if (StringUtil.isEmpty(idNumber)) {
            ToastUtil.showToast("请输入身份证号");
            return;
        }

        // 提交数据到后台进行验证
        Map<String, String> options = new HashMap<>(2);
        // The keys are the enum constant names, so this map holds the entries "password" and
        // "idCardNumber".
        options.put(MemberVerifyParam.password.name(), CipherUtil.md5(loginPwd));
        options.put(MemberVerifyParam.idCardNumber.name(), idNumber);

        showProgress();
        mMemberApi.verify(options, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                hideProgress();
                // 跳转到第二步
                Bundle bundle = new Bundle();
                // The next screen receives the MD5 hash, not the typed password. Hashing the same
                // input again gives the value that was just verified.
                bundle.putString(ChangeMobileActivity.ARG_PASSWORD, CipherUtil.md5(loginPwd));
                ActivityLauncher.go(IdentificationActivity.this, ChangeMobileActivity.class, bundle);
            }

            @Override
            public void failure(RetrofitError error) {
                // The inputs are left as typed so the user can correct them and submit again.
                hideProgress();
                // 验证失败,显示错误信息，重新输入
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());
            }
        });
    }
}
