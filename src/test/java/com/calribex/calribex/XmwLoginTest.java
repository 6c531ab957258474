package com.calribex.calribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calribex.app.lib.R;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.control.XmwMatrix;
import com.calribex.view.FloatDialog;
import com.rallabex.sdk.Host;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;
import standin.XmwApi;

@RunWith(RobolectricTestRunner.class)
public class XmwLoginTest {

    private StandInServer server;
    private Activity game;
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        game = startGame(results);
    }

    /** The game's part: storage and permission, its Activity, XmwMatrix.init noting account switches in results. */
    static Activity startGame(List<String> results) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        XmwMatrix.getInstance().init(game, "10001", "7", (code, msg) -> results.add("change " + code + " " + msg));
        return game;
    }

    @After
    public void tearDown() throws Exception {
        Host.settle(AsyncHttpConnection.class);
        server.stop();
        forgetFloat();
    }

    /** The float button is one per process: the next test's game gets its own. */
    static void forgetFloat() throws Exception {
        Field instance = FloatDialog.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Opens the login screen the way a game does and returns it. */
    private XmwLoginActivity openLogin() {
        XmwMatrix.getInstance().invokeLogin(game, false, 1, (code, msg) -> results.add(code + " " + msg));
        Intent intent = shadowOf(game).getNextStartedActivity();
        XmwLoginActivity login = Robolectric.buildActivity(XmwLoginActivity.class, intent).setup().get();
        idle();
        return login;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks after the screen's 1 s repeat-click guard. */
    static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String tip() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Polls up to 15 s, running the main looper between polls (the SDK's requests answer on it). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void nameRegisterThenLoginAndBindPhone() throws Exception {
        XmwLoginActivity login = openLogin();
        assertTrue(shown(login, R.id.login_view_guest) && !shown(login, R.id.login_view));
        click(login, R.id.guest_login_bottom2);
        type(login, R.id.re_name, "player01");
        type(login, R.id.re_pwd, "secret1");
        click(login, R.id.register_btn);
        waitFor(() -> "注册成功".equals(tip()));
        waitFor(() -> shown(login, R.id.login_view));
        assertEquals("player01", text(login, R.id.dl_dl_edit1));
        assertEquals("secret1", text(login, R.id.dl_dl_edit2));

        click(login, R.id.dl_dialog_button_cancel1);
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).matches("0 \\{\"authorization_code\":\"[-0-9a-f]+\"\\}"));
        waitFor(() -> shown(login, R.id.rl_welcome));
        assertEquals("player01", text(login, R.id.auto_user));
        waitFor(() -> !XmwApi.devices.isEmpty());
        assertTrue(XmwApi.devices.get(0), XmwApi.devices.get(0).matches("player01 .* " + Build.MODEL + " android " + Build.VERSION.RELEASE));

        // no phone bound: the prompt opens the bind page, which binds with an SMS code
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到您未绑定手机号，是否前往绑定？", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        assertEquals("0", bindIntent.getStringExtra("type"));
        CommentActivity bind = Robolectric.buildActivity(CommentActivity.class, bindIntent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) bind.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("13800001111");
        form.getChildAt(2).performClick();
        waitFor(() -> XmwApi.sms("13800001111") != null);
        ((EditText) form.getChildAt(1)).setText(XmwApi.sms("13800001111"));
        form.getChildAt(3).performClick();
        waitFor(bind::isFinishing);
        assertEquals(12, shadowOf(bind).getResultCode());

        shadowOf(login).receiveResult(bindIntent, 12, null);
        idle();
        assertTrue(login.isFinishing());
        assertTrue(FloatDialog.getInstance(game).isShowing());
        assertEquals(1, results.size());
    }

    @Test
    public void oneKeyGuestIsSavedLoggedInAndOfferedTheUpgrade() throws Exception {
        // another game on the device already made the accounts' folder
        File dir = new File(Environment.getExternalStorageDirectory(), "xmwanuser");
        assertTrue(dir.mkdirs());
        XmwLoginActivity login = openLogin();
        click(login, R.id.onekey);
        waitFor(() -> !results.isEmpty());
        String name = text(login, R.id.dl_dl_edit1);
        String pass = text(login, R.id.dl_dl_edit2);
        assertTrue(name, name.startsWith("guest"));
        assertTrue(results.get(0).startsWith("0 {\"authorization_code\""));
        // the name and password go to the game's own folder, not the shared one other apps read
        assertTrue(!new File(dir, name).exists());
        assertEquals(name + pass, new String(Files.readAllBytes(new File(login.getFilesDir(), "xmwanuser/" + name).toPath()), "UTF-8"));
        File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "xmw_" + name + ".png");
        assertTrue(shot.length() > 0);
        String saved = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "xmwname").toPath()), "UTF-8");
        assertEquals(name, new JSONObject(saved).getString("name"));
        // the account list on the SD card holds no password: it stays in the game's own settings
        assertTrue(saved, !saved.contains(pass));
        assertEquals(pass, login.getSharedPreferences("xmwname", Context.MODE_PRIVATE).getString(name, null));

        // a guest is offered the upgrade instead of the welcome
        waitFor(() -> shown(login, R.id.rl_update_user));
        assertTrue(!shown(login, R.id.rl_welcome));
        click(login, R.id.rl_update_user);
        Intent upgrade = shadowOf(login).getNextStartedActivity();
        assertEquals(UpdataUserActivity.class.getName(), upgrade.getComponent().getClassName());
        assertTrue(login.isFinishing());
        WebView page = (WebView) ((ViewGroup) Robolectric.buildActivity(UpdataUserActivity.class, upgrade).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://m.gameplatform.example/sdk/v1/users/upgrade?access_token="));
    }

    /** Registers 13900002222 with its SMS code on the phone page and returns to the filled login page. */
    private XmwLoginActivity phoneRegister() throws Exception {
        XmwLoginActivity login = openLogin();
        click(login, R.id.guest_login_bottom1);
        type(login, R.id.rephone_number, "13900002222");
        click(login, R.id.rephone_send);
        waitFor(() -> "验证码请求发送成功".equals(tip()));
        type(login, R.id.rephone_code, XmwApi.sms("13900002222"));
        type(login, R.id.rephone_pw, "secret2");
        click(login, R.id.rephone_btn);
        waitFor(() -> shown(login, R.id.login_view));
        return login;
    }

    @Test
    public void phoneRegisterLoginRealNamePromptAndNextStart() throws Exception {
        XmwApi.settings.put("real_name_auth", "1");
        XmwLoginActivity login = phoneRegister();
        // the send button counts down a minute before it can resend
        assertTrue(text(login, R.id.rephone_send).matches("5\\d秒"));
        assertTrue(!login.findViewById(R.id.rephone_send).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(login, R.id.rephone_send));
        assertEquals("m13900002222", text(login, R.id.dl_dl_edit1));

        click(login, R.id.dl_dialog_button_cancel1);
        waitFor(() -> shown(login, R.id.rl_welcome));
        assertTrue(results.get(0).startsWith("0 {\"authorization_code\""));
        AlertDialog realName = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("实名认证提示", shadowOf(realName).getTitle().toString());
        assertEquals("立即实名", realName.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        realName.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent auth = shadowOf(login).getNextStartedActivity();
        assertTrue(auth.getStringExtra("url").startsWith("https://"));
        assertTrue(auth.getStringExtra("url").contains("access_token=m13900002222_"));

        // bound phone: the welcome closes after 2 s, the float button shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(login.isFinishing());
        assertTrue(FloatDialog.getInstance(game).isShowing());

        // the next start logs the saved account in by itself
        XmwLoginActivity again = openLogin();
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("0 {\"authorization_code\""));
        assertEquals("m13900002222", text(again, R.id.dl_dl_edit1));
    }

    @Test
    public void findPasswordByPhoneAndHelp() throws Exception {
        XmwLoginActivity login = phoneRegister();
        click(login, R.id.userlogin_bottom3);
        click(login, R.id.xmw_help);
        assertTrue(shown(login, R.id.xmwhelp_view));
        assertEquals("客服QQ:800012345", text(login, R.id.xmw_helptencentnum));
        click(login, R.id.xmw_helptencentnum);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", shadowOf(login).getNextStartedActivity().getDataString());
        click(login, R.id.help_back);

        click(login, R.id.userlogin_bottom3);
        click(login, R.id.xmw_phonefind);
        type(login, R.id.xmw_phone, "13900002222");
        click(login, R.id.cre_getcode);
        waitFor(() -> XmwApi.sms("13900002222") != null);
        type(login, R.id.get_code, XmwApi.sms("13900002222"));
        type(login, R.id.find_pwd, "newpass3");
        click(login, R.id.find_pwd_btn);
        waitFor(() -> shown(login, R.id.login_view));
        assertEquals("13900002222", text(login, R.id.dl_dl_edit1));
        assertEquals("newpass3", text(login, R.id.dl_dl_edit2));
        click(login, R.id.dl_dialog_button_cancel1);
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("0 {\"authorization_code\""));
    }

    @Test
    public void switchAccountFromTheWelcome() throws Exception {
        XmwLoginActivity login = phoneRegister();
        click(login, R.id.dl_dialog_button_cancel1);
        waitFor(() -> shown(login, R.id.rl_welcome));
        click(login, R.id.show_welcome_cnum);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("change 1 切换账号", results.get(results.size() - 1));
        assertTrue(login.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!FloatDialog.getInstance(game).isShowing());

        // the next start shows the account on the login page and does not log it in
        XmwLoginActivity again = openLogin();
        assertTrue(shown(again, R.id.login_view));
        assertEquals("m13900002222", text(again, R.id.dl_dl_edit1));
        assertEquals("secret2", text(again, R.id.dl_dl_edit2));
        assertEquals(2, results.size());
    }

    @Test
    public void accountListSelectDeleteKeptAndClose() throws Exception {
        Files.write(new File(Environment.getExternalStorageDirectory(), "xmwname").toPath(), ("{\"name\":\"\",\"pass\":\"\",\"lists\":"
                + "\"[{\\\"name\\\":\\\"player01\\\",\\\"pass\\\":\\\"pass01\\\"},{\\\"name\\\":\\\"player02\\\",\\\"pass\\\":\\\"pass02\\\"}]\"}").getBytes("UTF-8"));
        XmwLoginActivity login = openLogin();
        assertTrue(shown(login, R.id.login_view));
        assertEquals("player02", text(login, R.id.dl_dl_edit1));
        click(login, R.id.more_dl);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.account_options_list);
        assertEquals(2, list.getAdapter().getCount());
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).performClick();
        idle();
        assertEquals("player01", text(login, R.id.dl_dl_edit1));
        assertEquals("pass01", text(login, R.id.dl_dl_edit2));
        assertEquals("player01", list.getAdapter().getItem(1));
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());

        click(login, R.id.login_close);
        assertEquals("99 ", results.get(0));
        assertTrue(login.isFinishing());

        // kept for the next start, which logs player01 in: the stand-in does not know it
        XmwLoginActivity again = openLogin();
        waitFor(() -> ("登录失败\n账号或密码错误").equals(tip()));
        assertTrue(shown(again, R.id.login_view));
        click(again, R.id.more_dl);
        ListView kept = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.account_options_list);
        assertEquals(Arrays.asList("player01"), Arrays.asList(kept.getAdapter().getItem(0)));
        assertEquals(1, kept.getAdapter().getCount());
    }

    @Test
    public void fieldRulesAndRefusals() throws Exception {
        XmwLoginActivity login = openLogin();
        click(login, R.id.hasAccount);
        String[][] logins = {{"", "", "用户名不能为空!"}, {"abc", "", "用户名不能少于6位!"},
                {"player09", "", "密码不能为空!"}, {"player09", "123", "密码不能少于6位!"}};
        for (String[] rule : logins) {
            type(login, R.id.dl_dl_edit1, rule[0]);
            type(login, R.id.dl_dl_edit2, rule[1]);
            click(login, R.id.dl_dialog_button_cancel1);
            assertEquals(rule[2], tip());
        }
        type(login, R.id.dl_dl_edit2, "123456");
        click(login, R.id.dl_dialog_button_cancel1);
        waitFor(() -> "登录失败\n账号或密码错误".equals(tip()));
        assertTrue(shown(login, R.id.login_view));

        click(login, R.id.userlogin_bottom1);
        type(login, R.id.rephone_number, "1390000");
        click(login, R.id.rephone_send);
        assertEquals("请输入正确的手机号码", tip());
        type(login, R.id.rephone_number, "");
        click(login, R.id.rephone_btn);
        assertEquals("手机号不能为空", tip());
        type(login, R.id.rephone_number, "13900002222");
        click(login, R.id.rephone_btn);
        assertEquals("验证码不能为空", tip());
        type(login, R.id.rephone_code, "000000");
        type(login, R.id.rephone_pw, "secret2");
        click(login, R.id.rephone_btn);
        waitFor(() -> "验证码错误".equals(tip()));

        click(login, R.id.register_phone_bottom_2);
        click(login, R.id.userlogin_bottom3);
        click(login, R.id.xmw_phonefind);
        String[][] finds = {{"123", "", "请输入正确的电话号码"}, {"13700003333", "", "密码不能为空!"},
                {"13700003333", "123", "密码不能少于6位!"}};
        for (String[] rule : finds) {
            type(login, R.id.xmw_phone, rule[0]);
            type(login, R.id.find_pwd, rule[1]);
            click(login, R.id.find_pwd_btn);
            assertEquals(rule[2], tip());
        }
        click(login, R.id.cre_getcode);
        waitFor(() -> "该手机号未注册".equals(tip()));
    }

    @Test
    public void noConnectionAndTimeout() throws Exception {
        XmwLoginActivity login = openLogin();
        click(login, R.id.hasAccount);
        type(login, R.id.dl_dl_edit1, "player09");
        type(login, R.id.dl_dl_edit2, "123456");
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String proxyPort = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        click(login, R.id.dl_dialog_button_cancel1);
        waitFor(() -> "网络连接失败".equals(tip()));
        assertTrue(shown(login, R.id.login_view));

        System.setProperty("https.proxyPort", proxyPort);
        server.route("/oauth2/authorize", r -> {
            Thread.sleep(12000);
            return StandInServer.Answer.json(200, "{}");
        });
        click(login, R.id.dl_dialog_button_cancel1);
        waitFor(() -> "登录超时!".equals(tip()));
        assertTrue(shown(login, R.id.login_view));
        assertTrue(results.isEmpty());
    }
}
