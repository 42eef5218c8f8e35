/*
 * Part of the stand-in for the app's backend (see StandInServer): the study tab's units.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class StudyEndpoints {
    private StudyEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> routes) {
        routes.put("hiapp/struct/unitsPage.htm", StudyEndpoints::unitsPage);
        routes.put("hiapp/struct/checkUnitComp.htm", StudyEndpoints::checkUnitComp);
    }

    /**
     * The units of a course structure (structId, kept as the user's; else the user's structId,
     * else settings.defaultStructId) in courseUnitInfoList, each as the user has studied it (see
     * unitFor), with the user's plan time and the study popup (settings.popWindowInfo).
     */
    private static JsonObject unitsPage(StandInServer.Request request) {
        Store store = StandInServer.store();
        JsonObject user = request.user();
        long structId = request.longParam("structId", 0);
        if (structId <= 0) {
            structId = userOrDefault(user, "structId", "defaultStructId").getAsLong();
        }
        JsonObject struct = store.row("structs", structId);
        if (struct == null) {
            return StandInServer.fail("unknown structId " + structId);
        }
        if (user != null) {
            user.addProperty("structId", structId);
        }
        JsonArray units = new JsonArray();
        for (JsonObject unit : store.rows("units")) {
            if (unit.get("structId").getAsLong() == structId) {
                units.add(unitFor(user, unit));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("structId", structId);
        data.add("structName", struct.get("structName"));
        data.add("userId", user == null ? null : user.get("userId"));
        data.add("studyPlanTime", userOrDefault(user, "studyPlanTime", "studyPlanTime"));
        data.add("tencentAppId", store.settings().get("tencentAppId"));
        data.addProperty("skipTest", user != null && user.has("skipTest") && user.get("skipTest").getAsBoolean());
        data.add("popWindowInfo", store.settings().get("popWindowInfo"));
        data.add("courseUnitInfoList", units);
        return StandInServer.ok(data);
    }

    /** Whether the unit (unitId; 0 for none) is completed, so that the one after it may open. */
    private static JsonObject checkUnitComp(StandInServer.Request request) {
        long unitId = request.longParam("unitId", 0);
        JsonObject data = new JsonObject();
        data.addProperty("unitId", unitId);
        data.addProperty("completed", completed(request.user(), unitId));
        return StandInServer.ok(data);
    }

    /**
     * The unit with the user's progress on it (the user's unitProgress[unitId]: score,
     * completed): unlocked once the unit before it (preUnitId) is completed, and "learning" while
     * unlocked and not completed.
     */
    private static JsonObject unitFor(JsonObject user, JsonObject unit) {
        JsonObject shown = unit.deepCopy();
        JsonObject progress = progress(user, unit.get("unitId").getAsLong());
        if (progress != null) {
            progress.entrySet().forEach(field -> shown.add(field.getKey(), field.getValue()));
        }
        boolean unlocked = completed(user, unit.get("preUnitId").getAsLong());
        shown.addProperty("unlocked", unlocked);
        shown.addProperty("showLearning", unlocked && !completed(user, unit.get("unitId").getAsLong())
                && !"PRONOUNCE".equals(UserEndpoints.text(unit, "itemType")));
        return shown;
    }

    /** True for no unit (0), else the user's progress says, else the unit's own "completed". */
    private static boolean completed(JsonObject user, long unitId) {
        if (unitId <= 0) {
            return true;
        }
        JsonObject progress = progress(user, unitId);
        JsonObject source = progress != null && progress.has("completed") ? progress
                : StandInServer.store().row("units", unitId);
        JsonElement completed = source == null ? null : source.get("completed");
        return completed != null && completed.getAsBoolean();
    }

    /** The user's field, or the setting when signed out or the user has none. */
    private static JsonElement userOrDefault(JsonObject user, String field, String setting) {
        return user != null && user.has(field) ? user.get(field) : StandInServer.store().settings().get(setting);
    }

    private static JsonObject progress(JsonObject user, long unitId) {
        JsonObject all = user == null ? null : user.getAsJsonObject("unitProgress");
        return all == null ? null : all.getAsJsonObject(String.valueOf(unitId));
    }
}
