package com.ralsavio.platform.member.views.activities.member.more;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavio.platform.member.R;

/**
 * A class calling methods to bind a target to an Object using the
 * bindings specified in {@link AboutUsActivity}.
 */
public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, quoting the given description, if the content view lacks either id, so
   * both ids must exist in the layout the activity sets.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_version_name, "field 'versionName'");
    target.versionName = finder.castView(view, R.id.app_version_name, "field 'versionName'");
    view = finder.findRequiredView(source, R.id.company_desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.company_desc, "field 'desc'");
  }

  /**
   * Only the field references are cleared; the views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.versionName = null;
    target.desc = null;
  }
}
