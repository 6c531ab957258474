package com.rallabex.sdk.base.impl;

import static com.rallabex.sdk.Host.await;
import static com.rallabex.sdk.Host.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.rallabex.sdk.GameTest;
import com.rallabex.sdk.Host;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.http.WanRequest;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.activity.WanInitActivity;
import com.rallabex.sdk.ui.dialog.NoticeDialog;
import com.rallabex.sdk.ui.dialog.UpdateDialog;
import com.tencent.tmgp.qyjwjcs.DemoGameActivity;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;


@RunWith(RobolectricTestRunner.class)
public class InitImplTest extends GameTest {
    private ActivityController<DemoGameActivity> game;

    @Test
    public void initShowsTheNoticeKeepsTheFlagsAndFetchesTheDeviceAccounts() throws Exception {
        api.game.notice = "开服公告";
        api.game.antiAddiction = true;
        SpUtil.put("random_id", "device-1");
        api.addAccount("olduser", "pass123", "").device = "device-1";

        game = Host.startGame();
        await(() -> game.get().calls.contains("init success"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertTrue(InitImpl.getInstance().isInit());
        assertTrue(VisitorImpl.getInstance().isOpenVisitorMode());
        assertTrue(AntiAddictionImpl.getInstance().isOpenAntiAddiction());
        await(() -> Collections.singletonList("olduser").equals(HistoryAccountImpl.getInstance().getAccountList()));
    }

    @Test
    public void missingChannelAndServerErrorReachTheGame() throws Exception {
        String channelId = Constants.SDK_CHANNEL_ID;
        String channelKey = Constants.SDK_CHANNEL_KEY;
        try {
            Constants.SDK_CHANNEL_ID = "";
            game = Host.startGame();
            assertEquals(Arrays.asList("init error meta-data parameter configuration error"), game.get().calls);

            Constants.SDK_CHANNEL_ID = channelId;
            Constants.SDK_CHANNEL_KEY = "not-the-key";
            Host.closeAll();
            game = Host.startGame();
            await(() -> !game.get().calls.isEmpty());
            assertEquals(Arrays.asList("init error 签名错误"), game.get().calls);
            assertTrue(!InitImpl.getInstance().isInit());
        } finally {
            Constants.SDK_CHANNEL_ID = channelId;
            Constants.SDK_CHANNEL_KEY = channelKey;
        }
    }

    @Test
    public void aGetRequestGoesOutAsGet() throws Exception {
        server.route("/echo", request -> StandInServer.Answer.json(200, "{\"errno\":1,\"data\":\"" + request.method + "\"}"));
        String[] answer = new String[1];
        WanRequest.getInstance().get(Robolectric.buildActivity(DemoGameActivity.class).get(), Constants.API_BASE + "/echo", new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                answer[0] = data;
            }

            @Override
            public void onHttpError(String msg) {
                answer[0] = msg;
            }
        });
        await(() -> answer[0] != null);
        assertEquals("GET", answer[0]);
    }

    @Test
    public void missingPermissionsAreAskedForAndInitGoesOnEitherWay() throws Exception {
        game = Host.track(Robolectric.buildActivity(DemoGameActivity.class)).setup();
        WanInitActivity initActivity = Host.open(game.get(), WanInitActivity.class);
        String[] asked = shadowOf(initActivity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);

        initActivity.onRequestPermissionsResult(shadowOf(initActivity).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(initActivity.isFinishing());
        await(() -> game.get().calls.contains("init success"));
    }

    @Test
    public void optionalUpdateCanBeCancelled() throws Exception {
        api.game.latestVersionCode = 2;
        game = Host.startGame();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(game.get().calls.isEmpty());
        view(root(update), "tv_update_dialog_cancel").performClick();
        assertEquals(Arrays.asList("init success"), game.get().calls);
    }

    @Test
    public void mandatoryUpdateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        api.game.latestVersionCode = 2;
        api.game.forceUpdate = true;
        api.game.apk = "new game apk".getBytes();
        game = Host.startGame();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, view(root(update), "tv_update_dialog_cancel").getVisibility());

        view(root(update), "tv_update_dialog_ok").performClick();
        await(() -> shadowOf(game.get()).peekNextStartedActivity() != null);
        Intent install = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.tencent.tmgp.qyjwjcs.fileprovider/external/wanDownload/game.apk", install.getData().toString());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            assertEquals("new game apk", new String(in.readAllBytes()));
        }
        assertTrue(game.get().calls.isEmpty());
    }

    @Test
    public void anUpdateDownloadCutOffMidwayIsNotInstalled() throws Exception {
        api.game.latestVersionCode = 2;
        api.game.forceUpdate = true;
        server.route("/download/game.apk", request -> new StandInServer.Answer(200, "application/vnd.android.package-archive", "new ga".getBytes(), true));
        game = Host.startGame();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        View update = root(ShadowDialog.getLatestDialog());
        view(update, "tv_update_dialog_ok").performClick();
        await(() -> "更新失败，请重试或复制下载地址到浏览器下载".equals(ShadowToast.getTextOfLatestToast()));
        // the download task is over once the tasks queued after it have run: its end has reached the screen
        CountDownLatch over = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(over::countDown);
        assertTrue(over.await(15, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即更新", text(update, "tv_update_dialog_ok"));
        assertNull(shadowOf(game.get()).getNextStartedActivity());
    }
}
