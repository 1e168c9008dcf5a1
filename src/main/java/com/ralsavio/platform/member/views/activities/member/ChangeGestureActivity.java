/*
 * Runs the gesture-lock screen for three flows chosen in onCreate: checking a drawn gesture
 * against the saved one, setting a new one by drawing it twice, or changing it by first checking
 * the old one. Each finished drawing arrives in onGestureDone, which uses option and the
 * isConfirmed flag to pick confirmGesture or setGesture. Results leave the screen as GestureEvent
 * posts on the default EventBus followed by finish, and a back press posts a cancel event. Prompts
 * go to the tip view, in red with a shake for errors.
 */
package com.ralsavio.platform.member.views.activities.member;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.events.GestureEvent;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.utils.GestureUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.widgets.lock.GestureLockView;
import com.ralsavio.platform.member.views.widgets.lock.LockResultView;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashSet;

public class ChangeGestureActivity extends BaseActivity implements GestureLockView.OnGestureDoneListener {
    /*1表示修改,2表示重置,3表示验证*/
    public static final String ARG_OPTION = "arg_option";

    @Bind(R.id.lock_result)
    LockResultView mLockResultView;
    @Bind(R.id.tip)
    TextView tip;
    @Bind(R.id.lock_view)
    GestureLockView mGestureLockView;
    @Bind(R.id.forget_gesture_password)
    TextView forgetPwd;

