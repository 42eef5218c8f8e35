package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.application.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * {@link ViewUtils} under its other name, with the few helpers only this name's callers use.
 */
public class ViewUtil extends ViewUtils {

    private static final String TAG = "ViewUtil";

    private ViewUtil() {
    }

    /** True, after showing hint, when the view holds no text. */
    public static boolean checkEmpty(TextView view, String hint) {
        if (view != null && !TextUtils.isEmpty(view.getText().toString().trim())) {
            return false;
        }
        Toast.makeText(App.getInstance(), hint, Toast.LENGTH_SHORT).show();
        return true;
    }

    /** Fetches url into the file at destPath in the background; the file appears when complete. */
    public static void downloadFile(String url, String destPath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(destPath)) {
            return;
        }
        new Thread(() -> {
            File dest = new File(buildPath("", destPath));
            File part = new File(dest.getPath() + ".part");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                copyStream(in, out);
            } catch (IOException e) {
                Log.w(TAG, "cannot fetch " + url, e);
                return;
            }
            if (!part.renameTo(dest)) {
                Log.w(TAG, "cannot write " + dest);
            }
        }).start();
    }

    public static int toInt(Object value) {
        return parseInt(value);
    }

    /** An id passed on as text, as the number the server takes. */
    public static long toParam(Object value) {
        return parseLong(value);
    }
}
