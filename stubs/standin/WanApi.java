package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the rallabex SDK server (Constants.API_BASE): each post carries ?sign=md5(body + channel key)
 * for a channel registered with it (the host app's wan_channel_id / wan_channel_key meta-data), passwords come
 * DES-encrypted with that key. Answers {"errno":1,"msg":..,"data":..}, errno 2 for a token it didn't issue, any
 * other errno with the reason, computed from what it was sent: the accounts it registered, the codes it texted,
 * the tokens it issued, and the game's settings in {@link Game}, which its operators (tests, the demo) set.
 */
public final class WanApi {

    public static final String BASE = "http://api.rallabex.example";

    /** The game's settings on the server. */
    public static final class Game {
        public volatile boolean visitorMode = true;   // 游客模式
        public volatile boolean antiAddiction = false; // 防沉迷
        public volatile int latestVersionCode = 1;    // 最新版本，高于客户端则提示更新
        public volatile boolean forceUpdate = false;  // 强制更新
        public volatile byte[] apk = new byte[0];     // 新版本安装包
        public volatile byte[] patch;                 // 热修复补丁，null 为无
        public volatile String notice = "";           // 公告
    }

    /** An account registered with the server. */
    public static final class Account {
        public final int uid;
        public volatile String username;
        public volatile String password;
        public volatile String phone = "";
        public volatile boolean visitor;
        public volatile String device;

        Account(int uid) {
            this.uid = uid;
        }
    }

    private interface Handler {
        Object handle(JSONObject body) throws Exception;
    }

    private interface AuthedHandler {
        Object handle(JSONObject body, Account account) throws Exception;
    }

    private static final Object TOKEN_INVALID = new Object();
    private static volatile WanApi current;

    public final Game game = new Game();
    public final List<Account> accounts = new CopyOnWriteArrayList<>();
    /** The texts sent: phone to the last code. */
    public final Map<String, String> texts = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, Account> rememberTokens = new ConcurrentHashMap<>();
    private final Map<String, String> channels = new ConcurrentHashMap<>();

    private WanApi() {
    }

    /** The API of the server started last. */
    public static WanApi current() {
        return current;
    }

    static void register(StandInServer server) throws Exception {
        WanApi api = new WanApi();
        Map<String, String> meta = StandInServer.hostMetaData();
        api.channels.put(meta.get("wan_channel_id"), meta.get("wan_channel_key"));
        api.routes(server);
        current = api;
    }

    private void routes(StandInServer server) {
        server.route("/download/game.apk", request -> new StandInServer.Answer(200, "application/vnd.android.package-archive", game.apk));
        server.route("/download/patch.dex", request -> game.patch == null
                ? StandInServer.Answer.json(404, "{}") : new StandInServer.Answer(200, "application/octet-stream", game.patch));
        route(server, "/game/fix", body -> new JSONObject().put("is_fix", game.patch == null ? "0" : "1")
                .put("file_url", game.patch == null ? "" : BASE + "/download/patch.dex"));
        route(server, "/game/init", body -> {
            boolean visitorUsed = false;
            for (Account account : accounts) {
                visitorUsed |= account.visitor && body.optString("random_id").equals(account.device);
            }
            int update = game.latestVersionCode > body.optInt("game_version_code") ? (game.forceUpdate ? 2 : 1) : 0;
            return new JSONObject()
                    .put("is_visitor_mode", game.visitorMode && !visitorUsed ? "abc" : "0")
                    .put("is_anti", game.antiAddiction ? "abc" : "0")
                    .put("force_read", "0")
                    .put("update", update)
                    .put("update_version", game.latestVersionCode)
                    .put("update_url", BASE + "/download/game.apk")
                    .put("update_notice", update == 0 ? "" : "发现新版本 " + game.latestVersionCode)
                    .put("notice_msg", game.notice)
                    .put("show_win", 1)
                    .put("upload_interval_time", "5")
                    .put("h5_center_url", BASE + "/h5/center")
                    .put("agreement_url", BASE + "/h5/agreement");
        });
        route(server, "/passuser/deviceuser", body -> {
            JSONArray names = new JSONArray();
            JSONArray phones = new JSONArray();
            JSONArray visitors = new JSONArray();
            for (Account account : accounts) {
                if (body.optString("random_id").equals(account.device)) {
                    (account.visitor ? visitors : names).put(account.username);
                    if (!account.phone.isEmpty()) {
                        phones.put(account.phone);
                    }
                }
            }
            return new JSONObject().put("accounts_list", names).put("phones_list", phones).put("visitor_list", visitors);
        });
    }

    /** A signed route: the body's channel (or the token's) must be registered and the sign must match. */
    private void route(StandInServer server, String path, Handler handler) {
        server.route(path, request -> {
            JSONObject body = request.body.isEmpty() ? new JSONObject() : new JSONObject(request.body);
            String key = channels.get(body.optString("channel_ad_id", channels.keySet().iterator().next()));
            Object data;
            if (key == null) {
                data = "渠道不存在";
            } else if (!md5(request.body + key).equals(request.param("sign"))) {
                data = "签名错误";
            } else {
                data = handler.handle(body);
            }
            JSONObject answer = data == TOKEN_INVALID ? new JSONObject().put("errno", 2).put("msg", "token invalid")
                    : data instanceof String ? new JSONObject().put("errno", 0).put("msg", data)
                    : new JSONObject().put("errno", 1).put("msg", "ok").put("data", data);
            return StandInServer.Answer.json(200, answer.toString());
        });
    }

    /** A signed route for a logged-in user: an unknown token answers errno 2. */
    private void authed(StandInServer server, String path, AuthedHandler handler) {
        route(server, path, body -> {
            Account account = tokens.get(body.optString("token"));
            return account == null ? TOKEN_INVALID : handler.handle(body, account);
        });
    }

    /** Adds an account as its operators would (for a test's or the demo's set-up). */
    public Account addAccount(String username, String password, String phone) {
        Account account = new Account(100000 + accounts.size() + 1);
        account.username = username;
        account.password = password;
        account.phone = phone;
        accounts.add(account);
        return account;
    }

    public Account account(String usernameOrPhone) {
        for (Account account : accounts) {
            if (usernameOrPhone.equals(account.username) || usernameOrPhone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    String decrypt(String encrypted) throws Exception {
        String key = channels.values().iterator().next();
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(String.format("%-8s", key).getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
