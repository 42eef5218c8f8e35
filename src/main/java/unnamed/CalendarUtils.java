package unnamed;

import java.util.Calendar;

/**
 * Date helpers for the calendar views, which count months from 1.
 */
public class CalendarUtils {

    /** A calendar at midnight of the given day; month is 1-based. */
    public static Calendar getCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }
}
