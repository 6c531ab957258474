package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Answer;
import standin.StandInServer.Request;

/**
 * Stand-in for the xmw servers (the hosts of com.calribex.data.XmwTimeData: ahost, ahostv3, ohost, the
 * bind-phone URL) and their SMS gateway: accounts by name, by one-key guest register and by phone with an
 * SMS code, the OAuth login that issues codes and tokens, password reset, phone binding, the user's home,
 * the game's config and service contacts, the device report, the game's gifts (list and draw of a gift
 * code), and the pay service's order check (api.paysdk.example), which finds no order paid. Answers
 * 200 + JSON, or a 4xx with {"error":..,"error_description":..}, computed from what was sent.
 */
public final class XmwApi {

    private static final class User {
        String name;
        String password;
        String mobile = "";
        boolean guest;
    }

    /** A gift of the game: its codes left, and the code each account drew. */
    private static final class Gift {
        final String id, title, howuse, content, time;
        final int all;
        int left;
        final Map<String, String> drawn = new ConcurrentHashMap<>();

        Gift(String id, String title, String howuse, String content, String time, int all, int left) {
            this.id = id;
            this.title = title;
            this.howuse = howuse;
            this.content = content;
            this.time = time;
            this.all = all;
            this.left = left;
        }
    }

    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, User> tokens = new ConcurrentHashMap<>();
    private static final Map<String, Gift> gifts = new LinkedHashMap<>();
    private static final Random random = new Random();

    /** What the platform holds for the game (/config, /contacts answer it); a test may change it. */
    public static final Map<String, String> settings = new ConcurrentHashMap<>();
    /** The device reports received, "account imei name platform". */
    public static final List<String> devices = new CopyOnWriteArrayList<>();
    /** The order serials the pay service was asked to check. */
    public static final List<String> verifies = new CopyOnWriteArrayList<>();

    private XmwApi() {
    }

    /** The code last sent by SMS to mobile and not used yet, or null. */
    public static String sms(String mobile) {
        return codes.get(mobile);
    }

