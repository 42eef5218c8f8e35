/*
 * Part of the stand-in for the app's backend (see StandInServer): the personal centre's screens
 * (balance, messages, tree and water drops, punch card, the teacher application and its image uploads).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SelfEndpoints {
    private static final String LOG_IN = "Please log in first";

    private SelfEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> routes) {
        routes.put("hiapp/user/myBalance.htm", SelfEndpoints::myBalance);
        routes.put("hiapp/user/myBalanceDetail.htm", SelfEndpoints::myBalanceDetail);
        routes.put("hiapp/user/withdraw.htm", SelfEndpoints::withdrawInfo);
        routes.put("hiapp/order/withdraw.htm", SelfEndpoints::withdraw);
        routes.put("hiapp/user/unbindWdAccount.htm", SelfEndpoints::unbindWithdrawAccount);
        routes.put("hiapp/message/messageInfoList.htm", SelfEndpoints::messageInfoList);
        routes.put("hiapp/message/changeToReaded.htm", SelfEndpoints::changeToReaded);
        routes.put("hiapp/message/deleteReceivedMessageInfo.htm", SelfEndpoints::deleteMessage);
        routes.put("hiapp/tree/growTrace.htm", SelfEndpoints::growTrace);
        routes.put("hiapp/points/detail.htm", SelfEndpoints::pointsDetail);
        routes.put("hiapp/punchCard/info.htm", SelfEndpoints::punchInfo);
        routes.put("hiapp/punchCard/punch.htm", SelfEndpoints::punch);
        routes.put("hiapp/user/myAccountV213.htm", SelfEndpoints::myAccount);
        routes.put("hiapp/user/editMyAccountV213.htm", SelfEndpoints::editMyAccount);
        routes.put("hiapp/user/pointPrice.htm", SelfEndpoints::pointPrice);
        routes.put("hiapp/order/recharge.htm", SelfEndpoints::recharge);
        routes.put("hiapp/qa/addQuestion.htm", SelfEndpoints::addQuestion);
        routes.put("hiapp/qa/questionDetail.htm", SelfEndpoints::questionDetail);
        routes.put("hiapp/qa/addAnswer.htm", SelfEndpoints::addAnswer);
        routes.put("hiapp/qa/setBest.htm", SelfEndpoints::setBest);
        routes.put("hiapp/qa/checkPoints.htm", SelfEndpoints::checkPoints);
        routes.put("hiapp/qa/unlockAnswer.htm", SelfEndpoints::unlockAnswer);
        routes.put("hiapp/qa/report.htm", SelfEndpoints::report);
        routes.put("hiapp/loadTeacherDic.htm", SelfEndpoints::teacherDic);
        routes.put("hiapp/user/teacherInfoV213.htm", SelfEndpoints::teacherInfo);
        routes.put("hiapp/user/improveTeacherV213.htm", SelfEndpoints::improveTeacher);
        routes.put("hiapp/upload/images.htm", SelfEndpoints::uploadImage);
        routes.put("hiapp/user/getLiveRecordingTxt.htm", request -> StandInServer.ok(StandInServer.store().row("texts", "mandarinText").get("text")));
    }

    // ---- the teacher application

    /** The application form's option lists (teacherOptions by kind): certTypeList, teachingExperienceList, ... */
    private static JsonObject teacherDic(StandInServer.Request request) {
        JsonObject data = new JsonObject();
        for (JsonObject option : StandInServer.store().rows("teacherOptions")) {
            String list = option.get("kind").getAsString() + "List";
            if (!data.has(list)) {
                data.add(list, new JsonArray());
            }
            data.getAsJsonArray(list).add(option);
        }
        return StandInServer.ok(data);
    }

    /** The user's teacher application (teacherApplications), or a new one from the user's account, no gender chosen. */
    private static JsonObject teacherInfo(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        List<JsonObject> mine = mine("teacherApplications", user);
        if (!mine.isEmpty()) {
            return StandInServer.ok(mine.get(0));
        }
        JsonObject blank = new JsonObject();
        blank.add("nickname", user.get("nickname"));
        blank.add("profilePicture", user.get("profilePicture"));
        blank.add("email", user.get("userName"));
        blank.addProperty("gender", -1);
        return StandInServer.ok(blank);
    }

    /**
     * Saves the user's application (its id, or a new one) as sent, to be reviewed (status ING);
     * the real name, the document and its photos are required.
     */
    private static JsonObject improveTeacher(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        for (String field : new String[]{"realName", "certNo", "certFrontPath", "certBackPath"}) {
            if (request.param(field).isEmpty()) {
                return StandInServer.fail("Please fill in " + field);
            }
        }
        List<JsonObject> mine = mine("teacherApplications", user);
        JsonObject application = mine.isEmpty() ? new JsonObject() : mine.get(0);
        request.params.forEach((name, value) -> application.addProperty(name, value));
        application.remove("ENCRYPT_TYPE");
        if (request.params.containsKey("labelIdList")) {
            application.add("labelIdList", labels(request.param("labelIdList")));
        }
        application.addProperty("id", mine.isEmpty() ? nextId("teacherApplications") : application.get("id").getAsLong());
        application.add("userId", user.get("userId"));
        application.addProperty("gender", request.longParam("gender", -1));
        application.addProperty("status", "ING");
        application.remove("reason");
        StandInServer.store().put("teacherApplications", application);
        return StandInServer.ok("Submitted, we will review your application", null);
    }

    /**
     * The teacher labels that the app's list of chosen labels names: it comes printed
     * ("[{id=1.0, labelName=Speaking}, ...]"), and is kept as the rows it names.
     */
    private static JsonArray labels(String printed) {
        JsonArray labels = new JsonArray();
        Matcher id = Pattern.compile("\\bid=(\\d+)").matcher(printed);
        while (id.find()) {
            JsonObject label = StandInServer.store().row("teacherLabels", id.group(1));
            if (label != null) {
                labels.add(label.deepCopy());
            }
        }
        return labels;
    }

    /**
     * A multipart image upload (the part "file"), kept in images under a new id with its name,
     * size and bytes (base64); answers the image's address, where the same bytes are served.
     */
    private static JsonObject uploadImage(StandInServer.Request request) {
        JsonObject user = request.user();
        String type = request.header("Content-Type");
        if (user == null || !type.contains("boundary=")) {
            return StandInServer.fail(user == null ? LOG_IN : "Not an upload");
        }
        // ISO-8859-1 keeps one char a byte
        String body = new String(request.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim())) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"file\"") && part.length() > headersEnd + 6) {
                JsonObject image = new JsonObject();
                image.addProperty("id", nextId("images"));
                image.add("userId", user.get("userId"));
                image.addProperty("fileName", part.substring(0, headersEnd).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                byte[] bytes = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1); // less the CRLFs around them
                image.addProperty("size", bytes.length);
                image.addProperty("bytes", Base64.getEncoder().encodeToString(bytes));
                StandInServer.store().put("images", image);
                return StandInServer.ok("${server}img/upload_" + image.get("id").getAsString() + ".png");
            }
        }
        return StandInServer.fail("Please choose an image");
    }

    /** The bytes uploaded as the image named upload_ID (see uploadImage), or null for any other name. */
    static byte[] uploaded(String name) {
        JsonObject image = name.startsWith("upload_") ? StandInServer.store().row("images", name.substring(7)) : null;
        return image == null ? null : Base64.getDecoder().decode(image.get("bytes").getAsString());
    }

    /** The user's balance, whether the user is a verified teacher, and settings.incomeIntro. */
    private static JsonObject myBalance(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        JsonObject data = new JsonObject();
        data.addProperty("balance", UserEndpoints.text(user, "balance"));
        data.addProperty("verifiedTeacher", UserEndpoints.text(user, "verifiedTeacher"));
        data.add("intro", StandInServer.store().row("texts", "incomeIntro").get("text"));
        return StandInServer.ok(data);
    }

    /**
     * The user's balance changes (balanceDetails) of the month yearMonth (yyyyMM, by changeDate),
     * newest first, a page (pageNumber, pageSize) in detailList, with the month's income and
     * expenditure.
     */
    private static JsonObject myBalanceDetail(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        String yearMonth = request.param("yearMonth");
        List<JsonObject> rows = new ArrayList<>();
        double income = 0;
        double expenditure = 0;
        for (JsonObject row : mine("balanceDetails", user)) {
            String month = DateTimeFormatter.ofPattern("yyyyMM").format(day(row.get("changeDate").getAsLong()));
            if (yearMonth.isEmpty() || yearMonth.equals(month)) {
                rows.add(0, row);
                double amount = row.get("amount").getAsDouble();
                income += Math.max(amount, 0);
                expenditure -= Math.min(amount, 0);
            }
        }
        JsonObject data = page(request, rows, "detailList", "totalPageCount");
        data.addProperty("income", String.format("%.2f", income));
        data.addProperty("expenditure", String.format("%.2f", expenditure));
        return StandInServer.ok(data);
    }

    /**
     * The withdraw screen: the user's balance, withdraw accounts (withdrawAccounts: account,
     * accountDesr, accountIcon) and a new one-use token for the withdraw order.
     */
    private static JsonObject withdrawInfo(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        String token = java.util.UUID.randomUUID().toString();
        user.addProperty("withdrawToken", token);
        JsonArray accounts = new JsonArray();
        mine("withdrawAccounts", user).forEach(accounts::add);
        JsonObject data = new JsonObject();
        data.addProperty("balance", UserEndpoints.text(user, "balance"));
        data.add("accountList", accounts);
        data.addProperty("token", token);
        return StandInServer.ok(data);
    }

    /**
     * A verified teacher withdraws amount (from 100.00 up to the balance) to account, with the
     * token of withdrawInfo (used once): the amount is taken from the balance and listed in the
     * balance details, and an account not bound yet becomes one of the user's withdraw accounts.
     */
    private static JsonObject withdraw(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        if (!"YES".equals(UserEndpoints.text(user, "verifiedTeacher"))) {
            return StandInServer.fail("Please complete the teacher verification first");
        }
        if (!request.param("token").equals(UserEndpoints.text(user, "withdrawToken"))) {
            return StandInServer.fail("This order was already sent");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("amount")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        BigDecimal balance = new BigDecimal(UserEndpoints.text(user, "balance").isEmpty() ? "0" : UserEndpoints.text(user, "balance"));
        String account = request.param("account");
        if (amount.compareTo(new BigDecimal(100)) < 0 || amount.compareTo(balance) > 0 || account.isEmpty()) {
            return StandInServer.fail(account.isEmpty() ? "Please bind an account" : "Withdraw from 100.00 up to your balance");
        }
        user.remove("withdrawToken");
        boolean bound = false;
        for (JsonObject row : mine("withdrawAccounts", user)) {
            bound |= account.equals(UserEndpoints.text(row, "account"));
        }
        if (!bound) {
            JsonObject row = new JsonObject();
            row.addProperty("id", nextId("withdrawAccounts"));
            row.add("userId", user.get("userId"));
            row.addProperty("account", account);
            row.addProperty("accountDesr", "Alipay");
            row.addProperty("accountIcon", "withdraw_alipay");
            StandInServer.store().put("withdrawAccounts", row);
        }
        String left = balance.subtract(amount).toPlainString();
        user.addProperty("balance", left);
        JsonObject detail = new JsonObject();
        detail.addProperty("id", nextId("balanceDetails"));
        detail.add("userId", user.get("userId"));
        detail.addProperty("message", "Withdrawal");
        detail.addProperty("amount", "-" + amount.toPlainString());
        detail.addProperty("balance", left);
        detail.addProperty("changeDate", System.currentTimeMillis());
        StandInServer.store().put("balanceDetails", detail);
        return StandInServer.ok("Your withdrawal has been submitted", null);
    }

    /** Unbinds the user's withdraw account (id). */
    private static JsonObject unbindWithdrawAccount(StandInServer.Request request) {
        JsonObject user = request.user();
        JsonObject account = StandInServer.store().row("withdrawAccounts", request.param("id"));
        if (user == null || account == null || !account.get("userId").equals(user.get("userId"))) {
            return StandInServer.fail(user == null ? LOG_IN : "No such account");
        }
        StandInServer.store().table("withdrawAccounts").remove(account.get("id").getAsString());
        return StandInServer.ok("The account has been unbound", null);
    }

    /** The user's messages, newest first, a page in dataList; receivedId is the row's id. */
    private static JsonObject messageInfoList(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : mine("messages", user)) {
            JsonObject item = row.deepCopy();
            item.add("receivedId", row.get("id"));
            rows.add(0, item);
        }
        return StandInServer.ok(page(request, rows, "dataList", "pageCount"));
    }

    private static JsonObject changeToReaded(StandInServer.Request request) {
        JsonObject message = message(request);
        if (message == null) {
            return StandInServer.fail("No such message");
        }
        message.addProperty("messageReceivedStatus", "READ");
        return StandInServer.ok(null);
    }

    private static JsonObject deleteMessage(StandInServer.Request request) {
        JsonObject message = message(request);
        if (message == null) {
            return StandInServer.fail("No such message");
        }
        StandInServer.store().table("messages").remove(message.get("id").getAsString());
        return StandInServer.ok("Deleted", null);
    }

    /** The signed-in user's message receivedId, or null. */
    private static JsonObject message(StandInServer.Request request) {
        JsonObject message = StandInServer.store().row("messages", request.param("receivedId"));
        JsonObject user = request.user();
        return message == null || user == null || !message.get("userId").equals(user.get("userId")) ? null : message;
    }

    /**
     * The user's tree: its level (treeLevels, by the user's treeLevelName), the next one, the
     * learned and remaining material counts toward it, and its grow trace (treeTraces) newest
     * first.
     */
    private static JsonObject growTrace(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        List<JsonObject> levels = StandInServer.store().rows("treeLevels");
        int current = 0;
        for (int i = 0; i < levels.size(); i++) {
            if (UserEndpoints.text(levels.get(i), "name").equals(UserEndpoints.text(user, "treeLevelName"))) {
                current = i;
            }
        }
        JsonObject next = levels.get(Math.min(current + 1, levels.size() - 1));
        int learnNum = user.has("studyMaterialNum") ? user.get("studyMaterialNum").getAsInt() : 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : mine("treeTraces", user)) {
            rows.add(0, row);
        }
        JsonObject data = page(request, rows, "dataList", "pageCount");
        data.addProperty("learnNum", learnNum);
        data.addProperty("remainNum", Math.max(next.get("materialNum").getAsInt() - learnNum, 0));
        data.add("info", StandInServer.store().row("texts", "treeInfo").get("text"));
        data.add("currentTreeLevelName", levels.get(current).get("name"));
        data.add("currentTreeLevelImgUrl", levels.get(current).get("imgUrl"));
        data.add("nextTreeLevelName", next.get("name"));
        return StandInServer.ok(data);
    }

    /** The user's water drops (userPoints as effectivePoint) and their changes (points), newest first. */
    private static JsonObject pointsDetail(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : mine("points", user)) {
            rows.add(0, row);
        }
        JsonObject data = page(request, rows, "dataList", "pageCount");
        data.add("effectivePoint", user.get("userPoints"));
        return StandInServer.ok(data);
    }

    /**
     * The punch card of the month of date (yyyy-MM-dd ...): the days punched (dateList, day of the
     * month), the days punched in a row up to today and the user's studied materials.
     */
    private static JsonObject punchInfo(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        String date = request.param("date");
        String month = date.length() >= 7 ? date.substring(0, 7) : LocalDate.now().toString().substring(0, 7);
        JsonArray days = new JsonArray();
        List<String> punched = new ArrayList<>();
        for (JsonObject row : mine("punches", user)) {
            String day = row.get("date").getAsString();
            punched.add(day);
            if (day.startsWith(month)) {
                days.add(Integer.parseInt(day.substring(8, 10)));
            }
        }
        int continuous = 0;
        for (LocalDate day = LocalDate.now(); punched.contains(day.toString()); day = day.minusDays(1)) {
            continuous++;
        }
        JsonObject data = new JsonObject();
        data.add("dateList", days);
        data.addProperty("continuousDays", continuous);
        data.addProperty("studyMaterialNum", user.has("studyMaterialNum") ? user.get("studyMaterialNum").getAsInt() : 0);
        return StandInServer.ok(data);
    }

    /** Punches today for the user, once a day. */
    private static JsonObject punch(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        String today = LocalDate.now().toString();
        for (JsonObject row : mine("punches", user)) {
            if (today.equals(row.get("date").getAsString())) {
                return StandInServer.fail("Already punched today");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId("punches"));
        row.add("userId", user.get("userId"));
        row.addProperty("date", today);
        StandInServer.store().put("punches", row);
        return StandInServer.ok("Punched in", null);
    }

    /**
     * The account fields: the user's row with its accounts row (profile), and countryInfo, whose
     * countryCode is the user's fromCountry (as the profile and this screen save it).
     */
    private static JsonObject myAccount(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        JsonObject data = UserEndpoints.userInfo(user);
        for (Map.Entry<String, com.google.gson.JsonElement> field : account(user).entrySet()) {
            data.add(field.getKey(), field.getValue());
        }
        JsonObject country = new JsonObject();
        country.addProperty("countryCode", UserEndpoints.text(user, "fromCountry"));
        data.add("countryInfo", country);
        return StandInServer.ok(data);
    }

    /**
     * Saves the fields the account screen sends: nickname and profilePicture on the user, and
     * countryCode as its fromCountry; the others on its accounts row. learningPurpose comes as a
     * list's text ("[1, 3]"), labelInfoList as the chosen labels printed (see labels).
     */
    private static JsonObject editMyAccount(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        if (request.param("nickname").isEmpty()) {
            return StandInServer.fail("Please enter a nickname");
        }
        JsonObject account = account(user);
        for (Map.Entry<String, String> field : request.params.entrySet()) {
            String name = field.getKey();
            if ("nickname".equals(name) || "profilePicture".equals(name)) {
                user.addProperty(name, field.getValue());
            } else if ("countryCode".equals(name)) {
                user.addProperty("fromCountry", field.getValue());
            } else if ("labelInfoList".equals(name)) {
                account.add(name, labels(field.getValue()));
            } else if ("learningPurpose".equals(name)) {
                JsonArray purposes = new JsonArray();
                for (String id : field.getValue().replaceAll("[\\[\\]\\s]", "").split(",")) {
                    if (!id.isEmpty()) {
                        purposes.add(id);
                    }
                }
                account.add(name, purposes);
            } else if (!"ENCRYPT_TYPE".equals(name) && !"userName".equals(name)) {
                account.addProperty(name, field.getValue());
            }
        }
        return StandInServer.ok("Saved", null);
    }

    /** The user's accounts row (made when there is none). */
    private static JsonObject account(JsonObject user) {
        JsonObject account = StandInServer.store().row("accounts", user.get("userId").getAsString());
        if (account == null) {
            account = new JsonObject();
            account.add("id", user.get("userId"));
            StandInServer.store().put("accounts", account);
        }
        return account;
    }

    // ---- water drops for money

    /** The water drop packages (pointPrices) and a new one-use order token for the user. */
    private static JsonObject pointPrice(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        String token = java.util.UUID.randomUUID().toString();
        user.addProperty("rechargeToken", token);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("pointPriceList", StandInServer.store().array("pointPrices"));
        return StandInServer.ok(data);
    }

    /**
     * An unpaid recharge order of the package (id) by paymentType, with the token of pointPrice
     * (used once), answered as MaterialEndpoints.payData. Billing is not rebuilt: the order stays
     * unpaid and no water drops are added.
     */
    private static JsonObject recharge(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        JsonObject price = StandInServer.store().row("pointPrices", request.param("id"));
        if (price == null || request.param("paymentType").isEmpty()) {
            return StandInServer.fail("Please choose a package and a way to pay");
        }
        if (!request.param("token").equals(UserEndpoints.text(user, "rechargeToken"))) {
            return StandInServer.fail("This order was already sent");
        }
        user.remove("rechargeToken");
        JsonObject order = new JsonObject();
        order.addProperty("id", nextId("recharges"));
        order.add("userId", user.get("userId"));
        order.add("pointPriceId", price.get("id"));
        order.add("pointValue", price.get("pointValue"));
        order.add("amount", price.get("price"));
        order.addProperty("paymentType", request.param("paymentType"));
        order.addProperty("status", "UNPAID");
        order.addProperty("name", price.get("pointValue").getAsString() + " water drops");
        StandInServer.store().put("recharges", order);
        return StandInServer.ok(MaterialEndpoints.payData(order, request.param("paymentType")));
    }

    // ---- questions and answers

    /** A question (questionDescription, rewardAcount water drops taken from the asker, imgUrl). */
    private static JsonObject addQuestion(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        long reward = request.longParam("rewardAcount", 0);
        if (request.param("questionDescription").isEmpty() || reward <= 0) {
            return StandInServer.fail("Please write your question and choose a reward");
        }
        if (user.get("userPoints").getAsLong() < reward) {
            return StandInServer.fail("Not enough water drops");
        }
        user.addProperty("userPoints", user.get("userPoints").getAsLong() - reward);
        JsonObject question = new JsonObject();
        question.addProperty("id", nextId("questions"));
        question.add("userId", user.get("userId"));
        question.addProperty("questionDescription", request.param("questionDescription"));
        question.addProperty("rewardAcount", reward);
        question.addProperty("imgUrl", request.param("imgUrl"));
        question.addProperty("publishTime", now());
        StandInServer.store().put("questions", question);
        return StandInServer.ok("Question published", null);
    }

    /**
     * The question (questionId) with its asker, and a page of its answers (answerListPageNumber,
     * answerListPageSize) in qaAnswerInfos: the best answer stays locked (isBestLock) for users
     * other than the asker, its author and those who unlocked it; the asker may choose the best
     * answer (operatable) until one is chosen.
     */
    private static JsonObject questionDetail(StandInServer.Request request) {
        JsonObject user = request.user();
        JsonObject question = StandInServer.store().row("questions", request.param("questionId"));
        if (question == null) {
            return StandInServer.fail("No such question");
        }
        List<JsonObject> answers = answers(question);
        boolean asker = user != null && user.get("userId").equals(question.get("userId"));
        boolean chosen = false;
        for (JsonObject answer : answers) {
            chosen |= "YES".equals(UserEndpoints.text(answer, "isBest"));
        }
        List<JsonObject> infos = new ArrayList<>();
        for (JsonObject answer : answers) {
            JsonObject info = withAuthor(answer);
            info.add("questionId", question.get("id"));
            info.add("answerId", answer.get("id"));
            JsonObject parent = answer.has("parentId") ? StandInServer.store().row("answers", answer.get("parentId").getAsString()) : null;
            info.addProperty("answerParentNickname", parent == null ? "" : UserEndpoints.text(author(parent), "nickname"));
            boolean open = !"YES".equals(UserEndpoints.text(answer, "isBest")) || asker
                    || (user != null && (user.get("userId").equals(answer.get("userId")) || answer.getAsJsonArray("unlockedBy").contains(user.get("userId"))));
            info.addProperty("isBestLock", open ? "NO" : "YES");
            info.addProperty("operatable", asker && !chosen && !answer.get("userId").equals(question.get("userId")) ? "YES" : "NO");
            info.remove("unlockedBy");
            infos.add(info);
        }
        StandInServer.Request paging = request;
        paging.params.put("pageNumber", request.param("answerListPageNumber"));
        paging.params.put("pageSize", request.param("answerListPageSize"));
        JsonObject data = withAuthor(question);
        data.add("questionId", question.get("id"));
        data.addProperty("status", answers.isEmpty() ? "NO" : "YES");
        data.addProperty("answerNum", answers.size());
        data.add("qaAnswerInfos", page(paging, infos, "list", "pageCount").get("list"));
        return StandInServer.ok(data);
    }

    /** An answer (answerDetail) to the question (questionId), or a reply to one of its answers (answerId). */
    private static JsonObject addAnswer(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        JsonObject question = StandInServer.store().row("questions", request.param("questionId"));
        if (question == null || request.param("answerDetail").isEmpty()) {
            return StandInServer.fail(question == null ? "No such question" : "Please write your answer");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", nextId("answers"));
        answer.add("questionId", question.get("id"));
        answer.add("userId", user.get("userId"));
        if (!request.param("answerId").isEmpty()) {
            answer.addProperty("parentId", request.longParam("answerId", 0));
        }
        answer.addProperty("answerDetail", request.param("answerDetail"));
        answer.addProperty("isBest", "NO");
        answer.add("unlockedBy", new JsonArray());
        answer.addProperty("publishTime", now());
        StandInServer.store().put("answers", answer);
        if (!user.get("userId").equals(question.get("userId"))) {
            JsonObject message = new JsonObject();
            message.addProperty("id", nextId("messages"));
            message.add("userId", question.get("userId"));
            message.addProperty("messageType", "QA");
            message.add("messageSenderName", user.get("nickname"));
            message.add("messageSenderImgUrl", user.get("profilePicture"));
            message.addProperty("messageContent", UserEndpoints.text(user, "nickname") + " answered your question.");
            message.addProperty("messageReceivedStatus", "UNREAD");
            message.addProperty("rawAddTime", System.currentTimeMillis());
            message.addProperty("linkUrl", "hiapp://qa?questionId=" + question.get("id") + "&userBaseId=" + question.get("userId"));
            StandInServer.store().put("messages", message);
        }
        return StandInServer.ok("Answered", null);
    }

    /** The asker chooses the best answer (answerId), once; its author gets the reward. */
    private static JsonObject setBest(StandInServer.Request request) {
        JsonObject user = request.user();
        JsonObject question = StandInServer.store().row("questions", request.param("questionId"));
        JsonObject answer = StandInServer.store().row("answers", request.param("answerId"));
        if (user == null || question == null || answer == null || !user.get("userId").equals(question.get("userId"))
                || !answer.get("questionId").equals(question.get("id"))) {
            return StandInServer.fail("Only the asker may choose the best answer");
        }
        for (JsonObject other : answers(question)) {
            if ("YES".equals(UserEndpoints.text(other, "isBest"))) {
                return StandInServer.fail("The best answer is already chosen");
            }
        }
        answer.addProperty("isBest", "YES");
        JsonObject author = author(answer);
        author.addProperty("userPoints", author.get("userPoints").getAsLong() + question.get("rewardAcount").getAsLong());
        return StandInServer.ok("Best answer chosen", null);
    }

    /** The water drops unlocking an answer takes, and the user's. */
    private static JsonObject checkPoints(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail(LOG_IN);
        }
        JsonObject data = new JsonObject();
        data.add("needPoints", StandInServer.store().row("texts", "unlockPoints").get("text"));
        data.add("userPoints", user.get("userPoints"));
        return StandInServer.ok(data);
    }

    /** Unlocks the answer (answerId) for the user, for the water drops of checkPoints. */
    private static JsonObject unlockAnswer(StandInServer.Request request) {
        JsonObject user = request.user();
        JsonObject answer = StandInServer.store().row("answers", request.param("answerId"));
        if (user == null || answer == null) {
            return StandInServer.fail(user == null ? LOG_IN : "No such answer");
        }
        long need = StandInServer.store().row("texts", "unlockPoints").get("text").getAsLong();
        if (user.get("userPoints").getAsLong() < need) {
            return StandInServer.fail("Not enough water drops");
        }
        user.addProperty("userPoints", user.get("userPoints").getAsLong() - need);
        answer.getAsJsonArray("unlockedBy").add(user.get("userId"));
        return StandInServer.ok("Unlocked", null);
    }

    /** Reports the question (questionId) for review, once a user. */
    private static JsonObject report(StandInServer.Request request) {
        JsonObject user = request.user();
        JsonObject question = StandInServer.store().row("questions", request.param("questionId"));
        if (user == null || question == null) {
            return StandInServer.fail(user == null ? LOG_IN : "No such question");
        }
        for (JsonObject row : mine("reports", user)) {
            if (row.get("questionId").equals(question.get("id"))) {
                return StandInServer.fail("You have already reported this question");
            }
        }
        JsonObject report = new JsonObject();
        report.addProperty("id", nextId("reports"));
        report.add("userId", user.get("userId"));
        report.add("questionId", question.get("id"));
        StandInServer.store().put("reports", report);
        return StandInServer.ok("Thank you, we will review this question", null);
    }

    private static List<JsonObject> answers(JsonObject question) {
        List<JsonObject> answers = new ArrayList<>();
        for (JsonObject answer : StandInServer.store().rows("answers")) {
            if (answer.get("questionId").equals(question.get("id"))) {
                answers.add(answer);
            }
        }
        return answers;
    }

    private static JsonObject author(JsonObject row) {
        return StandInServer.store().row("users", row.get("userId").getAsString());
    }

    /** A copy of the row with its author's nickname and userIco. */
    private static JsonObject withAuthor(JsonObject row) {
        JsonObject copy = row.deepCopy();
        copy.add("nickname", author(row).get("nickname"));
        copy.add("userIco", author(row).get("profilePicture"));
        return copy;
    }

    private static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(LocalDateTime.now());
    }

    // ---- helpers

    /** The table's rows whose userId is the user's, in order. */
    static List<JsonObject> mine(String table, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : StandInServer.store().rows(table)) {
            if (row.get("userId").equals(user.get("userId"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Page pageNumber (from 1) of pageSize rows in the list field, with the page count. */
    static JsonObject page(StandInServer.Request request, List<JsonObject> rows, String listField, String countField) {
        int size = (int) Math.max(request.longParam("pageSize", 10), 1);
        int number = (int) Math.max(request.longParam("pageNumber", 1), 1);
        JsonArray list = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(number * size, rows.size()); i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add(listField, list);
        data.addProperty(countField, (rows.size() + size - 1) / size);
        data.addProperty("pageNumber", number);
        return data;
    }

    /** One more than the table's largest numeric id. */
    static long nextId(String table) {
        long max = 0;
        for (JsonObject row : StandInServer.store().rows(table)) {
            max = Math.max(max, row.get(Store.keyField(table)).getAsLong());
        }
        return max + 1;
    }

    static LocalDateTime day(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }
}
