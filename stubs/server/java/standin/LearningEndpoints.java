/*
 * Part of the stand-in for the app's backend (see StandInServer): vocabulary, grammar, reading
 * recordings (with the media upload they go through), pronunciation exercises and tests.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Tables: materialTypes (id, parentId, typeName), courses (the materials of a type), words and
 * grammars (rows of a material, by teachingMaterialId), dialogues (a material's texts to read
 * aloud, each with its chineseSentenceInfos), examples (pronunciation exercises by
 * teachingMaterialTypeId), tests (testingQuestionInfos by materialId and materialType); what users
 * do lands in unlocks and collects (keyed USER-ID and USER-TYPE-ID), recordings and uploads; the
 * punch card's days are the punches that the calendar keeps (SelfEndpoints). Endpoints that other screens share are registered only when no other part
 * serves them already.
 */
final class LearningEndpoints {
    private LearningEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> routes) {
        routes.putIfAbsent("hiapp/queryMaterialType.htm", LearningEndpoints::materialTypes);
        routes.putIfAbsent("hiapp/teachingMaterial/pageQueryV204.htm", LearningEndpoints::materialPage);
        routes.putIfAbsent("hiapp/teachingMaterial/checkUnlock.htm", LearningEndpoints::checkUnlock);
        routes.putIfAbsent("hiapp/teachingMaterial/unlock.htm", LearningEndpoints::unlock);
        routes.putIfAbsent("hiapp/collect/add.htm", LearningEndpoints::collect);
        routes.putIfAbsent("hiapp/collect/deleteByCondition.htm", LearningEndpoints::uncollect);
        routes.put("hiapp/chinese/word/wordsByMaterialId.htm", LearningEndpoints::wordPages);
        routes.put("hiapp/teachingMaterial/words.htm", r -> collected(r, "words", "WORDS"));
        routes.put("hiapp/chinese/word/grammarByMaterialId.htm", LearningEndpoints::grammarDetail);
        routes.put("hiapp/teachingMaterial/grammars.htm", r -> collected(r, "grammars", "GRAMMAR"));
        routes.put("hiapp/teachingMaterial/recordingText.htm", LearningEndpoints::recordingText);
        routes.putIfAbsent("hiapp/tencent/uploadSign.htm", LearningEndpoints::uploadSign);
        routes.putIfAbsent("hiapp/vod/upload.htm", LearningEndpoints::upload);
        routes.put("hiapp/recording/addBathV212.htm", LearningEndpoints::addRecordings);
        routes.put("hiapp/recording/detail.htm", LearningEndpoints::recordingDetail);
        routes.put("hiapp/pronounce/examples.htm", LearningEndpoints::examples);
        routes.put("hiapp/test/info.htm", LearningEndpoints::testInfo);
        routes.putIfAbsent("hiapp/punchCard/checkByDate.htm", LearningEndpoints::checkByDate);
    }

    private static Store store() {
        return StandInServer.store();
    }

    private static List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        return store().rows(table).stream().filter(filter).collect(Collectors.toList());
    }

    private static boolean is(JsonObject row, String field, Object value) {
        return UserEndpoints.text(row, field).equals(String.valueOf(value));
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    /** The parameter under the first of the names that is sent (the screens spell some two ways). */
    private static long id(StandInServer.Request request, String... names) {
        for (String name : names) {
            if (!request.param(name).isEmpty()) {
                return request.longParam(name, 0);
            }
        }
        return 0;
    }

    // ---- materials

    /** The type teachingMaterialTypeId, or with searchChild its child types. */
    private static JsonObject materialTypes(StandInServer.Request request) {
        long typeId = request.longParam("teachingMaterialTypeId", 0);
        boolean children = Boolean.parseBoolean(request.param("searchChild"));
        return StandInServer.ok(array(rows("materialTypes", t -> is(t, children ? "parentId" : "id", typeId))));
    }

    /** A page (pageNumber, pageSize) of the materials of a type, with pageCount and totalCount. */
    /** A type's materials, from the courses and the live classes' materials, whose name holds the keyWord. */
    static JsonObject materialPage(StandInServer.Request request) {
        long typeId = request.longParam("teachingMaterialTypeId", 0);
        String key = request.param("keyWord").toLowerCase();
        List<JsonObject> all = rows("courses", m -> is(m, "teachingMaterialTypeId", typeId));
        all.addAll(rows("liveMaterials", m -> is(m, "materialTypeId", typeId)));
        all.removeIf(m -> !UserEndpoints.text(m, "teachingMaterialName").toLowerCase().contains(key));
        int size = (int) Math.max(1, request.longParam("pageSize", 10));
        int number = (int) Math.max(1, request.longParam("pageNumber", 1));
        JsonObject page = new JsonObject();
        page.addProperty("pageNumber", number);
        page.addProperty("pageSize", size);
        page.addProperty("totalCount", all.size());
        page.addProperty("pageCount", (all.size() + size - 1) / size);
        page.add("dataList", array(all.subList(Math.min(all.size(), (number - 1) * size), Math.min(all.size(), number * size))));
        return StandInServer.ok(page);
    }

    /** A user's row about a thing is keyed "USER-TYPE-ID" (type "" for unlocks). */
    private static String key(JsonObject user, String type, Object id) {
        return user.get("userId").getAsString() + (type.isEmpty() ? "" : "-" + type) + "-" + id;
    }

    /** isBuy: YES when the signed-in user has unlocked the material teachingMatrialId. */
    private static JsonObject checkUnlock(StandInServer.Request request) {
        JsonObject user = request.user();
        long id = request.longParam("teachingMatrialId", 0);
        JsonObject data = new JsonObject();
        data.addProperty("teachingMaterialId", id);
        data.addProperty("isBuy", user != null && store().row("unlocks", key(user, "", id)) != null ? "YES" : "NO");
        return StandInServer.ok(data);
    }

    /** Unlocks the material for the signed-in user: free ones at once, others for the user's points. */
    private static JsonObject unlock(StandInServer.Request request) {
        JsonObject user = request.user();
        JsonObject material = store().row("courses", request.param("teachingMatrialId"));
        if (user == null) {
            return StandInServer.fail("Please sign in first");
        }
        if (material == null) {
            return StandInServer.fail("No such material: " + request.param("teachingMatrialId"));
        }
        long id = material.get("id").getAsLong();
        if (store().row("unlocks", key(user, "", id)) == null) {
            long price = material.get("sellPrice").getAsLong();
            long points = user.has("userPoints") ? user.get("userPoints").getAsLong() : 0;
            if (points < price) {
                return StandInServer.fail("Not enough water drops");
            }
            user.addProperty("userPoints", points - price);
            JsonObject row = new JsonObject();
            row.addProperty("id", key(user, "", id));
            row.add("userId", user.get("userId"));
            row.addProperty("materialId", id);
            store().put("unlocks", row);
        }
        return StandInServer.ok("");
    }

    // ---- words and grammar

    /** The words of the material (teachingMaterialId), one page each in the word detail. */
    private static JsonObject wordPages(StandInServer.Request request) {
        long id = id(request, "teachingMaterialId");
        JsonObject data = new JsonObject();
        data.add("dataList", array(rows("words", w -> is(w, "teachingMaterialId", id))));
        return StandInServer.ok(data);
    }

    /** The first grammar point of the material (teachingMaterialId) with its examples. */
    private static JsonObject grammarDetail(StandInServer.Request request) {
        long id = id(request, "teachingMaterialId");
        List<JsonObject> grammars = rows("grammars", g -> is(g, "teachingMaterialId", id));
        return grammars.isEmpty() ? StandInServer.fail("No grammar for material " + id) : StandInServer.ok(grammars.get(0));
    }

    /** The rows of the material (teachingMateriaId), each with isCollected for the signed-in user. */
    private static JsonObject collected(StandInServer.Request request, String table, String type) {
        long id = id(request, "teachingMateriaId", "teachingMaterialId");
        JsonObject user = request.user();
        JsonArray shown = new JsonArray();
        for (JsonObject row : rows(table, r -> is(r, "teachingMaterialId", id))) {
            JsonObject copy = row.deepCopy();
            copy.addProperty("isCollected", collection(user, type, UserEndpoints.text(row, "id")) != null ? "YES" : "NO");
            shown.add(copy);
        }
        return StandInServer.ok(shown);
    }

    private static JsonObject collection(JsonObject user, String type, String dataId) {
        return user == null ? null : store().row("collects", key(user, type, dataId));
    }

    /** Collects dataId (a WORDS or GRAMMAR row, as collectionTypeEnum says) for the signed-in user. */
    private static JsonObject collect(StandInServer.Request request) {
        JsonObject user = request.user();
        String type = request.param("collectionTypeEnum");
        String dataId = request.param("dataId");
        if (user == null) {
            return StandInServer.fail("Please sign in first");
        }
        if (store().row("WORDS".equals(type) ? "words" : "grammars", dataId) == null) {
            return StandInServer.fail("Nothing to collect: " + type + " " + dataId);
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", key(user, type, dataId));
        row.add("userId", user.get("userId"));
        row.addProperty("collectionType", type);
        row.addProperty("dataId", Long.parseLong(dataId));
        store().put("collects", row);
        return StandInServer.ok(null);
    }

    /** Removes the signed-in user's collection of dataId (collectionType). */
    private static JsonObject uncollect(StandInServer.Request request) {
        JsonObject row = collection(request.user(), request.param("collectionType").toUpperCase(), request.param("dataId"));
        if (row == null) {
            return StandInServer.fail("Not collected");
        }
        store().table("collects").remove(UserEndpoints.text(row, "id"));
        return StandInServer.ok(null);
    }

    // ---- reading aloud

    /** The dialogues of the material (teachingMateriaId) with their sentences. */
    private static JsonObject recordingText(StandInServer.Request request) {
        long id = id(request, "teachingMateriaId", "teachingMaterialId");
        return StandInServer.ok(array(rows("dialogues", d -> is(d, "teachingMaterialId", id))));
    }

    /** The signature an upload carries: it names the signed-in user and the purpose (classId). */
    private static JsonObject uploadSign(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please sign in first");
        }
        return StandInServer.ok("sign-" + user.get("userId").getAsString() + "-" + request.param("classId"));
    }

    /**
     * A multipart upload (fields sign, appId, customKey and the part "file"): the file is kept in
     * the uploads table (its bytes in base64) under a new fileId, and the video cloud (cloudFiles)
     * serves it to the app (appId) at its url. Answers, unwrapped as the
     * uploader reads it, {"code":0,"data":{"fileId","url"}}; a missing part or signature is code 1.
     */
    private static JsonObject upload(StandInServer.Request request) {
        String type = request.header("Content-Type");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return StandInServer.plain(1, "not a multipart upload", null);
        }
        Map<String, Part> parts = parts(request.raw, type.substring(at + 9).replace("\"", "").trim());
        Part file = parts.get("file");
        Part sign = parts.get("sign");
        if (file == null || file.data.length == 0 || sign == null || !new String(sign.data, StandardCharsets.UTF_8).startsWith("sign-")) {
            return StandInServer.plain(1, "upload refused: no file or no signature", null);
        }
        String fileId = "file" + (store().table("uploads").size() + 1);
        JsonObject row = new JsonObject();
        row.addProperty("id", fileId);
        row.addProperty("fileName", file.fileName);
        row.addProperty("size", file.data.length);
        row.addProperty("sign", new String(sign.data, StandardCharsets.UTF_8));
        row.addProperty("content", Base64.getEncoder().encodeToString(file.data));
        store().put("uploads", row);
        // the video cloud now holds the file, for the players of the app (appId) to play
        JsonObject cloud = new JsonObject();
        cloud.addProperty("id", fileId);
        String appId = parts.containsKey("appId") ? new String(parts.get("appId").data, StandardCharsets.UTF_8) : "";
        cloud.addProperty("appId", appId.matches("[0-9]{1,18}") ? Long.parseLong(appId) : 0);
        cloud.addProperty("url", "${server}vod/" + fileId + "/" + file.fileName);
        store().put("cloudFiles", cloud);
        JsonObject data = new JsonObject();
        data.addProperty("fileId", fileId);
        data.add("url", cloud.get("url"));
        return StandInServer.plain(0, "success", data);
    }

    /** The bytes of the upload at "vod/FILEID/NAME" (its url), or null when there is none. */
    static byte[] uploaded(String path) {
        String[] parts = path.split("/");
        JsonObject row = parts.length == 3 ? store().row("uploads", parts[1]) : null;
        return row == null || !parts[2].equals(UserEndpoints.text(row, "fileName")) ? null
                : Base64.getDecoder().decode(row.get("content").getAsString());
    }

    /** One part of a multipart body: its form name, its file name (if any) and its bytes. */
    private static final class Part {
        String fileName = "";
        byte[] data;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Part> parts(byte[] body, String boundary) {
        Map<String, Part> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2; // past the CRLF after the delimiter
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0 || headersStart > body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = attribute(headers, "name");
            part.fileName = attribute(headers, "filename");
            part.data = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // less the CRLF before the delimiter
            parts.put(name, part);
            start = next;
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf("; " + name + "=\"");
        if (at < 0) {
            return "";
        }
        int from = at + name.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Keeps the signed-in user's recordings of a dialogue (JSON body: dialogueId, recordingType,
     * recSentenceList of sentenceId, myRecordingUrl, myRecordingFileId); a new recording of a
     * sentence replaces the older one; each is timed (updateTime). Each file must have been uploaded.
     */
    private static JsonObject addRecordings(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please sign in first");
        }
        JsonObject body = request.body == null ? new JsonObject() : request.body;
        JsonObject dialogue = body.has("dialogueId") ? store().row("dialogues", body.get("dialogueId").getAsString()) : null;
        JsonArray list = body.has("recSentenceList") ? body.getAsJsonArray("recSentenceList") : new JsonArray();
        if (dialogue == null || list.isEmpty()) {
            return StandInServer.fail("No recordings to save");
        }
        for (JsonElement element : list) {
            JsonObject sent = element.getAsJsonObject();
            String fileId = UserEndpoints.text(sent, "myRecordingFileId");
            if (store().row("uploads", fileId) == null) {
                return StandInServer.fail("Not uploaded: " + fileId);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", user.get("userId").getAsString() + "-" + UserEndpoints.text(sent, "sentenceId"));
            row.add("userId", user.get("userId"));
            row.add("teachingMaterialId", dialogue.get("teachingMaterialId"));
            row.add("recordingType", body.get("recordingType"));
            row.add("sentenceId", sent.get("sentenceId"));
            row.add("myRecordingUrl", sent.get("myRecordingUrl"));
            row.add("myRecordingFileId", sent.get("myRecordingFileId"));
            row.addProperty("updateTime", System.currentTimeMillis());
            store().put("recordings", row);
        }
        return StandInServer.ok(null);
    }

    /**
     * The dialogues of the material (teachingMaterialId) that the signed-in user recorded, each
     * with only its recorded sentences, carrying myRecordingFileId and myRecordingUrl.
     */
    private static JsonObject recordingDetail(StandInServer.Request request) {
        JsonObject user = request.user();
        long id = id(request, "teachingMaterialId");
        JsonArray books = new JsonArray();
        for (JsonObject dialogue : rows("dialogues", d -> is(d, "teachingMaterialId", id))) {
            JsonArray sentences = new JsonArray();
            for (JsonElement element : dialogue.getAsJsonArray("chineseSentenceInfos")) {
                JsonObject sentence = element.getAsJsonObject();
                JsonObject recording = user == null ? null
                        : store().row("recordings", user.get("userId").getAsString() + "-" + UserEndpoints.text(sentence, "id"));
                if (recording != null) {
                    JsonObject shown = sentence.deepCopy();
                    shown.add("myRecordingFileId", recording.get("myRecordingFileId"));
                    shown.add("myRecordingUrl", recording.get("myRecordingUrl"));
                    sentences.add(shown);
                }
            }
            if (!sentences.isEmpty()) {
                JsonObject book = new JsonObject();
                book.add("id", dialogue.get("id"));
                book.add("imgUrl", dialogue.get("imgUrl"));
                book.add("chineseSentenceInfos", sentences);
                books.add(book);
            }
        }
        return StandInServer.ok(books);
    }

    // ---- exercises and tests

    /** Page pageNumber of the exercises of a type, one exercise a page; totalCount is their number. */
    private static JsonObject examples(StandInServer.Request request) {
        List<JsonObject> all = rows("examples", e -> is(e, "teachingMaterialTypeId", request.longParam("teachingMaterialTypeId", 0)));
        int number = (int) request.longParam("pageNumber", 1);
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", all.size());
        data.add("dataList", array(number >= 1 && number <= all.size() ? all.subList(number - 1, number) : List.of()));
        return StandInServer.ok(data);
    }

    /** The test of the material (materialId, materialType): its testingQuestionInfos. */
    private static JsonObject testInfo(StandInServer.Request request) {
        List<JsonObject> tests = rows("tests", t -> is(t, "materialId", request.longParam("materialId", 0))
                && is(t, "materialType", request.param("materialType")));
        JsonObject data = tests.isEmpty() ? new JsonObject() : tests.get(0).deepCopy();
        if (!data.has("testingQuestionInfos")) {
            data.add("testingQuestionInfos", new JsonArray());
        }
        return StandInServer.ok(data);
    }

    /** Whether the signed-in user has punched the card today (a punches row of today, as the calendar punches it). */
    private static JsonObject checkByDate(StandInServer.Request request) {
        JsonObject user = request.user();
        String today = LocalDate.now().toString();
        return StandInServer.ok(user != null && !rows("punches",
                p -> is(p, "userId", user.get("userId").getAsString()) && is(p, "date", today)).isEmpty());
    }
}
