/*
 * Binds the redemption dialog's two buttons and its amount and password fields to the annotated
 * fields by id, and nulls all four on unbind.
 */
package com.ralsavio.platform.member.views.components.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavio.platform.member.R;

public class XpressRedemptionDialog$$ViewBinder<T extends XpressRedemptionDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    // The amount and the password are both required views cast to the EditText field type, so a
    // layout lacking either id fails at bind time.
    view = finder.findRequiredView(source, R.id.redemption_amount, "field 'redemptionAmount'");
    target.redemptionAmount = finder.castView(view, R.id.redemption_amount, "field 'redemptionAmount'");
    view = finder.findRequiredView(source, R.id.trade_password, "field 'tradePassword'");
    target.tradePassword = finder.castView(view, R.id.trade_password, "field 'tradePassword'");
  }

  @Override public void unbind(T target) {
    target.btnCancel = null;
    target.btnConfirm = null;
    target.redemptionAmount = null;
    target.tradePassword = null;
  }
}
