/*
 * Screen for changing the trade password, with a link to the recovery screen. onSubmit dispatches
 * on the clicked view's id: submit runs doChangeTradePwd, which validates the inputs in order and
 * stops at the first problem with a toast, then sends MD5 hashes of both passwords through the
 * MemberApi created in onCreate.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.network.MemberApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 修改交易密码
 */
public class ChangeTradePasswordActivity extends BaseActivity {

    @Bind(R.id.origin_password)
    EditText originPassword;

    @Bind(R.id.new_password)
    EditText newPassword;

    @Bind(R.id.confirm_password)
    EditText confirmPassword;

    /**
     * Created once in onCreate and reused for every request, so doChangeTradePwd relies on
     * onCreate having run.
     */
    private MemberApi mMemberApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_change_trade_password);
        mMemberApi = getRestCreator().create(MemberApi.class);
    }

    @OnClick({R.id.submit, R.id.forget_trade_password})
    public void onSubmit(View view) {
        // Any other id falls through with no action.
        switch (view.getId()) {
            case R.id.submit:
                doChangeTradePwd();
                break;
            case R.id.forget_trade_password:
                ActivityLauncher.go(this, FindTradePasswordActivity.class);
                break;
        }
    }

    private void doChangeTradePwd() {
        String oldPwd = originPassword.getText().toString();
        if (StringUtil.isEmpty(oldPwd)) {
            ToastUtil.showToast("请输入原始交易密码");
            return;
        }
        String newPwd = newPassword.getText().toString();
        if (StringUtil.isEmpty(newPwd)) {
            ToastUtil.showToast("请输入新交易密码");
            return;
        }
        // An unchanged password is rejected before the format rule is checked.
        if (newPwd.equals(oldPwd)) {
            ToastUtil.showToast("新密码不能与旧密码一样");
            return;
        }
        // StringUtil.isPassword decides the format; the toast describes the rule as 6 to 20
        // letters and digits.
        if (!StringUtil.isPassword(newPwd)) {
            ToastUtil.showToast("密码应为6~20位字母和数字组合");
            return;
        }
        String newConfirmPwd = confirmPassword.getText().toString();
        if (StringUtil.isEmpty(newConfirmPwd)) {
            ToastUtil.showToast("请输入确认交易密码");
            return;
        }
        // The confirmation is compared only once the new password passed the format check, so a
        // mismatch is reported last.
        if (!StringUtil.equal(newPwd, newConfirmPwd)) {
            ToastUtil.showToast("两次输入交易密码不一致");
            return;
        }
        // Progress is hidden in both callbacks; success closes the screen, while failure shows the
        // server message and leaves the inputs for a retry.
        showProgress();
        mMemberApi.changeTradePassword(CipherUtil.md5(oldPwd), CipherUtil.md5(newPwd), new Callback<String>() {
            @Override
            public void success(String result, Response response) {
                hideProgress();
                ToastUtil.showToast("修改交易密码成功");
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());
            }
        });
    }

}
