/*
 * Binds the two password inputs of the final trade-password step to the activity's fields and
 * sends submit taps to onClick, passing along the tapped view. unbind clears both fields.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

public class FindTradePasswordFinalActivity$$ViewBinder<T extends com.ralsavio.platform.member.views.activities.auth.FindTradePasswordFinalActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.trade_password, "field 'tradePassword'");
    target.tradePassword = finder.castView(view, R.id.trade_password, "field 'tradePassword'");
    view = finder.findRequiredView(source, R.id.confirm_trade_password, "field 'confirmTradePassword'");
    target.confirmTradePassword = finder.castView(view, R.id.confirm_trade_password, "field 'confirmTradePassword'");
    view = finder.findRequiredView(source, R.id.submit, "method 'onClick'");
    // The debouncing listener drops a second tap that arrives before the first one has been
    // handled, which prevents duplicate reset requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // p0 is the tapped submit view, forwarded unchanged to onClick(View).
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tradePassword = null;
    target.confirmTradePassword = null;
  }
}
