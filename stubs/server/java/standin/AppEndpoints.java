/*
 * Part of the stand-in for the app's backend (see StandInServer): the version check, the home
 * page and the plain HTML pages.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class AppEndpoints {
    private AppEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> routes) {
        routes.put("app/androidVersion.htm", AppEndpoints::version);
        routes.put("hiapp/v2_2_0/home.htm", AppEndpoints::home);
    }

    /**
     * The newest version for the "market" the app names (WEBSERVER, GOOGLEPLAY, ...): choseUpdate
     * is its version code, showModel 1 for a forced update, description and marketUrl.
     */
    private static JsonObject version(StandInServer.Request request) {
        JsonObject version = StandInServer.store().row("versions", request.param("market"));
        return version == null ? StandInServer.fail("no version for market " + request.param("market"))
                : StandInServer.ok(version);
    }

    /**
     * The home tab: banners, the beginner entries, the course groups with their courses, and the
     * signed-in user's userInfo and treeInfo (left out when signed out).
     */
    private static JsonObject home(StandInServer.Request request) {
        Store store = StandInServer.store();
        JsonObject data = new JsonObject();
        data.add("tencentAppId", store.settings().get("tencentAppId"));
        data.add("banners", store.array("banners"));
        data.add("beginnerCourses", store.array("beginnerCourses"));
        JsonArray groups = new JsonArray();
        for (JsonObject group : store.rows("courseGroups")) {
            JsonObject shown = group.deepCopy();
            shown.add("courses", store.rowsByKeys("courses", group.getAsJsonArray("courseIds")));
            groups.add(shown);
        }
        data.add("courseGroups", groups);
        JsonObject user = request.user();
        if (user != null) {
            data.add("userInfo", UserEndpoints.userInfo(user));
            JsonObject treeInfo = new JsonObject();
            treeInfo.add("userId", user.get("userId"));
            treeInfo.add("treeLevelName", user.get("treeLevelName"));
            data.add("treeInfo", treeInfo);
        }
        return StandInServer.ok(data);
    }

    /**
     * The HTML page of the "pages" table that the path names, e.g. "hiapp/contactInfo.htm": its
     * html is the answer's data. Null when there is no such page.
     */
    static StandInServer.Endpoint page(String path) {
        JsonObject page = path.startsWith("hiapp/") ? StandInServer.store().row("pages", path.substring(6)) : null;
        return page == null ? null : request -> StandInServer.ok(page.get("html").getAsString());
    }
}
