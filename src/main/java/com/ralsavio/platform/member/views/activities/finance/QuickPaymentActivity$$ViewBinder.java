/*
 * Wires QuickPaymentActivity's five input views to their fields for ButterKnife and attaches
 * debounced click listeners. The bank chooser text calls target.onChooseBank, and the next button
 * calls target.onClick. unbind nulls the fields but leaves the listeners on the views.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

public class QuickPaymentActivity$$ViewBinder<T extends QuickPaymentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.real_name, "field 'realName'");
    target.realName = finder.castView(view, R.id.real_name, "field 'realName'");
    view = finder.findRequiredView(source, R.id.identity_number, "field 'identityNumber'");
    target.identityNumber = finder.castView(view, R.id.identity_number, "field 'identityNumber'");
    // choose_bank is both a bound field and a click target, so a single lookup serves both, and
    // its description names both uses.
    view = finder.findRequiredView(source, R.id.choose_bank, "field 'choosedBank' and method 'onChooseBank'");
    target.choosedBank = finder.castView(view, R.id.choose_bank, "field 'choosedBank'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChooseBank();
      }
    });
    view = finder.findRequiredView(source, R.id.bank_card_number, "field 'bankCardNumber'");
    target.bankCardNumber = finder.castView(view, R.id.bank_card_number, "field 'bankCardNumber'");
    view = finder.findRequiredView(source, R.id.binded_mobile, "field 'bindedMobile'");
    target.bindedMobile = finder.castView(view, R.id.binded_mobile, "field 'bindedMobile'");
    // btn_next has no field; only its listener is attached.
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Field references only; the chooser and next button keep their click listeners.
   */
  @Override public void unbind(T target) {
    target.realName = null;
    target.identityNumber = null;
    target.choosedBank = null;
    target.bankCardNumber = null;
    target.bindedMobile = null;
  }
}
