/*
 * Part of the stand-in for the app's backend (see StandInServer): the level test, the learning
 * needs questionnaire, buying class hours, booking classes and the course consulting message.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class OrderEndpoints {
    private OrderEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> routes) {
        routes.put("hiapp/buyCourse/stuAge.htm", request -> StandInServer.ok(list("studentAges")));
        routes.put("hiapp/buyCourse/chineseLevel.htm", request -> StandInServer.ok(list("chineseLevels")));
        routes.put("hiapp/buyCourse/chineseLevelTestV220.htm", OrderEndpoints::levelTest);
        routes.put("hiapp/buyCourse/chineseLevelTestRet.htm", OrderEndpoints::levelTestResult);
        routes.put("hiapp/buyCourse/chineseLevel2TestRet.htm", OrderEndpoints::levelTestResult);
        routes.put("hiapp/buyCourse/skipTest.htm", request -> mark(request, "skipTest", true));
        routes.put("hiapp/buyCourse/LearnCNData.htm", request -> StandInServer.ok(list("learningNeeds")));
        routes.put("hiapp/buyCourse/fillLearnCNData.htm", OrderEndpoints::fillLearningNeeds);
        routes.put("hiapp/buyCourse/skipFill.htm", request -> mark(request, "skipFill", "YES"));
        routes.put("hiapp/buyCourse/consultingInfo.htm", request -> StandInServer.ok(StandInServer.store().row("consultingInfos", 1)));
        routes.put("hiapp/feedback/add.htm", OrderEndpoints::addFeedback);
    }

    /** The table's rows, in seed order. */
    static JsonArray list(String table) {
        JsonArray rows = new JsonArray();
        StandInServer.store().rows(table).forEach(rows::add);
        return rows;
    }

    private static JsonObject signIn() {
        return StandInServer.fail("Please sign in first");
    }

    private static JsonObject mark(StandInServer.Request request, String field, Object value) {
        JsonObject user = request.user();
        if (user == null) {
            return signIn();
        }
        user.add(field, StandInServer.GSON.toJsonTree(value));
        return StandInServer.ok(null);
    }

    /**
     * The placement questions of the chosen level (levelId) in data.testingQuestionInfos; the
     * user's chosen age and level are kept for the result.
     */
    private static JsonObject levelTest(StandInServer.Request request) {
        JsonObject level = StandInServer.store().row("chineseLevels", request.param("levelId"));
        if (level == null) {
            return StandInServer.fail("unknown levelId " + request.param("levelId"));
        }
        JsonObject user = request.user();
        if (user != null) {
            user.addProperty("ageId", request.longParam("ageId", 0));
            user.add("chosenLevelId", level.get("levelId"));
        }
        JsonArray questions = new JsonArray();
        for (JsonObject question : StandInServer.store().rows("levelQuestions")) {
            if (question.get("levelId").equals(level.get("levelId"))) {
                questions.add(question);
            }
        }
        JsonObject data = new JsonObject();
        data.add("testingQuestionInfos", questions);
        return StandInServer.ok(data);
    }

    /**
     * The level that the score reaches (the highest whose minScore is at most score), kept on the
     * user as tested; buttons offer it and, when it differs, the level the user chose.
     */
    private static JsonObject levelTestResult(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return signIn();
        }
        long score = request.longParam("score", 0);
        JsonObject reached = null;
        for (JsonObject level : StandInServer.store().rows("chineseLevels")) {
            if (level.get("minScore").getAsLong() <= score
                    && (reached == null || level.get("minScore").getAsLong() > reached.get("minScore").getAsLong())) {
                reached = level;
            }
        }
        user.addProperty("tested", "YES");
        user.addProperty("testScore", score);
        user.add("testLevelId", reached.get("levelId"));
        user.add("levelName", reached.get("levelName"));
        JsonObject data = reached.deepCopy();
        JsonArray buttons = new JsonArray();
        buttons.add(button(reached, "Buy classes for the recommended level: "));
        JsonObject chosen = user.has("chosenLevelId")
                ? StandInServer.store().row("chineseLevels", user.get("chosenLevelId").getAsString()) : null;
        if (chosen != null && chosen != reached) {
            buttons.add(button(chosen, "Buy classes for my chosen level: "));
        }
        data.add("buttons", buttons);
        return StandInServer.ok(data);
    }

    private static JsonObject button(JsonObject level, String text) {
        JsonObject button = new JsonObject();
        button.addProperty("btnText", text + level.get("levelName").getAsString());
        button.add("levelId", level.get("levelId"));
        return button;
    }

    /**
     * The answers of the questionnaire (optionIdList, "[id, -1, id]" with -1 for a question left
     * hidden), each an optionId of its question, kept on the user.
     */
    private static JsonObject fillLearningNeeds(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return signIn();
        }
        String[] ids = request.param("optionIdList").replaceAll("[\\[\\] ]", "").split(",");
        JsonArray answers = new JsonArray();
        int index = 0;
        for (JsonObject question : StandInServer.store().rows("learningNeeds")) {
            long id = index < ids.length && !ids[index].isEmpty() ? Long.parseLong(ids[index]) : -1;
            index++;
            if (id < 0) {
                continue;
            }
            boolean known = false;
            for (JsonElement option : question.getAsJsonArray("optionList")) {
                known |= option.getAsJsonObject().get("optionId").getAsLong() == id;
            }
            if (!known) {
                return StandInServer.fail("unknown option " + id + " for: " + question.get("question").getAsString());
            }
            answers.add(id);
        }
        user.add("learningNeeds", answers);
        user.addProperty("skipFill", "YES");
        return StandInServer.ok(null);
    }

    /** A feedback (detailInfo, infoType) from the user, kept in "feedbacks". */
    private static JsonObject addFeedback(StandInServer.Request request) {
        if (request.param("detailInfo").isEmpty()) {
            return StandInServer.fail("Please write your message");
        }
        JsonObject user = request.user();
        JsonObject feedback = new JsonObject();
        feedback.addProperty("id", StandInServer.store().rows("feedbacks").size() + 1);
        feedback.add("userId", user == null ? null : user.get("userId"));
        feedback.addProperty("infoType", request.param("infoType"));
        feedback.addProperty("detailInfo", request.param("detailInfo"));
        StandInServer.store().put("feedbacks", feedback);
        return StandInServer.ok("Thank you, we will answer your message soon", null);
    }
}
