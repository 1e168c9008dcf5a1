/*
 * Shows the cached member at once, then refreshes it from MemberApi.baseInfo and writes the answer
 * back to MemberCache. Each row goes to onClick, which picks the set or change page from the
 * current mMember. The gesture switch and label follow GestureUtil. Changes made on other pages
 * come back through EventBus as MemberInfoChangedEvent or GestureEvent; registration happens in
 * onCreate and is undone in onDestroy.
 */
package com.ralsavio.platform.member.views.activities.member;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.events.GestureEvent;
import com.ralsavio.platform.member.events.MemberInfoChangedEvent;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.models.Member;
import com.ralsavio.platform.member.network.AuthApi;
import com.ralsavio.platform.member.network.MemberApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.utils.GestureUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.activities.auth.ChangeLoginPasswordActivity;
import com.ralsavio.platform.member.views.activities.auth.ChangeTradePasswordActivity;
import com.ralsavio.platform.member.views.activities.auth.IdentificationActivity;
import com.ralsavio.platform.member.views.activities.auth.MobileCertificationActivity;
import com.ralsavio.platform.member.views.activities.auth.RealNameCertificationActivity;
import com.ralsavio.platform.member.views.activities.auth.SetTradePasswordActivity;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 基本信息: the member's info and the security settings. Missing open-account steps lead into the
 * certification chain, which comes back here (key_source_activity) when done. Gestures drawn in
 * ChangeGestureActivity are saved here, from its GestureEvent.
 */
