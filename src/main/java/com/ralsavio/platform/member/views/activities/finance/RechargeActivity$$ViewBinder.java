/*
 * Binds RechargeActivity's three views by id and routes taps on the next button to its onClick.
 * Butter Knife calls bind when the activity binds, and unbind clears the fields afterwards.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

// Generated code from Butter Knife. Do not modify!
public class RechargeActivity$$ViewBinder<T extends com.ralsavio.platform.member.views.activities.finance.RechargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field text in its message if the layout lacks the id,
    // and castView does the same if the view is not of the field's declared type.
    view = finder.findRequiredView(source, R.id.recharge_amount, "field 'rechargeAmount'");
    target.rechargeAmount = finder.castView(view, R.id.recharge_amount, "field 'rechargeAmount'");
    view = finder.findRequiredView(source, R.id.available_amount, "field 'availableAmount'");
    target.availableAmount = finder.castView(view, R.id.available_amount, "field 'availableAmount'");
    view = finder.findRequiredView(source, R.id.final_amount, "field 'finalAmount'");
    target.finalAmount = finder.castView(view, R.id.final_amount, "field 'finalAmount'");
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    // The debouncing listener drops a second tap that arrives before the first one has been
    // handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  /**
   * Only the three field references are cleared, and the button keeps the listener set in bind.
   */
  @Override public void unbind(T target) {
    target.rechargeAmount = null;
    target.availableAmount = null;
    target.finalAmount = null;
  }
}
