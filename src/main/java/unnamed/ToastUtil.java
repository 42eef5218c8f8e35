package unnamed;

import android.widget.Toast;

import com.frame.application.App;

/**
 * Short toasts from places that hold no context.
 */
public class ToastUtil {

    public static void show(String message) {
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