public class MemberInfoActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TextView username;
    private TextView mobile;
    private TextView realName;
    private TextView identityNumber;
    private TextView changeTradePassword;
    private TextView changeMobile;
    private TextView realNameCertification;
    private TextView changeGesture;
    private SwitchCompat gestureSwitch;

    /**
     * Last member rendered. onClick reads its trade password and mobile to choose the target page.
     * renderMember dereferences it at once, so the cache must hold a member when this page opens.
     */
    private Member mMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);
        setTitle("基本信息");

        username = (TextView) findViewById(R.id.username);
        mobile = (TextView) findViewById(R.id.mobile);
        realName = (TextView) findViewById(R.id.real_name);
        identityNumber = (TextView) findViewById(R.id.identity_number);
        changeTradePassword = (TextView) findViewById(R.id.change_trade_password);
        changeMobile = (TextView) findViewById(R.id.change_mobile);
        realNameCertification = (TextView) findViewById(R.id.real_name_certification);
        changeGesture = (TextView) findViewById(R.id.change_gesture);
        gestureSwitch = (SwitchCompat) findViewById(R.id.gesture_switch);

        // Each listed row goes to onClick; the gesture switch is wired separately, in
        // renderGesture.
        int[] clickIds = {R.id.change_login_password, R.id.change_trade_password, R.id.change_mobile,
                R.id.real_name_certification, R.id.change_gesture, R.id.logout};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }

        // EventBus delivers to the onEvent methods below by their parameter type; this is paired
        // with unregister in onDestroy.
        EventBus.getDefault().register(this);

        // The cached copy shows right away, and the baseInfo answer may replace it.
        renderMember(MemberCache.readMember());
        renderGesture();

        getRestCreator().create(MemberApi.class).baseInfo(new Callback<Member>() {
            @Override
            public void success(Member member, Response response) {
                // A late answer must not refill the cache after a logout.
                if (member != null && AuthUtil.isLogin()) {
                    // The cache is updated too, so later reads, including the
                    // MemberInfoChangedEvent re-render here, get the fresh copy.
                    MemberCache.saveMember(member);
                    renderMember(member);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The cached member stays on screen; only a toast reports the error.
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void renderMember(Member member) {
        mMember = member;
        username.setText(member.getUsername());
        mobile.setText(StringUtil.isEmpty(member.getMobile()) ? "未绑定" : member.getMobile());
        // Certified needs both name and ID number. Example: a name with an empty ID gives false,
        // so both rows read 未认证 and the certification row is shown.
        boolean certified = !StringUtil.isEmpty(member.getName())
                && !StringUtil.isEmpty(member.getIdCardNumber());
        realName.setText(certified ? member.getName() : "未认证");
        identityNumber.setText(certified ? member.getIdCardNumber() : "未认证");

        changeMobile.setText(StringUtil.isEmpty(member.getMobile()) ? "绑定手机号" : "修改手机号");
        // Only whether the trade password is empty is used, both here for the label and in onClick
        // for the target page.
        changeTradePassword.setText(StringUtil.isEmpty(member.getTradePassword()) ? "设置交易密码" : "修改交易密码");
        realNameCertification.setVisibility(certified ? View.GONE : View.VISIBLE);
    }

    private void renderGesture() {
        // The listener is detached while the state is set, so only user taps reach it.
        gestureSwitch.setOnCheckedChangeListener(null);
        gestureSwitch.setChecked(GestureUtil.isGestureEnabled());
        gestureSwitch.setOnCheckedChangeListener(this);
        // The label follows whether a gesture is stored, not whether it is enabled.
        changeGesture.setText(GestureUtil.isSetGesture() ? "修改手势密码" : "设置手势密码");
    }

    /**
     * The open-account steps return to this page when the chain ends.
     */
    private Bundle sourceBundle() {
        Bundle bundle = new Bundle();
        // The full class name identifies this page. SetTradePasswordActivity passes it, with its
        // other extras, to OpenAccountManager.returnToSource.
        bundle.putString("key_source_activity", getClass().getName());
        return bundle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_login_password:
                ActivityLauncher.go(this, ChangeLoginPasswordActivity.class);
                break;
            case R.id.change_trade_password:
                // With no trade password, the set page joins the open-account chain and returns
                // here. Otherwise the change page opens with no source bundle.
                if (StringUtil.isEmpty(mMember.getTradePassword())) {
                    ActivityLauncher.go(this, SetTradePasswordActivity.class, sourceBundle());
                } else {
                    ActivityLauncher.go(this, ChangeTradePasswordActivity.class);
                }
                break;
            case R.id.change_mobile:
                if (StringUtil.isEmpty(mMember.getMobile())) {
                    // Binding a number is a chain step that returns here; changing an existing
                    // number opens without a source bundle.
                    ActivityLauncher.go(this, MobileCertificationActivity.class, sourceBundle());
                } else {
                    // 先验证登录密码和身份证号
                    ActivityLauncher.go(this, IdentificationActivity.class);
                }
                break;
            case R.id.real_name_certification:
                ActivityLauncher.go(this, RealNameCertificationActivity.class, sourceBundle());
                break;
            case R.id.change_gesture:
                ActivityLauncher.go(this, ChangeGestureActivity.class);
                break;
            case R.id.logout:
                confirmLogout();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch already shows the new position. For both branches that open
        // ChangeGestureActivity, it is corrected only when a GestureEvent reaches onEvent and
        // calls renderGesture.
        if (isChecked) {
            // 开启: 设置(或修改)手势密码, 成功后在onEvent中保存并开启
            ActivityLauncher.go(this, ChangeGestureActivity.class);
        } else if (GestureUtil.isSetGesture()) {
            // 关闭: 先验证原手势密码
            Bundle bundle = new Bundle();
            bundle.putInt(ChangeGestureActivity.ARG_OPTION, GestureEvent.OPTION_CONFIRM);
            ActivityLauncher.go(this, ChangeGestureActivity.class, bundle);
        } else {
            // No gesture is stored, so there is nothing to confirm: it is disabled at once and the
            // switch is synced again.
            GestureUtil.setGestureDisabled();
            renderGesture();
        }
    }

    public void onEvent(MemberInfoChangedEvent event) {
        // Renders from the cache, which the poster updates before posting, as
        // SetTradePasswordActivity does.
        renderMember(MemberCache.readMember());
    }

    /**
     * Cancelled (back) or failed events only reset the switch to the stored state.
     */
    public void onEvent(GestureEvent event) {
        if (event.isSuccess()) {
            // A successful confirm means the old gesture was verified to turn it off. Any other
            // success with a non-empty gesture stores and enables it. A success with an empty
            // gesture changes nothing.
            if (event.getOption() == GestureEvent.OPTION_CONFIRM) {
                GestureUtil.setGestureDisabled();
            } else if (!StringUtil.isEmpty(event.getGesture())) {
                GestureUtil.setGesture(event.getGesture());
                GestureUtil.setGestureEnabled();
            }
        }
        // Runs for every event, so the switch and label match GestureUtil afterwards.
        renderGesture();
    }

    private void confirmLogout() {
        // Logout runs only from the positive button; 取消 just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要退出登录吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The server session is ended first, since the request carries the member headers; the local
     * session is cleared whatever the answer.
     */
    private void logout() {
        // Progress stays up until either answer, and both branches hide it before finishing.
        showProgress();
        getRestCreator().create(AuthApi.class).logout(new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                hideProgress();
                AuthUtil.logout();
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                // Failure takes the same steps as success, so a network error cannot leave the
                // member logged in on the device.
                AuthUtil.logout();
                finish();
            }
        });
    }
}
