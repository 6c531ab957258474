package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the Sq platform (the pubapi host of com.dratalix.sdk.tools.SqRequest): init, login,
 * payinit, player/upgrade, over https only. Each post carries ?sign=md5(body + app key); the platform
 * knows the key of the app registered with it, the one the host app's manifest declares (SQ_APP_ID /
 * SQ_APP_KEY meta-data).
 * Answers {"errno":1,"msg":..,"data":..} computed from what was sent; any other errno carries the reason.
 */
final class SqApi {

    /** The platform's host; it serves https only. */
    static final String HOST = "pubapi.sdkplatform.example";

    private interface Handler {
        Object handle(JSONObject body) throws Exception;
    }

    private SqApi() {
    }

    static void register(StandInServer server) {
        final Map<String, String> devices = new ConcurrentHashMap<>(); // randomId -> oaid
        final Map<String, String> uids = new ConcurrentHashMap<>();    // randomId -> uid
        server.route("/api/init", signed(body -> {
            String randomId = body.getString("randomId");
            devices.put(randomId, body.optString("oaid"));
            return new JSONObject().put("randomId", randomId).put("oaid", devices.get(randomId));
        }));
        server.route("/api/login", signed(body -> {
            String randomId = body.getString("randomId");
            if (!devices.containsKey(randomId)) {
                return "设备未初始化";
            }
            String uid = uids.computeIfAbsent(randomId, id -> String.valueOf(100001 + uids.size()));
            return new JSONObject().put("uid", uid).put("token", UUID.randomUUID().toString());
        }));
        server.route("/api/payinit", signed(body -> {
            String uid = body.optString("userId");
            if (!uids.containsValue(uid)) {
                return "用户未登录";
            }
            double amount = body.optDouble("amount", 0);
            if (!(amount > 0)) {
                return "金额错误";
            }
            return new JSONObject().put("orderId", "SQ" + System.nanoTime()).put("userId", uid)
                    .put("amount", body.get("amount")).put("status", "unpaid");
        }));
        server.route("/api/player/upgrade", signed(body -> {
            String uid = body.optString("userId");
            if (!uids.containsValue(uid)) {
                return "用户未登录";
            }
            JSONObject role = new JSONObject(body.getString("userData"));
            return new JSONObject().put("userId", uid).put("sdkUserId", body.optString("sdkUserId"))
                    .put("roleId", role.getString("roleId")).put("type", role.getInt("_id"));
        }));
    }

    /** Checks the app and its sign, then answers the handler's data, or errno 0 with the reason it returns. */
    private static StandInServer.Route signed(Handler handler) {
        return request -> {
            JSONObject body = new JSONObject(request.body);
            String key = registeredApps().get(body.optString("packageId"));
            Object data;
            if (key == null) {
                data = "应用不存在";
            } else if (!md5(request.body + key).equals(request.param("sign"))) {
                data = "签名错误";
            } else {
                data = handler.handle(body);
            }
            JSONObject answer = data instanceof String
                    ? new JSONObject().put("errno", 0).put("msg", data)
                    : new JSONObject().put("errno", 1).put("msg", "ok").put("data", data);
            return StandInServer.Answer.json(200, answer.toString());
        };
    }

    /** The app id and key of the host app, from its manifest's meta-data. */
    private static Map<String, String> registeredApps() throws Exception {
        Map<String, String> meta = StandInServer.hostMetaData();
        Map<String, String> apps = new ConcurrentHashMap<>();
        apps.put(meta.get("SQ_APP_ID"), meta.get("SQ_APP_KEY"));
        return apps;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
