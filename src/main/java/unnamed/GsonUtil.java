/*
 * Routes all JSON reading and writing through one shared default Gson; only the static methods are
 * meant to be called.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One Gson for reading and writing JSON text.
 */
public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    /**
     * A Type keeps the element types of generic targets.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
