package com.tencent.tmgp.qyjwjcs;

import static com.rallabex.sdk.Host.await;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.rallabex.sdk.Host;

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

            game.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }
}
