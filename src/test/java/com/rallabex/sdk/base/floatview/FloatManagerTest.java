package com.rallabex.sdk.base.floatview;

import static com.rallabex.sdk.Host.await;
import static com.rallabex.sdk.Host.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallabex.sdk.GameTest;
import com.rallabex.sdk.Host;
import com.rallabex.sdk.base.bean.FloatInfo;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.ScreenUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.web.WebHelper;
import com.rallabex.sdk.ui.activity.WanWebActivity;
import com.rallabex.sdk.ui.dialog.WebDialog;
import com.tencent.tmgp.qyjwjcs.DemoGameActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.WanApi;

@RunWith(RobolectricTestRunner.class)
public class FloatManagerTest extends GameTest {
    /** Logs an account in from the login screen and waits for the ball. */
    private FloatView loginAndAwaitTheBall(WanApi.Account account) throws Exception {
        login(account);
        await(() -> find(FloatView.class) != null);
        return find(FloatView.class);
    }

    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(demo.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private <T extends View> T find(Class<T> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The menu's items: title, and * when its red point shows. */
    private List<String> menu() {
        ViewGroup items = view(find(FloatMenuView.class), "wan_rv_float_menu");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            titles.add(((TextView) view(item, "wan_img_float_menu_txt")).getText()
                    + (view(item, "wan_img_float_menu_msg").getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return titles;
    }

    private View menuItem(String title) {
        ViewGroup items = view(find(FloatMenuView.class), "wan_rv_float_menu");
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) view(items.getChildAt(i), "wan_img_float_menu_txt")).getText().toString().equals(title)) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void theBallShowsItsMenuDragsToAnEdgeHalfHidesAndGoesAwayOnLogout() throws Exception {
        api.game.newsTimes.put("last_gift_time", 100L);
        FloatView ball = loginAndAwaitTheBall(api.addAccount("alice", "pass1234", ""));
        tap(ball);
        assertEquals(List.of("个人*", "实名*", "礼包*", "新游", "客服", "消息"), menu());
        tap(ball);
        assertNull(find(FloatMenuView.class));

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, ScreenUtils.getScreenWidth() - 20, 300);
        touch(ball, MotionEvent.ACTION_UP, ScreenUtils.getScreenWidth() - 20, 300);
        assertEquals(ScreenUtils.getScreenWidth(), ((android.view.WindowManager.LayoutParams) ball.getLayoutParams()).x);
        assertFalse(ball.isLogoHide);
        await(() -> ball.isLogoHide);

        demo.logout();
        assertNull(find(FloatView.class));
        assertEquals("logout", demo.calls.get(demo.calls.size() - 1));
    }

    @Test
    public void aRealNamedPlayersMenuHasNoRealNameItemAndOpensTheQqGroup() throws Exception {
        api.game.qqGroup = "mqqapi://card/show_pslcard?uin=123456";
        WanApi.Account bob = api.addAccount("bob", "pass1234", "13500000001");
        bob.idCard = "110105199003071239";
        tap(loginAndAwaitTheBall(bob));
        assertEquals(List.of("个人", "礼包", "新游", "客服", "消息", "Q群"), menu());
        menuItem("Q群").performClick();
        assertEquals(Uri.parse(api.game.qqGroup), shadowOf(demo).getNextStartedActivity().getData());
    }

    @Test
    public void menuItemsOpenTheirPagesWithTheToken() throws Exception {
        FloatView ball = loginAndAwaitTheBall(api.addAccount("alice", "pass1234", ""));
        String token = LoginImpl.getInstance().getUserInfoToken();
        tap(ball);
        menuItem("礼包").performClick();
        assertNull(find(FloatMenuView.class));
        WanWebActivity gift = Host.open(demo, WanWebActivity.class);
        WebView webView = view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wan_web_content");
        assertEquals(WanApi.BASE + "/h5/gift?uid=100001&token=" + token, shadowOf(webView).getLastLoadedUrl());
        assertTrue(gift.getIntent().getStringExtra(WanWebActivity.TAG_URL).endsWith("&token=" + token));

        tap(ball);
        menuItem("个人").performClick();
        assertEquals(WanApi.BASE + "/h5/center?token=" + token,
                shadowOf(demo).getNextStartedActivity().getStringExtra(WanWebActivity.TAG_URL));
    }

    @Test
    public void thePagesBridgeActionsChangeWhatTheyChange() throws Exception {
        api.game.newsTimes.put("last_msg_time", 500L);
        loginAndAwaitTheBall(api.addAccount("alice", "pass1234", ""));
        String token = LoginImpl.getInstance().getUserInfoToken();
        CommonPage page = new CommonPage(demo);

        page.js("getExtraData", "");
        String extra = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(extra.startsWith("javascript:getExtraData('{"));
        assertTrue(extra.contains("\"token\":\"" + token + "\""));
        assertTrue(extra.contains("\"appKey\":\"wan_demo_key_7f3a\""));
        assertTrue(extra.contains("\"appName\":\"Security\""));
        // a picture the page opens from another host gets none of it
        page.js("openBigPicture", "{\"picture_url\":\"http://img.example.net/1.png\"}");
        CommonPage picture = new CommonPage(null);
        picture.js("getExtraData", "");
        assertEquals("http://img.example.net/1.png", shadowOf(picture.webView).getLastLoadedUrl());

        page.js("copy", "{\"content\":\"GIFT-CODE-1\"}");
        ClipboardManager clipboard = (ClipboardManager) demo.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-CODE-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        page.js("uploadAvatar", "{\"avatar_url\":\"" + WanApi.BASE + "/avatar/1.png\"}");
        assertEquals(WanApi.BASE + "/avatar/1.png", SpUtil.get("avatar", ""));
        page.js("editPassword", "{\"newPassword\":\"newpass9\"}");
        assertEquals("newpass9", SpUtil.get("alice", ""));
        page.js("setPhone", "{\"type\":\"1\",\"phone\":\"13500000005\"}");
        assertTrue(LoginImpl.getInstance().isBindPhone());

        FloatInfo info = new FloatInfo(SpUtil.getSeverTime());
        assertEquals(6, info.getMenuList().size());
        assertTrue(info.getMenuList().get(5).isShowRedPoint());
        page.js("setMsgRead", "{\"serverTime\":\"{\\\"last_msg_time\\\":500}\",\"localTime\":\"{\\\"last_msg_time\\\":500}\"}");
        assertFalse(info.getMenuList().get(5).isShowRedPoint());

        page.js("setIdCard", "{\"uid\":\"100001\"}");
        assertTrue(LoginImpl.getInstance().isRealName());
        assertEquals(5, info.getMenuList().size());

        page.js("resetUser", "{\"name\":\"alice2024\",\"password\":\"\"}");
        assertEquals("alice2024", HistoryAccountImpl.getInstance().getAccountList().get(0));
        assertEquals("newpass9", SpUtil.get("alice2024", ""));
        assertEquals("", LoginImpl.getInstance().getUserToken());

        page.js("toggleFullWindow", "{\"type\":\"1\",\"url\":\"" + WanApi.BASE + "/h5/video\"}");
        CommonPage full = new CommonPage(null);
        assertEquals(WanApi.BASE + "/h5/video", shadowOf(full.webView).getLastLoadedUrl());
        page.js("closeFloatWindow", "");
        assertFalse(page.dialog.isShowing());
        assertTrue(page.activity.isFinishing());

        full.js("switchUser", "");
        assertEquals("logout", demo.calls.get(demo.calls.size() - 1));
        assertNull(find(FloatView.class));
        full.js("tokenInvaild", "");
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPagesFileChooserGetsThePickedPhotoOrNothingAndItsDownloadsGoToTheSystem() throws Exception {
        loginAndAwaitTheBall(api.addAccount("alice", "pass1234", ""));
        CommonPage page = new CommonPage(demo);
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;

        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, callback, null);
        Intent pick = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes());
        shadowOf(page.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("jpeg bytes", new String(Files.readAllBytes(new File(chosen[0][0].getPath()).toPath())));

        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, callback, null);
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);

        shadowOf(page.webView).getDownloadListener().onDownloadStart(WanApi.BASE + "/download/game.apk", "", "", "", 0);
        ShadowDownloadManager downloads = Shadow.extract(demo.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
    }

    /** A web page of the SDK: opened from the user centre (activity given), or the dialog shown last. */
    private static final class CommonPage {
        final Activity activity;
        final WebDialog dialog;
        final WebView webView;
        final WebDialog.AndroidForJs bridge;

        CommonPage(DemoGameActivity demo) {
            if (demo != null) {
                Intent intent = new Intent(demo, WanWebActivity.class).putExtra(WanWebActivity.TAG_URL, WanApi.BASE + "/h5/center");
                activity = Host.track(org.robolectric.Robolectric.buildActivity(WanWebActivity.class, intent)).setup().get();
            } else {
                activity = null;
            }
            dialog = (WebDialog) ShadowDialog.getLatestDialog();
            webView = view(dialog.getWindow().getDecorView(), "wan_web_content");
            bridge = (WebDialog.AndroidForJs) shadowOf(webView).getJavascriptInterface(WebHelper.JsName);
        }

        void js(String action, String json) {
            bridge.H5GameMutually(action, json);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }
}
