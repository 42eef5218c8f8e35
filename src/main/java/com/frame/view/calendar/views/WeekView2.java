/*
 * Draws a seven-day strip starting at weekStart, rebuilding the day cells from CalendarProvider on
 * every draw and whenever a tap is resolved. selectDate and updateClassData move weekStart to the
 * Sunday of a given day and set the selected key; a swipe only shifts weekStart by seven days and
 * leaves the selection alone. A tap goes to clickDay, which selects the day and then lets the
 * listener veto it. Selection is stored as the provider's key but reported to the listener as
 * "yyyy/MM/dd".
 */
package com.frame.view.calendar.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.frame.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.CalendarProvider;
import unnamed.CalendarUtils;
import unnamed.ColorScheme;
import unnamed.DayCell;
import unnamed.DisplayMode;

/**
 * The folded form of the class calendars: one week, Sunday first, with the selected day filled and
 * a dot under each day that has classes. A tap reports the day as "yyyy/MM/dd"; a sideways swipe
 * turns the week unless turned off.
 */
public class WeekView2 extends View {
    /**
     * Index matches the column, since the week always begins on a Sunday.
     */
    private static final int[] WEEKDAY_NAMES = {R.string.sunday2, R.string.monday2, R.string.tuseday2,
            R.string.wednesday2, R.string.thursday2, R.string.friday2, R.string.saturday2};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ColorScheme colors = ColorScheme.getInstance();
    /**
     * Filled only by updateClassData and keyed the same way as selectedDate.
     */
    private final Map<String, Integer> dayColors = new HashMap<>();
    private final int touchSlop;
    private final float density;

    /** First day (a Sunday) of the shown week. */
    private Calendar weekStart;
    /** "yyyy.MM.dd" of the selected day, or null. */
    private String selectedDate;
    /**
     * NONE hides the highlight, but taps still select and report.
     */
    private DisplayMode mode = DisplayMode.SINGLE;
    private boolean scrollChangeWeek = true;
    private OnWeekDayClickListener weekDayClickListener;
    private float downX;
    private float downY;

    public WeekView2(Context context) {
        this(context, null);
    }

    public WeekView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        Calendar now = Calendar.getInstance();
        // The view opens on the current week with no day selected.
        showWeekOf(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    public void setScrollChangeWeek(boolean enabled) {
        scrollChangeWeek = enabled;
    }

    public void setDPMode(DisplayMode mode) {
        this.mode = mode;
        // Unlike MonthView, changing mode keeps the selected date.
        invalidate();
    }

    public void setIWeekDayClick(OnWeekDayClickListener listener) {
        weekDayClickListener = listener;
    }

    /** Shows the week of this day and selects it, without reporting a click; month is 1-based. */
    public void selectDate(int year, int month, int day) {
        showWeekOf(year, month, day);
        // After a swipe the selected day may fall outside the shown week; it is simply not
        // highlighted until its week is shown again.
        selectedDate = CalendarProvider.key(year, month, day);
        invalidate();
    }

    public void setSelectedDate(int year, int month, int day) {
        selectDate(year, month, day);
    }

    /** Course calendar entries ("courseDate", "color"), then the day to show. */
    public void updateClassData(List<?> courses, int year, int month, int day) {
        dayColors.clear();
        // Colours are replaced before selectDate so its invalidate draws them.
        dayColors.putAll(CalendarProvider.getInstance().mapCourseColors(courses));
        selectDate(year, month, day);
    }

    public void setCourseData(List<?> courses, int year, int month, int day) {
        updateClassData(courses, year, month, day);
    }

    private void showWeekOf(int year, int month, int day) {
        Calendar calendar = CalendarUtils.getCalendar(year, month, day);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this steps back 0 to 6 days,
        // e.g. Wednesday (4) moves back 3; Calendar.add carries across month and year ends.
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        weekStart = calendar;
    }

    private DayCell[] week() {
        // Calendar.MONTH is 0-based, so 1 is added before asking for the week.
        return CalendarProvider.getInstance().getWeek(weekStart.get(Calendar.YEAR),
                weekStart.get(Calendar.MONTH) + 1, weekStart.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Default height is 6/25 of the width, e.g. 500 px wide gives 120 px; an exact height spec
        // overrides it.
        int height = (int) (width * 6 / 25f);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float height = getHeight();
        DayCell[] week = week();
        for (int i = 0; i < week.length; i++) {
            DayCell cell = week[i];
            String date = CalendarProvider.key(cell.year, cell.month, cell.day);
            // With no selection, equals against null is false, so nothing is highlighted.
            boolean selected = mode != DisplayMode.NONE && date.equals(selectedDate);
            float left = cellWidth * i;
            float centerX = left + cellWidth / 2;
            if (selected) {
                paint.setColor(colors.getBubbleColor());
                // The highlight is inset 3 dp at the sides and a fifteenth of the height at top
                // and bottom.
                canvas.drawRoundRect(new RectF(left + 3 * density, height / 15, left + cellWidth - 3 * density,
                        height - height / 15), 4 * density, 4 * density, paint);
            }
            int textColor = selected ? colors.getSelectedTextColor() : colors.getTextColor();
            paint.setFakeBoldText(false);
            paint.setTextSize(11 * density);
            paint.setColor(textColor);
            // Today shows the "today" label instead of its weekday name.
            String name = cell.today ? getContext().getString(R.string.today)
                    : getContext().getString(WEEKDAY_NAMES[i]);
            canvas.drawText(name, centerX, height * 0.3f, paint);
            paint.setTextSize(18 * density);
            paint.setFakeBoldText(true);
            paint.setColor(selected ? colors.getSelectedTextColor()
                    : cell.today ? colors.getBubbleColor() : colors.getDefaultTextColor());
            canvas.drawText(String.valueOf(cell.day), centerX, height * 0.6f, paint);
            paint.setFakeBoldText(false);
            Integer dot = dayColors.get(date);
            if (dot != null) {
                // On the highlighted day the dot uses the selected text colour so it stays
                // visible.
                paint.setColor(selected ? colors.getSelectedTextColor() : dot);
                canvas.drawCircle(centerX, height * 0.78f, 2.5f * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (scrollChangeWeek && Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > Math.abs(dy)) {
                    // weekStart is changed in place; leftward travel moves forward a week, and no
                    // listener is told.
                    weekStart.add(Calendar.DAY_OF_MONTH, dx < 0 ? 7 : -7);
                    invalidate();
                } else if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop && getWidth() > 0) {
                    // The column is clamped to 0..6 because a touch at the right edge or left of
                    // the view would fall outside the week.
                    int column = Math.min(6, (int) (event.getX() / (getWidth() / 7f)));
                    clickDay(week()[Math.max(0, column)]);
                    performClick();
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

    private void clickDay(DayCell cell) {
        // Kept so a refusing listener can restore it.
        String previous = selectedDate;
        selectedDate = CalendarProvider.key(cell.year, cell.month, cell.day);
        invalidate();
        if (weekDayClickListener != null) {
            // Locale.ROOT keeps ASCII digits; month 3 and day 5 become "03" and "05".
            String date = String.format(Locale.ROOT, "%04d/%02d/%02d", cell.year, cell.month, cell.day);
            // A listener that refuses the day puts the previous selection back.
            if (!weekDayClickListener.onWeekDayClick(date)) {
                selectedDate = previous;
                invalidate();
            }
        }
    }

    /** A tapped day as "yyyy/MM/dd"; returning false keeps the previous selection. */
    public interface OnWeekDayClickListener {
        boolean onWeekDayClick(String date);
    }
}
