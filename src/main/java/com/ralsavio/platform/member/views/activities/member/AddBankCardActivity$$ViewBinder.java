/*
 * Wires the add-bank-card screen to its layout. bind looks up each view by id and stores the name,
 * bank and card-number views in the activity's fields. It also attaches click listeners that
 * forward to chooseBank and onSubmit, and unbind later sets those three fields back to null.
 */
package com.ralsavio.platform.member.views.activities.member;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

public class AddBankCardActivity$$ViewBinder<T extends com.ralsavio.platform.member.views.activities.member.AddBankCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description text when the layout lacks this id, so
    // every id bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.choose_bank, "field 'chooseBank' and method 'chooseBank'");
    target.chooseBank = finder.castView(view, R.id.choose_bank, "field 'chooseBank'");
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one is
    // handled, so a fast double tap opens one bank request or dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.chooseBank();
        }
      });
    view = finder.findRequiredView(source, R.id.bank_card_number, "field 'cardNumber'");
    target.cardNumber = finder.castView(view, R.id.bank_card_number, "field 'cardNumber'");
    // The submit button gets only a click handler and no field, which is why unbind has nothing of
    // it to clear.
    view = finder.findRequiredView(source, R.id.submit, "method 'onSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onSubmit();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.name = null;
    target.chooseBank = null;
    target.cardNumber = null;
  }
}
