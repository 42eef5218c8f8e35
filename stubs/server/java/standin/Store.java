/*
 * Part of the stand-in for the app's backend (see StandInServer): its data, in memory.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tables of JSON rows, seeded from one plain data file: each array at the top of the file is a
 * table ("users", "banners", "units", ...), each row keyed by its "id" field, or by the field
 * that KEYS names for its table; the object "settings" holds single values. Sessions and the
 * devices the app has named (their AES key, their language) are kept here too. Rows are the
 * live data: a change to one is what the next answer shows.
 */
public final class Store {
    public static final String SESSION_COOKIE = "JSESSIONID";

    /** The key field of the tables whose rows have no "id". */
    private static final Map<String, String> KEYS = Map.of(
            "users", "userId", "units", "unitId", "versions", "market", "pages", "page", "devices", "equipmentNo");

    private final Map<String, Map<String, JsonObject>> tables = new LinkedHashMap<>();
    private JsonObject settings = new JsonObject();
    /** Session id to user key. */
    private final Map<String, String> sessions = new HashMap<>();

    static Store load(Path seed) throws IOException {
        Store store = new Store();
        JsonObject data = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                for (JsonElement row : entry.getValue().getAsJsonArray()) {
                    store.put(entry.getKey(), row.getAsJsonObject());
                }
            } else if ("settings".equals(entry.getKey())) {
                store.settings = entry.getValue().getAsJsonObject();
            }
        }
        return store;
    }

    public static String keyField(String table) {
        return KEYS.getOrDefault(table, "id");
    }

    /** The table's rows by key, in seed order (a new table when there is none). */
    public Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new LinkedHashMap<>());
    }

    /** The table's rows, in order. */
    public List<JsonObject> rows(String table) {
        return new ArrayList<>(table(table).values());
    }

    /** The row with that key, or null. */
    public JsonObject row(String table, Object key) {
        return table(table).get(String.valueOf(key));
    }

    /** Adds the row, or replaces the one with its key. */
    public JsonObject put(String table, JsonObject row) {
        table(table).put(row.get(keyField(table)).getAsString(), row);
        return row;
    }

    /** The table's rows, in order, as a JSON array. */
    public JsonArray array(String table) {
        JsonArray rows = new JsonArray();
        rows(table).forEach(rows::add);
        return rows;
    }

    /** The rows of the table whose key is in the list, in the list's order. */
    public JsonArray rowsByKeys(String table, JsonArray keys) {
        JsonArray rows = new JsonArray();
        if (keys != null) {
            for (JsonElement key : keys) {
                JsonObject row = row(table, key.getAsString());
                if (row != null) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** The row of the device, made when the device is first seen. */
    public JsonObject device(String equipmentNo) {
        JsonObject device = row("devices", equipmentNo);
        if (device == null) {
            device = new JsonObject();
            device.addProperty(keyField("devices"), equipmentNo);
            put("devices", device);
        }
        return device;
    }

    public JsonObject settings() {
        return settings;
    }

    /** A new session for the user; its id is the value of the SESSION_COOKIE cookie. */
    public String openSession(JsonObject user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.get(keyField("users")).getAsString());
        return session;
    }

    /** Ends the session (logout). */
    public void closeSession(String session) {
        sessions.remove(session);
    }

    /** The user of the session, or null. */
    public JsonObject sessionUser(String session) {
        String user = sessions.get(session);
        return user == null ? null : row("users", user);
    }
}
