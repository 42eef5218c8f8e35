/*
 * Part of the stand-in for the app's backend (see StandInServer): login, registration, the SMS and
 * e-mail codes (printed on this console, as no message is sent), password reset, mobile binding,
 * the guest login and its user type, logout, the feedback types (OrderEndpoints keeps the feedback) and the profile.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class AccountEndpoints {
    /** Wrong passwords a device may send before the image code is asked for. */
    private static final int FREE_TRIES = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> routes) {
        routes.put("hiapp/user/loginV213.htm", AccountEndpoints::login);
        routes.put("hiapp/chooseUserType.htm", AccountEndpoints::chooseUserType);
        routes.put("hiapp/countryList.htm", request -> StandInServer.ok(StandInServer.GSON.toJsonTree(StandInServer.store().rows("countries"))));
        routes.put("hiapp/user/sendSmsCodeV213.htm", AccountEndpoints::sendSmsCode);
        routes.put("hiapp/user/sendEmailCodeV213.htm", AccountEndpoints::sendEmailCode);
        routes.put("hiapp/user/regV221.htm", AccountEndpoints::register);
        routes.put("hiapp/user/existV213.htm", AccountEndpoints::exists);
        routes.put("hiapp/user/forgetPwdV213.htm", AccountEndpoints::forgetPwd);
        routes.put("hiapp/user/bindingSmsCodeV213.htm", request -> request.param("mobile").isEmpty()
                ? StandInServer.fail("Please enter the mobile number")
                : StandInServer.ok(issueCode(request.param("globalRoaming") + request.param("mobile")).get("message").getAsString(), null));
        routes.put("hiapp/user/bindingMobileV213.htm", AccountEndpoints::bindMobile);
        routes.put("hiapp/user/logout.htm", request -> {
            StandInServer.store().closeSession(request.cookie(Store.SESSION_COOKIE));
            return StandInServer.ok("Logged out", null);
        });
        routes.put("hiapp/user/pushMsg.htm", AccountEndpoints::pushMsg);
        routes.put("hiapp/feedback/type.htm", request -> StandInServer.ok(StandInServer.GSON.toJsonTree(StandInServer.store().rows("feedbackTypes"))));
        routes.put("hiapp/loadStudentDic.htm", AccountEndpoints::studentDic);
        routes.put("hiapp/user/improveStudentV213.htm", AccountEndpoints::improveStudent);
        routes.put("hiapp/loadGraduatedSchool.htm", AccountEndpoints::schools);
    }

    /** The answer to a request that needs a signed-in user: code -1, which sends the app to its login. */
    static JsonObject signInNeeded() {
        JsonObject answer = new JsonObject();
        answer.add("json", StandInServer.plain(-1, "Please log in first", null));
        return answer;
    }

    /**
     * Login by user name, e-mail or mobile (with its area code) and the AES-encrypted password, answered
     * raw: code 1 with data.userInfo and data.userType, and the session cookie; 0 with the message;
     * -3 (data.needImgCode) once the device has sent FREE_TRIES wrong passwords, until it sends the
     * image code that anon/getImgCode.htm issued.
     */
    private static JsonObject login(StandInServer.Request request) {
        JsonObject device = StandInServer.store().device(request.equipmentNo());
        if ("GUEST".equals(request.param("loginMethod"))) {
            return guestLogin(request, device);
        }
        int failures = device.has("loginFailures") ? device.get("loginFailures").getAsInt() : 0;
        if (failures >= FREE_TRIES) {
            String issued = UserEndpoints.text(device, "imgCode");
            if (issued.isEmpty() || !issued.equalsIgnoreCase(request.param("imgCode"))) {
                return needImageCode(request.param("imgCode").isEmpty() ? "Please enter the image code" : "Wrong image code");
            }
        }
        JsonObject user = findUser(request.param("userName"));
        String pwd = decrypt(device, request.param("pwd"));
        if (user == null || pwd == null || pwd.isEmpty() || !pwd.equals(UserEndpoints.text(user, "pwd"))) {
            device.addProperty("loginFailures", ++failures);
            device.remove("imgCode");
            return failures >= FREE_TRIES ? needImageCode("Wrong account or password")
                    : StandInServer.plain(0, "Wrong account or password", null);
        }
        device.addProperty("loginFailures", 0);
        request.openSession(user);
        JsonObject data = new JsonObject();
        data.add("userInfo", UserEndpoints.userInfo(user));
        data.add("userType", user.get("userType"));
        return StandInServer.plain(1, "Login successful", data);
    }

    /**
     * The guest login (no account, no password): the device's guest, a user with no account made at its
     * first guest login. Its user type stays empty until the app sends the one the guest picks.
     */
    private static JsonObject guestLogin(StandInServer.Request request, JsonObject device) {
        JsonObject user = StandInServer.store().row("users", UserEndpoints.text(device, "guestUserId"));
        if (user == null) {
            user = newUser("", "Guest", "", request.param("language"));
            device.add("guestUserId", user.get("userId"));
        }
        request.openSession(user);
        JsonObject data = new JsonObject();
        data.add("userInfo", UserEndpoints.userInfo(user));
        data.add("userType", user.get("userType"));
        return StandInServer.plain(1, "Login successful", data);
    }

    /** The signed-in user's type, FOLLOWER or TEACHER, as a guest picks it. */
    private static JsonObject chooseUserType(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return signInNeeded();
        }
        String type = request.param("userType");
        if (!"FOLLOWER".equals(type) && !"TEACHER".equals(type)) {
            return StandInServer.fail("userType is FOLLOWER or TEACHER");
        }
        user.addProperty("userType", type);
        return StandInServer.ok("Saved", null);
    }

    /**
     * Sends (prints) a 6-digit code to the mobile, area code and number, once the image code the
     * device was shown is given; kept in authCodes under the account for registration and reset.
     */
    private static JsonObject sendSmsCode(StandInServer.Request request) {
        String issued = UserEndpoints.text(StandInServer.store().device(request.equipmentNo()), "imgCode");
        if (issued.isEmpty() || !issued.equalsIgnoreCase(request.param("imgCode"))) {
            return StandInServer.plain(0, "Wrong image code", null);
        }
        if (request.param("mobile").isEmpty()) {
            return StandInServer.plain(0, "Please enter the mobile number", null);
        }
        StandInServer.store().device(request.equipmentNo()).remove("imgCode");
        return issueCode(request.param("globalRoaming") + request.param("mobile"));
    }

    private static JsonObject sendEmailCode(StandInServer.Request request) {
        String email = request.param("email");
        return email.contains("@") ? issueCode(email) : StandInServer.plain(0, "Please enter a valid e-mail address", null);
    }

    static JsonObject issueCode(String account) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        JsonObject row = new JsonObject();
        row.addProperty("id", account.toLowerCase());
        row.addProperty("code", code);
        StandInServer.store().put("authCodes", row);
        System.out.println("stand-in: code for " + account + ": " + code);
        return StandInServer.plain(1, "The code has been sent", null);
    }

    /** True when the code is the last one issued to the account; it is then used up. */
    static boolean takeCode(String account, String code) {
        JsonObject row = StandInServer.store().row("authCodes", account.toLowerCase());
        if (row == null || code.isEmpty() || !code.equals(UserEndpoints.text(row, "code"))) {
            return false;
        }
        StandInServer.store().table("authCodes").remove(account.toLowerCase());
        return true;
    }

    /**
     * A new FOLLOWER or TEACHER by mobile (area code and number, with its SMS code) or e-mail, with
     * the AES-encrypted password; signed in at once. Answered raw, data.userId.
     */
    private static JsonObject register(StandInServer.Request request) {
        Store store = StandInServer.store();
        String mobile = request.param("mobile");
        String email = request.param("email");
        String account = mobile.isEmpty() ? email : request.param("globalRoaming") + mobile;
        if (account.isEmpty()) {
            return StandInServer.plain(0, "Please enter the mobile number or e-mail", null);
        }
        if (findUser(account) != null) {
            return StandInServer.plain(0, "This account is already registered", null);
        }
        if (!mobile.isEmpty() && !takeCode(account, request.param("authCode"))) {
            return StandInServer.plain(0, "Wrong verification code", null);
        }
        String pwd = decrypt(store.device(request.equipmentNo()), request.param("pwd"));
        if (pwd == null || pwd.isEmpty()) {
            return StandInServer.plain(0, "Please enter the password", null);
        }
        JsonObject user = newUser(account, mobile.isEmpty() ? email.replaceFirst("@.*", "") : mobile,
                "TEACHER".equals(request.param("userType")) ? "TEACHER" : "FOLLOWER", request.param("language"));
        if (!mobile.isEmpty()) {
            user.addProperty("mobile", account);
            user.addProperty("globalRoaming", request.param("globalRoaming"));
        } else {
            user.addProperty("email", email);
        }
        user.addProperty("pwd", pwd);
        request.openSession(user);
        JsonObject data = new JsonObject();
        data.add("userId", user.get("userId"));
        return StandInServer.plain(1, "Registration successful", data);
    }

    /** A new user in the store, with the next userId; a registration adds its account and password. */
    private static JsonObject newUser(String userName, String nickname, String userType, String language) {
        long id = 1000;
        for (JsonObject row : StandInServer.store().rows("users")) {
            id = Math.max(id, row.get("userId").getAsLong());
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", id + 1);
        user.addProperty("userName", userName);
        user.addProperty("nickname", nickname);
        user.addProperty("userType", userType);
        user.addProperty("userLevel", "Member");
        user.addProperty("userLevelTxtColor", "666666");
        user.addProperty("userLevelImgUrl", "${server}img/level_member.png");
        user.addProperty("profilePicture", "${server}img/avatar_" + (id + 1) + ".png");
        user.addProperty("treeLevelName", "Seed");
        user.addProperty("userPoints", 0);
        user.addProperty("invitationCode", "U" + (id + 1));
        user.addProperty("inviterBaseId", "");
        user.addProperty("needCompleteInfo", "YES");
        user.addProperty("push", "YES");
        user.addProperty("language", language);
        return StandInServer.store().put("users", user);
    }

    /** data.userId when the account (user name, e-mail or mobile) is known; no data otherwise. */
    private static JsonObject exists(StandInServer.Request request) {
        JsonObject user = findUser(request.param("userName"));
        if (user == null) {
            return StandInServer.ok("No such account", null);
        }
        JsonObject data = new JsonObject();
        data.add("userId", user.get("userId"));
        return StandInServer.ok(data);
    }

    /** A new password (AES-encrypted) for the account, with the code last sent to it. */
    private static JsonObject forgetPwd(StandInServer.Request request) {
        String account = request.param("userName");
        JsonObject user = findUser(account);
        if (user == null) {
            return StandInServer.fail("No such account");
        }
        String pwd = decrypt(StandInServer.store().device(request.equipmentNo()), request.param("pwd"));
        if (pwd == null || pwd.isEmpty()) {
            return StandInServer.fail("Please enter the password");
        }
        if (!takeCode(account, request.param("authCode"))) {
            return StandInServer.fail("Wrong verification code");
        }
        user.addProperty("pwd", pwd);
        return StandInServer.ok("The password has been changed", null);
    }

    /**
     * Binds the mobile (area code and number) to the signed-in user, with the code last sent to it;
     * the account screen's row (accounts, see SelfEndpoints.myAccount) gets it too.
     */
    private static JsonObject bindMobile(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return signInNeeded();
        }
        String mobile = request.param("globalRoaming") + request.param("mobile");
        JsonObject owner = findUser(mobile);
        if (owner != null && owner != user) {
            return StandInServer.fail("This mobile number is bound to another account");
        }
        if (!takeCode(mobile, request.param("authCode"))) {
            return StandInServer.fail("Wrong verification code");
        }
        user.addProperty("mobile", mobile);
        user.addProperty("globalRoaming", request.param("globalRoaming"));
        JsonObject account = StandInServer.store().row("accounts", user.get("userId").getAsString());
        if (account != null) {
            account.addProperty("mobile", mobile);
        }
        return StandInServer.ok("The mobile number has been bound", null);
    }

    /** The signed-in user's push setting, YES or NO. */
    private static JsonObject pushMsg(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return signInNeeded();
        }
        String value = request.param("pushVal");
        if (!"YES".equals(value) && !"NO".equals(value)) {
            return StandInServer.fail("pushVal is YES or NO");
        }
        user.addProperty("push", value);
        return StandInServer.ok("YES".equals(value) ? "Notifications on" : "Notifications off", null);
    }

    /** The profile's choices: countryInfos (the countries) and teachingMaterialType (the study purposes). */
    private static JsonObject studentDic(StandInServer.Request request) {
        JsonObject data = new JsonObject();
        data.add("countryInfos", StandInServer.GSON.toJsonTree(StandInServer.store().rows("countries")));
        data.add("teachingMaterialType", StandInServer.GSON.toJsonTree(StandInServer.store().rows("studyPurposes")));
        return StandInServer.ok(data);
    }

    /**
     * Saves the signed-in student's profile: nickname, fromCountry (a countryCode), learningPurpose
     * (typeCodes, sent as "[A, B]" or "A,B") and profilePicture when one was uploaded.
     */
    private static JsonObject improveStudent(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return signInNeeded();
        }
        if (request.param("nickname").isEmpty()) {
            return StandInServer.fail("Please enter your nickname");
        }
        JsonArray purposes = new JsonArray();
        for (String code : request.param("learningPurpose").replaceAll("[\\[\\]]", "").split(",")) {
            if (!code.isBlank()) {
                purposes.add(code.trim());
            }
        }
        user.addProperty("nickname", request.param("nickname"));
        user.addProperty("fromCountry", request.param("fromCountry"));
        user.add("learningPurpose", purposes);
        if (!request.param("profilePicture").isEmpty()) {
            user.addProperty("profilePicture", request.param("profilePicture"));
        }
        user.addProperty("needCompleteInfo", "NO");
        return StandInServer.ok("Your profile has been saved", null);
    }

    /**
     * The schools whose name holds keyWord (any case), a page of pageSize from pageNumber (from 1):
     * data.dataList (id, name, intro: the first letter) and data.pageCount.
     */
    private static JsonObject schools(StandInServer.Request request) {
        String key = request.param("keyWord").toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonObject school : StandInServer.store().rows("schools")) {
            if (UserEndpoints.text(school, "name").toLowerCase().contains(key)) {
                found.add(school);
            }
        }
        int size = (int) Math.max(1, request.longParam("pageSize", 20));
        int page = (int) Math.max(1, request.longParam("pageNumber", 1));
        JsonArray shown = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            shown.add(found.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("dataList", shown);
        data.addProperty("pageCount", (found.size() + size - 1) / size);
        return StandInServer.ok(data);
    }

    private static JsonObject needImageCode(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("needImgCode", true);
        return StandInServer.plain(-3, message, data);
    }

    /** A digit's strokes (top, upper and lower right, bottom, lower and upper left, middle), one bit each. */
    private static final int[] DIGIT_STROKES = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
    /** Each stroke's rectangle (x, y, width, height) in a digit 18 wide and 32 high. */
    private static final int[][] STROKES = {{0, 0, 18, 4}, {14, 0, 4, 16}, {14, 16, 4, 16}, {0, 28, 18, 4},
            {0, 16, 4, 16}, {0, 0, 4, 16}, {0, 14, 18, 4}};

    /**
     * A new image code for the device (printed here), served as its picture: a PNG with the code's
     * digits drawn in dark strokes on a light ground, which a person reads and types.
     */
    static byte[] newImageCode(StandInServer.Request request) throws IOException {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        StandInServer.store().device(request.equipmentNo()).addProperty("imgCode", code);
        System.out.println("stand-in: image code for device " + request.equipmentNo() + ": " + code);
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        fill(image, new int[]{0, 0, 120, 48}, 0, 0, 0xF0F0F0);
        for (int i = 0; i < code.length(); i++) {
            for (int stroke = 0; stroke < STROKES.length; stroke++) {
                if ((DIGIT_STROKES[code.charAt(i) - '0'] >> stroke & 1) == 1) {
                    fill(image, STROKES[stroke], 9 + i * 26, 8, 0x333333);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void fill(BufferedImage image, int[] rect, int left, int top, int rgb) {
        for (int y = top + rect[1]; y < top + rect[1] + rect[3]; y++) {
            for (int x = left + rect[0]; x < left + rect[0] + rect[2]; x++) {
                image.setRGB(x, y, rgb);
            }
        }
    }

    /** The user whose userName, email or mobile (area code and number) is the account, or null. */
    static JsonObject findUser(String account) {
        if (account.isEmpty()) {
            return null;
        }
        for (JsonObject user : StandInServer.store().rows("users")) {
            for (String field : new String[]{"userName", "email", "mobile"}) {
                if (account.equalsIgnoreCase(UserEndpoints.text(user, field))) {
                    return user;
                }
            }
        }
        return null;
    }

    /** The password the app encrypted with the device's aesKey (AES/ECB/PKCS5Padding, base64), or null. */
    static String decrypt(JsonObject device, String sealed) {
        String key = UserEndpoints.text(device, "aesKey");
        if (key.isEmpty() || sealed.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // a "+" sent unescaped reads as a space
            return new String(cipher.doFinal(Base64.getDecoder().decode(sealed.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
