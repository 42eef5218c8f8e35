package unnamed;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Runtime permission checks.
 */
public class PermissionUtil {

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(String[] permissions) {
        return PermissionUtils.isGranted(permissions);
    }
}
