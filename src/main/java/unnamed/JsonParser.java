/*
 * Turns JSON text into JsonObject maps or typed lists with one shared default Gson. parse only
 * forwards to parseObject; parseArray reads the top-level array one element at a time.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON text with Gson into JsonObjects and typed lists.
 */
public final class JsonParser {
    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    @SuppressWarnings("unchecked")
    public static JsonObject parseObject(String json) {
        // Gson fills the map with numbers as Double and nested objects as maps; null input or the
        // text null gives a null map, returned as null.
        Map<String, Object> map = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        return map == null ? null : new JsonObject(map);
    }

    public static JsonObject parse(String json) {
        return parseObject(json);
    }

    /**
     * A JSON array (text) as a list of cls.
     */
    public static <T> List<T> parseArray(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        List<T> list = new ArrayList<>();
        // Text that is not a JSON array throws IllegalStateException here.
        for (JsonElement element : com.google.gson.JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, cls));
        }
        return list;
    }
}
