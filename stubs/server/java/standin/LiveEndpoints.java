/*
 * Part of the stand-in for the app's backend (see StandInServer): live classes, as a teacher
 * applies for them and teachers and students see them in their lists.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables: liveMaterialTypes (the class-type tree), liveMaterials (detailed courses, by
 * materialTypeId), liveCoursewareTypes and liveCoursewares (the platform's coursewares, by typeId,
 * with their coursewareName), liveCourseTypes (classrooms with their stuNum), liveTeachers (a teacher's
 * realName and pointValue, by userId), liveSettings (texts), liveCoursetimeRecords (changes of a
 * user's class hours), and liveCourses: one application
 * each, with its teacherId, students (userIds), materials (ids) and rooms (id, startTime and
 * endTime as "yyyy-MM-dd HH:mm:ss" in the server's time zone, Asia/Shanghai). An application is
 * CHECK_PENDING until reviewed, then PASS (its rooms are WAIT, START or END by the clock, or
 * CANCEL) or NO_PASS.
 */
final class LiveEndpoints {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Two points a minute a student, as the app counts them. */
    private static final int POINTS_PER_MINUTE = 2;

    private LiveEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> routes) {
        routes.put("hiapp/user/userNameInfo.htm", LiveEndpoints::userNameInfo);
        routes.put("hiapp/course/courseType.htm", r -> StandInServer.ok(store().array("liveCourseTypes")));
        routes.put("hiapp/allMaterialTypeByTree.htm", r -> StandInServer.ok(store().array("liveMaterialTypes")));
        routes.put("hiapp/course/applyCoursePoints.htm", LiveEndpoints::points);
        routes.putIfAbsent("hiapp/teachingMaterial/pageQueryV204.htm", LearningEndpoints::materialPage);
        routes.put("hiapp/course/allCoursewareTypes.htm", r -> StandInServer.ok(store().array("liveCoursewareTypes")));
        routes.put("hiapp/course/coursewarePageList.htm", LiveEndpoints::coursewarePage);
        routes.put("hiapp/course/searchStudent.htm", LiveEndpoints::searchStudent);
        routes.put("hiapp/course/tips.htm", r -> StandInServer.ok(setting("timeTips")));
        routes.put("hiapp/course/succPageConctent.htm", r -> StandInServer.ok(setting("applySuccess")));
        routes.put("hiapp/course/applyCourse.htm", LiveEndpoints::applyCourse);
        routes.put("hiapp/course/applyCourseEdit.htm", LiveEndpoints::applyCourseEdit);
        routes.put("hiapp/course/applyCourseList.htm", LiveEndpoints::applyCourseList);
        routes.put("hiapp/course/startCourseList.htm", r -> roomList(r, false));
        routes.put("hiapp/course/endCourseList.htm", r -> roomList(r, true));
        routes.put("hiapp/course/myCourses.htm", LiveEndpoints::myCourses);
        routes.put("hiapp/course/checkCancelRoomNum.htm", LiveEndpoints::checkCancelRoomNum);
        routes.put("hiapp/course/cancelRoom.htm", LiveEndpoints::cancelRoom);
        routes.put("hiapp/course/deleteCourse.htm", LiveEndpoints::deleteCourse);
        routes.put("hiapp/course/preview.htm", LiveEndpoints::preview);
        routes.put("hiapp/course/joinMt.htm", r -> classroom(r, "enterable"));
        routes.put("hiapp/course/review.htm", r -> classroom(r, "review"));
        routes.put("live/room.htm", LiveEndpoints::roomPage);
        routes.put("uploadLog", LiveEndpoints::uploadLog);
        routes.put("hiapp/course/myCoursetime.htm", LiveEndpoints::myCoursetime);
        routes.put("hiapp/course/myCoursetimeDetail.htm", LiveEndpoints::myCoursetimeDetail);
    }

    private static Store store() {
        return StandInServer.store();
    }

    private static JsonElement setting(String name) {
        JsonObject settings = store().row("liveSettings", 1);
        return settings == null ? null : settings.get(name);
    }

    /** The signed-in teacher's row in liveTeachers, or null. */
    private static JsonObject teacher(StandInServer.Request request) {
        JsonObject user = request.user();
        return user == null ? null : store().row("liveTeachers", user.get("userId").getAsString());
    }

    private static JsonObject userNameInfo(StandInServer.Request request) {
        JsonObject teacher = teacher(request);
        return teacher == null ? StandInServer.fail("please sign in as a teacher") : StandInServer.ok(teacher);
    }

    private static JsonObject points(StandInServer.Request request) {
        JsonObject teacher = teacher(request);
        if (teacher == null) {
            return StandInServer.fail("please sign in as a teacher");
        }
        JsonObject data = new JsonObject();
        data.add("pointValue", teacher.get("pointValue"));
        return StandInServer.ok(data);
    }

    /** One page of the rows: {pageCount, dataList}, from pageNumber and pageSize (10). */
    static JsonObject page(List<JsonObject> rows, StandInServer.Request request, String listName) {
        int size = (int) Math.max(1, request.longParam("pageSize", 10));
        int number = (int) Math.max(1, request.longParam("pageNumber", 1));
        JsonArray shown = new JsonArray();
        for (int i = (number - 1) * size; i < rows.size() && i < number * size; i++) {
            shown.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageCount", (rows.size() + size - 1) / size);
        data.addProperty("totalCount", rows.size());
        data.add(listName, shown);
        return data;
    }

    /** A page of the coursewares of typeId whose coursewareName holds the given one (any case). */
    private static JsonObject coursewarePage(StandInServer.Request request) {
        String name = request.param("coursewareName").toLowerCase(java.util.Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject courseware : store().rows("liveCoursewares")) {
            if (courseware.get("typeId").getAsLong() == request.longParam("typeId", 0)
                    && UserEndpoints.text(courseware, "coursewareName").toLowerCase(java.util.Locale.ROOT).contains(name)) {
                found.add(courseware);
            }
        }
        return StandInServer.ok(page(found, request, "dataList"));
    }

    /** Students (not teachers) whose user name (mail), nickname or mobile is the keyWord. */
    private static JsonObject searchStudent(StandInServer.Request request) {
        String key = request.param("keyWord");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : store().rows("users")) {
            if (!"TEACHER".equals(UserEndpoints.text(user, "userType")) && !key.isEmpty()
                    && (key.equalsIgnoreCase(UserEndpoints.text(user, "userName"))
                    || key.equalsIgnoreCase(UserEndpoints.text(user, "nickname"))
                    || key.equals(UserEndpoints.text(user, "mobile")))) {
                found.add(student(user));
            }
        }
        return StandInServer.ok(page(found, request, "dataList"));
    }

    private static JsonObject student(JsonObject user) {
        JsonObject student = new JsonObject();
        student.add("userBaseId", user.get("userId"));
        student.add("nickname", user.get("nickname"));
        student.addProperty("email", UserEndpoints.text(user, "userName"));
        student.addProperty("mail", UserEndpoints.text(user, "userName"));
        student.addProperty("mobile", UserEndpoints.text(user, "mobile"));
        student.add("userIco", user.get("profilePicture"));
        return student;
    }

    /**
     * A new application (or, with courseId, the teacher's pending or refused one changed): a type,
     * a name, times at least an hour ahead, one student or more that are students, and the points
     * the times cost, which are taken from the teacher's pointValue.
     */
    private static JsonObject applyCourse(StandInServer.Request request) {
        JsonObject teacher = teacher(request);
        if (teacher == null) {
            return StandInServer.fail("please sign in as a teacher");
        }
        JsonObject course = new JsonObject();
        long courseId = request.longParam("courseId", 0);
        JsonObject old = courseId > 0 ? store().row("liveCourses", courseId) : null;
        if (courseId > 0 && (old == null || !old.get("teacherId").equals(teacher.get("id"))
                || "PASS".equals(UserEndpoints.text(old, "status")))) {
            return StandInServer.fail("this application can no longer be changed");
        }
        long typeId = request.longParam("typeId", 0);
        JsonObject classroom = store().row("liveCourseTypes", typeId);
        if (classroom == null || request.param("courseName").isEmpty() || request.longParam("materialTypeId", 0) == 0) {
            return StandInServer.fail("please choose the class type, classroom and name");
        }
        JsonArray rooms = new JsonArray();
        long minutes = 0;
        long now = System.currentTimeMillis();
        long roomId = nextRoomId();
        for (Map<String, String> given : parseList(request.param("rooms"))) {
            long start = millis(given.get("startTime"));
            long end = millis(given.get("endTime"));
            if (start - now < 3600_000L || end <= start) {
                return StandInServer.fail("a class must start at least an hour from now");
            }
            JsonObject room = new JsonObject();
            room.addProperty("id", given.containsKey("id") ? Long.parseLong(given.get("id")) : roomId++);
            room.addProperty("startTime", given.get("startTime"));
            room.addProperty("endTime", given.get("endTime"));
            rooms.add(room);
            minutes += (end - start) / 60_000L;
        }
        JsonArray students = new JsonArray();
        for (Map<String, String> given : parseList(request.param("students"))) {
            JsonObject user = store().row("users", given.get("userBaseId"));
            if (user == null || "TEACHER".equals(UserEndpoints.text(user, "userType"))) {
                return StandInServer.fail("no student " + given.get("nickname"));
            }
            students.add(user.get("userId"));
        }
        if (rooms.size() == 0 || students.size() == 0) {
            return StandInServer.fail("please choose the class times and students");
        }
        if (students.size() > classroom.get("stuNum").getAsInt()) {
            return StandInServer.fail(UserEndpoints.text(classroom, "name") + ": too many students");
        }
        long cost = minutes * POINTS_PER_MINUTE * students.size();
        long paid = old == null ? 0 : old.get("needPoints").getAsLong();
        long balance = teacher.get("pointValue").getAsLong() + paid;
        if (cost > balance) {
            return StandInServer.fail("not enough points: " + cost + " needed, " + balance + " left");
        }
        teacher.addProperty("pointValue", balance - cost);
        course.addProperty("id", old != null ? courseId : nextId("liveCourses"));
        course.add("teacherId", teacher.get("id"));
        course.addProperty("courseName", request.param("courseName"));
        course.addProperty("transName", request.param("transName"));
        course.addProperty("systemLanguage", request.param("systemLanguage"));
        course.addProperty("materialTypeId", request.longParam("materialTypeId", 0));
        course.addProperty("typeId", typeId);
        course.addProperty("status", "CHECK_PENDING");
        course.addProperty("needPoints", cost);
        course.add("materials", ids(request.param("materials"), "id"));
        course.add("coursewares", ids(request.param("coursewares"), "coursewareId"));
        course.add("students", students);
        course.add("rooms", rooms);
        store().put("liveCourses", course);
        JsonObject data = new JsonObject();
        data.add("courseId", course.get("id"));
        return StandInServer.ok(data);
    }

    /** The application as the editor restores it (rooms' times in milliseconds). */
    private static JsonObject applyCourseEdit(StandInServer.Request request) {
        JsonObject course = store().row("liveCourses", request.param("id"));
        if (course == null) {
            return StandInServer.fail("no class " + request.param("id"));
        }
        JsonObject data = course.deepCopy();
        data.add("teacher", store().row("liveTeachers", course.get("teacherId").getAsString()));
        data.add("materials", store().rowsByKeys("liveMaterials", course.getAsJsonArray("materials")));
        data.add("coursewareList", store().rowsByKeys("liveCoursewares", course.getAsJsonArray("coursewares")));
        JsonArray students = new JsonArray();
        for (JsonElement id : course.getAsJsonArray("students")) {
            students.add(student(store().row("users", id.getAsString())));
        }
        data.add("students", students);
        JsonArray rooms = new JsonArray();
        for (JsonElement room : course.getAsJsonArray("rooms")) {
            JsonObject shown = room.getAsJsonObject().deepCopy();
            shown.addProperty("startTime", millis(UserEndpoints.text(shown, "startTime")));
            shown.addProperty("endTime", millis(UserEndpoints.text(shown, "endTime")));
            rooms.add(shown);
        }
        data.add("rooms", rooms);
        return StandInServer.ok(data);
    }

    /** The teacher's applications not yet passed (CHECK_PENDING, NO_PASS), newest first. */
    private static JsonObject applyCourseList(StandInServer.Request request) {
        JsonObject teacher = teacher(request);
        if (teacher == null) {
            return StandInServer.fail("please sign in as a teacher");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject course : store().rows("liveCourses")) {
            if (course.get("teacherId").equals(teacher.get("id")) && !"PASS".equals(UserEndpoints.text(course, "status"))) {
                JsonObject first = course.getAsJsonArray("rooms").get(0).getAsJsonObject();
                JsonObject item = listItem(course, first);
                item.addProperty("status", UserEndpoints.text(course, "status"));
                item.addProperty("modifiable", "YES");
                item.add("reason", course.get("reason"));
                found.add(0, item);
            }
        }
        return StandInServer.ok(withTeacher(page(found, request, "applyCoursesInfos"), teacher));
    }

    /** The signed-in user's classes (as teacher, or as student) still to come or, ended, past. */
    private static JsonObject roomList(StandInServer.Request request, boolean ended) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("please sign in");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject[] pair : rooms(user)) {
            JsonObject item = listItem(pair[0], pair[1], user);
            String status = UserEndpoints.text(item, "status");
            if (ended == ("END".equals(status) || "CANCEL".equals(status))) {
                found.add(item);
            }
        }
        if (ended) {
            java.util.Collections.reverse(found);
        }
        JsonObject data = page(found, request, "teacherCoursesInfos");
        data.add("studentCoursesInfos", data.get("teacherCoursesInfos"));
        return StandInServer.ok(withTeacher(data, store().row("liveTeachers", user.get("userId").getAsString())));
    }

    /**
     * The calendar month of searchDate ("yyyy-M-d"): each day with classes (courseDate, roomNum)
     * in courseCalendar, and that day's classes in teacherCoursesInfos and studentCoursesInfos.
     */
    private static JsonObject myCourses(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("please sign in");
        }
        String[] ymd = request.param("searchDate").split("-");
        java.time.LocalDate day;
        try {
            day = java.time.LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        } catch (RuntimeException e) {
            return StandInServer.fail("searchDate must be yyyy-M-d");
        }
        Map<java.time.LocalDate, Integer> days = new java.util.TreeMap<>();
        JsonArray classes = new JsonArray();
        for (JsonObject[] pair : rooms(user)) {
            java.time.LocalDate date = LocalDateTime.parse(UserEndpoints.text(pair[1], "startTime"), TIME).toLocalDate();
            if (date.getYear() == day.getYear() && date.getMonth() == day.getMonth()) {
                days.merge(date, 1, Integer::sum);
            }
            if (date.equals(day)) {
                classes.add(listItem(pair[0], pair[1], user));
            }
        }
        JsonArray calendar = new JsonArray();
        days.forEach((date, count) -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("courseDate", date.atStartOfDay(ZONE).toInstant().toEpochMilli());
            entry.addProperty("roomNum", count);
            calendar.add(entry);
        });
        JsonObject data = new JsonObject();
        data.add("courseCalendar", calendar);
        data.add("teacherCoursesInfos", classes);
        data.add("studentCoursesInfos", classes);
        data.add("caption", setting("calendarCaption"));
        return StandInServer.ok(withTeacher(data, store().row("liveTeachers", user.get("userId").getAsString())));
    }

    /** {course, room} of roomId that the user teaches or attends, or null. */
    private static JsonObject[] room(JsonObject user, long roomId) {
        for (JsonObject[] pair : rooms(user)) {
            if (pair[1].get("id").getAsLong() == roomId) {
                return pair;
            }
        }
        return null;
    }

    private static int cancelsLeft(JsonObject user) {
        int used = 0;
        for (JsonObject[] pair : rooms(user)) {
            if (pair[1].has("cancelledBy") && pair[1].getAsJsonArray("cancelledBy").contains(user.get("userId"))) {
                used++;
            }
        }
        return setting("cancelsAllowed").getAsInt() - used;
    }

    /**
     * A student learns how many cancellations are left (data), or with none left, that they are
     * used up; a teacher, what a cancel does.
     */
    private static JsonObject checkCancelRoomNum(StandInServer.Request request) {
        JsonObject user = request.user();
        JsonObject[] pair = user == null ? null : room(user, request.longParam("roomId", 0));
        if (pair == null) {
            return StandInServer.fail("no such class");
        }
        boolean teacher = pair[0].get("teacherId").equals(user.get("userId"));
        int left = teacher ? 0 : Math.max(0, cancelsLeft(user));
        return StandInServer.ok(UserEndpoints.text(setting("cancelTexts").getAsJsonObject(),
                teacher ? "teacher" : left > 0 ? "student" : "none"), left);
    }

    /**
     * The teacher cancels the room for all; a student cancels their own place, while
     * cancellations are left; either only more than a day before the class starts.
     */
    private static JsonObject cancelRoom(StandInServer.Request request) {
        JsonObject user = request.user();
        JsonObject[] pair = user == null ? null : room(user, request.longParam("roomId", 0));
        if (pair == null) {
            return StandInServer.fail("no such class");
        }
        if (!"YES".equals(UserEndpoints.text(listItem(pair[0], pair[1], user), "cancelable"))) {
            return StandInServer.fail("this class can no longer be cancelled");
        }
        if (pair[0].get("teacherId").equals(user.get("userId"))) {
            pair[1].addProperty("status", "CANCEL");
        } else if (cancelsLeft(user) <= 0) {
            return StandInServer.fail("no cancellations left");
        } else {
            if (!pair[1].has("cancelledBy")) {
                pair[1].add("cancelledBy", new JsonArray());
            }
            pair[1].getAsJsonArray("cancelledBy").add(user.get("userId"));
        }
        return StandInServer.ok(null);
    }

    /** The teacher deletes an application that was not passed. */
    private static JsonObject deleteCourse(StandInServer.Request request) {
        JsonObject teacher = teacher(request);
        JsonObject course = store().row("liveCourses", request.param("courseId"));
        if (teacher == null || course == null || !course.get("teacherId").equals(teacher.get("id"))
                || "PASS".equals(UserEndpoints.text(course, "status"))) {
            return StandInServer.fail("this application cannot be deleted");
        }
        store().table("liveCourses").remove(request.param("courseId"));
        teacher.addProperty("pointValue", teacher.get("pointValue").getAsLong() + course.get("needPoints").getAsLong());
        return StandInServer.ok(null);
    }

    /** The class's detailed courses, for the preview (teachingMaterialId, name, icon). */
    private static JsonObject preview(StandInServer.Request request) {
        JsonObject course = store().row("liveCourses", request.param("courseId"));
        if (course == null) {
            return StandInServer.fail("no class " + request.param("courseId"));
        }
        JsonArray items = new JsonArray();
        for (JsonElement material : store().rowsByKeys("liveMaterials", course.getAsJsonArray("materials"))) {
            JsonObject item = material.getAsJsonObject().deepCopy();
            item.add("teachingMaterialId", item.remove("id"));
            items.add(item);
        }
        return StandInServer.ok(items);
    }

    /**
     * The address of the class's room (its board page), for a user of the room while it may be
     * entered (joinMt) or after it ended (review).
     */
    private static JsonObject classroom(StandInServer.Request request, String allowed) {
        JsonObject user = request.user();
        JsonObject[] pair = user == null ? null : room(user, request.longParam("roomId", 0));
        if (pair == null) {
            return StandInServer.fail("no such class");
        }
        if (!"YES".equals(UserEndpoints.text(listItem(pair[0], pair[1], user), allowed))) {
            return StandInServer.fail("review".equals(allowed) ? "the class has not ended" : "the classroom is not open");
        }
        boolean teacher = pair[0].get("teacherId").equals(user.get("userId"));
        return StandInServer.ok((Object) ("${server}live/room.htm?roomId=" + pair[1].get("id").getAsString()
                + "&uid=" + user.get("userId").getAsString() + "&role=" + (teacher ? "teacher" : "student")
                + ("review".equals(allowed) ? "&review=true" : "")));
    }

    /**
     * The user's 1v1 class hours (the classHours that bookings take from: totalNum, remNum,
     * expTime) with their minutes, and the class hours on sale (coursetimePrices, each limited
     * "YES" once the user's paid orders of it reach its maxPerUser) with a new one-use order token,
     * as hiapp/order/coursetime.htm takes them.
     */
    private static JsonObject myCoursetime(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("please sign in");
        }
        JsonObject hours = store().row("classHours", user.get("userId").getAsString());
        JsonObject data = new JsonObject();
        long total = hours == null ? 0 : hours.get("totalNum").getAsLong();
        long left = hours == null ? 0 : hours.get("remNum").getAsLong();
        data.addProperty("totalNum", total);
        data.addProperty("totalMinutes", total * 25);
        data.addProperty("remNum", left);
        data.addProperty("remMinutes", left * 25);
        data.addProperty("expTime", hours == null ? 0 : hours.get("expTime").getAsLong());
        data.add("caption", setting("coursetimeCaption"));
        data.addProperty("token", OrderEndpoints.newToken(user));
        data.add("coursetimePriceList", OrderEndpoints.pricesOnSale(user));
        return StandInServer.ok(data);
    }

    /** The changes of the user's class hours (liveCoursetimeRecords by userId), newest first. */
    private static JsonObject myCoursetimeDetail(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("please sign in");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : store().rows("liveCoursetimeRecords")) {
            if (record.get("userId").equals(user.get("userId"))) {
                JsonObject shown = record.deepCopy();
                shown.addProperty("changeTime", millis(UserEndpoints.text(record, "changeTime")));
                found.add(0, shown);
            }
        }
        return StandInServer.ok(page(found, request, "dataList"));
    }

    /** The classroom's board page (live/room.htm, which the class address names): a plain page of the room's class. */
    private static JsonElement roomPage(StandInServer.Request request) {
        for (JsonObject course : store().rows("liveCourses")) {
            for (JsonElement room : course.getAsJsonArray("rooms")) {
                if (room.getAsJsonObject().get("id").getAsString().equals(request.param("roomId"))) {
                    return new com.google.gson.JsonPrimitive("<html><head><title>Classroom</title></head><body><h3>"
                            + UserEndpoints.text(course, "courseName") + "</h3><p>"
                            + UserEndpoints.text(room.getAsJsonObject(), "startTime") + "</p></body></html>");
                }
            }
        }
        return new com.google.gson.JsonPrimitive("<html><body><p>No such classroom.</p></body></html>");
    }

    /** The classroom's log, sent when it leaves its channel: kept as a row of liveLogs. */
    private static JsonObject uploadLog(StandInServer.Request request) {
        JsonObject log = new JsonObject();
        log.addProperty("id", store().rows("liveLogs").size() + 1);
        log.addProperty("contentType", request.header("Content-Type"));
        store().put("liveLogs", log);
        return StandInServer.ok(null);
    }

    /** The rooms of the passed classes the user teaches or attends, by start time: {course, room}. */
    static List<JsonObject[]> rooms(JsonObject user) {
        JsonElement userId = user.get("userId");
        List<JsonObject[]> rooms = new ArrayList<>();
        for (JsonObject course : store().rows("liveCourses")) {
            if ("PASS".equals(UserEndpoints.text(course, "status"))
                    && (course.get("teacherId").equals(userId) || course.getAsJsonArray("students").contains(userId))) {
                for (JsonElement room : course.getAsJsonArray("rooms")) {
                    rooms.add(new JsonObject[] {course, room.getAsJsonObject()});
                }
            }
        }
        rooms.sort((a, b) -> UserEndpoints.text(a[1], "startTime").compareTo(UserEndpoints.text(b[1], "startTime")));
        return rooms;
    }

    /** A room as the class lists and calendars show it. */
    static JsonObject listItem(JsonObject course, JsonObject room) {
        return listItem(course, room, null);
    }

    /** A room as the user sees it: CANCEL too when the user has cancelled their place. */
    static JsonObject listItem(JsonObject course, JsonObject room, JsonObject user) {
        long start = millis(UserEndpoints.text(room, "startTime"));
        long end = millis(UserEndpoints.text(room, "endTime"));
        long now = System.currentTimeMillis();
        boolean cancelled = "CANCEL".equals(UserEndpoints.text(room, "status")) || user != null
                && room.has("cancelledBy") && room.getAsJsonArray("cancelledBy").contains(user.get("userId"));
        String status = cancelled ? "CANCEL"
                : now < start ? "WAIT" : now <= end ? "START" : "END";
        JsonObject teacherUser = store().row("users", course.get("teacherId").getAsString());
        if (teacherUser == null) {
            // a booked class's teacher (OrderEndpoints keeps bookings with the classTeachers' ids)
            teacherUser = store().row("classTeachers", course.get("teacherId").getAsString());
        }
        JsonObject item = new JsonObject();
        item.add("courseId", course.get("id"));
        item.add("roomId", room.get("id"));
        item.add("courseName", course.get("courseName"));
        item.add("teacherNickname", teacherUser == null ? null : teacherUser.get("nickname"));
        JsonObject classroom = store().row("liveCourseTypes", course.get("typeId").getAsString());
        item.add("courseType", classroom == null ? null : classroom.get("name"));
        JsonArray students = new JsonArray();
        for (JsonElement id : course.getAsJsonArray("students")) {
            students.add(student(store().row("users", id.getAsString())));
        }
        item.addProperty("studentsNum", students.size());
        item.add("studentList", students);
        item.addProperty("courseImgUrl", "${server}img/live_course_" + course.get("id").getAsString() + ".png");
        item.addProperty("startTime", start);
        item.addProperty("endTime", end);
        item.addProperty("status", status);
        item.addProperty("preview", course.getAsJsonArray("materials").size() > 0 ? "YES" : "NO");
        item.addProperty("enterable", "START".equals(status) || start - now < 15 * 60_000L && "WAIT".equals(status) ? "YES" : "NO");
        item.addProperty("cancelable", "WAIT".equals(status) && start - now > 24 * 3600_000L ? "YES" : "NO");
        item.addProperty("review", "END".equals(status) ? "YES" : "NO");
        return item;
    }

    private static JsonObject withTeacher(JsonObject data, JsonObject teacher) {
        if (teacher != null) {
            data.add("verifiedTeacher", teacher.get("verifiedTeacher"));
            data.add("liveCourse", teacher.get("liveCourse"));
            data.add("freeStartTime", teacher.get("freeStartTime"));
            data.add("freeEndTime", teacher.get("freeEndTime"));
        }
        return data;
    }

    /** "yyyy-MM-dd HH:mm:ss" in the server's time zone, as milliseconds. */
    static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZONE).toInstant().toEpochMilli();
    }

    private static long nextId(String table) {
        long max = 0;
        for (JsonObject row : store().rows(table)) {
            max = Math.max(max, row.get("id").getAsLong());
        }
        return max + 1;
    }

    private static long nextRoomId() {
        long max = 0;
        for (JsonObject course : store().rows("liveCourses")) {
            for (JsonElement room : course.getAsJsonArray("rooms")) {
                max = Math.max(max, room.getAsJsonObject().get("id").getAsLong());
            }
        }
        return max + 1;
    }

    private static JsonArray ids(String text, String field) {
        JsonArray ids = new JsonArray();
        for (Map<String, String> item : parseList(text)) {
            if (item.containsKey(field)) {
                ids.add(Long.parseLong(item.get(field)));
            }
        }
        return ids;
    }

    private static final Pattern ITEM = Pattern.compile("\\{([^}]*)\\}");

    /**
     * A list of maps as the app sends it in a form field, written the way Java writes them:
     * "[{id=5, name=A}, {id=6, name=B}]".
     */
    static List<Map<String, String>> parseList(String text) {
        List<Map<String, String>> items = new ArrayList<>();
        Matcher matcher = ITEM.matcher(text);
        while (matcher.find()) {
            Map<String, String> item = new LinkedHashMap<>();
            for (String pair : matcher.group(1).split(", (?=[A-Za-z]+=)")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    item.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
            items.add(item);
        }
        return items;
    }
}
