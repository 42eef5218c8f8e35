/*
 * Connects a CalendarActivity's views to its fields after inflation, sends taps on two of them to
 * its onViewClicked handler, and undoes both on unbind. The constructor finds each view by id in
 * the source view, casting it where a typed field needs it. It keeps the two clickable views in
 * its own fields so unbind can detach their listeners. unbind works only once, because it clears
 * the target reference before anything else.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;
import com.frame.view.calendar.views.MonthView;

import unnamed.DebouncedClickListener;
import unnamed.ViewFinder;

public class CalendarActivity_ViewBinding implements Unbinder {
  private CalendarActivity target;

  private View viewSignToday;

  private View viewShare;

  public CalendarActivity_ViewBinding(final CalendarActivity target, View source) {
    this.target = target;

    View view;
    target.monthView = ViewFinder.findViewAsType(source, R.id.month_calendar, "field 'monthView'", MonthView.class);
    target.tvSignInfo = ViewFinder.findViewAsType(source, R.id.tvSignInfo, "field 'tvSignInfo'", TextView.class);
    target.tvCurrDay = ViewFinder.findViewAsType(source, R.id.tvCurrDay, "field 'tvCurrDay'", TextView.class);
    view = ViewFinder.findView(source, R.id.tvSignToday, "field 'tvSignToday' and method 'onViewClicked'");
    target.tvSignToday = ViewFinder.castView(view, R.id.tvSignToday, "field 'tvSignToday'", TextView.class);
    // The binding keeps its own reference so unbind can remove this listener after the activity
    // field has been nulled.
    viewSignToday = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(
        View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // tvShare has no activity field, so only its click is bound, and viewShare is the binding's
    // only reference to it.
    view = ViewFinder.findView(source, R.id.tvShare, "method 'onViewClicked'");
    viewShare = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(
        View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarActivity target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.monthView = null;
    target.tvSignInfo = null;
    target.tvCurrDay = null;
    target.tvSignToday = null;

    // Removing the listeners stops the anonymous click listeners from keeping a reference to the
    // activity through the captured target.
    viewSignToday.setOnClickListener(null);
    viewSignToday = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
