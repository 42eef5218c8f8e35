package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Emptiness checks shared by the screens. A value is empty when it is null, a CharSequence of
 * length 0, an empty Collection or Map, or an array of length 0. Any other object is not empty.
 */
public class CollectionUtils {

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean notEmpty(Object value) {
        return isNotEmpty(value);
    }

    public static boolean hasItems(Collection<?> collection) {
        return isNotEmpty(collection);
    }

    public static boolean isEmptyList(List<?> list) {
        return isEmpty(list);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static boolean isEmptyArray(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isEmptyObject(Object value) {
        return isEmpty(value);
    }

    /**
     * True when the text holds at least one character that is not whitespace.
     */
    public static boolean hasText(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }

    /**
     * Ids from the server are positive; 0 or less means none.
     */
    public static boolean isValidId(long id) {
        return id > 0;
    }

    public static String ifEmpty(String value, String fallback) {
        return isEmpty(value) ? fallback : value;
    }

    public static String defaultIfEmpty(String value, String fallback) {
        return ifEmpty(value, fallback);
    }

    public static <T> T defaultIfNull(T value, T fallback) {
        return value == null ? fallback : value;
    }

    /**
     * The fallback replaces a null or empty value.
     */
    public static <T> T valueOrDefault(T value, T fallback) {
        return isEmpty(value) ? fallback : value;
    }
}
