/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): the sharing and social
 * sign-in service is not rebuilt. It lists the platforms the app offers; each answers as Platform in
 * this folder says.
 */
package cn.sharesdk.framework;

import android.app.Activity;

public class ShareSDK {
    private static final String[] PLATFORM_NAMES = {"SinaWeibo", "Facebook", "Twitter", "Wechat",
            "WechatMoments", "Line", "KakaoTalk"};
    private static Platform[] platforms;
    private static Activity activity;

    /** The same platform objects on every call, so what is set on one stays. */
    public static synchronized Platform[] getPlatformList() {
        if (platforms == null) {
            platforms = new Platform[PLATFORM_NAMES.length];
            for (int i = 0; i < PLATFORM_NAMES.length; i++) {
                platforms[i] = new Platform(PLATFORM_NAMES[i]);
            }
        }
        return platforms.clone();
    }

    /** The activity that a platform's own screens would open from. */
    public static void setActivity(Activity activity) {
        ShareSDK.activity = activity;
    }
}
