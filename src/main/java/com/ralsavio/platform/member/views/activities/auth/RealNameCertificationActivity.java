/*
 * Real-name verification step of the account-opening flow. onSubmit checks that both fields are
 * filled, shows a progress indicator and sends the ID number and name to verifyIdCard; the
 * callback hides the indicator on success and on failure. On success, only masked forms of the
 * name and number are kept on the cached Member and in MemberCache. The user then moves on to
 * setting a trade password or, if one exists, back to the flow's source with the launch extras.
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
import com.ralsavio.platform.member.events.MemberInfoChangedEvent;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.managers.OpenAccountManager;
import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.models.Member;
import com.ralsavio.platform.member.network.MemberApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RealNameCertificationActivity extends BaseActivity {

    /**
     * Extras from the launching step, forwarded to SetTradePasswordActivity or to returnToSource.
     */
    private Bundle sourceBundle;

    @Bind(R.id.real_name)
    EditText realName;

    @Bind(R.id.identity_number)
    EditText identityNumber;

    private Member mMember;
    private MemberApi mMemberApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_realname_certification);

        setTitle("实名认证");

        Intent intent = getIntent();
        if (intent != null) {
            sourceBundle = intent.getExtras();
        }

        mMember = MemberCache.readMember();
        mMemberApi = getRestCreator().create(MemberApi.class);
    }

    @OnClick(R.id.submit)
    public void onSubmit() {
        String idNumber = identityNumber.getText().toString();
        // The ID number is checked before the name, so when both are empty only the ID prompt
        // shows.
        if (StringUtil.isEmpty(idNumber)) {
            ToastUtil.showToast("请输入您的身份证号码");
        } else {
            String name = realName.getText().toString();
            if (StringUtil.isEmpty(name)) {
                ToastUtil.showToast("请输入您的真实姓名");
            } else {
                showProgress("请稍后...");
                mMemberApi.verifyIdCard(idNumber, name, new RealNameCertificationCallback(idNumber, name));
            }
        }
    }

    class RealNameCertificationCallback implements Callback<String> {
        private String idNumber;
        private String name;

        public RealNameCertificationCallback(String idNumber, String name) {
            this.idNumber = idNumber;
            this.name = name;
        }

        @Override
        public void success(String s, Response response) {
            hideProgress();
            // Keeps only the last character of the name, so a three-character name becomes "**"
            // plus its third character. name is nonempty here because onSubmit rejected empty
            // input.
            String nameString = "**" + name.substring(name.length() - 1);
            int len = idNumber.length();
            // Keeps the first three and last four characters around eight asterisks, so
            // "ABCDEFGHIJKLMNOPQR" becomes "ABC********OPQR".
            String identityNumber = idNumber.substring(0, 3) + "********" + idNumber.substring(len - 4, len);

            mMember.setName(nameString);
            mMember.setIdCardNumber(identityNumber);

            // Each masked value is saved under its own key in MemberCache.
            MemberCache.save(MemberCache.Keys.member_name, nameString);
            MemberCache.save(MemberCache.Keys.member_identity_number, identityNumber);

            // With no trade password yet, the next step opens and this screen stays on the stack.
            // Otherwise listeners are notified, the flow returns to its source and this screen
            // finishes.
            if (StringUtil.isEmpty(mMember.getTradePassword())) {
                ActivityLauncher.go(RealNameCertificationActivity.this, SetTradePasswordActivity.class, sourceBundle);
            } else {
                EventBus.getDefault().post(new MemberInfoChangedEvent());
                OpenAccountManager.returnToSource(RealNameCertificationActivity.this, sourceBundle);
                finish();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            hideProgress();
            RestError restError = RestError.from(error);
            ToastUtil.showToast(restError.getErrorMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // A null member or a missing name or ID number brings up a confirmation before leaving.
        // After a successful verification both are set, so back works normally.
        if (mMember == null || StringUtil.isEmpty(mMember.getName()) || StringUtil.isEmpty(mMember.getIdCardNumber())) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("您还未完成开户流程,真的不要进行实名认证吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            RealNameCertificationActivity.this.finish();
                        }
                    }).setNegativeButton("取消", null).show();
        } else {
            super.onBackPressed();
        }
    }
}
