package unnamed;

/**
 * The calendar selection mode under the name some screens use; its constants are the
 * {@link DisplayMode} values that the calendar views take.
 */
public final class SelectionMode {
    public static final DisplayMode SINGLE = DisplayMode.SINGLE;

    private SelectionMode() {
    }
}
