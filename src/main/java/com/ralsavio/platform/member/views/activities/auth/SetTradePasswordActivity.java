/*
 * Checks the two entered passwords, then sends the MD5 of the first to MemberApi.setTradePassword
 * while a progress indicator shows. On success it marks the trade password as set in MemberCache
 * and posts MemberInfoChangedEvent so open pages can re-render. It then hands the saved extras to
 * OpenAccountManager.returnToSource and finishes. On failure it shows the server's message and
 * stays open for another try.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.events.MemberInfoChangedEvent;
import com.ralsavio.platform.member.managers.OpenAccountManager;
import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.network.MemberApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Last step of the open-account flow: sets the trade password. With "key_source_activity" in the
 * extras, that activity is reopened (CLEAR_TOP, with "key_source_bundle") when done.
 */
public class SetTradePasswordActivity extends BaseActivity {

    /**
     * All launch extras, kept whole so returnToSource can read key_source_activity and
     * key_source_bundle; null when there is no intent or it has no extras.
     */
    private Bundle sourceBundle;

    private EditText tradePassword;
    private EditText confirmTradePassword;

    private MemberApi mMemberApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_set_trade_password);

        setTitle("设置交易密码");

        Intent intent = getIntent();
        if (intent != null) {
            sourceBundle = intent.getExtras();
        }

        tradePassword = (EditText) findViewById(R.id.trade_password);
        confirmTradePassword = (EditText) findViewById(R.id.confirm_trade_password);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });

        // Created at the end of onCreate; onSubmit only runs from a click, which comes after
        // onCreate, so it is set by then.
        mMemberApi = getRestCreator().create(MemberApi.class);
    }

    private void onSubmit() {
        // Checks run in order and stop at the first failure: empty password, then empty
        // confirmation, then a mismatch. Only emptiness and equality are checked here.
        String tradePwd = tradePassword.getText().toString();
        if (StringUtil.isEmpty(tradePwd)) {
            ToastUtil.showToast("请输入交易密码");
            return;
        }

        String confirmTradePwd = confirmTradePassword.getText().toString();
        if (StringUtil.isEmpty(confirmTradePwd)) {
            ToastUtil.showToast("请输入确认交易密码");
            return;
        }

        if (!tradePwd.equals(confirmTradePwd)) {
            ToastUtil.showToast("两次输入的交易密码不一致");
            return;
        }

        // The request carries this hex digest, not the typed text.
        final String password = CipherUtil.md5(tradePwd);
        showProgress();
        mMemberApi.setTradePassword(password, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                hideProgress();
                ToastUtil.showToast("设置交易密码成功");

                // Only its presence is read (the purchase gate and the member info page).
                MemberCache.save(MemberCache.Keys.member_trade_password, MemberCache.TRADE_PASSWORD_SET);
                // Posted after the cache write, so a subscriber that reads MemberCache sees the
                // new flag.
                EventBus.getDefault().post(new MemberInfoChangedEvent());

                // Called before finish, while this activity can still start the source page.
                OpenAccountManager.returnToSource(SetTradePasswordActivity.this, sourceBundle);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // Progress is hidden on both paths, so the form can be submitted again after an
                // error.
                hideProgress();
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());
            }
        });
    }
}
