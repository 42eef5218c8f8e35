/*
 * Part of the stand-in for the app's backend (see StandInServer): the study plan, the course
 * grades, a unit's parts and the guided study of them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class StudyFlowEndpoints {
    /** A unit's parts, in the order the unit page shows them. */
    private static final String[] PARTS = {"video", "word", "grammar", "dialogue", "test"};

    private StudyFlowEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> routes) {
        routes.put("hiapp/struct/list.htm", StudyFlowEndpoints::list);
        routes.put("hiapp/struct/studyPlan.htm", StudyFlowEndpoints::studyPlan);
        routes.put("hiapp/struct/uploadStudyPlan.htm", StudyFlowEndpoints::uploadStudyPlan);
        routes.put("hiapp/struct/unitDetail.htm", StudyFlowEndpoints::unitDetail);
        routes.put("hiapp/struct/userUnitScoreV225.htm", StudyFlowEndpoints::userUnitScore);
        routes.put("hiapp/struct/unlockItem.htm", StudyFlowEndpoints::unlockItem);
        routes.put("hiapp/struct/lastUnitPageNo.htm", StudyFlowEndpoints::lastUnitPageNo);
        routes.put("hiapp/struct/uploadUnitScore.htm", StudyFlowEndpoints::uploadUnitScore);
        routes.put("hiapp/struct/uploadStudyTime.htm", StudyFlowEndpoints::uploadStudyTime);
        routes.put("hiapp/struct/nextUnit.htm", StudyFlowEndpoints::nextUnit);
    }

    /**
     * The course structures as one group (courseGroupList[0].structList), each with its unit
     * count and lastClick on the user's own; the user's cnLevel, and needTest while there is none.
     */
    private static JsonObject list(StandInServer.Request request) {
        Store store = StandInServer.store();
        JsonObject user = request.user();
        long current = user != null && user.has("structId") ? user.get("structId").getAsLong()
                : store.settings().get("defaultStructId").getAsLong();
        JsonArray structs = new JsonArray();
        for (JsonObject struct : store.rows("structs")) {
            JsonObject shown = struct.deepCopy();
            long id = struct.get("id").getAsLong();
            int units = 0;
            for (JsonObject unit : store.rows("units")) {
                units += unit.get("structId").getAsLong() == id ? 1 : 0;
            }
            shown.addProperty("structId", id);
            shown.addProperty("unitNum", units);
            shown.addProperty("lastClick", id == current);
            structs.add(shown);
        }
        JsonObject group = new JsonObject();
        group.addProperty("groupName", "Chinese courses");
        group.add("structList", structs);
        JsonArray groups = new JsonArray();
        groups.add(group);
        String cnLevel = UserEndpoints.text(user, "cnLevel");
        JsonObject data = new JsonObject();
        data.addProperty("cnLevel", cnLevel);
        data.addProperty("needTest", cnLevel.isEmpty());
        data.add("courseGroupList", groups);
        return StandInServer.ok(data);
    }

    /** The user's plan: minutes a day (planTime), reminder on (isPush), its time and days. */
    private static JsonObject studyPlan(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please log in first");
        }
        JsonObject data = new JsonObject();
        data.add("planTime", user.has("studyPlanTime") ? user.get("studyPlanTime")
                : StandInServer.store().settings().get("studyPlanTime"));
        data.addProperty("isPush", "YES".equals(UserEndpoints.text(user, "planPush")));
        data.addProperty("pushTime", UserEndpoints.text(user, "planPushTime"));
        data.addProperty("dayOfWeek", UserEndpoints.text(user, "planDayOfWeek"));
        return StandInServer.ok(data);
    }

    /**
     * Keeps the plan: planTime whole minutes above 0; with isPush YES, pushTime "HH:mm" and
     * dayOfWeek a list of day numbers 1 (Sunday) to 7 such as "2,4".
     */
    private static JsonObject uploadStudyPlan(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please log in first");
        }
        long planTime = request.longParam("planTime", 0);
        boolean push = "YES".equals(request.param("isPush"));
        String days = request.param("dayOfWeek");
        String time = request.param("pushTime");
        if (planTime <= 0) {
            return StandInServer.fail("Please choose a study time");
        }
        if (push && (!days.matches("[1-7](,[1-7])*") || !time.matches("([01]\\d|2[0-3]):[0-5]\\d"))) {
            return StandInServer.fail("Please choose the reminder days and time");
        }
        user.addProperty("studyPlanTime", planTime);
        user.addProperty("planPush", push ? "YES" : "NO");
        user.addProperty("planPushTime", time);
        user.addProperty("planDayOfWeek", days);
        return StandInServer.ok("Study plan saved", null);
    }

    /** The unit's page (the unitDetails row of its unitId) with its structId. */
    private static JsonObject unitDetail(StandInServer.Request request) {
        long unitId = request.longParam("unitId", 0);
        JsonObject unit = StandInServer.store().row("units", unitId);
        JsonObject detail = StandInServer.store().row("unitDetails", unitId);
        if (unit == null || detail == null) {
            return StandInServer.fail("unknown unitId " + unitId);
        }
        JsonObject data = detail.deepCopy();
        data.addProperty("unitId", unitId);
        data.add("structId", unit.get("structId"));
        return StandInServer.ok(data);
    }

    /**
     * The user's state of each part of the unit: PARTUnlock, PARTScore, the part last studied
     * (lastItemType, also showLearning while it has no score) and the unit's score weights.
     */
    private static JsonObject userUnitScore(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please log in first");
        }
        long unitId = request.longParam("unitId", 0);
        JsonObject detail = StandInServer.store().row("unitDetails", unitId);
        if (detail == null) {
            return StandInServer.fail("unknown unitId " + unitId);
        }
        JsonObject progress = progress(user, unitId);
        JsonObject data = new JsonObject();
        for (String part : PARTS) {
            data.addProperty(part + "Unlock", progress.has(part + "Unlock") && progress.get(part + "Unlock").getAsBoolean());
            data.addProperty(part + "Score", progress.has(part + "Score") ? progress.get(part + "Score").getAsInt() : 0);
        }
        String last = UserEndpoints.text(progress, "lastItemType");
        data.addProperty("lastItemType", last);
        data.addProperty("showLearning", progress.has(last + "Score") ? "" : last);
        for (String weight : new String[]{"weightX", "weightY", "weightZ"}) {
            data.add(weight, detail.get(weight));
        }
        return StandInServer.ok(data);
    }

    /**
     * Opens a part (itemType) of a unit once the unit before it is completed: a part free in the
     * unit opens for everyone, the others for members above GENERAL; data.success tells, with a
     * message when it is refused.
     */
    private static JsonObject unlockItem(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please log in first");
        }
        long unitId = request.longParam("unitId", 0);
        String part = request.param("itemType").toLowerCase();
        JsonObject unit = StandInServer.store().row("units", unitId);
        JsonObject detail = StandInServer.store().row("unitDetails", unitId);
        if (unit == null || detail == null || !detail.has(part + "Free")) {
            return StandInServer.fail("unknown unit part " + unitId + " " + part);
        }
        JsonObject data = new JsonObject();
        JsonObject previous = progress(user, unit.get("preUnitId").getAsLong());
        if (unit.get("preUnitId").getAsLong() > 0 && !(previous.has("completed") && previous.get("completed").getAsBoolean())) {
            data.addProperty("success", false);
            data.addProperty("message", "Finish the unit before this one first");
        } else if (detail.get(part + "Free").getAsBoolean() || !"GENERAL".equals(UserEndpoints.text(user, "userLevelCode"))) {
            JsonObject progress = progress(user, unitId);
            progress.addProperty(part + "Unlock", true);
            progress.addProperty("lastItemType", part);
            data.addProperty("success", true);
        } else {
            data.addProperty("success", false);
            data.addProperty("message", "Become a VIP member to study this part");
        }
        return StandInServer.ok(data);
    }

    /**
     * Keeps the page the user left the unit at (pageNo, its index in the unit's pages) and the part
     * it belongs to (that page's itemType); the screen reads the answer raw.
     */
    private static JsonObject lastUnitPageNo(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.plain(0, "Please log in first", null);
        }
        long unitId = request.longParam("unitId", 0);
        int pageNo = (int) request.longParam("pageNo", -1);
        JsonObject detail = StandInServer.store().row("unitDetails", unitId);
        JsonArray pages = detail == null ? new JsonArray() : detail.getAsJsonArray("unitItemPageInfoList");
        if (pageNo < 0 || pageNo >= pages.size()) {
            return StandInServer.plain(0, "unknown unit page " + unitId + " " + pageNo, null);
        }
        JsonObject progress = progress(user, unitId);
        progress.addProperty("lastPageNo", pageNo);
        progress.addProperty("lastItemType", UserEndpoints.text(pages.get(pageNo).getAsJsonObject(), "itemType").toLowerCase());
        return StandInServer.plain(1, "success", null);
    }

    /**
     * Keeps a part's score (type, score 0..100) of a unit; the test's score completes the unit
     * and becomes its score.
     */
    private static JsonObject uploadUnitScore(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please log in first");
        }
        long unitId = request.longParam("unitId", 0);
        long score = request.longParam("score", -1);
        String part = request.param("type").toLowerCase();
        if (StandInServer.store().row("units", unitId) == null || score < 0 || score > 100) {
            return StandInServer.fail("unknown unit or score");
        }
        JsonObject progress = progress(user, unitId);
        progress.addProperty(part + "Score", score);
        if ("test".equals(part)) {
            progress.addProperty("score", score);
            progress.addProperty("completed", true);
        }
        return StandInServer.ok(null);
    }

    /** Adds the seconds studied (studyTime) to the user's studySeconds. */
    private static JsonObject uploadStudyTime(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please log in first");
        }
        long seconds = Math.max(0, request.longParam("studyTime", 0));
        user.addProperty("studySeconds", (user.has("studySeconds") ? user.get("studySeconds").getAsLong() : 0) + seconds);
        return StandInServer.ok(null);
    }

    /** The unit after the given one (the one whose preUnitId it is), or unitId -1 when none is made yet. */
    private static JsonObject nextUnit(StandInServer.Request request) {
        long unitId = request.longParam("unitId", 0);
        for (JsonObject unit : StandInServer.store().rows("units")) {
            if (unitId > 0 && unit.get("preUnitId").getAsLong() == unitId) {
                return StandInServer.ok(unit);
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("unitId", -1);
        return StandInServer.ok(none);
    }

    /** The user's progress on the unit (users.unitProgress[unitId]), made when there is none. */
    private static JsonObject progress(JsonObject user, long unitId) {
        JsonObject all = user.getAsJsonObject("unitProgress");
        if (all == null) {
            all = new JsonObject();
            user.add("unitProgress", all);
        }
        JsonObject progress = all.getAsJsonObject(String.valueOf(unitId));
        if (progress == null) {
            progress = new JsonObject();
            all.add(String.valueOf(unitId), progress);
        }
        return progress;
    }
}
