/*
 * Fills the five view fields of a MemberFragment target and clears them again. bind looks up each
 * id in the given source and casts the view to the field's type, so it must run after the layout
 * is inflated and before the fields are used. The quoted field name passed with each lookup only
 * labels the error raised when an id is missing or the wrong type.
 */
package com.ralsavio.platform.member.views.fragments.main;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavio.platform.member.R;

public class MemberFragment$$ViewBinder<T extends com.ralsavio.platform.member.views.fragments.main.MemberFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_header_bar, "field 'mTitleHeaderBar'");
    target.mTitleHeaderBar = finder.castView(view, R.id.title_header_bar, "field 'mTitleHeaderBar'");
    view = finder.findRequiredView(source, R.id.account_header, "field 'mAccountStatisticsLayout'");
    target.mAccountStatisticsLayout = finder.castView(view, R.id.account_header, "field 'mAccountStatisticsLayout'");
    view = finder.findRequiredView(source, R.id.ptr_refresh, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.ptr_refresh, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gridview, "field 'mGridView'");
  }

  /**
   * Nulls exactly the fields that bind set, so a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mTitleHeaderBar = null;
    target.mAccountStatisticsLayout = null;
    target.mPtrFrame = null;
    target.mScrollView = null;
    target.mGridView = null;
  }
}
