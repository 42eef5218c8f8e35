package unnamed;

/**
 * One day as the calendar views draw it.
 */
public class DayCell {
    public int year;
    /** 1-based. */
    public int month;
    public int day;
    /** "MM/dd", zero-padded; the week views join it to the year as "yyyy/MM/dd". */
    public String label;
    /** Chinese lunar day, e.g. "初五", or the lunar month name on its first day. */
    public String lunarText;
    /** Festival names joined by "&", or "" on an ordinary day. */
    public String festival;
    public boolean holiday;
    public boolean today;
    public boolean selected;
    /** Local midnight of the day, in milliseconds. */
    public long timestamp;
}
