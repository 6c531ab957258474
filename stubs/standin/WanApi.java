package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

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

    public static final String BASE = "https://api.rallabex.example";

    /** The game's settings on the server. */
    public static final class Game {
        public volatile boolean visitorMode = true;   // 游客模式
        public volatile boolean antiAddiction = false; // 防沉迷
        public volatile int latestVersionCode = 1;    // 最新版本，高于客户端则提示更新
        public volatile boolean forceUpdate = false;  // 强制更新
        public volatile byte[] apk = new byte[0];     // 新版本安装包
        public volatile byte[] patch;                 // 热修复补丁，null 为无
        public volatile String notice = "";           // 公告
        public volatile int identifyAsk = 1;          // 实名询问：1 不询问，2 询问，3 强制
        public volatile String identifyAskFirst = ""; // 首次登录的实名询问，空则按 identifyAsk
        public volatile boolean forbidTime = false;   // 现在是未成年人禁止游戏的时段
        public volatile boolean forceOffline = false; // 在线的未成年人时长已满，心跳时强制下线
        public volatile boolean showFloat = true;     // 显示悬浮球
        public volatile String qqGroup = "";          // 悬浮球Q群链接，空则不显示
        public final Map<String, Long> newsTimes = new ConcurrentHashMap<>(); // 各菜单最新内容的时间，如 last_gift_time
        public volatile int minorPayLimit = 50;       // 防沉迷：未成年人（未实名按未成年）单笔充值上限（元）
        public volatile int reportPercent = 100;      // 支付金额上报投放渠道的比例，0 不上报
        public final Map<String, String> payWays = new LinkedHashMap<>(); // 提供的支付方式：pay_type → pay_name

        {
            String[] ways = {"alipay", "支付宝", "wxgfpay", "微信支付", "wftpay", "微信(威富通)", "xcxpay", "微信小程序",
                    "yeepay", "易宝支付", "zwxpay", "微信H5", "chinapay", "银联在线", "chalipay", "支付宝H5",
                    "unionpay", "银联支付", "xzfpay", "微信扫码"};
            for (int i = 0; i < ways.length; i += 2) {
                payWays.put(ways[i], ways[i + 1]);
            }
        }
    }

    /** An account registered with the server. */
    public static final class Account {
        public final int uid;
        public volatile String username;
        public volatile String password;
        public volatile String phone = "";
        public volatile boolean visitor;
        public volatile String device;
        public volatile boolean payUser;
        public volatile String trueName = "";
        public volatile String idCard = "";
        volatile int loginType;
        /** The role reports received: "create|enter|upgrade role_id role_level". */
        public final List<String> roleReports = new CopyOnWriteArrayList<>();

        Account(int uid) {
            this.uid = uid;
        }

        /** The orders it placed (unpaid: no payment service reaches this server). */
        public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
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
        loginRoutes(server);
        antiAddictionRoutes(server);
        floatRoutes(server);
        payRoutes(server);
        roleRoutes(server);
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
                    .put("show_win", game.showFloat ? 1 : 0)
                    .put("upload_interval_time", "5")
                    .put("h5_center_url", BASE + "/h5/center")
                    .put("h5_red_url", BASE + "/h5/redbag")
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

    private void loginRoutes(StandInServer server) {
        route(server, "/passuser/register", body -> {
            String username = body.getString("username");
            if (account(username) != null) {
                return "用户名已存在";
            }
            Account account = addAccount(username, decrypt(body.getString("password")), "");
            account.device = body.optString("random_id");
            return login(account, 1, true);
        });
        route(server, "/passuser/login", body -> {
            Account account = account(body.getString("username"));
            if (account == null || !account.username.equals(body.getString("username"))) {
                return "账号不存在";
            }
            return account.password.equals(decrypt(body.getString("password"))) ? login(account, 1, false) : "密码错误";
        });
        route(server, "/passphone/pwdlogin", body -> {
            Account account = account(body.getString("phone"));
            if (account == null || !account.phone.equals(body.getString("phone"))) {
                return "该手机号未注册";
            }
            return account.password.equals(decrypt(body.getString("password"))) ? login(account, 2, false) : "密码错误";
        });
        route(server, "/passphone/getcode", body -> text(body.getString("phone")));
        route(server, "/passuser/smsnologin", body -> {
            Account account = account(body.getString("phone"));
            return account == null || !account.phone.equals(body.getString("phone")) ? "该手机号未绑定账号" : text(body.getString("phone"));
        });
        route(server, "/passphone/codelogin", body -> {
            String phone = body.getString("phone");
            if (!checkText(phone, body.getString("code"))) {
                return "验证码错误";
            }
            Account account = account(phone);
            boolean isNew = account == null;
            if (isNew) {
                account = addAccount(phone, "", phone);
                account.device = body.optString("random_id");
            }
            return login(account, 3, isNew);
        });
        route(server, "/passuser/resetpassnologin", body -> {
            String phone = body.getString("phone");
            Account account = account(phone);
            if (account == null || !checkText(phone, body.getString("sms_code"))) {
                return "验证码错误";
            }
            account.password = decrypt(body.getString("new_password"));
            return new JSONObject().put("phone", phone);
        });
        route(server, "/passphone/autologin", body -> {
            Account account = rememberTokens.get(body.getString("remember_token"));
            return account == null ? TOKEN_INVALID : login(account, account.loginType, false);
        });
        route(server, "/passvisitor/login", body -> {
            Account account = addAccount("yk" + (accounts.size() + 1) + body.optString("random_id").hashCode() % 1000, UUID.randomUUID().toString().substring(0, 8), "");
            account.visitor = true;
            account.device = body.optString("random_id");
            return login(account, 4, true).put("username", account.username).put("password", account.password);
        });
    }

    private void antiAddictionRoutes(StandInServer server) {
        authed(server, "/passuser/sms", (body, account) -> {
            Account bound = account(body.getString("phone"));
            return bound != null && bound != account ? "该手机号已被绑定" : text(body.getString("phone"));
        });
        authed(server, "/passuser/setphone", (body, account) -> {
            if (!checkText(body.getString("phone"), body.getString("sms_code"))) {
                return "验证码错误";
            }
            account.phone = body.getString("phone");
            return new JSONObject().put("phone", account.phone);
        });
        authed(server, "/passuser/setidcardandturn", (body, account) -> {
            String idCard = body.getString("id_card");
            if (!isIdCard(idCard)) {
                return "身份证号码有误";
            }
            account.trueName = body.getString("true_name");
            account.idCard = idCard;
            account.visitor = false;
            return new JSONObject().put("identify_status", 1);
        });
        authed(server, "/fcm/usermessage", (body, account) -> {
            boolean adult = isAdult(account);
            return new JSONObject().put("is_adult", adult ? "abc" : "0")
                    .put("forbid_time", !adult && game.forbidTime ? "abc" : "0")
                    .put("tips_offline", "根据防沉迷规定，未成年人当前时段不能进入游戏");
        });
        authed(server, "/fcm/loginheart", (body, account) -> {
            boolean offline = !isAdult(account) && (game.forbidTime || game.forceOffline);
            return new JSONObject().put("force_offline", offline ? "abc" : "0")
                    .put("tips_offline", "您今日的游戏时长已满，请注意休息");
        });
    }

    /** The float ball's menu and the web user centre. */
    private void floatRoutes(StandInServer server) {
        authed(server, "/personal/message", (body, account) -> {
            JSONObject data = new JSONObject()
                    .put("h5_center_url", BASE + "/h5/center")
                    .put("service_mqq", game.qqGroup);
            for (String page : new String[]{"gift", "game", "service", "mymess", "realname"}) {
                data.put("h5_" + page + "_url", BASE + "/h5/" + page + "?uid=" + account.uid);
            }
            for (Map.Entry<String, Long> news : game.newsTimes.entrySet()) {
                data.put(news.getKey(), String.valueOf(news.getValue()));
            }
            return data;
        });
    }

    /** Pay: the real-name and limit checks, the pay ways, orders, the purchase report. */
    private void payRoutes(StandInServer server) {
        BiFunction<String, String, JSONObject> order = (field, value) -> {
            JSONObject found = null;
            for (Account account : accounts) {
                for (JSONObject placed : account.orders) {
                    found = value.equals(placed.optString(field)) ? placed : found;
                }
            }
            return found;
        };
        authed(server, "/pay/fcm/identify", (body, account) -> new JSONObject()
                .put("identify_ask", account.idCard.isEmpty() ? String.valueOf(game.identifyAsk) : "1")
                .put("identify_msg", "根据国家规定，请实名认证后再继续支付"));
        authed(server, "/fcm/canpay", (body, account) -> game.antiAddiction && !isAdult(account)
                && body.getInt("money") > game.minorPayLimit
                ? "根据防沉迷规定，未成年人单笔充值不能超过" + game.minorPayLimit + "元" : new JSONObject());
        authed(server, "/pay/paylist", (body, account) -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> way : game.payWays.entrySet()) {
                if (body.getJSONArray("my_type_list").toString().contains('"' + way.getKey() + '"')) {
                    list.put(new JSONObject().put("pay_type", way.getKey()).put("pay_name", way.getValue()));
                }
            }
            return new JSONObject().put("pay_list", list);
        });
        authed(server, "/pay/payinit", (body, account) -> {
            String type = body.getString("pay_type");
            int money = body.getInt("money");
            if (!game.payWays.containsKey(type) || money <= 0) {
                return money <= 0 ? "支付金额有误" : "不支持的支付方式";
            }
            String id = account.uid + "" + System.nanoTime();
            String page = BASE + "/pay/page?order_id=" + id;
            String token = md5(id + type);
            JSONObject placed = new JSONObject().put("order_id", id).put("money", money).put("pay_type", type)
                    .put("extra_info", body.optString("extra_info")).put("role_name", body.optString("role_name"))
                    .put("server_id", body.optString("server_id"));
            switch (type) {
                case "alipay":
                    String content = "out_trade_no=" + id + "&total_amount=" + money;
                    placed.put("alipay_content", content).put("alipay_sign", md5(content + channels.values().iterator().next()));
                    break;
                case "wftpay":
                    placed.put("wft_token_id", token);
                    break;
                case "xcxpay":
                    placed.put("xcx_token_id", token).put("xcx_app_id", "wx" + md5(type).substring(0, 16))
                            .put("xcx_min_program_id", "gh_" + token.substring(0, 12));
                    break;
                case "zwxpay":
                    placed.put("zwx_prepay_id", token).put("zwx_prepay_url", page);
                    break;
                case "wxgfpay":
                    placed.put("wxgfurl", page).put("domainurl", BASE);
                    break;
                case "unionpay":
                    placed.put("unionpay_url", page).put("unionpay_params", "order_id=" + id + "&txnAmt=" + money * 100);
                    break;
                default:
                    placed.put(type.equals("yeepay") ? "yeepay_url" : type.equals("xzfpay") ? "xzfurl" : "pay_url", page);
            }
            account.orders.add(placed);
            return placed;
        });
        server.route("/pay/page", request -> {
            JSONObject placed = order.apply("order_id", request.param("order_id"));
            String html = placed == null ? "订单不存在" : "订单 " + placed.getString("order_id") + " ¥" + placed.getInt("money")
                    + " 未支付 <button onclick=\"wanSdk.H5GameMutually('payFail','{&quot;msg&quot;:&quot;未支付&quot;}')\">返回</button>";
            return new StandInServer.Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        route(server, "/game/checksdkreport", body -> {
            JSONObject placed = order.apply("extra_info", body.optString("order_id"));
            int money = placed == null ? 0 : placed.getInt("money") * game.reportPercent / 100;
            return new JSONObject().put("need_sdk_report", money > 0 ? 1 : 0).put("report_money", money);
        });
    }

    /** Role reports. */
    private void roleRoutes(StandInServer server) {
        String[][] reports = {{"/user/creategamerole", "create"}, {"/user/gameenter", "enter"}, {"/red/gameupgrade", "upgrade"}};
        for (String[] report : reports) {
            authed(server, report[0], (body, account) -> {
                account.roleReports.add(report[1] + " " + body.optString("role_id") + " " + body.optString("role_level"));
                return new JSONObject().put("role_id", body.optString("role_id"));
            });
        }
    }

    /** 18 digits, the last a check digit (X for 10). */
    private static boolean isIdCard(String id) {
        if (!id.matches("[1-9][0-9]{16}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** 18 or older by the birth date in the id card (none: not known to be). */
    private static boolean isAdult(Account account) {
        return !account.idCard.isEmpty() && !LocalDate.parse(account.idCard.substring(6, 14),
                DateTimeFormatter.BASIC_ISO_DATE).plusYears(18).isAfter(LocalDate.now());
    }

    /** Texts a new 6-digit code to the phone. */
    private JSONObject text(String phone) throws Exception {
        texts.put(phone, String.format("%06d", (int) (Math.random() * 1000000)));
        return new JSONObject().put("phone", phone);
    }

    private boolean checkText(String phone, String code) {
        return code.equals(texts.get(phone)) && texts.remove(phone) != null;
    }

    /** Issues the tokens of a login: token for requests, remember_token for the next auto login. */
    private JSONObject login(Account account, int loginType, boolean isNew) throws Exception {
        String token = UUID.randomUUID().toString();
        String rememberToken = UUID.randomUUID().toString();
        tokens.put(token, account);
        rememberTokens.put(rememberToken, account);
        account.loginType = loginType;
        long tstamp = System.currentTimeMillis() / 1000;
        return new JSONObject()
                .put("userid", account.uid)
                .put("token", token)
                .put("remember_token", rememberToken)
                .put("tstamp", tstamp)
                .put("sign", md5(account.uid + "" + tstamp + channels.values().iterator().next()))
                .put("is_new_user", isNew ? 1 : 0)
                .put("login_type", loginType)
                .put("phone", account.phone)
                .put("is_pay_user", account.payUser ? 1 : 0)
                .put("visitor_account", account.visitor ? "1" : "0")
                .put("identify_status", account.idCard.isEmpty() ? 0 : 1)
                .put("identify_ask", account.idCard.isEmpty() ? game.identifyAsk : 1)
                .put("identify_ask_first", account.idCard.isEmpty() ? game.identifyAskFirst : "")
                .put("true_name", account.trueName)
                .put("id_card", account.idCard);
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