    static void register(StandInServer server) {
        users.clear();
        codes.clear();
        tokens.clear();
        devices.clear();
        verifies.clear();
        settings.clear();
        settings.put("qq", "800012345");
        settings.put("bbs_link", "https://m.gameplatform.example/bbs");
        settings.put("buoy", "1");
        settings.put("changeuser", "1");
        settings.put("deny_xmbpay", "0");
        settings.put("real_name_auth", "0");
        settings.put("force_real_name_auth", "0");
        gifts.clear();
        gifts.put("1", new Gift("1", "新手礼包", "在游戏设置中输入礼包码兑换", "金币x1000，体力x50", "2030-12-31", 200, 100));
        gifts.put("2", new Gift("2", "至尊礼包", "在游戏设置中输入礼包码兑换", "钻石x100", "2030-12-31", 50, 0));
        server.route("/cards", r -> {
            User user = tokens.get(String.valueOf(r.param("access_token")));
            if (user == null) {
                return error(401, "access_token 无效");
            }
            JSONArray cards = new JSONArray();
            for (Gift gift : gifts.values()) {
                cards.put(new JSONObject().put("id", gift.id).put("title", gift.title).put("howuse", gift.howuse)
                        .put("content", gift.content).put("time", gift.time).put("all", String.valueOf(gift.all))
                        .put("resum", String.valueOf(gift.left)).put("is_draw", gift.drawn.containsKey(user.name) ? "1" : "0")
                        .put("url", "https://m.gameplatform.example/cards/" + gift.id + ".png"));
            }
            return ok(new JSONObject().put("cards", cards));
        });
        server.route("/cards/draw", XmwApi::draw);
        for (String id : gifts.keySet()) {
            server.route("/cards/" + id + ".png", r -> {
                // the gift's icon: a placeholder disc, each gift its own colour
                BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = icon.createGraphics();
                g.setColor(Color.getHSBColor(Integer.parseInt(id) * 0.3f, 0.7f, 0.85f));
                g.fillOval(4, 4, 40, 40);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(icon, "png", png);
                return new Answer(200, "image/png", png.toByteArray());
            });
        }
        server.route("/captcha_codes", XmwApi::captcha);
        server.route("/users", XmwApi::nameRegister);
        server.route("/users/guest", r -> {
            User user = new User();
            user.name = "guest" + (100000 + users.size());
            user.password = String.valueOf(10000000 + random.nextInt(90000000));
            user.guest = true;
            users.put(user.name, user);
            return ok(new JSONObject().put("username", user.name).put("password", user.password));
        });
        server.route("/users/mobile/register", r -> {
            Answer bad = checkCode(r);
            if (bad != null) {
                return bad;
            }
            if (r.param("password") == null || r.param("password").length() < 6) {
                return error(400, "密码不能少于6位");
            }
            User user = new User();
            user.name = "m" + r.param("mobile");
            user.password = r.param("password");
            user.mobile = r.param("mobile");
            users.put(user.name, user);
            return ok(new JSONObject().put("username", user.name).put("password", user.password));
        });
        server.route("/users/account/reset", r -> {
            Answer bad = checkCode(r);
            User user = find(r.param("mobile"));
            if (bad != null || user == null) {
                return bad != null ? bad : error(404, "该手机号未注册");
            }
            user.password = r.param("password");
            return ok(new JSONObject().put("username", user.name));
        });
        server.route("/users/mobile/bind", r -> {
            Answer bad = checkCode(r);
            User user = find(r.param("account"));
            if (bad != null || user == null) {
                return bad != null ? bad : error(404, "账号不存在");
            }
            user.mobile = r.param("mobile");
            return ok(new JSONObject().put("mobile", user.mobile));
        });
        server.route("/oauth2/authorize", r -> {
            User user = find(r.param("account"));
            if (r.param("client_id") == null || r.param("client_id").isEmpty()) {
                return error(400, "缺少 client_id");
            }
            if (user == null || !user.password.equals(r.param("password"))) {
                return error(401, "账号或密码错误");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            return ok(new JSONObject().put("authorization_code", UUID.randomUUID().toString())
                    .put("token", token).put("real_name_auth", "0"));
        });
        server.route("/users/home", r -> {
            User user = find(r.param("account"));
            if (user == null) {
                return error(404, "账号不存在");
            }
            return ok(new JSONObject().put("is_guest", user.guest ? "1" : "0")
                    .put("is_valid_mobile", user.mobile.isEmpty() ? "0" : "1").put("mobile", user.mobile)
                    .put("nickname", user.name).put("avatar", "").put("coin", "0"));
        });
        server.route("/config", r -> {
            User user = find(r.param("account"));
            if (user == null) {
                return error(404, "账号不存在");
            }
            JSONObject config = new JSONObject(settings);
            config.remove("qq");
            config.remove("bbs_link");
            return ok(config.put("has_set_pay_password", "0").put("required_pay_password", "0")
                    .put("small_amount", "100").put("weixin", new JSONObject().put("payment", "weixin_new")));
        });
        server.route("/contacts", r -> r.param("client_id") == null ? error(400, "缺少 client_id")
                : ok(new JSONObject().put("qq", settings.get("qq")).put("bbs_link", settings.get("bbs_link"))));
        server.route("/v2/orders/verify", r -> {
            verifies.add(r.param("serial"));
            return ok(new JSONObject().put("status", "unpaid"));
        });
        server.route("/devices", r -> {
            devices.add(r.param("account") + " " + r.param("imei") + " " + r.param("name") + " " + r.param("platform"));
            return ok(new JSONObject());
        });
    }

    /** Gives the token's account a code of gift id (the one it drew before, if any); none when all are drawn. */
    private static synchronized Answer draw(Request r) throws Exception {
        User user = tokens.get(String.valueOf(r.param("access_token")));
        Gift gift = gifts.get(String.valueOf(r.param("id")));
        if (user == null || gift == null) {
            return user == null ? error(401, "access_token 无效") : error(404, "礼包不存在");
        }
        String code = gift.drawn.get(user.name);
        if (code == null && gift.left > 0) {
            gift.left--;
            code = UUID.randomUUID().toString().substring(0, 12).toUpperCase();
            gift.drawn.put(user.name, code);
        }
        return ok(new JSONObject().put("cardpass", code == null ? "" : code));
    }

    /** Sends a 6-digit code to mobile: is_verified true (find password) needs the number registered, else free. */
    private static Answer captcha(Request r) throws Exception {
        String mobile = r.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return error(400, "手机号格式不正确");
        }
        boolean registered = find(mobile) != null;
        if ("true".equals(r.param("is_verified")) != registered) {
            return error(400, registered ? "该手机号已被使用" : "该手机号未注册");
        }
        codes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
        return ok(new JSONObject().put("mobile", mobile));
    }

    private static Answer nameRegister(Request r) throws Exception {
        String name = r.param("username");
        if (name == null || name.length() < 6 || r.param("password") == null || r.param("password").length() < 6) {
            return error(400, "用户名和密码不能少于6位");
        }
        if (find(name) != null) {
            return error(409, "用户名已存在");
        }
        User user = new User();
        user.name = name;
        user.password = r.param("password");
        users.put(name, user);
        return ok(new JSONObject().put("username", name));
    }

    /** The code sent to the request's mobile must match its captcha; a matched code is used up. */
    private static Answer checkCode(Request r) {
        String code = codes.get(String.valueOf(r.param("mobile")));
        if (code == null || !code.equals(r.param("captcha"))) {
            return error(400, "验证码错误");
        }
        codes.remove(r.param("mobile"));
        return null;
    }

    /** The user whose name or bound mobile is account. */
    private static User find(String account) {
        for (User user : users.values()) {
            if (user.name.equals(account) || user.mobile.equals(account)) {
                return user;
            }
        }
        return null;
    }

    private static Answer ok(JSONObject json) {
        return Answer.json(200, json.toString());
    }

    private static Answer error(int status, String description) {
        try {
            return Answer.json(status, new JSONObject().put("error", "invalid_request")
                    .put("error_description", description).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
