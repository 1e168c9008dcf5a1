/*
 * Binds PaymentSuccessActivity's logo image and amount text to their fields by resource id, and
 * routes debounced OK-button clicks to target.onClick. unbind clears both fields.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

public class PaymentSuccessActivity$$ViewBinder<T extends PaymentSuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.success_logo, "field 'successLogo'");
    target.successLogo = finder.castView(view, R.id.success_logo, "field 'successLogo'");
    // The field named tip is bound to R.id.recharge_amount, the text view that shows the amount
    // sentence.
    view = finder.findRequiredView(source, R.id.recharge_amount, "field 'tip'");
    target.tip = finder.castView(view, R.id.recharge_amount, "field 'tip'");
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Only the two field references are cleared; the OK button keeps its listener.
   */
  @Override public void unbind(T target) {
    target.successLogo = null;
    target.tip = null;
  }
}
