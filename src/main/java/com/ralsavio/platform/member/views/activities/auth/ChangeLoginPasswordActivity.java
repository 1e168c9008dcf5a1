/*
 * Screen for changing the login password. onSubmit validates the three inputs in order and stops
 * at the first failure with a toast, then sends MD5 hashes of the old and new passwords through
 * MemberApi. Success closes the screen; failure shows the server's error message and keeps the
 * user here to retry.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.os.Bundle;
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

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangeLoginPasswordActivity extends BaseActivity {

    @Bind(R.id.origin_password)
    EditText originPassword;

    @Bind(R.id.new_password)
    EditText newPassword;

    @Bind(R.id.confirm_password)
    EditText confirmPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_change_login_password);
    }

    @OnClick(R.id.submit)
    public void onSubmit() {
        String oldPwd = originPassword.getText().toString();
        if (StringUtil.isEmpty(oldPwd)) {
            ToastUtil.showToast("请输入原始密码");
            return;
        }
        String newPwd = newPassword.getText().toString();
        if (StringUtil.isEmpty(newPwd)) {
            ToastUtil.showToast("请输入新密码");
            return;
        }
        // An identical new and old password is rejected before the format check, so an unchanged
        // password never reaches the server.
        if (newPwd.equals(oldPwd)) {
            ToastUtil.showToast("新密码不能与旧密码一样");
            return;
        }
        if (!StringUtil.isPassword(newPwd)) {
            ToastUtil.showToast("密码应为6~20位字母和数字组合");
            return;
        }
        String newConfirmPwd = confirmPassword.getText().toString();
        if (StringUtil.isEmpty(newConfirmPwd)) {
            ToastUtil.showToast("请输入确认密码");
            return;
        }
        // The confirmation is compared only after the new password passed StringUtil.isPassword,
        // so a mismatch message implies the new value itself is acceptable.
        if (!StringUtil.equal(newPwd, newConfirmPwd)) {
            ToastUtil.showToast("两次输入密码不一致");
            return;
        }
        // The progress indicator shown here is hidden in both callbacks, so either request outcome
        // removes it.
        showProgress();
        MemberApi memberApi = getRestCreator().create(MemberApi.class);
        memberApi.changePassword(CipherUtil.md5(oldPwd), CipherUtil.md5(newPwd), new Callback<String>() {
            @Override
            public void success(String result, Response response) {
                hideProgress();
                ToastUtil.showToast("修改登录密码成功");
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                // RestError.from turns the Retrofit failure into an object whose message is shown
                // to the user.
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());
            }
        });
    }

}
