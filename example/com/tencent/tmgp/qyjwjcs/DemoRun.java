package com.tencent.tmgp.qyjwjcs;

import static com.rallabex.sdk.Host.await;
import static com.rallabex.sdk.Host.click;
import static com.rallabex.sdk.Host.page;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.rallabex.sdk.Host;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.ui.activity.WanLoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.WanApi;

/**
 * Starts the demo game in Robolectric against the stand-in server, plays it through the SDK's jobs,
 * prints each callback the game gets and saves a PNG of each SDK screen under target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoRun {

    private static final File SHOTS = new File("target/example");

    static void shot(String name, View view) throws Exception {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        SHOTS.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(SHOTS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[demo] screen saved: target/example/" + name + ".png");
    }

    static void shot(String name, Activity activity) throws Exception {
        shot(name, activity.getWindow().getDecorView());
    }

    static void shot(String name, Dialog dialog) throws Exception {
        shot(name, dialog.getWindow().getDecorView());
    }

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        WanApi api = WanApi.current();
        api.game.notice = "欢迎来到演示游戏，首充双倍！";
        try {
            ActivityController<DemoGameActivity> game = Host.startGame();
            DemoGameActivity demo = game.get();
            await(() -> demo.calls.contains("init success"));
            shot("init-notice", ShadowDialog.getLatestDialog());

            // login: each page of the login screen, then the player plays as a visitor
            demo.login();
            WanLoginActivity login = Host.open(demo, WanLoginActivity.class);
            shot("login-visitor", login);
            String[][] pages = {{"wan_tv_account_login", "login-account"}, {"wan_tv_register", "login-register"},
                    {"wan_img_logo", null}, {"wan_tv_phone_login", "login-phone"}, {"wan_tv_code_login", "login-code"},
                    {"wan_img_logo", null}, {"wan_tv_forget_password", "login-password-get-back"}};
            for (String[] page : pages) {
                click(page(login), page[0]);
                if (page[1] != null) {
                    shot(page[1], login);
                }
            }
            LoginViewManager.getInstance().showVisitorLogin();
            click(page(login), "wan_tv_theme_big_btn");
            await(() -> demo.calls.stream().anyMatch(call -> call.startsWith("login success")));

        } finally {
            Host.closeAll();
            server.stop();
        }
    }
}
