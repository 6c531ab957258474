package com.rallabex.sdk.base;

import static com.rallabex.sdk.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.rallabex.inmome.MmApplication;
import com.rallabex.sdk.GameTest;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.floatview.FloatView;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.RoleImpl;
import com.rallabex.sdk.base.utils.SpUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.WanApi;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest extends GameTest {
    /** Starts the game and plays as a new visitor; the visitor's account on the server. */
    private WanApi.Account loginAsVisitor() throws Exception {
        login(null);
        awaitCall("login success");
        return api.accounts.get(0);
    }

    @After
    public void noRedBag() {
        Constants.SDK_REDBAGE_RELEASE = false;
    }

    private static RoleInfo role(String level) {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setRoleLevel(level);
        role.setZoneId("s1");
        role.setZoneName("一区");
        return role;
    }

    /** The settings of the game's manifest, as a packaging tool would write them. */
    private static void setMetaData(String... pairs) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        for (int i = 0; i < pairs.length; i += 2) {
            metaData.putString(pairs[i], pairs[i + 1]);
        }
    }

    @Test
    public void rolesAreReportedAndKeptForTheWebCentre() throws Exception {
        WanApi.Account player = loginAsVisitor();
        demo.reportRole("create", role("5"));
        demo.reportRole("enterSever", role("5"));
        await(() -> player.roleReports.size() == 2);
        assertTrue(player.roleReports.containsAll(java.util.Arrays.asList("create r1 5", "enter r1 5")));
        assertEquals("剑客", RoleImpl.getInstance().getRoleInfo().get("role_name"));
        assertTrue(((String) SpUtil.get("role_info", "")).contains("\"role_id\":\"r1\""));

        Constants.SDK_REDBAGE_RELEASE = true;
        demo.reportRole("create", role("7"));
        await(() -> player.roleReports.size() == 3);
        assertEquals("upgrade r1 1", player.roleReports.get(2));
    }

    @Test
    public void roleReportsAreRefusedBeforeLoginOrWithoutATypeOrRole() throws Exception {
        startGame();
        demo.reportRole("create", role("1"));
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        LoginImpl.getInstance().setLoginStatus(true);
        demo.reportRole("die", role("1"));
        assertEquals("上报信息失败：上报类型有误，die", ShadowToast.getTextOfLatestToast());
        demo.reportRole("levelUp", null);
        assertEquals("上报信息失败：用户信息为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        api.game.antiAddiction = true;
        loginAsVisitor();
        LoginImpl.getInstance().setRealName(true);
        await(this::ballShown);
        demo.logout();
        assertEquals("logout", demo.calls.get(demo.calls.size() - 1));
        assertFalse(LoginImpl.getInstance().isLogin());
        assertFalse(LoginImpl.getInstance().isRealName());
        assertEquals("", LoginImpl.getInstance().getUserToken());
        assertEquals("", LoginImpl.getInstance().getUserInfoToken());
        assertFalse(ballShown());
    }

    /** Whether the SDK's float ball is over the game's window. */
    private boolean ballShown() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(demo.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews().stream().anyMatch(view -> view instanceof FloatView);
    }

    @Test
    public void exitAsksThePlayer() throws Exception {
        startGame();
        demo.exit();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exit cancel", demo.calls.get(demo.calls.size() - 1));
        assertFalse(demo.isFinishing());

        demo.exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exit", demo.calls.get(demo.calls.size() - 1));
        assertTrue(demo.isFinishing());
    }

    @Test
    public void theAttributionChannelOfTheMetaDataGetsTheGamesEvents() throws Exception {
        setMetaData("wan_sdk_type", "jrtt", "wan_jrtt_app_id", "tt-2024");
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(AppLog.events().contains("init tt-2024 jrtt uri=0 play=true"));
        WanApi.Account player = loginAsVisitor();
        assertTrue(AppLog.events().contains("register platform true"));
        assertTrue(AppLog.events().contains("userUniqueID " + player.uid));

        setMetaData("wan_sdk_type", "uc", "wan_uc_app_id", "uc-88", "wan_uc_app_name", "演示");
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(GismSDK.events().contains("init uc-88 演示 uc"));
        demo.reportRole("levelUp", role("9"));
        demo.exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GismSDK.events().contains("upgrade 9"));
        assertEquals("exitApp", GismSDK.events().get(GismSDK.events().size() - 1));
        demo.logout();
        assertEquals("userUniqueID null", AppLog.events().get(AppLog.events().size() - 1));

        setMetaData("wan_sdk_type", "baidu", "wan_baidu_app_id", "");
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(ShadowLog.getLogsForTag(Constants.SDK_TAG).stream().anyMatch(log -> log.msg.endsWith("BaiDu params error!")));
        assertTrue(BaiduAction.events().isEmpty());
    }

    @Test
    public void aServedPatchIsDownloadedAndTriedOnTheNextStartWithoutStoppingIt() throws Exception {
        api.game.patch = "dex\n035 patch".getBytes();
        startGame();
        SharedPreferences info = demo.getSharedPreferences("wan_game_info", Context.MODE_PRIVATE);
        await(() -> !info.getString("wan_fix_file_name", "").isEmpty());
        assertTrue(info.getBoolean("wan_fix_status", false));
        File patch = new File(info.getString("wan_fix_file_name", ""));
        assertEquals("dex\n035 patch", new String(Files.readAllBytes(patch.toPath())));

        // the next start of the game's process: its application attaches the patch first
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(new MmApplication(), RuntimeEnvironment.getApplication().getBaseContext());
        assertTrue(ShadowLog.getLogsForTag(Constants.SDK_TAG).stream().anyMatch(log -> log.msg.contains("hot fix failed")));
    }
}
