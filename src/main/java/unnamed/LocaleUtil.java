package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import java.util.Locale;

/**
 * The app language. The chosen locale is saved under "key_language_type" as Locale.toString()
 * ("zh_CN", "en", "ja_JP", "ko_KR", "th_TH"), which is where the language getters read it.
 */
public class LocaleUtil {

    /**
     * Saves the locale and applies it to the application and the activity on top.
     */
    public static void setLocale(Locale locale) {
        if (locale == null) {
            return;
        }
        PrefsUtil.put("key_language_type", locale.toString());
        Locale.setDefault(locale);
        apply(Utils.getApp().getResources(), locale);
        Activity top = ActivityUtils.getTopActivity();
        if (top != null) {
            apply(top.getResources(), locale);
        }
    }

    /**
     * Switches the running app to the locale; screens shown after this use it.
     */
    public static void switchLocale(Locale locale) {
        setLocale(locale);
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
