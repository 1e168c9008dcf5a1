/*
 * Binds ChangeGestureActivity's annotated view fields to the inflated layout and routes clicks on
 * the forget-password view to the activity's onClick; unbind clears the same four fields.
 */
package com.ralsavio.platform.member.views.activities.member;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.views.widgets.lock.GestureLockView;
import com.ralsavio.platform.member.views.widgets.lock.LockResultView;

public class ChangeGestureActivity$$ViewBinder<T extends ChangeGestureActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id as a required view and cast to its field's type; the quoted
   * description only names the field in the error raised when the id is missing from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lock_result, "field 'mLockResultView'");
    target.mLockResultView = finder.castView(view, R.id.lock_result, "field 'mLockResultView'");
    view = finder.findRequiredView(source, R.id.tip, "field 'tip'");
    target.tip = finder.castView(view, R.id.tip, "field 'tip'");
    view = finder.findRequiredView(source, R.id.lock_view, "field 'mGestureLockView'");
    target.mGestureLockView = finder.castView(view, R.id.lock_view, "field 'mGestureLockView'");
    view = finder.findRequiredView(source, R.id.forget_gesture_password, "field 'forgetPwd' and method 'onClick'");
    target.forgetPwd = finder.castView(view, R.id.forget_gesture_password, "field 'forgetPwd'");
    // The debouncing listener keeps quick repeated taps from calling onClick more than once before
    // it resets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views after unbinding.
    target.mLockResultView = null;
    target.tip = null;
    target.mGestureLockView = null;
    target.forgetPwd = null;
  }
}
