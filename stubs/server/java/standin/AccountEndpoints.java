/*
 * Part of the stand-in for the app's backend (see StandInServer): login, registration, the SMS and
 * e-mail codes (printed on this console, as no message is sent), password reset, mobile binding,
 * logout, feedback and the profile.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AccountEndpoints {
    /** Wrong passwords a device may send before the image code is asked for. */
    private static final int FREE_TRIES = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> routes) {
        routes.put("hiapp/user/loginV213.htm", AccountEndpoints::login);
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
        int failures = device.has("loginFailures") ? device.get("loginFailures").getAsInt() : 0;
        if (failures >= FREE_TRIES) {
            String issued = UserEndpoints.text(device, "imgCode");
            if (issued.isEmpty() || !issued.equalsIgnoreCase(request.param("imgCode"))) {
                return needImageCode(request.param("imgCode").isEmpty() ? "Please enter the image code" : "Wrong image code");
            }
        }
        JsonObject user = findUser(request.param("userName"));
        String pwd = decrypt(device, request.param("pwd"));
        if (user == null || pwd == null || !pwd.equals(UserEndpoints.text(user, "pwd"))) {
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

    private static JsonObject needImageCode(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("needImgCode", true);
        return StandInServer.plain(-3, message, data);
    }

    /** A new image code for the device (printed here); its picture is a plain PNG. */
    static String newImageCode(StandInServer.Request request) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        StandInServer.store().device(request.equipmentNo()).addProperty("imgCode", code);
        System.out.println("stand-in: image code for device " + request.equipmentNo() + ": " + code);
        return code;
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
