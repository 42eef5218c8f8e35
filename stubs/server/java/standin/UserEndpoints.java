/*
 * Part of the stand-in for the app's backend (see StandInServer): the device key, the language
 * and the signed-in user's personal centre.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;

final class UserEndpoints {
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> routes) {
        routes.put("hiapp/user/genKey.htm", UserEndpoints::genKey);
        routes.put("hiapp/user/changeLanguage.htm", UserEndpoints::changeLanguage);
        routes.put("hiapp/user/userCenter.htm", UserEndpoints::userCenter);
        routes.put("hiapp/user/invitationCode.htm", UserEndpoints::invitationCode);
        routes.put("hiapp/share/register.htm", UserEndpoints::shareRegister);
    }

    /**
     * A new AES key (16 letters and digits) for the device, kept as its "aesKey": the app
     * encrypts passwords with it (AES/ECB/PKCS5Padding). The answer's data is the key encrypted
     * with the RSA public key the app sends (pubKey, base64 of its X.509 form), RSA/ECB/PKCS1Padding,
     * in base64.
     */
    private static JsonObject genKey(StandInServer.Request request) {
        if (request.equipmentNo().isEmpty()) {
            return StandInServer.fail("no equipmentNo header");
        }
        try {
            // a "+" sent unescaped reads as a space
            byte[] encoded = Base64.getMimeDecoder().decode(request.param("pubKey").replace(' ', '+'));
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] sealed = cipher.doFinal(key.toString().getBytes(StandardCharsets.UTF_8));
            StandInServer.store().device(request.equipmentNo()).addProperty("aesKey", key.toString());
            return StandInServer.ok(Base64.getEncoder().encodeToString(sealed));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return StandInServer.fail("pubKey is no RSA public key");
        }
    }

    /** Keeps the device's language, and the signed-in user's; one of settings.languages. */
    private static JsonObject changeLanguage(StandInServer.Request request) {
        String language = request.param("language");
        boolean known = false;
        for (JsonElement name : StandInServer.store().settings().getAsJsonArray("languages")) {
            known |= name.getAsString().equals(language);
        }
        if (!known) {
            return StandInServer.fail("unknown language: " + language);
        }
        StandInServer.store().device(request.equipmentNo()).addProperty("language", language);
        JsonObject user = request.user();
        if (user != null) {
            user.addProperty("language", language);
        }
        return StandInServer.ok("Language changed", null);
    }

    /** The signed-in user's personal centre (userInfo); signed out, an error asking to log in. */
    private static JsonObject userCenter(StandInServer.Request request) {
        JsonObject user = request.user();
        return user == null ? AccountEndpoints.signInNeeded() : StandInServer.ok(userInfo(user));
    }

    /**
     * Enters a friend's invitation code: the friend becomes the user's inviter (inviterBaseId),
     * once only, and never the user.
     */
    private static JsonObject invitationCode(StandInServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return StandInServer.fail("Please log in first");
        }
        if (!text(user, "inviterBaseId").isEmpty()) {
            return StandInServer.fail("An invitation code has already been entered");
        }
        String code = request.param("invitationCode");
        for (JsonObject inviter : StandInServer.store().rows("users")) {
            if (!code.isEmpty() && code.equalsIgnoreCase(text(inviter, "invitationCode"))) {
                if (inviter == user) {
                    return StandInServer.fail("This is your own invitation code");
                }
                user.add("inviterBaseId", inviter.get("userId"));
                return StandInServer.ok("Invitation code accepted", null);
            }
        }
        return StandInServer.fail("Unknown invitation code: " + code);
    }

    /** The link that "recommend the app" shares: registration with the signed-in user's invitation code. */
    private static JsonObject shareRegister(StandInServer.Request request) {
        JsonObject user = request.user();
        return user == null ? AccountEndpoints.signInNeeded()
                : StandInServer.ok("${server}share/register.htm?invitationCode=" + text(user, "invitationCode"));
    }

    /**
     * The user as the screens read it: the row without its password and study progress, with
     * its userType also as "type", its profilePicture also as "userIco", and the count of its
     * unread messages as "newMessageNum".
     */
    static JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("pwd");
        info.remove("unitProgress");
        info.add("type", user.get("userType"));
        info.add("userIco", user.get("profilePicture"));
        int unread = 0;
        for (JsonObject message : SelfEndpoints.mine("messages", user)) {
            unread += "UNREAD".equals(text(message, "messageReceivedStatus")) ? 1 : 0;
        }
        info.addProperty("newMessageNum", unread);
        return info;
    }

    static String text(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
