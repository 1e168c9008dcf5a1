/*
 * Connects a WithdrawActivity to its layout: bind looks up seven views by resource id and stores
 * them in the activity's fields, then attaches click listeners that forward taps on the bank card
 * row to chooseBankCard and taps on the next button to onClick. unbind clears the seven fields so
 * the activity no longer holds those views, while the click listeners stay attached to the views.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

public class WithdrawActivity$$ViewBinder<T extends WithdrawActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // layout, so every id bound here must exist in the inflated view. castView then fails the same
    // way if the view is not the field's type.
    view = finder.findRequiredView(source, R.id.real_name, "field 'realName'");
    target.realName = finder.castView(view, R.id.real_name, "field 'realName'");
    view = finder.findRequiredView(source, R.id.identity_number, "field 'identityNumber'");
    target.identityNumber = finder.castView(view, R.id.identity_number, "field 'identityNumber'");
    view = finder.findRequiredView(source, R.id.bank_card, "field 'bankCard'");
    target.bankCard = finder.castView(view, R.id.bank_card, "field 'bankCard'");
    view = finder.findRequiredView(source, R.id.withdraw_amount, "field 'withdrawAmount'");
    target.withdrawAmount = finder.castView(view, R.id.withdraw_amount, "field 'withdrawAmount'");
    view = finder.findRequiredView(source, R.id.trade_password, "field 'tradePassword'");
    target.tradePassword = finder.castView(view, R.id.trade_password, "field 'tradePassword'");
    view = finder.findRequiredView(source, R.id.help_3, "field 'help3'");
    target.help3 = finder.castView(view, R.id.help_3, "field 'help3'");
    view = finder.findRequiredView(source, R.id.help_4, "field 'help4'");
    target.help4 = finder.castView(view, R.id.help_4, "field 'help4'");
    view = finder.findRequiredView(source, R.id.bank_card_container, "method 'chooseBankCard'");
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a fast double tap opens the chooser only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseBankCard();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.realName = null;
    target.identityNumber = null;
    target.bankCard = null;
    target.withdrawAmount = null;
    target.tradePassword = null;
    target.help3 = null;
    target.help4 = null;
  }
}
