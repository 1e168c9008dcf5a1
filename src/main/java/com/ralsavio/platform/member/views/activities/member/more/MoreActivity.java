/*
 * Settings screen. It shows the app version, keeps a notification switch in step with the push
 * SDK's state, opens the feedback and about pages, and offers a confirmed call to the service
 * number. MoreActivity$$ViewBinder wires the views and click handlers, so the @Bind fields and
 * @OnClick methods must keep these names and ids.
 */
package com.ralsavio.platform.member.views.activities.member.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.igexin.sdk.PushManager;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.utils.ConfigUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.widgets.toggle.ToggleButton;

public class MoreActivity extends BaseActivity {
    @Bind(R.id.notification_switch)
    ToggleButton pushSwitch;

    @Bind(R.id.version_info)
    TextView versionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_more);
        versionInfo.setText("V" + getAppVersionName());

        // Only the on state is copied into the switch; when push is off, the switch keeps whatever
        // state the layout gives it.
        boolean isPushOn = PushManager.getInstance().isPushTurnedOn(this);
        if (isPushOn) {
            pushSwitch.setToggleOn();
        }
        // Attached after the initial state is set, so that setToggleOn call cannot reach this
        // listener. Each user change updates both the push SDK and ConfigUtil's stored flag, which
        // keeps the two in step.
        pushSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    PushManager.getInstance().turnOnPush(MoreActivity.this);
                    ConfigUtil.turnOnPush(MoreActivity.this);
                } else {
                    PushManager.getInstance().turnOffPush(MoreActivity.this);
                    ConfigUtil.turnOffPush(MoreActivity.this);
                }
            }
        });

    }

    @OnClick({R.id.user_feedback,R.id.about_us})
    public void goOtherPage(View v) {
        // Any id other than the two rows falls through and does nothing.
        switch (v.getId()){
            case R.id.user_feedback:
                ActivityLauncher.go(this, FeedbackActivity.class);
                break;
            case R.id.about_us:
                ActivityLauncher.go(this, AboutUsActivity.class);
                break;
        }
    }

    @OnClick(R.id.service_number)
    public void makeCall() {
        // Nothing is dialled on tap: only the positive button places the call, and the negative
        // button has no listener, so it just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要拨打电话:4000-000-000吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityLauncher.makeCall(MoreActivity.this,"4000-000-000");
                    }
                })
                .setNegativeButton("取消",null)
                .show();
    }
}
