package com.frame.view.calendar.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The swipeable week strip of the class-time chooser: a {@link WeekView3} that starts at a given
 * day.
 */
public class WeekView extends WeekView3 {

    public WeekView(Context context) {
        super(context);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the week that starts at this day; month is 1-based. */
    public void setDate(int year, int month, int day) {
        setCenterDate(year, month, day);
    }
}
