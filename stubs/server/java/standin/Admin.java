/*
 * Part of the stand-in for the app's backend (see StandInServer): hooks for tests and for a
 * person trying the app, not part of the backend's own surface.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * "admin/session?userId=ID" signs the caller in as that user (the answer sets the session
 * cookie and gives its value as data.session). "admin/TABLE/KEY" answers the row; with a JSON
 * object body (Content-Type application/json) it first sets the body's fields on the row, making
 * it when there is none, e.g. {"choseUpdate": 221} on admin/versions/WEBSERVER offers an update. A
 * test in the same process can do the same through StandInServer.store().
 */
final class Admin {
    private Admin() {
    }

    static void register(Map<String, StandInServer.Endpoint> routes) {
        routes.put("admin/session", Admin::session);
    }

    private static JsonObject session(StandInServer.Request request) {
        JsonObject user = StandInServer.store().row("users", request.param("userId"));
        if (user == null) {
            return StandInServer.fail("no user " + request.param("userId"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("session", request.openSession(user));
        return StandInServer.ok(data);
    }

    /** The endpoint for "admin/TABLE/KEY", or null for other paths. */
    static StandInServer.Endpoint row(String path) {
        String[] parts = path.split("/", 3);
        if (parts.length < 3 || !"admin".equals(parts[0])) {
            return null;
        }
        return request -> {
            Store store = StandInServer.store();
            JsonObject row = store.row(parts[1], parts[2]);
            if (request.body != null) {
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty(Store.keyField(parts[1]), parts[2]);
                    store.put(parts[1], row);
                }
                for (Map.Entry<String, JsonElement> field : request.body.entrySet()) {
                    row.add(field.getKey(), field.getValue());
                }
            }
            return row == null ? StandInServer.fail("no row " + parts[2] + " in " + parts[1]) : StandInServer.ok(row);
        };
    }
}