    /**
     * First drawing of a new gesture as a digit string; it stays set after a mismatching second
     * drawing, so the user must repeat the first pattern.
     */
    private String firstLockNumber;
    /**
     * In the change flow this turns true once the old gesture matches, sending later drawings to
     * setGesture.
     */
    private boolean isConfirmed = false;
    /**
     * Holds one of the GestureEvent option constants, or 0 if the intent carries none.
     */
    private int option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_change_gesture);
        mGestureLockView.setOnGestureDoneListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            option = intent.getIntExtra(ARG_OPTION, 0);
        }

        // Any caller option other than confirm is replaced by what stored state allows: change
        // when a gesture is saved, set otherwise.
        if (option != GestureEvent.OPTION_CONFIRM) {
            if (GestureUtil.isSetGesture()) {
                // 如果手势密码存在,说明修改,第一步验证原密码
                option = GestureEvent.OPTION_CHANGE;
            } else {
                //否则, 重置
                option = GestureEvent.OPTION_SET;
                // With no gesture saved there is nothing to forget, so the forget link is hidden.
                forgetPwd.setVisibility(View.GONE);
            }
        }

        switch (option) {
            case GestureEvent.OPTION_CHANGE:
                // The result preview stays hidden while the old gesture is checked; onGestureDone
                // shows it once that check passes.
                mLockResultView.setVisibility(View.INVISIBLE);
                setSuccessTip("请绘制原始密码");
                break;
            case GestureEvent.OPTION_SET:
                setSuccessTip("请绘制密码");
                break;
            case GestureEvent.OPTION_CONFIRM:
                mLockResultView.setVisibility(View.INVISIBLE);
                setSuccessTip("请绘制原始密码");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 手势退出时,发布手势取消事件
        EventBus.getDefault().post(new GestureEvent(false, 0));
        // The cancel event, false with option 0, is posted before the default back handling closes
        // the screen.
        super.onBackPressed();
    }

    @OnClick(R.id.forget_gesture_password)
    public void onClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置对话框的标题
        builder.setTitle("提示").setMessage("忘记手势密码,需重新登录")
                .setNegativeButton("取消", null)
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logging out before opening the login page makes the user sign in again;
                        // the negative button only dismisses the dialog.
                        AuthUtil.logout();
                        ActivityLauncher.goLoginPage(ChangeGestureActivity.this);
                    }
                });
        builder.show();
    }

    @Override
    public void onGestureDone(LinkedHashSet<Integer> points) {

        if (option == GestureEvent.OPTION_CONFIRM) {

            if (confirmGesture(points)) {
                EventBus.getDefault().post(new GestureEvent(true, GestureEvent.OPTION_CONFIRM));
                finish();
            } else {
                setErrorTip("手势密码错误,请再次绘制");
            }

        } else if (option == GestureEvent.OPTION_SET) {

            setGesture(points);

        } else if (option == GestureEvent.OPTION_CHANGE) {

            // 密码正确,则继续绘制密码
            if (isConfirmed) {
                setGesture(points);
            } else {
                // A wrong old gesture leaves isConfirmed false, so the next drawing is checked
                // against the saved gesture again.
                isConfirmed = confirmGesture(points);
                if (isConfirmed) {
                    setSuccessTip("请绘制新密码");
                    mLockResultView.setVisibility(View.VISIBLE);
                } else {
                    setErrorTip("手势密码错误,请再次绘制");
                }
            }
        }
    }

    /*验证密码*/
    private boolean confirmGesture(LinkedHashSet<Integer> points) {

        // Both sides are digit strings in drawing order, so the same points drawn in a different
        // order do not match.
        String ges = getGestureString(points);
        String gesSaved = GestureUtil.getGesture();

        return StringUtil.equal(ges, gesSaved);
    }

    /*设置密码*/
    private void setGesture(LinkedHashSet<Integer> points) {
        // 保存第一次绘制的密码
        if (StringUtil.isEmpty(firstLockNumber)) {

            firstLockNumber = getGestureString(points);
            setSuccessTip("请再次绘制密码");
            mLockResultView.setHighlightPoints(points);

        } else {
            // 第一次密码存在时,比较两次密码
            String confirmGesture = getGestureString(points);
            if (this.firstLockNumber.equals(confirmGesture)) {

                // The event carries the current option, set or change, and the new gesture string;
                // this activity stores nothing itself.
                EventBus.getDefault().post(new GestureEvent(true, option, firstLockNumber));
                finish();

            } else {
                setErrorTip("与首次绘制密码不一致,请再次绘制");
            }
        }
    }

    /*错误提示*/
    private void setErrorTip(String tipStr) {
        tip.setText(tipStr);
        tip.setTextColor(getResources().getColor(R.color.red));
        shakeHorizontal();
    }

    /*成功提示*/
    private void setSuccessTip(String tipStr) {
        tip.setText(tipStr);
        tip.setTextColor(getResources().getColor(R.color.black_dark));
    }

    /**
     * LinkedHashSet keeps drawing order, so points 1, 5, 9 drawn in that order give "159"; a null
     * set gives an empty string.
     */
    private String getGestureString(LinkedHashSet<Integer> numbers) {
        StringBuilder builder = new StringBuilder();
        if (numbers != null) {
            for (Integer item : numbers) {
                builder.append(item);
            }
        }
        return builder.toString();
    }

    /* 提示框振动 */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void shakeHorizontal() {
        // Eleven keyframes swing the tip between -delta and +delta every tenth of the 750 ms run,
        // about 75 ms a step, starting and ending at rest; repeat count 1 plays it twice, about
        // 1.5 s in all.
        int delta = getResources().getDimensionPixelOffset(R.dimen.spacing_small);

        Keyframe kf0 = Keyframe.ofFloat(0, 0);
        Keyframe kf1 = Keyframe.ofFloat(.1f, -delta);
        Keyframe kf2 = Keyframe.ofFloat(.2f, delta);
        Keyframe kf3 = Keyframe.ofFloat(.3f, -delta);
        Keyframe kf4 = Keyframe.ofFloat(.4f, delta);
        Keyframe kf5 = Keyframe.ofFloat(.5f, -delta);
        Keyframe kf6 = Keyframe.ofFloat(.6f, delta);
        Keyframe kf7 = Keyframe.ofFloat(.7f, -delta);
        Keyframe kf8 = Keyframe.ofFloat(.8f, delta);
        Keyframe kf9 = Keyframe.ofFloat(.9f, -delta);
        Keyframe kf10 = Keyframe.ofFloat(1, 0);
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7, kf8, kf9, kf10);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(tip, pvhTranslateX).setDuration(750);
        animator.setRepeatCount(1);
        animator.start();
    }
}
