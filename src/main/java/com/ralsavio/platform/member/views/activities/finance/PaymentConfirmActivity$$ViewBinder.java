/*
 * Wires PaymentConfirmActivity's views for ButterKnife. bind looks up each required view in source
 * by resource id, casts it into the matching field on target, and routes confirm-button clicks to
 * target.onClick. unbind nulls the same four fields. bind must run after the layout is set,
 * because findRequiredView fails when an id is absent.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

public class PaymentConfirmActivity$$ViewBinder<T extends PaymentConfirmActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.confirm_amount, "field 'confirmAmount'");
    target.confirmAmount = finder.castView(view, R.id.confirm_amount, "field 'confirmAmount'");
    view = finder.findRequiredView(source, R.id.confirm_sms_tip, "field 'confirmSmsTip'");
    target.confirmSmsTip = finder.castView(view, R.id.confirm_sms_tip, "field 'confirmSmsTip'");
    view = finder.findRequiredView(source, R.id.sms_code, "field 'smsCode'");
    target.smsCode = finder.castView(view, R.id.sms_code, "field 'smsCode'");
    view = finder.findRequiredView(source, R.id.send_sms_code, "field 'sendSmsCode'");
    target.sendSmsCode = finder.castView(view, R.id.send_sms_code, "field 'sendSmsCode'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    // DebouncingOnClickListener drops taps that arrive while an earlier click is still pending, so
    // a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Only field references are cleared here; the click listener stays attached to the confirm
   * button.
   */
  @Override public void unbind(T target) {
    target.confirmAmount = null;
    target.confirmSmsTip = null;
    target.smsCode = null;
    target.sendSmsCode = null;
  }
}
