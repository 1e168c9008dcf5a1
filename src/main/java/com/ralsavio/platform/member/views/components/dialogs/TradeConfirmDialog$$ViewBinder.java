/*
 * Binds the trade dialog's two buttons, its password field and its tip text to the annotated
 * fields, and nulls all four on unbind.
 */
package com.ralsavio.platform.member.views.components.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavio.platform.member.R;

public class TradeConfirmDialog$$ViewBinder<T extends TradeConfirmDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    // Each required lookup fails with a message naming the field if the layout lacks that id;
    // castView then casts to the field's declared type, here an EditText.
    view = finder.findRequiredView(source, R.id.trade_password, "field 'tradePassword'");
    target.tradePassword = finder.castView(view, R.id.trade_password, "field 'tradePassword'");
    view = finder.findRequiredView(source, R.id.tip_message, "field 'tipMessage'");
    target.tipMessage = finder.castView(view, R.id.tip_message, "field 'tipMessage'");
  }

  @Override public void unbind(T target) {
    target.btnCancel = null;
    target.btnConfirm = null;
    target.tradePassword = null;
    target.tipMessage = null;
  }
}
