/*
 * Connects the views of ClassCalendarSActivity's layout to its fields and wires six clickable
 * views to its single onClick. Each click goes through a debouncing listener, and onClick tells
 * the sources apart by view id. The constructor stores each clickable view so unbind can detach
 * its listener. unbind then clears the eleven view fields and the six stored views, and it refuses
 * to run twice.
 */
package com.frame.activity.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.frame.view.HNestedScrollView;
import com.frame.view.calendar.views.MonthLayout;
import com.frame.view.calendar.views.WeekView2;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ClassCalendarSActivity_ViewBinding implements Unbinder {
    private ClassCalendarSActivity activity;
    /**
     * These six views are kept only so unbind can remove their click listeners. Besides this one,
     * only ivCalendarFold's view is also stored in an activity field.
     */
    private View viewCalendarFold;
    private View viewPreMonth;
    private View viewNextMonth;
    private View viewBack;
    private View viewListS;
    private View viewCalendarToday;

    /**
     * Every lookup is a required lookup, so a missing id in the layout fails here when the binding
     * is created.
     */
    public ClassCalendarSActivity_ViewBinding(final ClassCalendarSActivity activity2, View source) {
        this.activity = activity2;
        activity2.nestedScrollView = ViewFinder.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", HNestedScrollView.class);
        activity2.tvCurrDate = ViewFinder.findRequiredViewAsType(source, R.id.tvCurrDate, "field 'tvCurrDate'", TextView.class);
        activity2.llControlMonth = ViewFinder.findRequiredViewAsType(source, R.id.llControlMonth, "field 'llControlMonth'", LinearLayout.class);
        activity2.weekView2 = ViewFinder.findRequiredViewAsType(source, R.id.weekView2, "field 'weekView2'", WeekView2.class);
        activity2.monthLayout = ViewFinder.findRequiredViewAsType(source, R.id.month_calendar, "field 'monthLayout'", MonthLayout.class);
        activity2.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvCommon, "field 'recyclerView'", RecyclerView.class);
        activity2.tvNoData = ViewFinder.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
        activity2.ivCalendarBg = ViewFinder.findRequiredViewAsType(source, R.id.ivCalendarBg, "field 'ivCalendarBg'", ImageView.class);
        // The fold icon is both a field and a click source. It is found once, then cast for the
        // field, and the same view object gets the listener.
        View view = ViewFinder.findRequiredView(source, R.id.ivCalendarFold, "field 'ivCalendarFold' and method 'onClick'");
        activity2.ivCalendarFold = ViewFinder.castView(view, R.id.ivCalendarFold, "field 'ivCalendarFold'", ImageView.class);
        this.viewCalendarFold = view;
        // Each listener forwards to the same activity.onClick. Adding another clickable id means
        // binding it here and adding a case in that switch.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                activity2.onClick(v);
            }
        });
        activity2.tvCalendarDay = ViewFinder.findRequiredViewAsType(source, R.id.tvCalendarDay, "field 'tvCalendarDay'", TextView.class);
        activity2.tvCalendarYear = ViewFinder.findRequiredViewAsType(source, R.id.tvCalendarYear, "field 'tvCalendarYear'", TextView.class);
        // These buttons have no field in the activity. The binding keeps them solely to detach
        // their listeners later.
        View view2 = ViewFinder.findRequiredView(source, R.id.ivPreMonth, "method 'onClick'");
        this.viewPreMonth = view2;
        view2.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                activity2.onClick(v);
            }
        });
        View view3 = ViewFinder.findRequiredView(source, R.id.ivNextMonth, "method 'onClick'");
        this.viewNextMonth = view3;
        view3.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                activity2.onClick(v);
            }
        });
        View view4 = ViewFinder.findRequiredView(source, R.id.ivBack, "method 'onClick'");
        this.viewBack = view4;
        view4.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                activity2.onClick(v);
            }
        });
        View view5 = ViewFinder.findRequiredView(source, R.id.tvListS, "method 'onClick'");
        this.viewListS = view5;
        view5.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                activity2.onClick(v);
            }
        });
        View view6 = ViewFinder.findRequiredView(source, R.id.tvCalendarToday, "method 'onClick'");
        this.viewCalendarToday = view6;
        view6.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                activity2.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ClassCalendarSActivity activity2 = this.activity;
        if (activity2 == null) {
            // A second unbind on the same binding throws, because the activity reference was
            // cleared the first time.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity2.nestedScrollView = null;
        activity2.tvCurrDate = null;
        activity2.llControlMonth = null;
        activity2.weekView2 = null;
        activity2.monthLayout = null;
        activity2.recyclerView = null;
        activity2.tvNoData = null;
        activity2.ivCalendarBg = null;
        activity2.ivCalendarFold = null;
        activity2.tvCalendarDay = null;
        activity2.tvCalendarYear = null;
        // Each listener captures the activity. Detaching all six releases those references before
        // the stored views are dropped.
        this.viewCalendarFold.setOnClickListener(null);
        this.viewCalendarFold = null;
        this.viewPreMonth.setOnClickListener(null);
        this.viewPreMonth = null;
        this.viewNextMonth.setOnClickListener(null);
        this.viewNextMonth = null;
        this.viewBack.setOnClickListener(null);
        this.viewBack = null;
        this.viewListS.setOnClickListener(null);
        this.viewListS = null;
        this.viewCalendarToday.setOnClickListener(null);
        this.viewCalendarToday = null;
    }
}
