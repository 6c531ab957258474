package com.calribex.calribex;

import static com.calribex.calribex.XmwLoginTest.click;
import static com.calribex.calribex.XmwLoginTest.idle;
import static com.calribex.calribex.XmwLoginTest.shown;
import static com.calribex.calribex.XmwLoginTest.text;
import static com.calribex.calribex.XmwLoginTest.type;
import static com.calribex.calribex.XmwLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calribex.app.lib.R;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.util.Tools;
import com.calribex.view.FloatDialog;
import com.calribex.view.H5PayDialog;
import com.rallabex.sdk.Host;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.XmwApi;

@RunWith(RobolectricTestRunner.class)
public class XmwPayGiftFloatTest {

    private StandInServer server;
    private Activity game;
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        game = XmwLoginTest.startGame(results);
    }

    @After
    public void tearDown() throws Exception {
        Host.settle(AsyncHttpConnection.class);
        server.stop();
        XmwLoginTest.forgetFloat();
    }

    /** Registers player01 on the login screen, logs it in and puts off binding a phone: the float button shows. */
    private void login() throws Exception {
        XmwMatrix.getInstance().invokeLogin(game, false, 1, (code, msg) -> results.add(code + " " + msg));
        XmwLoginActivity login = Robolectric.buildActivity(XmwLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        click(login, R.id.guest_login_bottom2);
        type(login, R.id.re_name, "player01");
        type(login, R.id.re_pwd, "secret1");
        click(login, R.id.register_btn);
        waitFor(() -> shown(login, R.id.login_view));
        click(login, R.id.dl_dialog_button_cancel1);
        waitFor(() -> shown(login, R.id.rl_welcome));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(FloatDialog.getInstance(game).isShowing());
    }

    private PayActivity openPay(String serial) {
        XmwMatrix.getInstance().invokePay(game, "6", serial, (code, msg) -> results.add(code + " " + msg));
        return Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static PayActivity.OnPayGo bridge(PayActivity pay) {
        return (PayActivity.OnPayGo) shadowOf((WebView) pay.findViewById(R.id.wv_pay)).getJavascriptInterface("OnPayGo");
    }

    /** Waits for the pay screen's result, checks which order it had the pay service check (null: none) and returns it. */
    private String payResult(String verified) throws Exception {
        int size = results.size();
        waitFor(() -> results.size() > size);
        assertEquals(verified == null ? List.of() : List.of(verified), XmwApi.verifies);
        XmwApi.verifies.clear();
        return results.get(size);
    }

    @Test
    public void payPageCarriesTheOrderAndItsCallbackVerifiesIt() throws Exception {
        login();
        PayActivity pay = openPay("S100");
        assertEquals("https://api.paysdk.example/v2/orders/androidPay?account=player01&client_id=10001&serial=S100&amount=6&agent_id=7",
                shadowOf((WebView) pay.findViewById(R.id.wv_pay)).getLastLoadedUrl());
        bridge(pay).payCallback("S100");
        // the pay service finds the order not paid
        assertEquals("99 支付失败", payResult("S100"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payBridgeBackReturnUrlAndResults() throws Exception {
        PayActivity pay = openPay(null);
        bridge(pay).payCallback("");
        assertEquals("99 支付失败", payResult(null));
        pay.onBackPressed();
        assertEquals("99 支付失败", payResult(null));
        bridge(pay).sendOrderId("S200");
        pay.onBackPressed();
        assertEquals("99 支付失败", payResult("S200"));

        pay = openPay("S300");
        WebView page = pay.findViewById(R.id.wv_pay);
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://api.paysdk.example/v2/webpay/return_url?serial=S300", null);
        assertEquals("99 支付失败", payResult("S300"));
        bridge(pay).openDialog("http://api.paysdk.example/v2/h5pay/S301", "");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof H5PayDialog && dialog.isShowing());
        WebView h5 = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://api.paysdk.example/v2/h5pay/S301", shadowOf(h5).getLastLoadedUrl());
        // the order the page opened is the one checked when the player comes back
        pay.onBackPressed();
        assertEquals("99 支付失败", payResult("S301"));
        bridge(pay).close();
        assertTrue(pay.isFinishing());

        // a verify answered "success" sends the screen this message: the game is told it paid
        pay = openPay("S400");
        pay.handler.sendEmptyMessage(6);
        idle();
        assertEquals("0 支付成功", results.get(results.size() - 1));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(pay.isFinishing());
    }

    /** Opens the user centre from the float button and its gift list, and waits for the list. */
    private CommentActivity openGifts() throws Exception {
        FloatDialog.getInstance(game).findViewById(R.id.xm_btn).performClick();
        XmwUserCenterActivity center = Robolectric.buildActivity(XmwUserCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView page = (WebView) ((ViewGroup) content(center).getChildAt(0)).getChildAt(2);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://m.gameplatform.example/sdk/v1/users/center?access_token="));
        ((ViewGroup) content(center).getChildAt(0)).getChildAt(0).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("type"));
        CommentActivity list = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        waitFor(() -> giftList(list).getCount() == 2);
        return list;
    }

    private static ListView giftList(CommentActivity list) {
        return (ListView) content(list).getChildAt(0);
    }

    private static GiftDetailActivity openGift(CommentActivity list, int position) {
        ListView view = giftList(list);
        view.performItemClick(null, position, position);
        return Robolectric.buildActivity(GiftDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void giftListDetailAndDrawShowsTheCode() throws Exception {
        login();
        CommentActivity list = openGifts();
        assertEquals("新手礼包  领号", giftList(list).getItemAtPosition(0));
        GiftDetailActivity detail = openGift(list, 0);
        assertEquals("新手礼包", text(detail, R.id.tv_gift_title));
        assertEquals("在游戏设置中输入礼包码兑换", text(detail, R.id.tv_gift_use));
        assertEquals("金币x1000，体力x50", text(detail, R.id.tv_g_content));
        assertEquals("截止日期：2030-12-31", text(detail, R.id.tv_gift_time));
        assertEquals("剩余50%", text(detail, R.id.tv_resume));
        ProgressBar bar = detail.findViewById(R.id.pb);
        assertEquals(200, bar.getMax());
        assertEquals(100, bar.getProgress());
        assertEquals("领号", text(detail, R.id.tv_get_code));

        detail.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent web = shadowOf(detail).getNextStartedActivity();
        String code = web.getStringExtra("code");
        assertTrue(code, code.matches("[0-9A-F-]{12}"));
        assertEquals("已领", text(detail, R.id.tv_get_code));
        assertEquals("新手礼包  已领", giftList(list).getItemAtPosition(0));
        XmwWebActivity page = Robolectric.buildActivity(XmwWebActivity.class, web).setup().get();
        assertTrue(shadowOf((WebView) content(page).getChildAt(0)).getLastLoadedUrl().endsWith(code));
    }

    @Test
    public void giftDrawAllGoneOrRefused() throws Exception {
        login();
        CommentActivity list = openGifts();
        GiftDetailActivity detail = openGift(list, 1);
        assertEquals("剩余0%", text(detail, R.id.tv_resume));
        detail.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> "领取礼包失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("领号", text(detail, R.id.tv_get_code));
        assertTrue(!detail.isFinishing());

        // logged out meanwhile: the token is refused
        XmwMatrix.getInstance().logoutXMW(game, (code, msg) -> results.add(code + " " + msg));
        GiftDetailActivity other = openGift(list, 0);
        other.findViewById(R.id.tv_get_code).performClick();
        waitFor(other::isFinishing);
        assertEquals("获取数据有误，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("新手礼包  领号", giftList(list).getItemAtPosition(0));
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags the float button from (10, 10) to (x, 300) and lets it go. */
    private static void drag(View button, float x) {
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, x, 300);
        touch(button, MotionEvent.ACTION_UP, x, 300);
        idle();
    }

    @Test
    public void floatButtonDragsSnapsHidesAndSwitchesAccount() throws Exception {
        login();
        FloatDialog dialog = FloatDialog.getInstance(game);
        View button = dialog.findViewById(R.id.xm_btn);
        Point screen = new Point();
        game.getWindowManager().getDefaultDisplay().getSize(screen);
        int half = Tools.dip2px(game, 20);

        drag(button, screen.x * 3 / 4);
        assertEquals(screen.x, dialog.getWindow().getAttributes().x);
        assertEquals(290, dialog.getWindow().getAttributes().y);
        assertEquals(1f, button.getAlpha(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) button.getLayoutParams();
        assertEquals(Gravity.RIGHT, lp.gravity);
        assertEquals(-half, lp.rightMargin);
        assertEquals(0.5f, button.getAlpha(), 0);

        drag(button, screen.x / 4);
        assertTrue(dialog.getWindow().getAttributes().x <= 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        lp = (FrameLayout.LayoutParams) button.getLayoutParams();
        assertEquals(Gravity.LEFT, lp.gravity);
        assertEquals(-half, lp.leftMargin);
        assertEquals(0.5f, button.getAlpha(), 0);

        button.performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(XmwUserCenterActivity.class.getName(), intent.getComponent().getClassName());
        XmwUserCenterActivity center = Robolectric.buildActivity(XmwUserCenterActivity.class, intent).setup().get();
        ((ViewGroup) content(center).getChildAt(0)).getChildAt(1).performClick();
        assertTrue(center.isFinishing());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定切换当前登录账号？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("change 1 切换账号", results.get(results.size() - 1));
        assertEquals("", XmwTimeData.getInstance().access_token_new);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aRecreatedGameGetsItsOwnFloatButton() throws Exception {
        Activity recreated = game;
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        game = first.get();
        XmwMatrix.getInstance().init(game, "10001", "7", (code, msg) -> results.add("change " + code + " " + msg));
        login();
        first.destroy();

        // the game's screen is made again and logs the saved account in
        game = recreated;
        XmwMatrix.getInstance().init(game, "10001", "7", (code, msg) -> results.add("change " + code + " " + msg));
        XmwMatrix.getInstance().invokeLogin(game, false, 1, (code, msg) -> results.add(code + " " + msg));
        XmwLoginActivity login = Robolectric.buildActivity(XmwLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(login, R.id.rl_welcome));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        FloatDialog button = FloatDialog.getInstance(game);
        assertTrue(button.isShowing());
        assertSame(game, ((ContextWrapper) button.getContext()).getBaseContext());
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
