/*
 * Draws one month as a grid on a canvas and turns touches into day picks and month turns. The
 * year, month, mode, selected dates, marked days and day colours are kept as fields that onDraw
 * reads on every frame, so each setter only changes state and calls invalidate. A tap goes
 * onTouchEvent, cellAt, pickDay, then the picked-date listener; a swipe goes nextMonth or
 * previousMonth, then showMonth, which calls setDate before the overridable onMonthChanged. The
 * header row is 0.6 of a cell width tall and six rows share the rest of the height.
 */
package com.frame.view.calendar.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.frame.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.CalendarProvider;
import unnamed.CalendarUtils;
import unnamed.ColorScheme;
import unnamed.DayCell;
import unnamed.DisplayMode;

/**
 * A month grid: a row of weekday names, then six weeks of days, Sunday first. A tap picks a day, a
 * sideways swipe turns the month. Picked dates are reported as "yyyy.MM.dd"; months are 1-based.
 */
public class MonthView extends View {
    /**
     * Index 0 is Sunday so that each name lines up with column i in onDraw.
     */
    private static final int[] WEEKDAY_NAMES = {R.string.sunday2, R.string.monday2, R.string.tuseday2,
            R.string.wednesday2, R.string.thursday2, R.string.friday2, R.string.saturday2};

    /**
     * One paint serves all text and circles, so every draw step sets the size, colour, style and
     * boldness it needs before drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CalendarProvider provider = CalendarProvider.getInstance();
    private final ColorScheme colors = ColorScheme.getInstance();
    /**
     * Movement under this distance on both axes counts as a tap, not a swipe.
     */
    private final int touchSlop;
    private final float density;

    private int year;
    private int month;
    private DisplayMode mode = DisplayMode.SINGLE;
    private boolean festivalDisplay = true;
    private boolean todayDisplay = true;
    /** Selected days as "yyyy.MM.dd". */
    protected final Set<String> selectedDates = new HashSet<>();
    /** Days of the shown month that get a dot, e.g. punch-card days. */
    private final Set<Integer> markedDays = new HashSet<>();
    /** Per-day dot colours keyed "yyyy.MM.dd", e.g. days with classes. */
    protected final Map<String, Integer> dayColors = new HashMap<>();

