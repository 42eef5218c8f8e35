package unnamed;

import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Shows or hides the soft keyboard for a view.
 */
public class KeyboardUtil {

    public static void hideKeyboard(View view) {
        KeyboardUtils.hideSoftInput(view);
    }

    /**
     * The view takes focus and the keyboard opens for it.
     */
    public static void showKeyboard(View view) {
        KeyboardUtils.showSoftInput(view);
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }
}
