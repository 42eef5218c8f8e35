package unnamed;

import android.content.Intent;

/**
 * Another name for ActivityNavigator's start.
 */
public class ActivityStarter {

    public static void start(Intent intent) {
        ActivityNavigator.start(intent);
    }
}
