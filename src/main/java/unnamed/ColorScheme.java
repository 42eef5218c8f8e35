package unnamed;

import android.graphics.Color;

/**
 * The colours the calendar views draw with.
 */
public class ColorScheme {
    private static final ColorScheme INSTANCE = new ColorScheme();

    public static ColorScheme getInstance() {
        return INSTANCE;
    }

    /** Text on a selected (filled) day. */
    public int getSelectedTextColor() {
        return Color.WHITE;
    }

    /** Day numbers. */
    public int getDefaultTextColor() {
        return Color.parseColor("#333333");
    }

    /** Festival text on a holiday. */
    public int getHolidayColor() {
        return Color.parseColor("#FD4890");
    }

    /** Secondary text: weekday names, lunar days, festivals. */
    public int getTextColor() {
        return Color.parseColor("#999999");
    }

    /** The fill behind a selected day, and the marks under days. */
    public int getBubbleColor() {
        return Color.parseColor("#1FD5A0");
    }
}
