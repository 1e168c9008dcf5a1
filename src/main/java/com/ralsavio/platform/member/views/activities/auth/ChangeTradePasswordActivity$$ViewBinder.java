/*
 * ButterKnife binder for ChangeTradePasswordActivity: bind fills the three password inputs and
 * sends debounced clicks on both the submit and forget_trade_password views to onSubmit with the
 * clicked view, which the activity tells apart by id; unbind clears the field references.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

public class ChangeTradePasswordActivity$$ViewBinder<T extends ChangeTradePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.origin_password, "field 'originPassword'");
    target.originPassword = finder.castView(view, R.id.origin_password, "field 'originPassword'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPassword'");
    target.newPassword = finder.castView(view, R.id.new_password, "field 'newPassword'");
    view = finder.findRequiredView(source, R.id.confirm_password, "field 'confirmPassword'");
    target.confirmPassword = finder.castView(view, R.id.confirm_password, "field 'confirmPassword'");
    view = finder.findRequiredView(source, R.id.submit, "method 'onSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmit(p0);
      }
    });
    // The same listener is attached a second time, so onSubmit must switch on the view's id rather
    // than assume a submit.
    view = finder.findRequiredView(source, R.id.forget_trade_password, "method 'onSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmit(p0);
      }
    });
  }

  /**
   * The listeners on the two clickable views stay attached after unbind.
   */
  @Override public void unbind(T target) {
    target.originPassword = null;
    target.newPassword = null;
    target.confirmPassword = null;
  }
}
