/*
 * Converts dp and sp to whole pixels using the metrics that DisplayUtils supplies. The remaining
 * methods are aliases of dp2px and sp2px.
 */
package unnamed;

/**
 * dp and sp to pixels, rounded to the nearest pixel.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        // For example, 10 dp at density 2.75 is 27.5, which rounds to 28 px.
        return Math.round(dp * DisplayUtils.getMetrics().density);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font scale, so sp sizes follow the system text-size
        // setting.
        return Math.round(sp * DisplayUtils.getMetrics().scaledDensity);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int spToPx(float sp) {
        return sp2px(sp);
    }

    public static int sp(float sp) {
        return sp2px(sp);
    }
}
