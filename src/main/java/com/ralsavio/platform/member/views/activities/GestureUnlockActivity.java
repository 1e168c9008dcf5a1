/*
 * Checks a drawn gesture against the saved one before letting the user into an activity that was
 * intercepted for unlocking. onCreate reads the intercepted activity's class name and optional
 * extras from the launching intent. onGestureDone turns the drawn points into a string, compares
 * it with the stored gesture, and on a match marks the app unlocked and starts the intercepted
 * activity. Wrong gestures count down an error counter and end in a forced logout; the relogin and
 * forget buttons also lead to logout.
 */
package com.ralsavio.platform.member.views.activities;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavio.platform.member.AppContext;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.managers.DoubleClickExitManager;
import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.models.Member;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.utils.GestureUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.VersionUtil;
import com.ralsavio.platform.member.views.widgets.lock.GestureLockView;

import java.util.LinkedHashSet;

/**
 * 进入程序时会进行手势密码的校验
 */
public class GestureUnlockActivity extends AppCompatActivity
    implements GestureLockView.OnGestureDoneListener {

  /**
   * Intent extra keys: the class name of the activity to open after unlocking, and the bundle of
   * extras to pass on to it.
   */
  public static final String INTERCEPTED_ACTIVITY = "intercepted_activity";
  public static final String INTERCEPTED_BUNDLE = "intercepted_bundle";

  @Bind(R.id.username)
  TextView username;

  @Bind(R.id.error_tip)
  TextView errorTip;

  @Bind(R.id.lock_view)
  GestureLockView mGestureLockView;

  /**
   * The first four wrong gestures show 4, 3, 2 and 1 tries left, and the fifth finds 0 and opens
   * the logout dialog.
   */
  private int errorTimes = 4;
  private Class<?> interceptedActivity;
  private Bundle interceptedBundle;
  private AppContext mAppContext;
  private DoubleClickExitManager mExitManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (VersionUtil.upperKitKat()) {
      Window window = getWindow();
      window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    setContentView(R.layout.activity_lock);
    ButterKnife.bind(this);

    mGestureLockView.setOnGestureDoneListener(this);

    Intent intent = getIntent();
    // Without an intent or class name there is no target to continue to, so creation fails with an
    // exception.
    if (intent == null) {
      throw new RuntimeException("the intercepted activity is null");
    }

    String activityName = intent.getStringExtra(INTERCEPTED_ACTIVITY);
    if (StringUtil.isEmpty(activityName)) {
      throw new RuntimeException("the intercepted activity is null");
    }

    try {
      interceptedActivity = Class.forName(activityName);
      interceptedBundle = intent.getBundleExtra(INTERCEPTED_BUNDLE);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

    // The cached member's username is shown when there is one; otherwise the label keeps its
    // layout text.
    Member member = MemberCache.readMember();
    if (member != null) {
      username.setText(member.getUsername());
    }

    mAppContext = (AppContext) getApplicationContext();
    mExitManager = new DoubleClickExitManager(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back never reaches the default handling here, so this screen can't simply be dismissed to
    // reveal the blocked activity.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return mExitManager.onKeyDown(keyCode, event);
    }

    return super.onKeyDown(keyCode, event);
  }

  @OnClick({ R.id.relogin, R.id.forget })
  public void onClick(View view) {
    // Both branches build the same confirm dialog with a different message and positive label, and
    // confirming either one logs out and opens the login page. Cancel has a null listener, so it
    // only dismisses the dialog.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    switch (view.getId()) {
      case R.id.relogin:
        builder.setTitle("提示")
            .setMessage("确定用其他账户登录吗?")
            .setNegativeButton("取消",null )
            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                AuthUtil.logout();
                ActivityLauncher.goLoginPage(GestureUnlockActivity.this);
              }
            });

        break;

      case R.id.forget:
        builder.setTitle("提示")
            .setMessage("忘记手势密码,需重新登录")
            .setNegativeButton("取消",null )
            .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                AuthUtil.logout();
                ActivityLauncher.goLoginPage(GestureUnlockActivity.this);
              }
            });

        break;
    }
    builder.show();
  }

  /**
   * Joins the points in the order they were drawn, which LinkedHashSet keeps; for example, points
   * 0, 4 and 8 give "048", and null gives an empty string.
   */
  private String getGestureString(LinkedHashSet<Integer> gestureSecret) {
    StringBuilder builder = new StringBuilder();
    if (gestureSecret != null) {
      for (Integer item : gestureSecret) {
        builder.append(item);
      }
    }
    return builder.toString();
  }

  @Override public void onGestureDone(LinkedHashSet<Integer> gestureSecret) {
    String inputGesture = getGestureString(gestureSecret);
    String savedGesture = GestureUtil.getGesture();

    // The unlocked flag is set on the shared AppContext, so BaseActivity.onStart no longer
    // redirects to the lock screens while it stays set.
    if (StringUtil.equal(inputGesture, savedGesture)) {
      mAppContext.setUnlocked(true);
      fadeIn();
    } else {
      // Confirming logs out, opens the login page with true as its second argument, and finishes
      // this screen.
      if (errorTimes <= 0) {
        new AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("您已连续5次输错手势,手势解锁已关闭,请重新登录")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                AuthUtil.logout();
                ActivityLauncher.goLoginPage(GestureUnlockActivity.this, true);
                finish();
              }
            }).show();

      } else {
        // The tip shows the count before it is decremented.
        String tip = "密码错误,还可以输入" + errorTimes + "次";
        errorTip.setText(tip);
        errorTimes--;
        shakeErrorTip();
      }
    }
  }

  /**
   * Starts the intercepted activity with its saved extras and a fade transition, then finishes
   * this screen 300 ms later.
   */
  private void fadeIn() {
    Intent intent = new Intent(this, interceptedActivity);

    if (interceptedBundle != null) {
      intent.putExtras(interceptedBundle);
    }

    startActivity(intent);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    //wait to fade
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        finish();
      }
    }, 300);
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  private void shakeErrorTip() {
    // The keyframes swing the tip by delta pixels, alternating -delta and delta every tenth of the
    // run and resting at 0 at both ends. Each 750 ms run repeats once, for about 1.5 s of shaking.
    int delta = getResources().getDimensionPixelOffset(R.dimen.spacing_small);
    PropertyValuesHolder pvhTranslateX =
        PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, Keyframe.ofFloat(0f, 0),
            Keyframe.ofFloat(.10f, -delta), Keyframe.ofFloat(.20f, delta),
            Keyframe.ofFloat(.30f, -delta), Keyframe.ofFloat(.40f, delta),
            Keyframe.ofFloat(.50f, -delta), Keyframe.ofFloat(.60f, delta),
            Keyframe.ofFloat(.70f, -delta), Keyframe.ofFloat(.80f, delta),
            Keyframe.ofFloat(.90f, -delta), Keyframe.ofFloat(1f, 0));

    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(errorTip, pvhTranslateX)
        .setDuration(750);
    objectAnimator.setRepeatCount(1);
    objectAnimator.start();
  }
}
