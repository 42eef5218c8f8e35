package unnamed;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object as a map of its members, written out with Gson. Members read from JSON text are
 * Gson's values: numbers are Double, objects are maps, arrays are lists.
 */
public class JsonObject extends LinkedHashMap<String, Object> {
    private static final Gson GSON = new Gson();

    public JsonObject() {
    }

    public JsonObject(Map<String, ?> map) {
        if (map != null) {
            putAll(map);
        }
    }

    public JsonObject putValue(String key, Object value) {
        put(key, value);
        return this;
    }

    public String getString(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        // Members that are objects or arrays come back as their JSON text.
        return value instanceof Number ? JsonUtils.toText(value) : GSON.toJson(value);
    }

    public Integer getInteger(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        return (int) JsonUtils.getDouble(this, key);
    }

    public int getIntValue(String key) {
        return JsonUtils.getInt(this, key);
    }

    public Boolean getBoolean(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        return JsonUtils.getBoolean(this, key);
    }

    /**
     * The member as a JsonObject, or null when it is not an object.
     */
    @SuppressWarnings("unchecked")
    public JsonObject getJsonObject(String key) {
        Object value = get(key);
        if (value instanceof JsonObject) {
            return (JsonObject) value;
        }
        return value instanceof Map ? new JsonObject((Map<String, ?>) value) : null;
    }

    public String toJsonString() {
        return GSON.toJson(this);
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
