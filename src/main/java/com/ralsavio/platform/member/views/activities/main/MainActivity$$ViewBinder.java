/*
 * Binds and clears MainActivity's mTabSwitcher field for ButterKnife: bind looks up the view with
 * id tab_switcher inside source and casts it to the field's type, and unbind sets the field back
 * to null.
 */
package com.ralsavio.platform.member.views.activities.main;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.views.components.tabbar.TabSwitcherLayout;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the layout has no tab_switcher
    // view.
    view = finder.findRequiredView(source, R.id.tab_switcher, "field 'mTabSwitcher'");
    target.mTabSwitcher = finder.castView(view, R.id.tab_switcher, "field 'mTabSwitcher'");
  }

  @Override
  public void unbind(T target) {
    target.mTabSwitcher = null;
  }

}
