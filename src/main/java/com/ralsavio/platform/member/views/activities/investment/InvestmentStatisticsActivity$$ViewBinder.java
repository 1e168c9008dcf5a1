/*
 * Connects InvestmentStatisticsActivity's progress bar and view stub fields to the layout views
 * with the matching ids, casting each to the field type. unbind nulls both fields so the activity
 * no longer holds them.
 */
package com.ralsavio.platform.member.views.activities.investment;

import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ralsavio.platform.member.R;

public class InvestmentStatisticsActivity$$ViewBinder<T extends InvestmentStatisticsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.view_stub, "field 'mViewStub'");
    target.mViewStub = finder.castView(view, R.id.view_stub, "field 'mViewStub'");
  }

  @Override public void unbind(T target) {
    target.mProgressBar = null;
    target.mViewStub = null;
  }
}
