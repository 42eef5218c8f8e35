/*
 * Part of the stand-in for the app's backend (see StandInServer): the level test, the learning
 * needs questionnaire, buying class hours, booking classes (also kept as the class lists of
 * LiveEndpoints read them) and the course consulting message.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OrderEndpoints {
    private OrderEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> routes) {
        routes.put("hiapp/buyCourse/buyCoursePage.htm", OrderEndpoints::buyCoursePage);
        routes.put("hiapp/buyCourse/stuAge.htm", request -> StandInServer.ok(StandInServer.store().array("studentAges")));
        routes.put("hiapp/buyCourse/chineseLevel.htm", request -> StandInServer.ok(StandInServer.store().array("chineseLevels")));
        routes.put("hiapp/buyCourse/chineseLevelTestV220.htm", OrderEndpoints::levelTest);
        routes.put("hiapp/buyCourse/chineseLevelTestRet.htm", OrderEndpoints::levelTestResult);
        routes.put("hiapp/buyCourse/chineseLevel2TestRet.htm", OrderEndpoints::levelTestResult);
        routes.put("hiapp/buyCourse/skipTest.htm", request -> mark(request, "skipTest", true));
        routes.put("hiapp/buyCourse/LearnCNData.htm", request -> StandInServer.ok(StandInServer.store().array("learningNeeds")));
        routes.put("hiapp/buyCourse/fillLearnCNData.htm", OrderEndpoints::fillLearningNeeds);
        routes.put("hiapp/buyCourse/skipFill.htm", request -> mark(request, "skipFill", "YES"));
        routes.put("hiapp/buyCourse/consultingInfo.htm", request -> StandInServer.ok(StandInServer.store().row("consultingInfos", 1)));
        routes.put("hiapp/feedback/add.htm", OrderEndpoints::addFeedback);
        routes.put("hiapp/buyCourse/learningNeeds.htm", request -> StandInServer.ok(StandInServer.store().array("studyNeeds")));
        routes.put("hiapp/buyCourse/teachLang.htm", request -> StandInServer.ok(StandInServer.store().array("teachLangs")));
        routes.put("hiapp/buyCourse/matchCoursetimePkg.htm", OrderEndpoints::matchPackage);
        routes.put("hiapp/order/coursetimePkg.htm", OrderEndpoints::orderPackage);
        routes.put("hiapp/buyCourse/buyCoursetimePage.htm", OrderEndpoints::commonClassPage);
        routes.put("hiapp/order/coursetime.htm", request -> {
            JsonObject price = StandInServer.store().row("coursetimePrices", request.param("id"));
            return price == null ? StandInServer.fail("No class hours " + request.param("id"))
                    : order(request, price, price.get("timeNum"), price.get("price"), price.get("descr"));
        });
        routes.put("hiapp/applyCourse/page.htm", OrderEndpoints::hoursPage);
        routes.put("hiapp/applyCourse/queryRecTeacher.htm", request -> StandInServer.ok(StandInServer.store().array("classTeachers")));
        routes.put("hiapp/applyCourse/usableTime.htm", OrderEndpoints::usableTime);
        routes.put("hiapp/applyCourse/checkCoursetime.htm", OrderEndpoints::checkHours);
        routes.put("hiapp/applyCourse/confirmApply.htm", OrderEndpoints::confirmApply);
        routes.put("hiapp/teacher/searchTeacher.htm", OrderEndpoints::searchTeachers);
        routes.put("hiapp/teacher/levelList.htm", request -> StandInServer.ok(StandInServer.store().array("teacherLevels")));
        routes.putIfAbsent("hiapp/teacher/uLabelList.htm", request -> StandInServer.ok(StandInServer.store().array("teacherLabels")));
        routes.put("hiapp/teacher/teacherDetail.htm", request -> {
            JsonObject teacher = StandInServer.store().row("classTeachers", request.param("userBaseId"));
            return teacher == null ? StandInServer.fail("No teacher " + request.param("userBaseId")) : StandInServer.ok(teacher);
        });
        routes.putIfAbsent("hiapp/order/paymentType.htm", request -> StandInServer.ok(StandInServer.store().array("paymentTypes")));
        routes.put("hiapp/applyCourse/courseMinutes.htm", request -> StandInServer.ok(StandInServer.store().array("courseMinutes")));
        routes.put("hiapp/applyCourse/week.htm", request -> StandInServer.ok(StandInServer.store().array("weekDays")));
        routes.put("hiapp/applyCourse/queryPkgTeacher.htm", OrderEndpoints::packageTeachers);
        routes.put("hiapp/applyCourse/calcDate.htm", OrderEndpoints::calcDate);
        routes.put("hiapp/applyCourse/confirmBatApply.htm", OrderEndpoints::confirmBatchApply);
    }

    /** The table's rows, in seed order. */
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
     * The buy page: whether the user is tested ("YES"/"NO") and the level reached, whether a
     * package is bought (a paid order of a package item), and the images of its two entries.
     */
    private static JsonObject buyCoursePage(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return signIn();
        }
        boolean bought = false;
        for (JsonObject order : StandInServer.store().rows("coursetimeOrders")) {
            for (JsonObject pkg : StandInServer.store().rows("coursetimePkgs")) {
                for (JsonElement item : pkg.getAsJsonArray("itemInfoList")) {
                    bought |= order.get("userId").equals(user.get("userId")) && "PAID".equals(order.get("status").getAsString())
                            && item.getAsJsonObject().get("coursetimePkgItemId").equals(order.get("itemId"));
                }
            }
        }
        JsonObject info = StandInServer.store().row("consultingInfos", 1);
        JsonObject data = new JsonObject();
        data.addProperty("tested", "YES".equals(UserEndpoints.text(user, "tested")) ? "YES" : "NO");
        data.addProperty("levelName", UserEndpoints.text(user, "levelName"));
        data.addProperty("coursetimePkgBuy", bought);
        data.add("coursetimePkgImgUrl", info.get("pkgImgUrl"));
        data.add("coursetimeImgUrl", info.get("hoursImgUrl"));
        return StandInServer.ok(data);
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

    /** An order (see order) for a package item (id). */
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
        return item == null ? StandInServer.fail("No package item " + request.param("id"))
                : order(request, item, item.get("courseTime"), item.get("sellPrice"), item.get("name"));
    }

    /**
     * The common class hours on sale (coursetimePriceList: each with limited "YES" once the
     * user's paid orders of it reach its maxPerUser), the page's caption and a new order token.
     */
    private static JsonObject commonClassPage(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return signIn();
        }
        JsonObject data = new JsonObject();
        data.add("caption", StandInServer.store().row("consultingInfos", 1).get("hoursCaption"));
        data.addProperty("token", newToken(user));
        data.add("coursetimePriceList", pricesOnSale(user));
        return StandInServer.ok(data);
    }

    /** The class hours on sale, each with limited "YES" once the user's paid orders of it reach its maxPerUser. */
    static JsonArray pricesOnSale(JsonObject user) {
        JsonArray prices = new JsonArray();
        for (JsonObject price : StandInServer.store().rows("coursetimePrices")) {
            int paid = 0;
            for (JsonObject order : StandInServer.store().rows("coursetimeOrders")) {
                paid += order.get("userId").equals(user.get("userId")) && order.get("itemId").equals(price.get("id"))
                        && "PAID".equals(order.get("status").getAsString()) ? 1 : 0;
            }
            JsonObject shown = price.deepCopy();
            shown.addProperty("limited", paid >= price.get("maxPerUser").getAsInt() ? "YES" : "NO");
            prices.add(shown);
        }
        return prices;
    }

    /** A new one-use order token for the user's next class-hour order. */
    static String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString();
        user.addProperty("coursetimeToken", token);
        return token;
    }

    /**
     * An unpaid order of the signed-in user for the item (its id in the request), by paymentType,
     * with the token of the user's last page or match (each token serves one order). The answer is
     * what the payment service needs (MaterialEndpoints.payData). Billing is not rebuilt: the order
     * stays unpaid.
     */
    private static JsonObject order(StandInServer.Request request, JsonObject item, JsonElement courseTime,
            JsonElement amount, JsonElement name) {
        JsonObject user = request.user();
        String type = request.param("paymentType");
        if (user == null) {
            return signIn();
        }
        if (StandInServer.store().row("paymentTypes", type) == null) {
            return StandInServer.fail("Unknown payment type " + type);
        }
        if (!request.param("token").equals(UserEndpoints.text(user, "coursetimeToken"))) {
            return StandInServer.fail("This order was already submitted; please try again");
        }
        user.remove("coursetimeToken");
        JsonObject order = new JsonObject();
        order.addProperty("id", "C" + (StandInServer.store().rows("coursetimeOrders").size() + 1));
        order.add("userId", user.get("userId"));
        order.add("itemId", item.has("coursetimePkgItemId") ? item.get("coursetimePkgItemId") : item.get("id"));
        order.add("courseTime", courseTime);
        order.add("amount", amount);
        order.addProperty("teachLangId", request.longParam("teachLangId", 0));
        order.addProperty("paymentType", type);
        order.addProperty("status", "UNPAID");
        order.add("name", name);
        StandInServer.store().put("coursetimeOrders", order);
        return StandInServer.ok(MaterialEndpoints.payData(order, type));
    }

    /**
     * The signed-in user's class hours (in 25-minute units): totalNum bought, freezeNum booked and
     * not yet taken, remNum free to book, pkgRemNum of the package; the page's texts and rules.
     */
    private static JsonObject hoursPage(StandInServer.Request request) {
        JsonObject hours = hours(request.user());
        if (hours == null) {
            return signIn();
        }
        JsonObject data = hours.deepCopy();
        data.addProperty("showSgApplyBtn", hours.get("remNum").getAsInt() > 0 ? "YES" : "NO");
        data.addProperty("showBtApplyBtn", hours.get("pkgRemNum").getAsInt() > 0 ? "YES" : "NO");
        data.add("caption", StandInServer.store().row("consultingInfos", 1).get("hoursCaption"));
        return StandInServer.ok(data);
    }

    private static JsonObject hours(JsonObject user) {
        return user == null ? null : StandInServer.store().row("classHours", user.get("userId").getAsString());
    }

    /**
     * The teacher's (userBaseId) free starts on searchDate by period: the teacher's hours, without
     * the starts that a class of the given minutes would run into a booked class.
     */
    private static JsonObject usableTime(StandInServer.Request request) {
        JsonObject teacher = StandInServer.store().row("classTeachers", request.param("userBaseId"));
        if (teacher == null) {
            return StandInServer.fail("Please choose a teacher");
        }
        String date = request.param("searchDate");
        long minutes = request.longParam("minutes", 25);
        JsonArray periods = new JsonArray();
        for (JsonElement period : teacher.getAsJsonArray("periods")) {
            JsonArray starts = new JsonArray();
            for (JsonElement start : period.getAsJsonObject().getAsJsonArray("starts")) {
                long from = minuteOfDay(start.getAsString());
                if (!booked(teacher.get("userBaseId").getAsString(), date, from, from + minutes)) {
                    starts.add(start);
                }
            }
            JsonObject free = new JsonObject();
            free.add("periodName", period.getAsJsonObject().get("periodName"));
            free.add("timeQuantumStrings", starts);
            periods.add(free);
        }
        JsonObject data = new JsonObject();
        data.addProperty("searchDate", date);
        data.add("periodOfTimeList", periods);
        return StandInServer.ok(data);
    }

    private static long minuteOfDay(String hhmm) {
        return Long.parseLong(hhmm.substring(0, 2)) * 60 + Long.parseLong(hhmm.substring(3, 5));
    }

    /** Whether a class of the teacher on the date ("yyyy-MM-dd") overlaps the minutes from to. */
    private static boolean booked(String teacherId, String date, long from, long to) {
        for (JsonObject booking : StandInServer.store().rows("bookings")) {
            String start = booking.get("startTime").getAsString();
            if (booking.get("userBaseId").getAsString().equals(teacherId) && start.startsWith(date)
                    && minuteOfDay(start.substring(11)) < to && from < minuteOfDay(booking.get("endTime").getAsString().substring(11))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the user's free class hours cover needsCoursetime units. */
    private static JsonObject checkHours(StandInServer.Request request) {
        JsonObject hours = hours(request.user());
        if (hours == null) {
            return signIn();
        }
        int left = hours.get("remNum").getAsInt();
        JsonObject data = new JsonObject();
        data.addProperty("enough", left >= request.longParam("needsCoursetime", 0) ? "YES" : "NO");
        data.addProperty("remCoursetime", left);
        data.addProperty("msg", "You have #{N} class hours left; please buy more to book these classes");
        return StandInServer.ok(data);
    }

    /**
     * Books the classes of dateTimeQuantumList (as the app sends a list:
     * "[{startTime=yyyy-MM-dd HH:mm:ss, endTime=...}, ...]") with the teacher (userBaseId): each is
     * kept in "bookings" and takes its 25-minute units from the user's free hours into the booked
     * ones. The answer tells isSuccess and retMsg; nothing is booked when a class is taken or the
     * hours run short.
     */
    private static JsonObject confirmApply(StandInServer.Request request) {
        JsonObject user = request.user();
        JsonObject hours = hours(user);
        JsonObject teacher = StandInServer.store().row("classTeachers", request.param("userBaseId"));
        if (hours == null || teacher == null) {
            return hours == null ? signIn() : StandInServer.fail("Please choose a teacher");
        }
        Matcher slot = Pattern.compile("\\{([^}]*)}").matcher(request.param("dateTimeQuantumList"));
        JsonArray classes = new JsonArray();
        long units = 0;
        String why = null;
        while (slot.find()) {
            String start = time(slot.group(1), "startTime");
            String end = time(slot.group(1), "endTime");
            if (start == null || end == null) {
                continue;
            }
            long from = minuteOfDay(start.substring(11));
            long to = minuteOfDay(end.substring(11));
            if (booked(teacher.get("userBaseId").getAsString(), start.substring(0, 10), from, to)) {
                why = "The class at " + start + " is already booked; please choose another time";
            }
            JsonObject booking = new JsonObject();
            booking.addProperty("startTime", start + ":00");
            booking.addProperty("endTime", end + ":00");
            classes.add(booking);
            units += (to - from) / 25;
        }
        if (classes.isEmpty()) {
            why = "Please choose the times of your classes";
        } else if (units > hours.get("remNum").getAsLong()) {
            why = "You have " + hours.get("remNum").getAsLong() + " class hours left; please buy more to book these classes";
        }
        JsonObject data = new JsonObject();
        data.addProperty("isSuccess", why == null);
        if (why != null) {
            data.addProperty("retMsg", why);
            return StandInServer.ok(data);
        }
        for (JsonElement each : classes) {
            JsonObject booking = each.getAsJsonObject();
            booking.addProperty("id", StandInServer.store().rows("bookings").size() + 1);
            booking.add("userId", user.get("userId"));
            booking.add("userBaseId", teacher.get("userBaseId"));
            booking.add("nickname", teacher.get("nickname"));
            booking.addProperty("status", "BOOKED");
            StandInServer.store().put("bookings", booking);
        }
        keepInClassLists(user, teacher, classes);
        hours.addProperty("remNum", hours.get("remNum").getAsLong() - units);
        hours.addProperty("freezeNum", hours.get("freezeNum").getAsLong() + units);
        data.addProperty("retMsg", classes.size() + " classes booked with " + teacher.get("nickname").getAsString());
        return StandInServer.ok(data);
    }

    /** The "yyyy-MM-dd HH:mm" of name=... in a map as the app writes it, or null. */
    private static String time(String map, String name) {
        Matcher time = Pattern.compile(name + "=(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2})").matcher(map);
        return time.find() ? time.group(1) : null;
    }

    private static final int TEACHER_PAGE = 10;

    /**
     * The teachers whose nickname holds the keyword (nickname, any case), at the level
     * (teacherLevelId) and with the label (uLabelId) when sent, ten a page (pageNumber from 1): data
     * holds dataList and pageCount.
     */
    private static JsonObject searchTeachers(StandInServer.Request request) {
        String keyword = request.param("nickname").toLowerCase();
        long level = request.longParam("teacherLevelId", 0);
        long label = request.longParam("uLabelId", 0);
        JsonArray found = new JsonArray();
        for (JsonObject teacher : StandInServer.store().rows("classTeachers")) {
            boolean labelled = label <= 0;
            for (JsonElement each : teacher.getAsJsonArray("labelIdList")) {
                labelled |= each.getAsJsonObject().get("id").getAsLong() == label;
            }
            if (teacher.get("nickname").getAsString().toLowerCase().contains(keyword) && labelled
                    && (level <= 0 || teacher.get("teacherLevelId").getAsLong() == level)) {
                found.add(teacher);
            }
        }
        long page = Math.max(1, request.longParam("pageNumber", 1));
        JsonArray dataList = new JsonArray();
        for (long i = (page - 1) * TEACHER_PAGE; i < Math.min(found.size(), page * TEACHER_PAGE); i++) {
            dataList.add(found.get((int) i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageCount", (found.size() + TEACHER_PAGE - 1) / TEACHER_PAGE);
        data.add("dataList", dataList);
        return StandInServer.ok(data);
    }

    /**
     * The weekly times of a custom course: "stuTimeQuantumList[i].dayOfWeek" and ".startTime" as
     * the steps send them, or stuTimeQuantumList as one list ("[{dayOfWeek=1, startTime=19:00}]").
     * Each is {dayOfWeek (1 Monday to 7 Sunday), startTime "HH:mm"}.
     */
    private static List<String[]> weeklyTimes(StandInServer.Request request) {
        List<String[]> times = new ArrayList<>();
        for (int i = 0; request.params.containsKey("stuTimeQuantumList[" + i + "].dayOfWeek"); i++) {
            times.add(new String[] {request.param("stuTimeQuantumList[" + i + "].dayOfWeek"),
                    request.param("stuTimeQuantumList[" + i + "].startTime")});
        }
        Matcher item = Pattern.compile("\\{([^}]*)}").matcher(request.param("stuTimeQuantumList"));
        while (item.find()) {
            Matcher day = Pattern.compile("dayOfWeek=(\\d)").matcher(item.group(1));
            Matcher start = Pattern.compile("startTime=(\\d{2}:\\d{2})").matcher(item.group(1));
            if (day.find() && start.find()) {
                times.add(new String[] {day.group(1), start.group(1)});
            }
        }
        return times;
    }

    /**
     * The teachers for a custom course: the weekly times (see weeklyTimes) take totalCourse units
     * a week, which the signed-in user's package hours (pkgRemNum) must cover; the answer lists
     * the teachers whose hours hold every chosen start.
     */
    private static JsonObject packageTeachers(StandInServer.Request request) {
        JsonObject hours = hours(request.user());
        if (hours == null) {
            return signIn();
        }
        int left = hours.get("pkgRemNum").getAsInt();
        if (request.longParam("totalCourse", 0) > left) {
            return StandInServer.fail("You have " + left + " package class hours; please choose fewer classes a week");
        }
        JsonArray teachers = new JsonArray();
        for (JsonObject teacher : StandInServer.store().rows("classTeachers")) {
            Set<String> starts = new HashSet<>();
            for (JsonElement period : teacher.getAsJsonArray("periods")) {
                period.getAsJsonObject().getAsJsonArray("starts").forEach(start -> starts.add(start.getAsString()));
            }
            boolean free = true;
            for (String[] time : weeklyTimes(request)) {
                free &= starts.contains(time[1]);
            }
            if (free) {
                teachers.add(teacher);
            }
        }
        return StandInServer.ok(teachers);
    }

    /**
     * The classes of a custom course, as {startTime, endTime} "yyyy-MM-dd HH:mm": from startDate
     * on, a class of the given minutes at each weekly time, until the user's package hours (in
     * 25-minute units) are used up.
     */
    private static List<String[]> customClasses(StandInServer.Request request, JsonObject hours) {
        List<String[]> classes = new ArrayList<>();
        List<String[]> times = weeklyTimes(request);
        long minutes = request.longParam("minutes", 25);
        long count = hours.get("pkgRemNum").getAsLong() / Math.max(1, minutes / 25);
        LocalDate day;
        try {
            day = LocalDate.parse(request.param("startDate"));
        } catch (RuntimeException e) {
            return classes;
        }
        for (int i = 0; i < 366 && classes.size() < count && !times.isEmpty(); i++, day = day.plusDays(1)) {
            for (String[] time : times) {
                if (classes.size() < count && time[0].equals(String.valueOf(day.getDayOfWeek().getValue()))) {
                    LocalTime start = LocalTime.parse(time[1]);
                    classes.add(new String[] {day + " " + start, day + " " + start.plusMinutes(minutes)});
                }
            }
        }
        return classes;
    }

    /** The first and last day of the custom course's classes (see customClasses). */
    private static JsonObject calcDate(StandInServer.Request request) {
        JsonObject hours = hours(request.user());
        if (hours == null) {
            return signIn();
        }
        List<String[]> classes = customClasses(request, hours);
        if (classes.isEmpty()) {
            return StandInServer.fail("You have no package class hours left for these classes");
        }
        JsonObject data = new JsonObject();
        data.addProperty("startTime", classes.get(0)[0].substring(0, 10));
        data.addProperty("endTime", classes.get(classes.size() - 1)[0].substring(0, 10));
        return StandInServer.ok(data);
    }

    /**
     * Books the custom course's classes (see customClasses) with the teacher (userBaseId): each
     * is kept in "bookings", and they take their units from the package hours into the booked
     * ones. As confirmApply, the answer tells isSuccess and retMsg.
     */
    private static JsonObject confirmBatchApply(StandInServer.Request request) {
        JsonObject user = request.user();
        JsonObject hours = hours(user);
        JsonObject teacher = StandInServer.store().row("classTeachers", request.param("userBaseId"));
        if (hours == null || teacher == null) {
            return hours == null ? signIn() : StandInServer.fail("Please choose a teacher");
        }
        List<String[]> classes = customClasses(request, hours);
        String why = classes.isEmpty() ? "You have no package class hours left for these classes" : null;
        long units = 0;
        for (String[] each : classes) {
            long from = minuteOfDay(each[0].substring(11));
            long to = minuteOfDay(each[1].substring(11));
            if (booked(teacher.get("userBaseId").getAsString(), each[0].substring(0, 10), from, to)) {
                why = "The class at " + each[0] + " is already booked; please choose another time";
            }
            units += (to - from) / 25;
        }
        JsonObject data = new JsonObject();
        data.addProperty("isSuccess", why == null);
        if (why != null) {
            data.addProperty("retMsg", why);
            return StandInServer.ok(data);
        }
        JsonArray kept = new JsonArray();
        for (String[] each : classes) {
            JsonObject booking = new JsonObject();
            booking.addProperty("id", StandInServer.store().rows("bookings").size() + 1);
            booking.addProperty("startTime", each[0] + ":00");
            booking.addProperty("endTime", each[1] + ":00");
            booking.add("userId", user.get("userId"));
            booking.add("userBaseId", teacher.get("userBaseId"));
            booking.add("nickname", teacher.get("nickname"));
            booking.addProperty("status", "BOOKED");
            kept.add(StandInServer.store().put("bookings", booking));
        }
        keepInClassLists(user, teacher, kept);
        hours.addProperty("pkgRemNum", hours.get("pkgRemNum").getAsLong() - units);
        hours.addProperty("freezeNum", hours.get("freezeNum").getAsLong() + units);
        data.addProperty("retMsg", classes.size() + " classes booked with " + teacher.get("nickname").getAsString());
        return StandInServer.ok(data);
    }

    /**
     * The booked classes as the student's class lists and calendar read them (see LiveEndpoints):
     * one passed 1v1 course in "liveCourses" with the teacher, the user as its student and a room
     * for each class (its id kept in the booking as roomId).
     */
    private static void keepInClassLists(JsonObject user, JsonObject teacher, JsonArray bookings) {
        long courseId = 0;
        long roomId = 0;
        for (JsonObject course : StandInServer.store().rows("liveCourses")) {
            courseId = Math.max(courseId, course.get("id").getAsLong());
            for (JsonElement room : course.getAsJsonArray("rooms")) {
                roomId = Math.max(roomId, room.getAsJsonObject().get("id").getAsLong());
            }
        }
        JsonArray rooms = new JsonArray();
        for (JsonElement each : bookings) {
            JsonObject booking = each.getAsJsonObject();
            booking.addProperty("roomId", ++roomId);
            JsonObject room = new JsonObject();
            room.addProperty("id", roomId);
            room.add("startTime", booking.get("startTime"));
            room.add("endTime", booking.get("endTime"));
            rooms.add(room);
        }
        JsonArray students = new JsonArray();
        students.add(user.get("userId"));
        JsonObject course = new JsonObject();
        course.addProperty("id", courseId + 1);
        course.add("teacherId", teacher.get("userBaseId"));
        course.addProperty("courseName", "1v1 class with " + teacher.get("nickname").getAsString());
        course.addProperty("transName", "");
        course.addProperty("systemLanguage", "");
        course.addProperty("materialTypeId", 0);
        course.addProperty("typeId", 1);
        course.addProperty("status", "PASS");
        course.addProperty("needPoints", 0);
        course.add("materials", new JsonArray());
        course.add("coursewares", new JsonArray());
        course.add("students", students);
        course.add("rooms", rooms);
        StandInServer.store().put("liveCourses", course);
    }
}
