/*
 * Wires LoginActivity to its layout: bind finds the two text fields and three buttons in source
 * and stores the fields on the target. It routes button taps to clickSubmit, clickForget and
 * clickRegister. unbind later clears only the two stored fields.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted description names the member in
    // that failure; castView returns the view as the field's declared type.
    view = finder.findRequiredView(source, R.id.form_username, "field 'mUsername'");
    target.mUsername = finder.castView(view, R.id.form_username, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.form_password, "field 'mPassword'");
    target.mPassword = finder.castView(view, R.id.form_password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.submit_sign_in, "method 'clickSubmit'");
    // DebouncingOnClickListener filters rapid repeated taps before it forwards a tap to the
    // target's handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickSubmit();
        }
      });
    view = finder.findRequiredView(source, R.id.forget_password, "method 'clickForget'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickForget();
        }
      });
    view = finder.findRequiredView(source, R.id.register_account, "method 'clickRegister'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickRegister();
        }
      });
  }

  /**
   * The click listeners set in bind are not removed here; they stay on the views and still hold
   * target.
   */
  @Override public void unbind(T target) {
    target.mUsername = null;
    target.mPassword = null;
  }
}
