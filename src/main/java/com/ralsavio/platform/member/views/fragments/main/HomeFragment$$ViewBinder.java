/*
 * Binds HomeFragment's six view fields to the views with matching ids in the source layout, and
 * clears them again. bind looks up each id with findRequiredView, which turns a missing view into
 * an error naming the field, and then castView converts the view to the field's declared type.
 * unbind sets the same fields to null so the fragment stops holding those views, which is why
 * HomeFragment's onResume and onPause check the slider field for null.
 */
package com.ralsavio.platform.member.views.fragments.main;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavio.platform.member.R;

// Generated code from Butter Knife. Do not modify!
public class HomeFragment$$ViewBinder<T extends com.ralsavio.platform.member.views.fragments.main.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_header_bar, "field 'mTitleHeaderBar'");
    target.mTitleHeaderBar = finder.castView(view, R.id.title_header_bar, "field 'mTitleHeaderBar'");
    view = finder.findRequiredView(source, R.id.ptr_refresh, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.ptr_refresh, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.loop_with_btns, "field 'mSliderWithGridButtons'");
    target.mSliderWithGridButtons = finder.castView(view, R.id.loop_with_btns, "field 'mSliderWithGridButtons'");
    view = finder.findRequiredView(source, R.id.recommend_container, "field 'recommendContainer'");
    target.recommendContainer = finder.castView(view, R.id.recommend_container, "field 'recommendContainer'");
    view = finder.findRequiredView(source, R.id.product_recommendation, "field 'mRecommendationLayout'");
    target.mRecommendationLayout = finder.castView(view, R.id.product_recommendation, "field 'mRecommendationLayout'");
  }

  @Override public void unbind(T target) {
    target.mTitleHeaderBar = null;
    target.mPtrFrame = null;
    target.mScrollView = null;
    target.mSliderWithGridButtons = null;
    target.recommendContainer = null;
    target.mRecommendationLayout = null;
  }
}
