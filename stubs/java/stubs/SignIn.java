/*
 * Stand-in for the sign-in server (api.shopclient.example/rest/api3.do, not rebuilt): the
 * com.taobao.client.sys.* calls the app's LoginManager makes. It holds its own RSA key pair, the
 * app keys it accepts and the users of stubs/data/signin.json, checks each call's sign, and keeps
 * app tokens, sessions, failed tries and check codes in memory. After three wrong passwords a user
 * must send a check code (its picture is a placeholder; checkCode(id) tells the code).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SignIn {
    private static final KeyPair KEYS;
    private static final JSONObject SEED;
    private static final Map<String, String> appTokens = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private static final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private static final Map<String, String> checkCodes = new ConcurrentHashMap<>();

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KEYS = generator.generateKeyPair();
            SEED = Seed.load("signin.json");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private SignIn() {
    }

    /** The code the check-code picture of this id shows. */
    public static String checkCode(String checkCodeId) {
        return checkCodes.get(checkCodeId);
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, Object> p = LocalServer.params(ex);
        String api = String.valueOf(p.get("api"));
        JSONObject answer;
        String body;
        try {
            JSONObject data = new JSONObject(String.valueOf(p.get("data")));
            if (api.equals("com.taobao.client.sys.checkcode")) {
                answer = ret("SUCCESS::调用成功", newCheckCode(data.optString("checkCodeId", null)));
            } else if (!signed(p)) {
                answer = ret("SYSTEM_ERROR::签名错误", null);
            } else if (api.equals("com.taobao.client.sys.getAppToken")) {
                answer = appToken(data.getString("key"));
            } else if (api.equals("com.taobao.client.sys.login")) {
                answer = login(data);
            } else if (api.equals("com.taobao.client.sys.autoLogin")) {
                JSONObject user = sessions.get(data.optString("token"));
                answer = user == null ? ret("INVALID_TOKEN::登录已过期", null)
                        : ret("SUCCESS::调用成功", session(user, data.getString("token")));
            } else {
                answer = ret("FAIL", null).put("ret", new JSONArray().put("FAIL").put("API_NOT_FOUND::" + api));
            }
            body = answer.put("api", api).toString();
        } catch (Exception e) {
            body = "{\"api\":\"" + api + "\",\"ret\":[\"SYSTEM_ERROR::" + e.getClass().getSimpleName() + "\"]}";
        }
        LocalServer.send(ex, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject appToken(String key) throws Exception {
        String token = UUID.randomUUID().toString();
        appTokens.put(token, key);
        RSAPublicKey pub = (RSAPublicKey) KEYS.getPublic();
        return ret("SUCCESS::调用成功", new JSONObject().put("token", token)
                .put("pubKey", pub.getModulus() + "\n" + pub.getPublicExponent()));
    }

    private static JSONObject login(JSONObject data) throws Exception {
        String name = data.getString("username");
        if (!name.equals(appTokens.remove(data.optString("token")))) {
            return fail("ERROR_TOKEN::请重新登录", new JSONObject());
        }
        JSONObject user = user(name);
        if (user == null) {
            return fail("USER_NOT_FOUND::用户不存在", null);
        }
        if (failures.getOrDefault(name, 0) >= 3) {
            String id = data.optString("checkCodeId", null);
            if (id == null) {
                return fail("ERROR_NEED_CHECK_CODE::请输入验证码", newCheckCode(null));
            }
            if (!data.optString("checkCode").equalsIgnoreCase(checkCodes.remove(id))) {
                return fail("ERROR_CHECK_CODE::验证码错误", newCheckCode(null));
            }
        }
        if (!user.getString("password").equals(decrypt(data.getString("password")))) {
            failures.merge(name, 1, Integer::sum);
            return fail("ERROR_PASSWORD_NOT_MATCH::密码错误", null);
        }
        failures.remove(name);
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return ret("SUCCESS::调用成功", session(user, token));
    }

    private static JSONObject session(JSONObject user, String token) throws Exception {
        return new JSONObject().put("sid", UUID.randomUUID().toString().replace("-", ""))
                .put("topSession", UUID.randomUUID().toString().replace("-", ""))
                .put("nick", user.getString("nick")).put("userId", user.getString("userId"))
                .put("ecode", Integer.toHexString(user.getString("nick").hashCode())).put("token", token);
    }

    private static JSONObject user(String nick) throws Exception {
        JSONArray users = SEED.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("nick").equals(nick)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject newCheckCode(String id) throws Exception {
        String checkCodeId = id != null ? id : UUID.randomUUID().toString().replace("-", "");
        checkCodes.put(checkCodeId, String.valueOf(1000 + (int) (Math.random() * 9000)));
        return new JSONObject().put("checkCodeId", checkCodeId).put("checkCodeUrl", Pages.picture("checkcode/" + checkCodeId + ".png"));
    }

    /** The password the app encrypted in blocks with the public key (hex), padding taken off. */
    private static String decrypt(String hex) {
        RSAPrivateKey key = (RSAPrivateKey) KEYS.getPrivate();
        int block = (key.getModulus().bitLength() + 7) / 8;
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i + 2 * block <= hex.length(); i += 2 * block) {
            byte[] m = new BigInteger(hex.substring(i, i + 2 * block), 16).modPow(key.getPrivateExponent(), key.getModulus()).toByteArray();
            int start = m[0] == 0 ? 1 : 0;
            // Unlike a PKCS#1 v1.5 decryption, which rejects a block with bad padding, a block
            // whose first byte after the optional leading zero is not 2 is kept whole here, and
            // the rest of the padding is never checked.
            if (m[start] == 2) {
                while (m[start] != 0) {
                    start++;
                }
                start++;
            }
            plain.append(new String(m, start, m.length - start, StandardCharsets.UTF_8));
        }
        return plain.toString();
    }

    /** The sign LoginManager computes, with the secret of the app key sent. */
    private static boolean signed(Map<String, Object> p) throws Exception {
        String secret = SEED.getJSONObject("apps").optString(String.valueOf(p.get("appKey")), null);
        if (secret == null) {
            return false;
        }
        String text = secret + "&" + md5(String.valueOf(p.get("appKey"))) + "&" + p.get("api") + "&" + p.get("v") + "&"
                + p.get("imei") + "&" + p.get("imsi") + "&" + md5(String.valueOf(p.get("data"))) + "&" + p.get("t");
        return md5(text).equals(p.get("sign"));
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static JSONObject fail(String reason, JSONObject data) throws Exception {
        return ret("FAIL", data).put("ret", new JSONArray().put("FAIL").put(reason));
    }

    private static JSONObject ret(String ret, JSONObject data) throws Exception {
        JSONObject answer = new JSONObject().put("v", "v2").put("ret", new JSONArray().put(ret));
        return data == null ? answer : answer.put("data", data);
    }
}
