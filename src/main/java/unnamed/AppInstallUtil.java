/*
 * Reports this app's version name and version code, and whether a given package is installed, each
 * through a single AppUtils call; getAppVersion repeats getVersionName.
 */
package unnamed;

import com.blankj.utilcode.util.AppUtils;

/**
 * This app's version, and whether other apps are installed.
 */
public class AppInstallUtil {

    public static String getVersionName() {
        return AppUtils.getAppVersionName();
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static int getVersionCode() {
        return AppUtils.getAppVersionCode();
    }

    public static boolean isInstalled(String packageName) {
        return AppUtils.isAppInstalled(packageName);
    }
}
