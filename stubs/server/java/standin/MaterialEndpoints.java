/*
 * Part of the stand-in for the app's backend (see StandInServer): the teaching materials (the
 * "courses" table), their types, their detail and lessons, and unlocking them with points.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class MaterialEndpoints {
    private MaterialEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> routes) {
        routes.put("hiapp/allMaterialType.htm", MaterialEndpoints::allTypes);
        routes.put("hiapp/queryMaterialType.htm", MaterialEndpoints::childTypes);
        routes.put("hiapp/teachingMaterial/pageQueryV204.htm", MaterialEndpoints::pageQuery);
        routes.put("hiapp/teachingMaterial/detail.htm", MaterialEndpoints::detail);
        routes.put("hiapp/teachingMaterial/getSameType.htm", MaterialEndpoints::sameType);
        routes.put("hiapp/teachingMaterial/checkPoints.htm", MaterialEndpoints::checkPoints);
        routes.put("hiapp/teachingMaterial/unlock.htm", MaterialEndpoints::unlock);
        routes.put("hiapp/teachingMaterial/read.htm", MaterialEndpoints::read);
        routes.put("hiapp/materialPackage/detail.htm", MaterialEndpoints::packageDetail);
        routes.put("hiapp/materialPackage/unlockPackage.htm", MaterialEndpoints::unlockPackage);
        routes.put("hiapp/materialPackage/clickMaterial.htm", MaterialEndpoints::clickMaterial);
        routes.put("hiapp/user/userLevel.htm", MaterialEndpoints::userLevel);
        routes.put("hiapp/order/paymentType.htm", request -> StandInServer.ok(StandInServer.store().array("paymentTypes")));
        routes.put("hiapp/order/materialPackage.htm", request -> order(request, "packages"));
        routes.put("hiapp/order/userLevel.htm", request -> order(request, "memberLevels"));
        routes.put("hiapp/unlocked/materialTypes.htm", MaterialEndpoints::unlockedTypes);
        routes.put("hiapp/unlocked/materials.htm", MaterialEndpoints::unlockedMaterials);
        routes.put("hiapp/unlocked/setTop.htm", request -> setTop(request, true));
        routes.put("hiapp/unlocked/cancelTop.htm", request -> setTop(request, false));
        // words and grammar are collected by the endpoints registered for them before, if any
        StandInServer.Endpoint wordsAdd = routes.get("hiapp/collect/add.htm");
        StandInServer.Endpoint wordsDelete = routes.get("hiapp/collect/deleteByCondition.htm");
        routes.put("hiapp/collect/add.htm", request -> wordsAdd != null
                && !COLLECTED.get("COURSE").equals(COLLECTED.get(request.param("collectionTypeEnum").toUpperCase(Locale.ROOT)))
                ? wordsAdd.answer(request) : collect(request));
        routes.put("hiapp/collect/deleteByCondition.htm", request -> wordsDelete != null
                && !COLLECTED.get("COURSE").equals(COLLECTED.get(request.param("collectionType").toUpperCase(Locale.ROOT)))
                ? wordsDelete.answer(request) : uncollect(request));
        routes.put("hiapp/collect/pageQuery.htm", MaterialEndpoints::collections);
        routes.put("hiapp/collect/groupCount.htm", MaterialEndpoints::collectionCounts);
        routes.put("hiapp/recording/list.htm", MaterialEndpoints::recordings);
        routes.put("hiapp/recording/remove.htm", MaterialEndpoints::removeRecording);
        routes.put("hiapp/video/view.htm", MaterialEndpoints::videoView);
        routes.put("vod/playInfo.htm", MaterialEndpoints::playInfo);
        routes.put("hiapp/pay/card.htm", request -> payPage(request, "Card payment", "card", "Card number"));
        routes.put("hiapp/pay/approve.htm", request -> payPage(request, "PayPal approval", "approve", "PayPal account"));
        routes.put("hiapp/share/detailUrl.htm", MaterialEndpoints::shareDetail);
        routes.put("hiapp/study/materialPackageFree.htm", request -> packageSections(request, false));
        routes.put("hiapp/study/materialPackageCharge.htm", request -> packageSections(request, true));
        routes.put("hiapp/banner/page.htm", MaterialEndpoints::bannerPage);
    }

    // ---- the video cloud

    /**
     * The player's video cloud: the file fileId of the cloud account appId (the "cloudFiles" table),
     * as data {fileId, url}, its url a sound that this server serves (see media) or a file uploaded
     * to it (see LearningEndpoints.upload).
     */
    private static JsonObject playInfo(StandInServer.Request request) {
        JsonObject file = StandInServer.store().row("cloudFiles", request.param("fileId"));
        if (file == null || file.get("appId").getAsLong() != request.longParam("appId", 0)) {
            return StandInServer.fail("No file " + request.param("fileId") + " in app " + request.param("appId"));
        }
        return StandInServer.ok(file);
    }

    /** Counts a view of the video id (an entry of a material's videoInfos): its views. */
    private static JsonObject videoView(StandInServer.Request request) {
        long id = request.longParam("id", 0);
        for (JsonObject course : StandInServer.store().rows("courses")) {
            JsonArray videos = course.has("videoInfos") ? course.getAsJsonArray("videoInfos") : new JsonArray();
            for (JsonElement video : videos) {
                JsonObject row = video.getAsJsonObject();
                if (row.get("id").getAsLong() == id) {
                    row.addProperty("views", (row.has("views") ? row.get("views").getAsInt() : 0) + 1);
                    return StandInServer.ok("");
                }
            }
        }
        return StandInServer.fail("No video " + id);
    }

    /** "media/NAME.wav": a two-second tone, a plain sound for what the cloud plays. */
    static byte[] media(String name) {
        int rate = 8000;
        int samples = 2 * rate;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        // the pitch follows the name, so that two files sound apart
        double pitch = 300 + Math.floorMod(name.hashCode(), 400);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * pitch * i / rate)));
        }
        return wav.array();
    }

    /** The top material types (parentId 0), in seed order: the tabs of the textbook screen. */
    private static JsonObject allTypes(StandInServer.Request request) {
        return StandInServer.ok(typesUnder(0));
    }

    /** The child types of teachingMaterialTypeId (searchChild true), else that type itself. */
    private static JsonObject childTypes(StandInServer.Request request) {
        long typeId = request.longParam("teachingMaterialTypeId", -1);
        if (!"true".equals(request.param("searchChild"))) {
            JsonArray type = new JsonArray();
            JsonObject row = StandInServer.store().row("materialTypes", typeId);
            if (row != null) {
                type.add(row);
            }
            return StandInServer.ok(type);
        }
        return StandInServer.ok(typesUnder(typeId));
    }

    private static JsonArray typesUnder(long parentId) {
        JsonArray types = new JsonArray();
        for (JsonObject type : StandInServer.store().rows("materialTypes")) {
            if (type.get("parentId").getAsLong() == parentId) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * A page (pageNumber from 1, pageSize) of the materials of teachingMaterialTypeId or a type
     * under it (0: all) whose name holds keyWord (any case), with haveVideo "YES"/"NO" keeping
     * those with or without a video: data {pageCount, totalCount, dataList}.
     */
    private static JsonObject pageQuery(StandInServer.Request request) {
        long typeId = request.longParam("teachingMaterialTypeId", 0);
        String keyword = request.param("keyWord").toLowerCase(Locale.ROOT);
        String video = request.param("haveVideo");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject course : StandInServer.store().rows("courses")) {
            if ((typeId == 0 || isUnder(course.get("teachingMaterialTypeId"), typeId))
                    && string(course, "teachingMaterialName").toLowerCase(Locale.ROOT).contains(keyword)
                    && (video.isEmpty() || video.equals(string(course, "video")))) {
                found.add(withState(request.user(), course));
            }
        }
        // the detailed courses of the live classes' types
        for (JsonObject material : StandInServer.store().rows("liveMaterials")) {
            if (material.get("materialTypeId").getAsLong() == typeId
                    && string(material, "teachingMaterialName").toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(material);
            }
        }
        return StandInServer.ok(page(found, request));
    }

    /** data {pageCount, totalCount, dataList} for the request's pageNumber and pageSize. */
    static JsonObject page(List<JsonObject> rows, StandInServer.Request request) {
        int size = (int) Math.max(1, request.longParam("pageSize", 10));
        int number = (int) Math.max(1, request.longParam("pageNumber", 1));
        JsonArray list = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(rows.size(), number * size); i++) {
            list.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageCount", (rows.size() + size - 1) / size);
        page.addProperty("totalCount", rows.size());
        page.add("dataList", list);
        return page;
    }

    /** Whether the type is typeId or lies under it (its parent, or its parent's, ...). */
    private static boolean isUnder(JsonElement type, long typeId) {
        long current = type == null ? 0 : type.getAsLong();
        while (current != 0) {
            if (current == typeId) {
                return true;
            }
            JsonObject row = StandInServer.store().row("materialTypes", current);
            current = row == null ? 0 : row.get("parentId").getAsLong();
        }
        return false;
    }

    /** The material (teachingMateriaId) with the user's isBuy and isCollected. */
    private static JsonObject detail(StandInServer.Request request) {
        JsonObject course = textbook(request.longParam("teachingMateriaId", 0));
        return course == null ? StandInServer.fail("No such material") : StandInServer.ok(withState(request.user(), course));
    }

    /** The other materials of the same type as teachingMateriaId (haveVideo as in pageQuery). */
    private static JsonObject sameType(StandInServer.Request request) {
        JsonObject course = textbook(request.longParam("teachingMateriaId", 0));
        if (course == null) {
            return StandInServer.fail("No such material");
        }
        JsonArray same = new JsonArray();
        for (JsonObject other : StandInServer.store().rows("courses")) {
            if (other != course && other.get("teachingMaterialTypeId").equals(course.get("teachingMaterialTypeId"))) {
                same.add(withState(request.user(), other));
            }
        }
        return StandInServer.ok(same);
    }

    /** A textbook by id: a course, or a material of the live classes (liveMaterials), which their preview opens. */
    private static JsonObject textbook(long id) {
        JsonObject course = StandInServer.store().row("courses", id);
        return course != null ? course : StandInServer.store().row("liveMaterials", id);
    }

    /** A copy of the material with isBuy (unlocked by the user) and isCollected ("YES"/"NO"). */
    static JsonObject withState(JsonObject user, JsonObject course) {
        JsonObject shown = course.deepCopy();
        long id = course.get("id").getAsLong();
        shown.addProperty("isBuy", unlocked(user, id) ? "YES" : "NO");
        boolean collected = user != null && (StandInServer.store().row("collects", key(user, "COURSE", id)) != null
                || StandInServer.store().row("collects", key(user, "VIDEO", id)) != null);
        shown.addProperty("isCollected", collected ? "YES" : "NO");
        return shown;
    }

    static boolean unlocked(JsonObject user, long materialId) {
        return user != null && StandInServer.store().row("unlocks", key(user, "", materialId)) != null;
    }

    /** The key of a user's row about a thing: "USER-TYPE-ID" (type "" for unlocks). */
    static String key(JsonObject user, String type, long id) {
        return user.get("userId").getAsString() + (type.isEmpty() ? "" : "-" + type) + "-" + id;
    }

    /** The material teachingMatrialId: a course, or an HSKK material (hskkMaterials). */
    private static JsonObject unlockable(StandInServer.Request request) {
        long id = request.longParam("teachingMatrialId", 0);
        JsonObject course = StandInServer.store().row("courses", id);
        return course != null ? course : StandInServer.store().row("hskkMaterials", id);
    }

    /**
     * What unlocking teachingMatrialId (sic, as the app sends it) costs the signed-in user: data
     * {unlockType USER_POINTS, needPoints, userPoints, vip, userLevel, unlockingRemainNum 0}.
     */
    private static JsonObject checkPoints(StandInServer.Request request) {
        JsonObject user = request.user();
        JsonObject course = unlockable(request);
        if (user == null || course == null) {
            return StandInServer.fail(user == null ? "Please sign in first" : "No such material");
        }
        JsonObject data = new JsonObject();
        data.addProperty("unlockType", "USER_POINTS");
        data.add("needPoints", course.get("sellPrice"));
        data.add("userPoints", user.get("userPoints"));
        data.addProperty("vip", !"GENERAL".equals(string(user, "userLevelCode")));
        data.add("userLevel", user.get("userLevelCode"));
        data.addProperty("unlockingRemainNum", 0);
        return StandInServer.ok(data);
    }

    /**
     * Unlocks teachingMatrialId for the signed-in user: free ones at once, others for their
     * sellPrice in points (water), refused when the user has fewer. Unlocking twice costs nothing.
     */
    private static JsonObject unlock(StandInServer.Request request) {
        JsonObject user = request.user();
        JsonObject course = unlockable(request);
        if (user == null || course == null) {
            return StandInServer.fail(user == null ? "Please sign in first" : "No such material");
        }
        long id = course.get("id").getAsLong();
        if (!unlocked(user, id)) {
            int price = course.get("sellPrice").getAsInt();
            int points = user.has("userPoints") ? user.get("userPoints").getAsInt() : 0;
            if (points < price) {
                return StandInServer.fail("Not enough water: " + price + " needed, " + points + " left");
            }
            user.addProperty("userPoints", points - price);
            JsonObject row = new JsonObject();
            row.addProperty("id", key(user, "", id));
            row.add("userId", user.get("userId"));
            row.addProperty("materialId", id);
            row.addProperty("unlockTime", System.currentTimeMillis());
            StandInServer.store().put("unlocks", row);
        }
        return StandInServer.ok("");
    }

    /** The lessons of teachingMateriaId, for a user who unlocked it (free ones for anyone). */
    private static JsonObject read(StandInServer.Request request) {
        long id = request.longParam("teachingMateriaId", 0);
        JsonObject course = StandInServer.store().row("courses", id);
        if (course == null) {
            return StandInServer.fail("No such material");
        }
        if (course.get("sellPrice").getAsInt() > 0 && !unlocked(request.user(), id)) {
            return StandInServer.fail("Unlock this material first");
        }
        JsonArray lessons = new JsonArray();
        for (JsonObject lesson : StandInServer.store().rows("lessons")) {
            if (lesson.get("teachingMaterialId").getAsLong() == id) {
                lessons.add(lesson);
            }
        }
        return StandInServer.ok(lessons);
    }

    // ---- packages, member levels and orders

    /** The member levels whose holders unlock packages without paying. */
    private static final List<String> FULL_ACCESS = List.of("HALF_YEAR_VIP", "YEAR_VIP", "FOREVER");

    /**
     * The package (id) with its materials (each with isBuy and clicked), how many of them the user
     * opened (clickedNum of materialNum), isBuy (a paid order or an unlock), the user's
     * userLevelCode and a fresh order token.
     */
    private static JsonObject packageDetail(StandInServer.Request request) {
        JsonObject user = request.user();
        JsonObject pack = StandInServer.store().row("packages", request.longParam("id", 0));
        if (pack == null) {
            return StandInServer.fail("No such package");
        }
        JsonObject shown = pack.deepCopy();
        JsonArray materials = new JsonArray();
        int clicked = 0;
        for (JsonElement id : pack.getAsJsonArray("materialIds")) {
            JsonObject course = StandInServer.store().row("courses", id.getAsString());
            if (course != null) {
                JsonObject material = withState(user, course);
                boolean opened = user != null
                        && StandInServer.store().row("packageClicks", key(user, "P" + pack.get("id").getAsString(), id.getAsLong())) != null;
                material.addProperty("clicked", opened ? "YES" : "NO");
                clicked += opened ? 1 : 0;
                materials.add(material);
            }
        }
        shown.add("materialList", materials);
        shown.addProperty("materialNum", materials.size());
        shown.addProperty("clickedNum", clicked);
        shown.addProperty("isBuy", owns(user, "packages", pack.get("id").getAsLong()) ? "YES" : "NO");
        shown.addProperty("userLevelCode", string(user, "userLevelCode"));
        shown.addProperty("token", token(user));
        return StandInServer.ok(shown);
    }

    /** Unlocks the package (id) without payment, for a free one or a member with full access. */
    private static JsonObject unlockPackage(StandInServer.Request request) {
        JsonObject user = request.user();
        JsonObject pack = StandInServer.store().row("packages", request.longParam("id", 0));
        if (user == null || pack == null) {
            return StandInServer.fail(user == null ? "Please sign in first" : "No such package");
        }
        if (pack.get("sellPrice").getAsDouble() > 0 && !FULL_ACCESS.contains(string(user, "userLevelCode"))) {
            return StandInServer.fail("This package must be bought");
        }
        JsonObject order = newOrder(user, "packages", pack, "FREE");
        order.addProperty("status", "PAID");
        return StandInServer.ok("Unlocked: " + pack.get("packageName").getAsString(), "");
    }

    /** Notes that the user opened a material (materialId) of a package (packageId) they own. */
    private static JsonObject clickMaterial(StandInServer.Request request) {
        JsonObject user = request.user();
        long packageId = request.longParam("packageId", 0);
        if (user == null || !owns(user, "packages", packageId)) {
            return StandInServer.fail("Buy the package first");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", key(user, "P" + packageId, request.longParam("materialId", 0)));
        StandInServer.store().put("packageClicks", row);
        return StandInServer.ok("");
    }

    /**
     * The packages of the study tab's package pages, by their packageTypeName in seed order, each
     * with its labels as labelInfoList and its intro as plain text (abs): the free ones as data
     * [{packageTypeName, packageInfoList}]; the charged ones as data {materialPackageList (the same),
     * userUnlockedPackageInfo {num, title, unlockedPackage}: the packages the signed-in user owns}.
     */
    private static JsonObject packageSections(StandInServer.Request request, boolean charged) {
        JsonArray sections = new JsonArray();
        JsonArray owned = new JsonArray();
        Map<String, JsonArray> byType = new java.util.LinkedHashMap<>();
        for (JsonObject pack : StandInServer.store().rows("packages")) {
            JsonObject shown = pack.deepCopy();
            shown.add("labelInfoList", pack.get("labels"));
            shown.addProperty("abs", string(pack, "intro").replaceAll("<[^>]*>", ""));
            if (owns(request.user(), "packages", pack.get("id").getAsLong())) {
                owned.add(shown);
            }
            if (pack.get("sellPrice").getAsDouble() > 0 == charged) {
                byType.computeIfAbsent(string(pack, "packageTypeName"), name -> {
                    JsonObject section = new JsonObject();
                    section.addProperty("packageTypeName", name);
                    section.add("packageInfoList", new JsonArray());
                    sections.add(section);
                    return section.getAsJsonArray("packageInfoList");
                }).add(shown);
            }
        }
        if (!charged) {
            return StandInServer.ok(sections);
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("num", owned.size());
        mine.addProperty("title", "My packages: #{num}");
        mine.add("unlockedPackage", owned);
        JsonObject data = new JsonObject();
        data.add("userUnlockedPackageInfo", mine);
        data.add("materialPackageList", sections);
        return StandInServer.ok(data);
    }

    /** The general (non-member) level's name, which the membership screen tells a first purchase by. */
    private static final String GENERAL_LEVEL_NAME = "普通";

    /**
     * The signed-in user's member level (its code, and its name: the general level's for a user who
     * holds none), validity end, the levels on sale and a fresh order token.
     */
    private static JsonObject userLevel(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please sign in first");
        }
        JsonObject data = new JsonObject();
        data.add("userLevelCode", user.get("userLevelCode"));
        data.add("userLevel", "GENERAL".equals(string(user, "userLevelCode")) ? new JsonPrimitive(GENERAL_LEVEL_NAME) : user.get("userLevel"));
        data.add("levelHeadImgUrl", user.get("userLevelImgUrl"));
        data.add("userLevelValidityEnd", user.get("userLevelValidityEnd"));
        data.add("userLevelInfoList", StandInServer.store().array("memberLevels"));
        data.addProperty("token", token(user));
        return StandInServer.ok(data);
    }

    /**
     * An unpaid order of the signed-in user for the package or member level (id), by paymentType
     * (one of paymentTypes), with the token the last detail gave (each token serves one order).
     * The answer is what the payment service needs: for ALIPAY the order fields and their sign,
     * for PAYPAL and PAYMENT_WALL an approvalUrl, for a card (YIJI_CREDITCARD_PCI, with the payer's
     * mobile, email and names) a redirectUrl. Billing is not rebuilt: the order stays unpaid
     * unless a test marks it paid in the store.
     */
    private static JsonObject order(StandInServer.Request request, String table) {
        JsonObject user = request.user();
        JsonObject item = StandInServer.store().row(table, request.longParam("id", 0));
        String type = request.param("paymentType");
        if (user == null || item == null) {
            return StandInServer.fail(user == null ? "Please sign in first" : "Nothing to order with id " + request.param("id"));
        }
        if (StandInServer.store().row("paymentTypes", type) == null) {
            return StandInServer.fail("Unknown payment type " + type);
        }
        if (!request.param("token").equals(string(user, "orderToken"))) {
            return StandInServer.fail("This order was already submitted; please try again");
        }
        if (type.equals("YIJI_CREDITCARD_PCI") && (request.param("mobile").isEmpty() || request.param("email").isEmpty())) {
            return StandInServer.fail("The card payment needs a mobile number and an email address");
        }
        user.remove("orderToken");
        return StandInServer.ok(payData(newOrder(user, table, item, type), type));
    }

    /**
     * What the payment service needs for the order (id, name, amount) by the pay mode: for ALIPAY
     * the order fields and their sign, for a card (YIJI_CREDITCARD_PCI) a redirectUrl, else (PAYPAL,
     * PAYMENT_WALL) an approvalUrl; the two pages are payPage's.
     */
    static JsonObject payData(JsonObject order, String type) {
        JsonObject data = new JsonObject();
        if (type.equals("ALIPAY")) {
            data.addProperty("app_id", "standin");
            data.add("out_trade_no", order.get("id"));
            data.add("total_amount", order.get("amount"));
            data.add("subject", order.get("name"));
            data.addProperty("sign", Integer.toHexString((order.get("id").getAsString() + order.get("amount")).hashCode()));
        } else if (type.equals("YIJI_CREDITCARD_PCI")) {
            data.addProperty("redirectUrl", "${server}hiapp/pay/card.htm?order=" + order.get("id").getAsString());
        } else {
            data.addProperty("approvalUrl", "${server}hiapp/pay/approve.htm?order=" + order.get("id").getAsString());
        }
        return data;
    }

    /**
     * The payment page that an order's redirectUrl (a card: "card", the card number) or approvalUrl
     * (PayPal or Payment Wall: "approve", the payer's account) opens (order, of the orders, the
     * class hour orders or the recharges): the order's name and amount and a form that sends the field back here.
     * Billing is not rebuilt: nothing is charged and the order stays unpaid; an order that a test
     * marked PAID in the store goes on to the address that tells the app it was paid ("paySuccess").
     */
    private static JsonElement payPage(StandInServer.Request request, String title, String field, String label) {
        JsonObject order = StandInServer.store().row("orders", request.param("order"));
        order = order != null ? order : StandInServer.store().row("coursetimeOrders", request.param("order"));
        order = order != null ? order : StandInServer.store().row("recharges", request.param("order"));
        String page = field + ".htm";
        String body;
        if (order == null) {
            body = "<p>No such order.</p>";
        } else if ("PAID".equals(string(order, "status"))) {
            body = "<p>Order " + string(order, "id") + " is paid.</p>" + (request.param("paySuccess").isEmpty()
                    ? "<meta http-equiv=\"refresh\" content=\"0; url=${server}hiapp/pay/" + page + "?order="
                    + string(order, "id") + "&amp;paySuccess=1\">" : "");
        } else if (!request.param(field).isEmpty()) {
            body = "<p>Nothing was charged: this server takes no payments. Order " + string(order, "id")
                    + " stays unpaid.</p>";
        } else {
            body = "<p>" + string(order, "name") + ": " + string(order, "amount") + "</p>"
                    + "<form action=\"" + page + "\"><input type=\"hidden\" name=\"order\" value=\"" + string(order, "id")
                    + "\"><input name=\"" + field + "\" placeholder=\"" + label + "\"><button>Pay</button></form>";
        }
        return new JsonPrimitive("<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    /** The web page that a banner's link opens (id): the banner's title and its page text. */
    private static JsonElement bannerPage(StandInServer.Request request) {
        JsonObject banner = StandInServer.store().row("banners", request.param("id"));
        return new JsonPrimitive(banner == null ? "<html><body><p>No such page.</p></body></html>"
                : "<html><head><title>" + string(banner, "advertisementTitle") + "</title></head><body><h3>"
                + string(banner, "advertisementTitle") + "</h3>" + string(banner, "page") + "</body></html>");
    }

    /**
     * What sharing a material (id) shares, by materialType: of a course (DIALOGUE, WORD, GRAMMAR) or
     * an HSKK material (HSKK): data {title, materialIcon, detailUrl}, its link under the app's
     * download page.
     */
    private static JsonObject shareDetail(StandInServer.Request request) {
        long id = request.longParam("id", 0);
        String type = request.param("materialType");
        JsonObject material = "HSKK".equals(type) ? StandInServer.store().row("hskkMaterials", id) : textbook(id);
        if (material == null) {
            return StandInServer.fail("No such material to share");
        }
        JsonObject data = new JsonObject();
        data.add("title", material.get("teachingMaterialName"));
        data.addProperty("materialIcon", string(material, "teachingMaterialIcon"));
        data.addProperty("detailUrl", "http://www.app.example/h5/downloadApp.html?materialType=" + type + "&id=" + id);
        return StandInServer.ok(data);
    }

    private static JsonObject newOrder(JsonObject user, String table, JsonObject item, String paymentType) {
        JsonObject order = new JsonObject();
        order.addProperty("id", "M" + (StandInServer.store().rows("orders").size() + 1));
        order.add("userId", user.get("userId"));
        order.addProperty("table", table);
        order.add("itemId", item.get("id"));
        order.add("name", item.has("packageName") ? item.get("packageName") : item.get("name"));
        order.add("amount", item.has("sellPrice") ? item.get("sellPrice") : item.get("price"));
        order.addProperty("paymentType", paymentType);
        order.addProperty("status", "UNPAID");
        return StandInServer.store().put("orders", order);
    }

    /** Whether the user has a paid order for the row of the table. */
    static boolean owns(JsonObject user, String table, long id) {
        for (JsonObject order : StandInServer.store().rows("orders")) {
            if (user != null && order.get("userId").equals(user.get("userId")) && table.equals(string(order, "table"))
                    && order.get("itemId").getAsLong() == id && "PAID".equals(string(order, "status"))) {
                return true;
            }
        }
        return false;
    }

    /** A new one-use order token for the user ("" when signed out). */
    private static String token(JsonObject user) {
        if (user == null) {
            return "";
        }
        String token = UUID.randomUUID().toString();
        user.addProperty("orderToken", token);
        return token;
    }

    // ---- the user's unlocked materials

    /** The top type (parentId 0) of a material. */
    private static JsonObject topType(JsonObject course) {
        JsonObject type = StandInServer.store().row("materialTypes", course.get("teachingMaterialTypeId").getAsString());
        while (type != null && type.get("parentId").getAsLong() != 0) {
            type = StandInServer.store().row("materialTypes", type.get("parentId").getAsString());
        }
        return type;
    }

    /**
     * The top material types (typeCode, typeName), in seed order: the tabs of the user's unlocked
     * materials, each of which lists its own (or says that none is unlocked).
     */
    private static JsonObject unlockedTypes(StandInServer.Request request) {
        return request.user() == null ? StandInServer.fail("Please sign in first") : StandInServer.ok(typesUnder(0));
    }

    /**
     * A page of the user's unlocked materials of materialTypeCode whose name holds keyWord, those
     * set on top first: id (the material's, for setTop), materialId, materialName, materialIcon,
     * unlockPrice, expTime (0: no end), top, firstType, video, materialTypeName.
     */
    private static JsonObject unlockedMaterials(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please sign in first");
        }
        String keyword = request.param("keyWord").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject unlock : usersRows(user, "unlocks")) {
            JsonObject course = StandInServer.store().row("courses", unlock.get("materialId").getAsString());
            JsonObject type = course == null ? null : topType(course);
            if (type == null || !request.param("materialTypeCode").equals(string(type, "typeCode"))
                    || !course.get("teachingMaterialName").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("id", course.get("id"));
            item.add("materialId", course.get("id"));
            item.add("materialName", course.get("teachingMaterialName"));
            item.add("materialIcon", course.get("teachingMaterialIcon"));
            item.add("unlockPrice", course.get("sellPrice"));
            item.addProperty("expTime", 0);
            item.addProperty("top", unlock.has("top") ? unlock.get("top").getAsString() : "NO");
            item.add("firstType", course.get("firstType"));
            item.add("video", course.get("video"));
            item.add("materialTypeName", type.get("typeName"));
            item.add("userLevelCode", user.get("userLevelCode"));
            found.add("YES".equals(string(item, "top")) ? 0 : found.size(), item);
        }
        return StandInServer.ok(page(found, request));
    }

    /** Sets or clears "top" on the user's unlock of the material id. */
    private static JsonObject setTop(StandInServer.Request request, boolean top) {
        JsonObject user = request.user();
        JsonObject unlock = user == null ? null : StandInServer.store().row("unlocks", key(user, "", request.longParam("id", 0)));
        if (unlock == null) {
            return StandInServer.fail("Not unlocked");
        }
        unlock.addProperty("top", top ? "YES" : "NO");
        return StandInServer.ok("");
    }

    // ---- collections and recordings

    /** The collection types and the table that holds what each collects. */
    private static final Map<String, String> COLLECTED = Map.of(
            "COURSE", "courses", "VIDEO", "courses", "WORDS", "words", "GRAMMAR", "grammars");

    /** Collects dataId as collectionTypeEnum (COURSE, VIDEO, WORDS or GRAMMAR) for the signed-in user. */
    private static JsonObject collect(StandInServer.Request request) {
        JsonObject user = request.user();
        String type = request.param("collectionTypeEnum").toUpperCase(Locale.ROOT);
        long dataId = request.longParam("dataId", 0);
        if (user == null) {
            return StandInServer.fail("Please sign in first");
        }
        if (!COLLECTED.containsKey(type) || StandInServer.store().row(COLLECTED.get(type), dataId) == null) {
            return StandInServer.fail("Nothing to collect: " + type + " " + request.param("dataId"));
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", key(user, type, dataId));
        row.add("userId", user.get("userId"));
        row.addProperty("collectionType", type);
        row.addProperty("dataId", dataId);
        row.addProperty("time", System.currentTimeMillis());
        StandInServer.store().put("collects", row);
        return StandInServer.ok("");
    }

    /** Removes the user's collection of dataId as collectionType (any case). */
    private static JsonObject uncollect(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please sign in first");
        }
        String key = key(user, request.param("collectionType").toUpperCase(Locale.ROOT), request.longParam("dataId", 0));
        return StandInServer.store().table("collects").remove(key) == null
                ? StandInServer.fail("Not in your collection") : StandInServer.ok("");
    }

    /** The user's rows of the table, newest first. */
    private static List<JsonObject> usersRows(JsonObject user, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : StandInServer.store().rows(table)) {
            if (user != null && row.get("userId").equals(user.get("userId"))) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    /**
     * A page of the user's collection of collectionType (all types when empty): each row with its
     * dataId, collectionType and the thing collected, as teachingMaterialInfo (with its video flag)
     * or chineseWordInfo.
     */
    private static JsonObject collections(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please sign in first");
        }
        String type = request.param("collectionType").toUpperCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : usersRows(user, "collects")) {
            String rowType = row.get("collectionType").getAsString();
            if (type.isEmpty() || type.equals(rowType)) {
                JsonObject shown = row.deepCopy();
                JsonObject data = StandInServer.store().row(COLLECTED.get(rowType), row.get("dataId").getAsString());
                boolean material = COLLECTED.get(rowType).equals("courses");
                shown.add(material ? "teachingMaterialInfo" : "chineseWordInfo", data);
                shown.add("video", data == null ? null : data.get("video"));
                found.add(shown);
            }
        }
        return StandInServer.ok(page(found, request));
    }

    /** How many things of each type the user collected: [{collectionType, total}]. */
    private static JsonObject collectionCounts(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please sign in first");
        }
        JsonArray counts = new JsonArray();
        for (String type : List.of("WORDS", "GRAMMAR", "COURSE", "VIDEO")) {
            int total = 0;
            for (JsonObject row : usersRows(user, "collects")) {
                total += type.equals(row.get("collectionType").getAsString()) ? 1 : 0;
            }
            JsonObject count = new JsonObject();
            count.addProperty("collectionType", type);
            count.addProperty("total", total);
            counts.add(count);
        }
        return StandInServer.ok(counts);
    }

    /**
     * A page of the user's recordings, one row per material, newest first: its teachingMaterialId,
     * the time of its latest recording (updateTime), the material's title, ico and isHot, and expire
     * "YES" while a paid material is not unlocked.
     */
    private static JsonObject recordings(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please sign in first");
        }
        Map<String, JsonObject> byMaterial = new HashMap<>();
        for (JsonObject row : usersRows(user, "recordings")) {
            JsonObject shown = byMaterial.get(row.get("teachingMaterialId").getAsString());
            long time = row.has("updateTime") ? row.get("updateTime").getAsLong() : 0;
            if (shown != null && shown.get("updateTime").getAsLong() >= time) {
                continue;
            }
            shown = new JsonObject();
            shown.add("teachingMaterialId", row.get("teachingMaterialId"));
            shown.addProperty("updateTime", time);
            JsonObject course = StandInServer.store().row("courses", row.get("teachingMaterialId").getAsString());
            if (course != null) {
                shown.add("title", course.get("teachingMaterialName"));
                shown.add("ico", course.get("teachingMaterialIcon"));
                shown.add("isHot", course.get("isHot"));
                boolean open = course.get("sellPrice").getAsInt() <= 0 || unlocked(user, course.get("id").getAsLong());
                shown.addProperty("expire", open ? "NO" : "YES");
            }
            byMaterial.put(row.get("teachingMaterialId").getAsString(), shown);
        }
        List<JsonObject> found = new ArrayList<>(byMaterial.values());
        found.sort((a, b) -> Long.compare(b.get("updateTime").getAsLong(), a.get("updateTime").getAsLong()));
        return StandInServer.ok(page(found, request));
    }

    /** Removes the user's recordings of teachingMaterialId. */
    private static JsonObject removeRecording(StandInServer.Request request) {
        JsonObject user = request.user();
        long materialId = request.longParam("teachingMaterialId", 0);
        boolean removed = false;
        for (JsonObject row : usersRows(user, "recordings")) {
            if (row.get("teachingMaterialId").getAsLong() == materialId) {
                StandInServer.store().table("recordings").remove(row.get("id").getAsString());
                removed = true;
            }
        }
        return removed ? StandInServer.ok("") : StandInServer.fail("No recording of material " + materialId);
    }

    static String string(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
