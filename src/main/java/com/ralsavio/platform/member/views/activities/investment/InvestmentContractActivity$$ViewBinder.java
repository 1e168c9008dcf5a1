/*
 * Connects InvestmentContractActivity's three annotated view fields to the layout views with the
 * matching resource ids, and disconnects them again. bind finds each required view in the source,
 * casts it to the field's type and names the field for failure messages. unbind nulls the same
 * fields so the activity drops its view references.
 */
package com.ralsavio.platform.member.views.activities.investment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavio.platform.member.R;

public class InvestmentContractActivity$$ViewBinder<T extends InvestmentContractActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  @Override public void unbind(T target) {
    target.mProgressBar = null;
    target.mScrollView = null;
    target.content = null;
  }
}
