/*
 * Part of the stand-in for the app's backend (see StandInServer): the level test, the learning
 * needs questionnaire, buying class hours, booking classes and the course consulting message.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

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
        routes.put("hiapp/buyCourse/learningNeeds.htm", request -> StandInServer.ok(list("studyNeeds")));
        routes.put("hiapp/buyCourse/teachLang.htm", request -> StandInServer.ok(list("teachLangs")));
        routes.put("hiapp/buyCourse/matchCoursetimePkg.htm", OrderEndpoints::matchPackage);
        routes.put("hiapp/order/coursetimePkg.htm", OrderEndpoints::orderPackage);
        routes.putIfAbsent("hiapp/order/paymentType.htm", request -> StandInServer.ok(list("paymentTypes")));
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

    /**
     * The class-hour package for the learning need (learningNeedsId) and, when sent, the level
     * (levelId), with its items to buy and a new one-use order token for the signed-in user.
     */
    private static JsonObject matchPackage(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return signIn();
        }
        long levelId = request.longParam("levelId", 0);
        for (JsonObject pkg : StandInServer.store().rows("coursetimePkgs")) {
            if (pkg.get("learningNeedsId").getAsLong() == request.longParam("learningNeedsId", 0)
                    && (levelId <= 0 || pkg.get("levelId").getAsLong() == levelId)) {
                JsonObject data = pkg.deepCopy();
                String token = UUID.randomUUID().toString();
                user.addProperty("coursetimeToken", token);
                data.addProperty("token", token);
                return StandInServer.ok(data);
            }
        }
        return StandInServer.fail("No class package matches your choice yet");
    }

    /**
     * An unpaid order of the signed-in user for a package item (id), by paymentType, with the
     * token of the last match (each token serves one order). The answer is what the payment service
     * needs: for ALIPAY the order fields and their sign, else an approvalUrl. Billing is not
     * rebuilt: the order stays unpaid.
     */
    private static JsonObject orderPackage(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return signIn();
        }
        JsonObject item = null;
        for (JsonObject pkg : StandInServer.store().rows("coursetimePkgs")) {
            for (JsonElement candidate : pkg.getAsJsonArray("itemInfoList")) {
                if (candidate.getAsJsonObject().get("coursetimePkgItemId").getAsLong() == request.longParam("id", 0)) {
                    item = candidate.getAsJsonObject();
                }
            }
        }
        String type = request.param("paymentType");
        if (item == null || StandInServer.store().row("paymentTypes", type) == null) {
            return StandInServer.fail(item == null ? "No package item " + request.param("id") : "Unknown payment type " + type);
        }
        if (!request.param("token").equals(UserEndpoints.text(user, "coursetimeToken"))) {
            return StandInServer.fail("This order was already submitted; please try again");
        }
        user.remove("coursetimeToken");
        JsonObject order = new JsonObject();
        order.addProperty("id", "C" + (StandInServer.store().rows("coursetimeOrders").size() + 1));
        order.add("userId", user.get("userId"));
        order.add("coursetimePkgItemId", item.get("coursetimePkgItemId"));
        order.add("courseTime", item.get("courseTime"));
        order.add("amount", item.get("sellPrice"));
        order.addProperty("teachLangId", request.longParam("teachLangId", 0));
        order.addProperty("paymentType", type);
        order.addProperty("status", "UNPAID");
        StandInServer.store().put("coursetimeOrders", order);
        JsonObject data = new JsonObject();
        if (type.equals("ALIPAY")) {
            data.addProperty("app_id", "standin");
            data.add("out_trade_no", order.get("id"));
            data.add("total_amount", order.get("amount"));
            data.add("subject", item.get("name"));
            data.addProperty("sign", Integer.toHexString((order.get("id").getAsString() + order.get("amount")).hashCode()));
        } else {
            data.addProperty("approvalUrl", "${server}hiapp/pay/approve.htm?order=" + order.get("id").getAsString());
        }
        return StandInServer.ok(data);
    }
}
