package com.ralsavio.platform.member.views.fragments.main;

import android.view.View;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.views.components.AccountStatisticsLayout;
import com.ralsavio.platform.member.views.components.TitleHeaderBar;
import com.ralsavio.platform.widgets.common.ScrollCompatibleGridView;
import com.ralsavio.platform.widgets.refresh.PtrClassicFrameLayout;

public class MemberFragment$$ViewBinder<T extends com.ralsavio.platform.member.views.fragments.main.MemberFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing, so the inflated
    // layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.title_header_bar, "field 'mTitleHeaderBar'");
    target.mTitleHeaderBar = (TitleHeaderBar) finder.castView(view, R.id.title_header_bar, "field 'mTitleHeaderBar'");
    view = finder.findRequiredView(source, R.id.account_header, "field 'mAccountStatisticsLayout'");
    target.mAccountStatisticsLayout = (AccountStatisticsLayout) finder.castView(view, R.id.account_header, "field 'mAccountStatisticsLayout'");
    view = finder.findRequiredView(source, R.id.ptr_refresh, "field 'mPtrFrame'");
    target.mPtrFrame = (PtrClassicFrameLayout) finder.castView(view, R.id.ptr_refresh, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = (ScrollView) finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
    target.mGridView = (ScrollCompatibleGridView) finder.castView(view, R.id.gridview, "field 'mGridView'");
  }

  /**
   * Every bound field becomes null here, so the views must not be used after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTitleHeaderBar = null;
    target.mAccountStatisticsLayout = null;
    target.mPtrFrame = null;
    target.mScrollView = null;
    target.mGridView = null;
  }
}
