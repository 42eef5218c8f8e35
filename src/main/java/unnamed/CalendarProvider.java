/*
 * Produces the DayCell values that the month and week views draw, and maps a course list to
 * per-day mark colours. getWeek and getMonth start from a CalendarUtils calendar, walk it one day
 * at a time, and pass each date to createCell. createCell fills in the Gregorian fields, the today
 * flag, the lunar text from ICU's ChineseCalendar, and the festival names looked up in FESTIVALS.
 * The provider keeps no mutable state, and getInstance hands out one shared instance.
 */
package unnamed;

import android.graphics.Color;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the day cells the calendar views draw: Gregorian date, Chinese lunar day and festivals.
 */
public class CalendarProvider {
    private static final CalendarProvider INSTANCE = new CalendarProvider();
    /**
     * Indexed by lunar day minus 1. Its thirty entries cover both 29-day and 30-day lunar months.
     */
    private static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八",
            "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十", "廿一", "廿二",
            "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    /**
     * Indexed by lunar month minus 1. On the first day of a month this name is shown in place of
     * the day.
     */
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
            "九月", "十月", "冬月", "腊月"};
    /** Keyed "MM-dd" for Gregorian dates and "L:M-d" for lunar ones. */
    private static final Map<String, String> FESTIVALS = new HashMap<>();

    static {
        FESTIVALS.put("01-01", "元旦");
        FESTIVALS.put("05-01", "劳动节");
        FESTIVALS.put("10-01", "国庆节");
        // Lunar keys use an unpadded month and day, matching the key that createCell builds from
        // the ICU fields.
        FESTIVALS.put("L:1-1", "春节");
        FESTIVALS.put("L:1-15", "元宵节");
        FESTIVALS.put("L:5-5", "端午节");
        FESTIVALS.put("L:8-15", "中秋节");
    }

    public static CalendarProvider getInstance() {
        return INSTANCE;
    }

    /** Seven consecutive days, starting at the given date (month 1-based). */
    public DayCell[] getWeek(int year, int month, int startDay) {
        Calendar calendar = CalendarUtils.getCalendar(year, month, startDay);
        DayCell[] week = new DayCell[7];
        for (int i = 0; i < 7; i++) {
            week[i] = createCell(calendar);
            // The step comes after createCell because createCell reads the calendar's current
            // date. Calendar carries month and year rollover, so a week can cross into the next
            // month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }

    /**
     * Six weeks of seven days, Sunday first, covering the month; days of other months are null.
     */
    public DayCell[][] getMonth(int year, int month) {
        DayCell[][] rows = new DayCell[6][7];
        Calendar calendar = CalendarUtils.getCalendar(year, month, 1);
        // The result runs from 0 to 6 and is the 1st's column, with Sunday as column 0. For a
        // month starting on Wednesday, DAY_OF_WEEK is 4 and the offset is 3. Day 31 then lands at
        // index 33, which is row 4, column 5. The largest possible index is 6 + 31 - 1 = 36, so
        // six rows always fit.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int index = offset + day - 1;
            rows[index / 7][index % 7] = createCell(calendar);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return rows;
    }

    /**
     * Reads the course calendar that the class screens receive: each entry's "courseDate"
     * (milliseconds) and "color" ("#RRGGBB"). Returns colours keyed "yyyy.MM.dd", the day on the
     * server's clock.
     */
    public Map<String, Integer> mapCourseColors(List<?> courses) {
        Map<String, Integer> colors = new HashMap<>();
        if (courses == null) {
            return colors;
        }
        for (Object item : courses) {
            if (!(item instanceof Map)) {
                continue;
            }
            // A date given as text is parsed as a double, so both "1700000000000" and exponent
            // forms work. A missing date becomes the text "null", fails to parse, and the entry is
            // skipped.
            Object date = ((Map<?, ?>) item).get("courseDate");
            long time;
            if (date instanceof Number) {
                time = ((Number) date).longValue();
            } else {
                try {
                    time = (long) Double.parseDouble(String.valueOf(date));
                } catch (NumberFormatException e) {
                    continue;
                }
            }
            Object color = ((Map<?, ?>) item).get("color");
            // This default stays when the colour is missing or Color.parseColor rejects it.
            int value = ColorScheme.getInstance().getBubbleColor();
            if (color != null) {
                try {
                    value = Color.parseColor(color.toString());
                } catch (IllegalArgumentException ignored) {
                    // keeps the default mark colour
                }
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time + ViewUtils.getTimeZoneOffset());
            // The map is a HashMap, so a later course on the same day overwrites the colour of an
            // earlier one.
            colors.put(key(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)), value);
        }
        return colors;
    }

    /** "yyyy.MM.dd", the form the month views report picked dates in. */
    public static String key(int year, int month, int day) {
        // Locale.ROOT keeps ASCII digits whatever the device language. With padding, month 3 and
        // day 5 are written "03" and "05", so equal days always produce equal keys.
        return String.format(Locale.ROOT, "%04d.%02d.%02d", year, month, day);
    }

    private DayCell createCell(Calendar calendar) {
        DayCell cell = new DayCell();
        cell.year = calendar.get(Calendar.YEAR);
        cell.month = calendar.get(Calendar.MONTH) + 1;
        cell.day = calendar.get(Calendar.DAY_OF_MONTH);
        cell.timestamp = calendar.getTimeInMillis();
        cell.label = String.format(Locale.ROOT, "%02d/%02d", cell.month, cell.day);
        // Today is checked field by field against a fresh Calendar on every cell, so cells built
        // just before and after midnight can disagree.
        Calendar now = Calendar.getInstance();
        cell.today = now.get(Calendar.YEAR) == cell.year && now.get(Calendar.MONTH) + 1 == cell.month
                && now.get(Calendar.DAY_OF_MONTH) == cell.day;

        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar();
        // The timestamp is local midnight. Adding twelve hours reads the lunar date at midday, an
        // instant well inside the cell's day rather than on its boundary.
        lunar.setTimeInMillis(cell.timestamp + 12 * 3600 * 1000L);
        // ICU's MONTH counts from 0. Adding 1 gives 1 to 12, matching the FESTIVALS keys and the
        // LUNAR_MONTHS index.
        int lunarMonth = lunar.get(android.icu.util.Calendar.MONTH) + 1;
        int lunarDay = lunar.get(android.icu.util.Calendar.DAY_OF_MONTH);
        boolean leap = lunar.get(android.icu.util.Calendar.IS_LEAP_MONTH) == 1;
        // On a lunar first day, a leap month gets the leap marker before the month name.
        cell.lunarText = lunarDay == 1 ? (leap ? "闰" : "") + LUNAR_MONTHS[lunarMonth - 1] : LUNAR_DAYS[lunarDay - 1];

        String solar = FESTIVALS.get(String.format(Locale.ROOT, "%02d-%02d", cell.month, cell.day));
        // A leap month repeats a month number, so it is never looked up. This keeps the repeated
        // month from showing the festival again.
        String lunarFestival = leap ? null : FESTIVALS.get("L:" + lunarMonth + "-" + lunarDay);
        if (solar != null && lunarFestival != null) {
            cell.festival = solar + "&" + lunarFestival;
        } else {
            cell.festival = solar != null ? solar : lunarFestival != null ? lunarFestival : "";
        }
        // holiday is true exactly when at least one festival name was found.
        cell.holiday = !cell.festival.isEmpty();
        return cell;
    }
}
