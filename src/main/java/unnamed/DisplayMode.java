package unnamed;

/**
 * How a calendar view selects days: SINGLE keeps one selected day, MULTIPLE toggles days in and
 * out of a set, NONE records taps without highlighting them.
 */
public enum DisplayMode {
    SINGLE, MULTIPLE, NONE
}
