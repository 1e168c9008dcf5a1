/*
 * Binds the login-password and ID-number inputs of the identity check to the activity's fields and
 * sends submit taps to onSubmit through a debouncing listener. unbind clears the two fields.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

public class IdentificationActivity$$ViewBinder<T extends com.ralsavio.platform.member.views.activities.auth.IdentificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the description text if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.login_password, "field 'loginPassword'");
    target.loginPassword = finder.castView(view, R.id.login_password, "field 'loginPassword'");
    view = finder.findRequiredView(source, R.id.identity_number, "field 'identityNumber'");
    target.identityNumber = finder.castView(view, R.id.identity_number, "field 'identityNumber'");
    view = finder.findRequiredView(source, R.id.submit, "method 'onSubmit'");
    // Rapid repeat taps are dropped, so one tap sends one verify request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  /**
   * The submit listener is left attached; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.loginPassword = null;
    target.identityNumber = null;
  }
}
