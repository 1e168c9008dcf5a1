/*
 * Wires MoreActivity to its inflated views. It stores two looked-up views in the activity's fields
 * and gives three other views click listeners that forward to the activity's handlers. bind must
 * run after the layout exists, because every lookup is required. unbind clears only the two fields
 * and leaves the listeners in place.
 */
package com.ralsavio.platform.member.views.activities.member.more;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

/**
 * A class calling methods to bind a target to an Object using the
 * bindings specified in {@link MoreActivity}.
 */
public class MoreActivity$$ViewBinder<T extends MoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the target in the error raised when this id is absent from the
    // source.
    view = finder.findRequiredView(source, R.id.notification_switch, "field 'pushSwitch'");
    target.pushSwitch = finder.castView(view, R.id.notification_switch, "field 'pushSwitch'");
    view = finder.findRequiredView(source, R.id.version_info, "field 'versionInfo'");
    target.versionInfo = finder.castView(view, R.id.version_info, "field 'versionInfo'");
    view = finder.findRequiredView(source, R.id.user_feedback, "method 'goOtherPage'");
    // Debouncing drops a second click that arrives before the listener re-enables itself on the
    // main thread, so a quick double tap opens one page, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goOtherPage(p0);
      }
    });
    // Shares goOtherPage with the feedback row, and the handler tells the two apart by the clicked
    // view's id.
    view = finder.findRequiredView(source, R.id.about_us, "method 'goOtherPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goOtherPage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.service_number, "method 'makeCall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.makeCall();
      }
    });
  }

  @Override public void unbind(T target) {
    target.pushSwitch = null;
    target.versionInfo = null;
  }
}
