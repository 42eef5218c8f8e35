package unnamed;

/**
 * Screen size in pixels.
 */
public class ScreenUtil {

    /**
     * The width when this class is first used, for callers that read it as a field.
     */
    public static final int screenWidth = getScreenWidth();

    public static int getScreenWidth() {
        return DisplayUtils.getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return DisplayUtils.getMetrics().heightPixels;
    }
}
