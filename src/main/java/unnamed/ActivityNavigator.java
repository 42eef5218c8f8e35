package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * Starts screens from the activity on top (or the application when none is shown). The short
 * names the screens use all start the same way: start(Class) and start(Intent) do the work.
 */
public class ActivityNavigator {

    public static void start(Class<? extends Activity> cls) {
        ActivityUtils.startActivity(cls);
    }

    public static void start(Intent intent) {
        ActivityUtils.startActivity(intent);
    }

    public static void startActivity(Class<? extends Activity> cls) {
        start(cls);
    }

    public static void startActivity(Intent intent) {
        start(intent);
    }

    public static void startIntent(Intent intent) {
        start(intent);
    }

    public static void launch(Class<? extends Activity> cls) {
        start(cls);
    }

    public static void launchIntent(Intent intent) {
        start(intent);
    }

    public static void open(Class<? extends Activity> cls) {
        start(cls);
    }

    public static void open(Intent intent) {
        start(intent);
    }

    public static void openActivity(Class<? extends Activity> cls) {
        start(cls);
    }

    public static void navigate(Class<? extends Activity> cls) {
        start(cls);
    }

    public static void navigate(Intent intent) {
        start(intent);
    }

    public static void navigateTo(Class<? extends Activity> cls) {
        start(cls);
    }

    /**
     * The result comes back to activity.onActivityResult with requestCode.
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        ActivityUtils.startActivityForResult(activity, intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        startForResult(activity, intent, requestCode);
    }
}
