/*
 * Attaches RealNameCertificationActivity to its layout: bind stores the name and ID-number fields
 * on the target and sends debounced taps on the submit view to onSubmit. unbind clears the two
 * fields but leaves the listener on the view.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

public class RealNameCertificationActivity$$ViewBinder<T extends RealNameCertificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes the lookup fail, naming the field from the quoted description.
    view = finder.findRequiredView(source, R.id.real_name, "field 'realName'");
    target.realName = finder.castView(view, R.id.real_name, "field 'realName'");
    view = finder.findRequiredView(source, R.id.identity_number, "field 'identityNumber'");
    target.identityNumber = finder.castView(view, R.id.identity_number, "field 'identityNumber'");
    view = finder.findRequiredView(source, R.id.submit, "method 'onSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSubmit();
        }
      });
  }

  @Override public void unbind(T target) {
    target.realName = null;
    target.identityNumber = null;
  }
}
