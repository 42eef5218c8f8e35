/*
 * Wraps ContextCompat's single-permission check so callers pass a context and a permission name
 * and get the grant status.
 */
package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Checks one runtime permission.
 */
public class PermissionChecker {

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
