package com.frame.view.calendar.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import unnamed.CalendarProvider;

/**
 * The month grid of the class calendars: days with classes get a dot in the colour the course
 * list gives, and moving to a date (by a call, or by turning the month) selects that day and
 * reports year, month and day.
 */
public class MonthLayout extends MonthView {
    private OnDayChangeListener dayChangeListener;
    private int selectedDay = 1;

    public MonthLayout(Context context) {
        super(context);
    }

    public MonthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDateChangeListener(OnDayChangeListener listener) {
        dayChangeListener = listener;
    }

    /** Shows the day's month, selects the day and reports it. */
    public void selectDate(int year, int month, int day) {
        setDate(year, month);
        select(year, month, day);
    }

    public void setSelectedDate(int year, int month, int day) {
        selectDate(year, month, day);
    }

    public void preMonth() {
        previousMonth();
    }

    /** The course calendar of the shown period: entries with "courseDate" and "color". */
    public void setClassData(List<?> courses) {
        dayColors.clear();
        dayColors.putAll(CalendarProvider.getInstance().mapCourseColors(courses));
        invalidate();
    }

    @Override
    protected void pickDay(unnamed.DayCell cell) {
        selectedDay = cell.day;
        super.pickDay(cell);
    }

    @Override
    protected void onMonthChanged(int year, int month) {
        super.onMonthChanged(year, month);
        select(year, month, clampDay(year, month, selectedDay));
    }

    private void select(int year, int month, int day) {
        selectedDay = day;
        selectedDates.clear();
        selectedDates.add(CalendarProvider.key(year, month, day));
        invalidate();
        if (dayChangeListener != null) {
            dayChangeListener.onDateChange(year, month, day);
        }
    }

    /** Reports the selected date after it moves; month is 1-based. */
    public interface OnDayChangeListener {
        void onDateChange(int year, int month, int day);
    }
}
