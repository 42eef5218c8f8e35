/*
 * Every read and write goes through read and write with a file name, so the plain and secure
 * accessors differ only in which preferences file they open. Reads look the key up in getAll
 * rather than in a typed getter, which avoids a ClassCastException when the key holds another
 * type. Writes pick the typed editor put by the value's runtime class and commit with apply, which
 * writes asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.util.Set;

/**
 * The app's settings in SharedPreferences. The generic get and getData return the stored value
 * when it has the type of the default, and the default otherwise. Values put through putSecure
 * are kept apart from the others, in a preferences file of their own.
 */
public class PrefsUtil {
    private static final String FILE = "app_prefs";
    private static final String SECURE_FILE = "app_prefs_secure";

    private static SharedPreferences prefs(String file) {
        return Utils.getApp().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(String file, String key, T def) {
        Object value = prefs(file).getAll().get(key);
        // A null default accepts any stored type; for example, get("k", 5) on a stored String
        // returns 5, while get("k", null) returns the String.
        if (value == null || (def != null && !def.getClass().isInstance(value))) {
            return def;
        }
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    private static void write(String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(file).edit();
        // Putting null deletes the key, so a later get returns its default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            // The elements must be Strings, as putStringSet expects; the unchecked cast does not
            // check them.
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Any other type, such as a Double, is stored as its toString text, so reading it back
            // with a Double default returns the default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static <T> T get(String key, T def) {
        return read(FILE, key, def);
    }

    public static void put(String key, Object value) {
        write(FILE, key, value);
    }

    public static <T> T getData(String key, T def) {
        return get(key, def);
    }

    public static void putData(String key, Object value) {
        put(key, value);
    }

    public static void saveData(String key, Object value) {
        put(key, value);
    }

    public static Boolean getBoolean(String key, boolean def) {
        return get(key, def);
    }

    public static float getFloat(String key, float def) {
        return get(key, def);
    }

    /**
     * The default is boxed to Long, so putInt("n", 3) followed by getLong("n", 0L) returns 0,
     * because an Integer is not a Long.
     */
    public static long getLong(String key, long def) {
        return get(key, def);
    }

    public static String getString(String key, String def) {
        return get(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static <T> T getSecure(String key, T def) {
        return read(SECURE_FILE, key, def);
    }

    public static void putSecure(String key, String value) {
        write(SECURE_FILE, key, value);
    }
}
