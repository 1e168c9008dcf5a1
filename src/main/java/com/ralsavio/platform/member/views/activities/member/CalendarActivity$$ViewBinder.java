/*
 * Connects the receipt-calendar screen to its layout. bind fills the calendar, the two amount
 * labels and the plan list from their ids. Clicks on both month buttons go to the same onClicek
 * method, and unbind clears the four view fields.
 */
package com.ralsavio.platform.member.views.activities.member;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.widgets.calendar.CalendarPickerView;

public class CalendarActivity$$ViewBinder<T extends com.ralsavio.platform.member.views.activities.member.CalendarActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with its description text if the layout lacks that id, and
    // castView fails the same way if the view does not fit the field's type.
    view = finder.findRequiredView(source, R.id.calendar_view, "field 'calendarView'");
    target.calendarView = finder.castView(view, R.id.calendar_view, "field 'calendarView'");
    view = finder.findRequiredView(source, R.id.total_amount, "field 'totalAmount'");
    target.totalAmount = finder.castView(view, R.id.total_amount, "field 'totalAmount'");
    view = finder.findRequiredView(source, R.id.receipt_amount, "field 'receiptAmount'");
    target.receiptAmount = finder.castView(view, R.id.receipt_amount, "field 'receiptAmount'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.btn_pre_month, "method 'onClicek'");
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one is
    // handled, which limits duplicate month changes.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // p0 is the clicked button, and onClicek reads its id to decide whether to move back or
          // forward.
          target.onClicek(p0);
        }
      });
    // The next-month button shares the previous-month button's handler, so both directions run
    // through one method.
    view = finder.findRequiredView(source, R.id.btn_next_month, "method 'onClicek'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClicek(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.calendarView = null;
    target.totalAmount = null;
    target.receiptAmount = null;
    target.mListView = null;
  }
}
