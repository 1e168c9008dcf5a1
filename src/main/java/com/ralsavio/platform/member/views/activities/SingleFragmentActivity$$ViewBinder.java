/*
 * ButterKnife binder for SingleFragmentActivity: bind finds the required fragment_container view
 * in the source and stores it in mContainer, failing if it is absent, and unbind clears that
 * reference again.
 */
package com.ralsavio.platform.member.views.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.ralsavio.platform.member.R;

public class SingleFragmentActivity$$ViewBinder<T extends SingleFragmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.fragment_container, "field 'mContainer'");
  }

  @Override public void unbind(T target) {
    target.mContainer = null;
  }
}
