package unnamed;

import com.google.gson.internal.LinkedTreeMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads values out of the maps Gson makes from the server's JSON (LinkedTreeMap, numbers as
 * Double, arrays as ArrayList). The first argument is the map (for example DataClass.object); a
 * value that is missing, or an argument that is not a map, reads as null, "", 0, false or an
 * empty list.
 */
public class JsonUtils {

    public static Object getValue(Object obj, String key) {
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).get(key);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getObject(Object obj, String key) {
        return (T) getValue(obj, key);
    }

    public static <T> T getObj(Object obj, String key) {
        return getObject(obj, key);
    }

    /**
     * The map under key; a map of another class is copied into a LinkedTreeMap.
     */
    @SuppressWarnings("unchecked")
    public static LinkedTreeMap<String, Object> getMap(Object obj, String key) {
        Object value = getValue(obj, key);
        if (value instanceof LinkedTreeMap) {
            return (LinkedTreeMap<String, Object>) value;
        }
        if (value instanceof Map) {
            LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
            map.putAll((Map<String, Object>) value);
            return map;
        }
        return null;
    }

    /**
     * The list under key, or a new empty list.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ArrayList getList(Object obj, String key) {
        Object value = getValue(obj, key);
        if (value instanceof ArrayList) {
            return (ArrayList) value;
        }
        if (value instanceof Collection) {
            return new ArrayList((Collection) value);
        }
        return new ArrayList();
    }

    /**
     * Whole numbers (which Gson reads as Double) without ".0"; null gives "".
     */
    public static String getString(Object obj, String key) {
        return toText(getValue(obj, key));
    }

    public static String getStringValue(Object obj, String key) {
        return getString(obj, key);
    }

    public static String getValueString(Object obj, String key) {
        return getString(obj, key);
    }

    public static String getValueAsString(Object obj, String key) {
        return getString(obj, key);
    }

    public static String getNumberString(Object obj, String key) {
        return getString(obj, key);
    }

    public static String getNumberAsText(Object obj, String key) {
        return getString(obj, key);
    }

    public static String getDisplayText(Object obj, String key) {
        return getString(obj, key);
    }

    public static String getIntString(Object obj, String key) {
        return String.valueOf(getInt(obj, key));
    }

    public static String getLongText(Object obj, String key) {
        return String.valueOf(getLong(obj, key));
    }

    public static int getInt(Object obj, String key) {
        return (int) getDouble(obj, key);
    }

    public static int getIntValue(Object obj, String key) {
        return getInt(obj, key);
    }

    public static long getLong(Object obj, String key) {
        Object value = getValue(obj, key);
        if (value instanceof Number && !(value instanceof Double || value instanceof Float)) {
            return ((Number) value).longValue();
        }
        return (long) getDouble(obj, key);
    }

    public static long getId(Object obj, String key) {
        return getLong(obj, key);
    }

    public static long getIdValue(Object obj, String key) {
        return getLong(obj, key);
    }

    public static float getFloat(Object obj, String key) {
        return (float) getDouble(obj, key);
    }

    /**
     * A number, or a string holding one; anything else gives 0.
     */
    public static double getDouble(Object obj, String key) {
        Object value = getValue(obj, key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * true for Boolean true and for the strings "true" and "YES".
     */
    public static boolean getBoolean(Object obj, String key) {
        Object value = getValue(obj, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String && ("true".equalsIgnoreCase((String) value) || "YES".equals(value));
    }

    public static boolean getBooleanFlag(Object obj, String key) {
        return getBoolean(obj, key);
    }

    public static boolean isTrue(Object obj, String key) {
        return getBoolean(obj, key);
    }

    public static boolean isYes(Object obj, String key) {
        return "YES".equals(getString(obj, key));
    }

    /**
     * A time in epoch milliseconds (number or numeric string) in the given pattern; other text is
     * given back as it is.
     */
    public static String formatDate(Object obj, String key, String pattern) {
        Object value = getValue(obj, key);
        long millis;
        if (value instanceof Number) {
            millis = ((Number) value).longValue();
        } else {
            String text = toText(value);
            try {
                millis = Long.parseLong(text);
            } catch (NumberFormatException e) {
                return text;
            }
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Copies each map into a LinkedTreeMap.
     */
    @SuppressWarnings("unchecked")
    public static List<LinkedTreeMap<String, Object>> toMapList(List<? extends Map<String, ?>> list) {
        List<LinkedTreeMap<String, Object>> result = new ArrayList<>();
        if (list != null) {
            for (Map<String, ?> map : list) {
                LinkedTreeMap<String, Object> copy = new LinkedTreeMap<>();
                if (map != null) {
                    copy.putAll((Map<String, Object>) map);
                }
                result.add(copy);
            }
        }
        return result;
    }

    /**
     * A list as a new list, a map as the list of its values.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<Object> toList(Object obj) {
        if (obj instanceof Collection) {
            return new ArrayList<>((Collection) obj);
        }
        if (obj instanceof Map) {
            return new ArrayList<>(((Map) obj).values());
        }
        return new ArrayList<>();
    }

    static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }
}
