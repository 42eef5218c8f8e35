package unnamed;

import android.app.Activity;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;

/**
 * Status bar helpers for screens whose own title sits under a see-through status bar.
 */
public class TitleBarUtils {

    public static int getStatusBarHeight() {
        return BarUtils.getStatusBarHeight();
    }

    /**
     * Moves the view down by the status bar height; a second call on the same view does nothing.
     */
    public static void fitStatusBar(View view) {
        if (view != null) {
            BarUtils.addMarginTopEqualStatusBarHeight(view);
        }
    }

    public static void fitTitleBar(View view) {
        fitStatusBar(view);
    }

    public static void setupTitleBar(View view) {
        fitStatusBar(view);
    }

    /**
     * visible false hides the status bar for full-screen play; true brings it back.
     */
    public static void showStatusBar(Activity activity, boolean visible) {
        BarUtils.setStatusBarVisibility(activity, visible);
    }
}
