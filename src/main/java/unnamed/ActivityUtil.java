package unnamed;

import android.content.Intent;

/**
 * Another name for ActivityNavigator's start.
 */
public class ActivityUtil {

    public static void startActivity(Intent intent) {
        ActivityNavigator.start(intent);
    }
}
