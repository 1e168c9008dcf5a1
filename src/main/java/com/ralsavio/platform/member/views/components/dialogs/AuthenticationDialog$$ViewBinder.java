/*
 * Binds the dialog's cancel and confirm views to its annotated fields by id, and clears them again
 * on unbind.
 */
package com.ralsavio.platform.member.views.components.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavio.platform.member.R;

public class AuthenticationDialog$$ViewBinder<T extends AuthenticationDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing view fails here with a message naming the field, rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
  }

  @Override public void unbind(T target) {
    target.btnCancel = null;
    target.btnConfirm = null;
  }
}
