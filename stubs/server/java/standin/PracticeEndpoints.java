/*
 * Part of the stand-in for the app's backend (see StandInServer): pronunciation, TSC and HSKK
 * practice.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class PracticeEndpoints {
    private static final String PRONOUNCE_FILES = "hiapp/pronounce/h5/131/";

    /** The section types the pronunciation index builds (PronounceActivity.initData). */
    private static final String[] PRONOUNCE_TYPES = {"initial", "vowel", "double-vowel", "composite-vowel",
        "a-vowel", "e-vowel", "i-vowel", "u-vowel", "v-vowel", "j-initial", "z-initial", "zh-initial", "tone", "softtone"};

    private PracticeEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> routes) {
        routes.put("hiapp/pronounce/index.htm", PracticeEndpoints::pronounceIndex);
        routes.put("hiapp/pronounce/checkTestAndExample.htm", PracticeEndpoints::checkTestAndExample);
        routes.put("hiapp/tsc/tscInfo.htm", PracticeEndpoints::tscInfo);
        routes.put("hiapp/hskk/hskkPage.htm", PracticeEndpoints::hskkPage);
        routes.put("hiapp/hskk/hskkInfo.htm", PracticeEndpoints::hskkInfo);
        for (String type : PRONOUNCE_TYPES) {
            routes.put(PRONOUNCE_FILES + type + ".json", PracticeEndpoints::pronounceFile);
        }
    }

    /** The pronunciation sections (pronounceSections), each with its type, name and url. */
    private static JsonObject pronounceIndex(StandInServer.Request request) {
        JsonArray data = new JsonArray();
        for (JsonObject section : StandInServer.store().rows("pronounceSections")) {
            JsonObject shown = new JsonObject();
            shown.add("type", section.get("type"));
            shown.add("name", section.get("name"));
            shown.addProperty("url", "hiapp/pronounce/section.htm?id=" + section.get("id").getAsString());
            data.add(shown);
        }
        return StandInServer.ok(data);
    }

    /** Whether the section (teachingMaterialTypeId) has a test and examples: "YES" or "NO" each. */
    private static JsonObject checkTestAndExample(StandInServer.Request request) {
        JsonObject section = StandInServer.store().row("pronounceSections", request.longParam("teachingMaterialTypeId", 0));
        JsonObject data = new JsonObject();
        data.addProperty("haveTest", section != null && section.get("haveTest").getAsBoolean() ? "YES" : "NO");
        data.addProperty("haveExample", section != null && section.get("haveExample").getAsBoolean() ? "YES" : "NO");
        return StandInServer.ok(data);
    }

    /**
     * A section's content file ("hiapp/pronounce/h5/131/TYPE.json"): the data of the
     * pronounceFiles row TYPE (a list of items; for the initials and finals tables a list of
     * pages with headers, firstCells and rows).
     */
    private static JsonObject pronounceFile(StandInServer.Request request) {
        String type = request.path.substring(PRONOUNCE_FILES.length(), request.path.length() - ".json".length());
        JsonObject file = StandInServer.store().row("pronounceFiles", type);
        return file == null ? StandInServer.fail("no content for " + type) : StandInServer.ok(file.get("data"));
    }

    /**
     * The pages of a TSC material (teachingMaterialId), in seed order: each with its question,
     * voiceFileId, limitTime (seconds to answer) and the model answers by level (tscDetailInfos).
     */
    private static JsonObject tscInfo(StandInServer.Request request) {
        long materialId = request.longParam("teachingMaterialId", 0);
        JsonArray pages = new JsonArray();
        for (JsonObject page : StandInServer.store().rows("tscPages")) {
            if (page.get("teachingMaterialId").getAsLong() == materialId) {
                pages.add(page);
            }
        }
        return pages.isEmpty() ? StandInServer.fail("No such material") : StandInServer.ok(pages);
    }

    /**
     * The HSKK materials of a type (typeId) grouped by their part (detailName): data
     * {hskkDetailList: [{detailName, teachingMaterialInfos}]}, each material with isBuy "YES" once
     * the signed-in user has unlocked it (an "unlocks" row keyed USERID-MATERIALID).
     */
    private static JsonObject hskkPage(StandInServer.Request request) {
        long typeId = request.longParam("typeId", 0);
        JsonObject user = request.user();
        Map<String, JsonArray> parts = new java.util.LinkedHashMap<>();
        for (JsonObject material : StandInServer.store().rows("hskkMaterials")) {
            if (material.get("typeId").getAsLong() == typeId) {
                JsonObject shown = new JsonObject();
                for (String field : new String[] {"id", "teachingMaterialName", "teachingMaterialTypeCode", "sellPrice"}) {
                    shown.add(field, material.get(field));
                }
                boolean unlocked = user != null && StandInServer.store().row("unlocks",
                        user.get("userId").getAsString() + "-" + material.get("id").getAsString()) != null;
                shown.addProperty("isBuy", unlocked ? "YES" : "NO");
                parts.computeIfAbsent(material.get("detailName").getAsString(), name -> new JsonArray()).add(shown);
            }
        }
        JsonArray list = new JsonArray();
        parts.forEach((name, materials) -> {
            JsonObject part = new JsonObject();
            part.addProperty("detailName", name);
            part.add("teachingMaterialInfos", materials);
            list.add(part);
        });
        JsonObject data = new JsonObject();
        data.add("hskkDetailList", list);
        return StandInServer.ok(data);
    }

    /** An HSKK material (materialId) with its items: data {materialId, haveTest, hskkInfoList}. */
    private static JsonObject hskkInfo(StandInServer.Request request) {
        JsonObject material = StandInServer.store().row("hskkMaterials", request.longParam("materialId", 0));
        if (material == null) {
            return StandInServer.fail("No such material");
        }
        JsonObject data = new JsonObject();
        data.add("materialId", material.get("id"));
        data.add("haveTest", material.get("haveTest"));
        data.add("hskkInfoList", material.get("hskkInfoList"));
        return StandInServer.ok(data);
    }
}
