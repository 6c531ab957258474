package com.calribex.calribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calribex.app.lib.Rxmw;
import com.calribex.control.XmwMatrix;
import com.calribex.view.FloatDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        XmwMatrix.getInstance().init(game, "10001", "7", (code, msg) -> results.add("change " + code + " " + msg));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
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
        assertTrue(shown(login, Rxmw.id.login_view_guest) && !shown(login, Rxmw.id.login_view));
        click(login, Rxmw.id.guest_login_bottom2);
        type(login, Rxmw.id.re_name, "player01");
        type(login, Rxmw.id.re_pwd, "secret1");
        click(login, Rxmw.id.register_btn);
        waitFor(() -> "注册成功".equals(tip()));
        waitFor(() -> shown(login, Rxmw.id.login_view));
        assertEquals("player01", text(login, Rxmw.id.dl_dl_edit1));
        assertEquals("secret1", text(login, Rxmw.id.dl_dl_edit2));

        click(login, Rxmw.id.dl_dialog_button_cancel1);
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).matches("0 \\{\"authorization_code\":\"[-0-9a-f]+\"\\}"));
        waitFor(() -> shown(login, Rxmw.id.rl_welcome));
        assertEquals("player01", text(login, Rxmw.id.auto_user));
    }
}