    private OnDateChangeListener dateChangeListener;
    private OnDatePickedListener datePickedListener;
    private float downX;
    private float downY;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts January as 0, so 1 is added to keep month 1-based like the rest of
        // the view.
        month = now.get(Calendar.MONTH) + 1;
    }

    public void setDPMode(DisplayMode mode) {
        this.mode = mode;
        // Selections are cleared because a set built in MULTIPLE mode may hold several dates that
        // SINGLE mode would never produce.
        selectedDates.clear();
        invalidate();
    }

    /** Shows the given month without reporting a change. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    public void setFestivalDisplay(boolean display) {
        festivalDisplay = display;
        invalidate();
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        invalidate();
    }

    /** Days of the shown month (1..31) to mark with a dot; JSON numbers arrive as Doubles. */
    public void setMarkedDates(List<? extends Number> days) {
        markedDays.clear();
        if (days != null) {
            for (Number day : days) {
                // intValue truncates, so 5.0 becomes 5; days are keyed by day number alone, so day
                // 5 gets its dot in whichever month is shown.
                markedDays.add(day.intValue());
            }
        }
        invalidate();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        dateChangeListener = listener;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        datePickedListener = listener;
    }

    public void nextMonth() {
        // December wraps to January of the next year; every other month just adds one.
        showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    public void previousMonth() {
        showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    /** Turns to a month and reports it. */
    protected void showMonth(int year, int month) {
        // The new month is stored before onMonthChanged runs, so listeners and overrides see the
        // updated fields.
        setDate(year, month);
        onMonthChanged(year, month);
    }

    /**
     * Subclasses override this hook and must call super to keep the listener report.
     */
    protected void onMonthChanged(int year, int month) {
        if (dateChangeListener != null) {
            dateChangeListener.onDateChange(year, month);
        }
    }

    /** Applies a tap on a day according to the mode. */
    protected void pickDay(DayCell cell) {
        String date = CalendarProvider.key(cell.year, cell.month, cell.day);
        if (mode == DisplayMode.SINGLE) {
            selectedDates.clear();
            selectedDates.add(date);
        } else if (mode == DisplayMode.MULTIPLE && !selectedDates.remove(date)) {
            selectedDates.add(date);
        }
        invalidate();
        if (datePickedListener != null) {
            datePickedListener.onDatePicked(date);
        }
    }

    /** Selected days, "yyyy.MM.dd". */
    public List<String> getDateSelected() {
        // A copy is returned so callers cannot change the view's set; its order follows the
        // HashSet and is not chronological.
        return new ArrayList<>(selectedDates);
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float headerHeight() {
        return cellWidth() * 0.6f;
    }

    private float rowHeight() {
        return (getHeight() - headerHeight()) / 6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Default height is six rows of 0.85 cell width plus the header, e.g. width 700 gives cell
        // 100 and height 60 + 510 = 570.
        int height = (int) (width / 7f * (0.6f + 6 * 0.85f));
        // Only an exact height overrides the default; an AT_MOST limit is ignored.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = cellWidth();
        float header = headerHeight();
        float rowHeight = rowHeight();
        paint.setFakeBoldText(false);
        paint.setTextSize(12 * density);
        paint.setColor(colors.getTextColor());
        for (int i = 0; i < 7; i++) {
            // The baseline is moved by half of ascent plus descent, which centres the text
            // vertically in the header since ascent is negative.
            canvas.drawText(getContext().getString(WEEKDAY_NAMES[i]), cellWidth * (i + 0.5f),
                    header / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
        DayCell[][] rows = provider.getMonth(year, month);
        for (int row = 0; row < rows.length; row++) {
            for (int column = 0; column < 7; column++) {
                DayCell cell = rows[row][column];
                // Null cells are left blank.
                if (cell != null) {
                    // The smaller of cell width and row height is passed so circles and text fit
                    // inside the cell.
                    drawDay(canvas, cell, cellWidth * (column + 0.5f), header + rowHeight * (row + 0.5f),
                            Math.min(cellWidth, rowHeight));
                }
            }
        }
    }

    private void drawDay(Canvas canvas, DayCell cell, float centerX, float centerY, float size) {
        String date = CalendarProvider.key(cell.year, cell.month, cell.day);
        // In NONE mode no date draws as selected, even if the set holds some.
        boolean selected = mode != DisplayMode.NONE && selectedDates.contains(date);
        float radius = size * 0.42f;
        if (selected) {
            paint.setColor(colors.getBubbleColor());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, paint);
        } else if (cell.today && todayDisplay) {
            paint.setColor(colors.getBubbleColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            canvas.drawCircle(centerX, centerY, radius, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        boolean twoLines = festivalDisplay;
        // With a second line, the day number sits slightly above centre; without it, it drops by
        // 0.12 of size so the single line looks centred.
        float dayY = twoLines ? centerY - size * 0.05f : centerY + size * 0.12f;
        paint.setTextSize(size * 0.34f);
        paint.setFakeBoldText(true);
        paint.setColor(selected ? colors.getSelectedTextColor() : colors.getDefaultTextColor());
        canvas.drawText(String.valueOf(cell.day), centerX, dayY, paint);
        paint.setFakeBoldText(false);
        if (twoLines) {
            paint.setTextSize(size * 0.2f);
            boolean festival = !cell.festival.isEmpty();
            paint.setColor(selected ? colors.getSelectedTextColor()
                    : festival ? colors.getHolidayColor() : colors.getTextColor());
            // Only the part of the festival text before the first "&" is shown; days without a
            // festival show their lunar text.
            String text = festival ? cell.festival.split("&")[0] : cell.lunarText;
            canvas.drawText(text, centerX, centerY + size * 0.25f, paint);
        }
        Integer dot = dayColors.get(date);
        // A per-date colour wins over a marked day number, which falls back to the bubble colour.
        if (dot == null && markedDays.contains(cell.day)) {
            dot = colors.getBubbleColor();
        }
        if (dot != null) {
            // On a selected day the dot uses the selected text colour so it stays visible on the
            // filled circle.
            paint.setColor(selected ? colors.getSelectedTextColor() : dot);
            canvas.drawCircle(centerX, centerY + radius * 0.8f, size * 0.05f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on DOWN is what lets this view receive the matching UP.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // A swipe needs horizontal travel over a fifth of the width and more than the
                // vertical travel, e.g. over 200 px on a 1000 px view; leftward travel turns to
                // the next month.
                if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {
                        nextMonth();
                    } else {
                        previousMonth();
                    }
                } else if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    DayCell cell = cellAt(event.getX(), event.getY());
                    if (cell != null) {
                        pickDay(cell);
                        performClick();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private DayCell cellAt(float x, float y) {
        float top = y - headerHeight();
        if (top < 0 || x < 0 || x >= getWidth()) {
            return null;
        }
        // A touch at the very bottom edge gives row 6, which the check below rejects.
        int row = (int) (top / rowHeight());
        int column = (int) (x / cellWidth());
        if (row > 5 || column > 6) {
            return null;
        }
        // The looked-up cell may be null, in which case the tap picks nothing.
        return provider.getMonth(year, month)[row][column];
    }

    /** Keeps a day number inside the given month, e.g. 31 in April gives 30. */
    protected static int clampDay(int year, int month, int day) {
        int days = CalendarUtils.getCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        // Math.max keeps zero or negative input at day 1.
        return Math.max(1, Math.min(day, days));
    }

    /** Reports the shown month after next/previous month or a swipe. */
    public interface OnDateChangeListener {
        void onDateChange(int year, int month);
    }

    /** Reports a tapped day as "yyyy.MM.dd". */
    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }
}
