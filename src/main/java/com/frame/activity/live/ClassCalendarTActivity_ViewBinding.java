/*
 * Connects ClassCalendarTActivity to its layout. The constructor finds every bound view by id,
 * casts it to its declared type and stores it in the activity's fields. It also routes taps on
 * seven controls to the activity's onViewClicked through a debouncing listener. unbind clears
 * those fields and may run only once.
 */
package com.frame.activity.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.frame.view.calendar.views.MonthLayout;
import com.frame.view.calendar.views.WeekView2;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ClassCalendarTActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind. Null afterwards marks the binding as cleared.
     */
    private ClassCalendarTActivity target;

    /**
     * Each lookup is required, so the layout must contain every id used here. The quoted name
     * identifies which field or method a missing view belongs to.
     */
    public ClassCalendarTActivity_ViewBinding(final ClassCalendarTActivity target, View source) {
        this.target = target;

        target.tvCurrDate = ViewFinder.findRequiredViewAsType(source, R.id.tvCurrDate, "field 'tvCurrDate'", TextView.class);
        target.llControlMonth = ViewFinder.findRequiredViewAsType(source, R.id.llControlMonth, "field 'llControlMonth'", LinearLayout.class);
        target.weekView2 = ViewFinder.findRequiredViewAsType(source, R.id.weekView2, "field 'weekView2'", WeekView2.class);
        target.monthLayout = ViewFinder.findRequiredViewAsType(source, R.id.month_calendar, "field 'monthLayout'", MonthLayout.class);
        target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvCommon, "field 'recyclerView'", RecyclerView.class);
        target.tvNotification = ViewFinder.findRequiredViewAsType(source, R.id.tvNotification, "field 'tvNotification'", TextView.class);
        target.tvNoData = ViewFinder.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
        target.ivCalendarBg = ViewFinder.findRequiredViewAsType(source, R.id.ivCalendarBg, "field 'ivCalendarBg'", ImageView.class);
        target.ivCalendarFold = ViewFinder.findRequiredViewAsType(source, R.id.ivCalendarFold, "field 'ivCalendarFold'", ImageView.class);
        target.tvCalendarDay = ViewFinder.findRequiredViewAsType(source, R.id.tvCalendarDay, "field 'tvCalendarDay'", TextView.class);
        target.tvCalendarYear = ViewFinder.findRequiredViewAsType(source, R.id.tvCalendarYear, "field 'tvCalendarYear'", TextView.class);
        // The seven ids are the back, today, previous month, next month, list, apply-course and
        // fold controls. Every one of them calls the same onViewClicked, which switches on the
        // view id.
        for (int id : new int[] {R.id.ivBack, R.id.tvCalendarToday, R.id.ivPreMonth, R.id.ivNextMonth, R.id.tvListS, R.id.tvApplyCourse, R.id.ivCalendarFold}) {
            ViewFinder.findRequiredView(source, id, "method 'onViewClicked'").setOnClickListener(new DebouncingClickListener() {
                @Override
                public void onDebouncingClick(View v) {
                    target.onViewClicked(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        ClassCalendarTActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped first, so the check above catches any later call.
        this.target = null;

        // Clears the view fields so the activity no longer refers to the bound views after
        // unbinding.
        target.tvCurrDate = null;
        target.llControlMonth = null;
        target.weekView2 = null;
        target.monthLayout = null;
        target.recyclerView = null;
        target.tvNotification = null;
        target.tvNoData = null;
        target.ivCalendarBg = null;
        target.ivCalendarFold = null;
        target.tvCalendarDay = null;
        target.tvCalendarYear = null;
    }
}
