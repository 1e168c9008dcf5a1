/*
 * Binds RechargeOrderActivity's amount and order-number labels, progress bar and ViewStub, and
 * sends taps on the confirm button to its onClick. Each view is looked up by id with
 * findRequiredView and type-checked with castView, both of which fail naming the field. unbind
 * clears those four field references afterwards.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

// Generated code from Butter Knife. Do not modify!
public class RechargeOrderActivity$$ViewBinder<T extends com.ralsavio.platform.member.views.activities.finance.RechargeOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recharge_amount, "field 'rechargeAmount'");
    target.rechargeAmount = finder.castView(view, R.id.recharge_amount, "field 'rechargeAmount'");
    view = finder.findRequiredView(source, R.id.order_number, "field 'orderNumber'");
    target.orderNumber = finder.castView(view, R.id.order_number, "field 'orderNumber'");
    // The progress bar and stub are bound here. The card views inside the stub are not, because
    // they only exist after the activity inflates the stub.
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.view_stub, "field 'mViewStub'");
    target.mViewStub = finder.castView(view, R.id.view_stub, "field 'mViewStub'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    // The debouncing listener keeps a rapid double tap from starting two confirm requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.rechargeAmount = null;
    target.orderNumber = null;
    target.mProgressBar = null;
    target.mViewStub = null;
  }
}
