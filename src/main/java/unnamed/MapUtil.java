package unnamed;

import com.google.gson.internal.LinkedTreeMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads values out of the maps Gson makes from the server's JSON (numbers arrive as Double).
 * Each getter takes the map as Object, so a missing or non-map value reads as absent.
 */
public class MapUtil {

    public static Object getObject(Object map, String key) {
        if (map instanceof Map) {
            return ((Map<?, ?>) map).get(key);
        }
        return null;
    }

    public static boolean hasValue(Object map, String key) {
        return CollectionUtils.isNotEmpty(getObject(map, key));
    }

    /**
     * Text of the value, "" when absent. Whole numbers lose Gson's ".0" (12.0 gives "12").
     */
    public static String getString(Object map, String key) {
        Object value = getObject(map, key);
        if (value == null) {
            return "";
        }
        if (value instanceof Number) {
            return numberText((Number) value);
        }
        return value.toString();
    }

    /**
     * Like getString, but an absent value reads "0".
     */
    public static String getNumberText(Object map, String key) {
        Object value = getObject(map, key);
        if (value == null || "".equals(value)) {
            return "0";
        }
        return getString(map, key);
    }

    public static int getInt(Object map, String key) {
        return (int) getLong(map, key);
    }

    public static long getLong(Object map, String key) {
        Object value = getObject(map, key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return new BigDecimal(((String) value).trim()).longValue();
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    public static boolean getBoolean(Object map, String key) {
        Object value = getObject(map, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String && Boolean.parseBoolean((String) value);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Object map, String key) {
        Object value = getObject(map, key);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    /**
     * The list under key, or a new empty list when there is none.
     */
    @SuppressWarnings("unchecked")
    public static List<LinkedTreeMap<String, Object>> getList(Object map, String key) {
        Object value = getObject(map, key);
        if (value instanceof List) {
            return (List<LinkedTreeMap<String, Object>>) value;
        }
        return new ArrayList<>();
    }

    static String numberText(Number number) {
        double d = number.doubleValue();
        if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
            return String.valueOf((long) d);
        }
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }
}
