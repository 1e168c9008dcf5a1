/*
 * Wires ChooseCouponActivity's three view fields to the views with matching ids in the given
 * source, and clears them again on unbind. Bind must run after the layout is set, because every
 * lookup is required.
 */
package com.ralsavio.platform.member.views.activities.product;

import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ralsavio.platform.member.R;

public class ChooseCouponActivity$$ViewBinder<T extends ChooseCouponActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is looked up as a required view and cast to the field's type. The quoted text names
    // the field in the error if the lookup fails.
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.list_stub, "field 'listStub'");
    target.listStub = finder.castView(view, R.id.list_stub, "field 'listStub'");
    view = finder.findRequiredView(source, R.id.empty_stub, "field 'emptyStub'");
    target.emptyStub = finder.castView(view, R.id.empty_stub, "field 'emptyStub'");
  }

  @Override public void unbind(T target) {
    target.mProgressBar = null;
    target.listStub = null;
    target.emptyStub = null;
  }
}
