/*
 * Wires the login-password recovery screen's views into the activity's fields and sends taps on
 * the submit view to onSubmit. bind finds each required view by id in source, casts it to the
 * field's type and assigns it, then attaches the click listener. unbind clears the five fields so
 * the activity stops holding those views.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

public class FindLoginPasswordActivity$$ViewBinder<T extends com.ralsavio.platform.member.views.activities.auth.FindLoginPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails with the given description if the layout has no view
    // with this id, so every id listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.captcha, "field 'captcha'");
    target.captcha = finder.castView(view, R.id.captcha, "field 'captcha'");
    view = finder.findRequiredView(source, R.id.sms_code, "field 'smsCode'");
    target.smsCode = finder.castView(view, R.id.sms_code, "field 'smsCode'");
    view = finder.findRequiredView(source, R.id.captcha_layout, "field 'mCaptchaLayout'");
    target.mCaptchaLayout = finder.castView(view, R.id.captcha_layout, "field 'mCaptchaLayout'");
    view = finder.findRequiredView(source, R.id.send_sms_code, "field 'mSendSmsCodeButton'");
    target.mSendSmsCodeButton = finder.castView(view, R.id.send_sms_code, "field 'mSendSmsCodeButton'");
    // The submit view gets no field, only a listener. DebouncingOnClickListener ignores a second
    // tap that arrives before the first one has been handled, so onSubmit does not run twice for a
    // double tap.
    view = finder.findRequiredView(source, R.id.submit, "method 'onSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  /**
   * Only the field references are cleared; the listener stays attached to the submit view.
   */
  @Override public void unbind(T target) {
    target.mobile = null;
    target.captcha = null;
    target.smsCode = null;
    target.mCaptchaLayout = null;
    target.mSendSmsCodeButton = null;
  }
}
