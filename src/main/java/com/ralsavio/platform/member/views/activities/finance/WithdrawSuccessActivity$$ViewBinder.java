/*
 * Binds a WithdrawSuccessActivity to its layout: bind stores the success image in successLogo and
 * the view with id recharge_amount in tip, then forwards debounced taps on the OK button to
 * onClick. unbind clears both fields but leaves the click listener attached.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

public class WithdrawSuccessActivity$$ViewBinder<T extends WithdrawSuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.success_logo, "field 'successLogo'");
    target.successLogo = finder.castView(view, R.id.success_logo, "field 'successLogo'");
    view = finder.findRequiredView(source, R.id.recharge_amount, "field 'tip'");
    target.tip = finder.castView(view, R.id.recharge_amount, "field 'tip'");
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.successLogo = null;
    target.tip = null;
  }
}
