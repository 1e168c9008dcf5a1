/*
 * Connects a GestureUnlockActivity's annotated fields and click handler to views in its layout.
 * bind looks up each required view by id and casts it into the matching field. It routes clicks on
 * the forget and relogin views to the activity's one onClick through debouncing listeners. unbind
 * clears the three view fields so the activity stops holding them.
 */
package com.ralsavio.platform.member.views.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.views.widgets.lock.GestureLockView;

public class GestureUnlockActivity$$ViewBinder<T extends GestureUnlockActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.error_tip, "field 'errorTip'");
    target.errorTip = finder.castView(view, R.id.error_tip, "field 'errorTip'");
    view = finder.findRequiredView(source, R.id.lock_view, "field 'mGestureLockView'");
    target.mGestureLockView = finder.castView(view, R.id.lock_view, "field 'mGestureLockView'");
    // Both buttons share one handler, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.forget, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.relogin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.username = null;
    target.errorTip = null;
    target.mGestureLockView = null;
  }
}
