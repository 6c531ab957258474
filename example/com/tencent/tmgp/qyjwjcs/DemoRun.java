package com.tencent.tmgp.qyjwjcs;

import static com.rallabex.sdk.Host.await;
import static com.rallabex.sdk.Host.click;
import static com.rallabex.sdk.Host.page;
import static com.rallabex.sdk.Host.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calribex.app.lib.R;
import com.calribex.calribex.CommentActivity;
import com.calribex.calribex.GiftDetailActivity;
import com.calribex.calribex.PayActivity;
import com.calribex.calribex.XmwLoginActivity;
import com.calribex.calribex.XmwUserCenterActivity;
import com.calribex.view.FloatDialog;
import com.rallabex.sdk.Host;
import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.PayWayList;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.floatview.FloatMenuView;
import com.rallabex.sdk.base.floatview.FloatView;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.ui.activity.WanLoginActivity;
import com.rallabex.sdk.ui.activity.WanPayActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;
import standin.WanApi;

/**
 * Starts the demo game in Robolectric against the stand-in server, plays it through the SDK's jobs,
 * prints each callback the game gets and saves a PNG of each SDK screen it reaches under target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoRun {

    private static final File SHOTS = new File("target/example");

    private DemoGameActivity demo;

    static void shot(String name, View view) throws Exception {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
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

    private Dialog awaitDialog(String name) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getClass().getSimpleName().equals(name));
        return ShadowDialog.getLatestDialog();
    }

    private void awaitCall(Predicate<String> call) throws Exception {
        await(() -> demo.calls.stream().anyMatch(call));
    }

    /** The view of that type the SDK put over the game's window. */
    private View window(Class<? extends View> type) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(demo.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews().stream().filter(type::isInstance).findFirst().orElse(null);
    }

    /** Clicks on an xmw screen, after its 1 s repeat-click guard. */
    private static void xmwClick(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        WanApi api = WanApi.current();
        api.game.notice = "欢迎来到演示游戏，首充双倍！";
        api.game.newsTimes.put("last_gift_time", 100L);
        // anti-addiction on, real-name forced (a visitor is not asked)
        api.game.antiAddiction = true;
        api.game.identifyAsk = 3;
        try {
            // init
            demo = Host.startGame().get();
            awaitCall("init success"::equals);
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
            awaitCall(call -> call.startsWith("login success"));

            // the float ball and its menu
            await(() -> window(FloatView.class) != null);
            shot("float-ball", window(FloatView.class));
            tap(window(FloatView.class));
            shot("float-menu", window(FloatMenuView.class));
            tap(window(FloatView.class));

            // role reports
            RoleInfo role = new RoleInfo();
            role.setRoleId("r1");
            role.setRoleName("剑客");
            role.setRoleLevel("1");
            role.setZoneId("s1");
            role.setZoneName("一区");
            demo.reportRole("create", role);
            demo.reportRole("enterSever", role);
            await(() -> api.accounts.get(0).roleReports.size() == 2);
            System.out.println("[demo] server got role reports " + api.accounts.get(0).roleReports);

            demo.logout();

            // a paying player without a phone, not real-named: bind (later), then the forced real-name
            api.addAccount("payer", "pass1234", "").payUser = true;
            HistoryAccountImpl.getInstance().addNewAccount("payer", "pass1234", "0");
            demo.login();
            login = Host.open(demo, WanLoginActivity.class);
            click(page(login), "wan_tv_theme_big_btn");
            Dialog bind = awaitDialog("PhoneBindingDialog");
            shot("login-phone-binding", bind);
            click(bind.getWindow().getDecorView(), "wan_tv_common_btn_left");
            View realName = awaitDialog("RealNameRegistrationDialog").getWindow().getDecorView();
            shot("login-real-name", realName);
            type(realName, "wan_view_name_input", "张三");
            type(realName, "wan_view_id_input", "110105199003071239");
            click(realName, "wan_tv_real_name_register_confirm");
            awaitCall(call -> call.startsWith("login success " + api.account("payer").uid));

            // pay: the pay list, then Alipay (its stand-in answers unpaid)
            PayInfo payInfo = new PayInfo();
            payInfo.setAmount(6);
            payInfo.setDesc("60钻石");
            payInfo.setOrderId("G-demo-1");
            payInfo.setRoleInfo(role);
            demo.pay(payInfo);
            Host.open(demo, WanPayActivity.class);
            Dialog payList = awaitDialog("PayListDialog");
            shot("pay-list", payList);
            GridView ways = Host.view(payList.getWindow().getDecorView(), "wan_gv_pay_way");
            for (int i = 0; i < ways.getCount(); i++) {
                if ("alipay".equals(((PayWayList.PayWay) ways.getItemAtPosition(i)).getPay_type())) {
                    ways.performItemClick(null, i, i);
                }
            }
            awaitCall(call -> call.startsWith("pay error"));

            // exit
            demo.exit();
            shot("exit", ShadowAlertDialog.getLatestAlertDialog());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            awaitCall("exit cancel"::equals);

            // the xmw SDK: its login (a name register, then login), float button, gift list and detail, pay
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            demo.xmwLogin();
            XmwLoginActivity xmwLogin = Host.open(demo, XmwLoginActivity.class);
            shot("xmw-login", xmwLogin);
            xmwClick(xmwLogin, R.id.guest_login_bottom2);
            ((TextView) xmwLogin.findViewById(R.id.re_name)).setText("player01");
            ((TextView) xmwLogin.findViewById(R.id.re_pwd)).setText("secret1");
            shot("xmw-register", xmwLogin);
            xmwClick(xmwLogin, R.id.register_btn);
            await(() -> xmwLogin.findViewById(R.id.login_view).isShown());
            xmwClick(xmwLogin, R.id.dl_dialog_button_cancel1);
            awaitCall(call -> call.startsWith("xmw login 0"));
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            shot("xmw-welcome", xmwLogin);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            FloatDialog floatButton = FloatDialog.getInstance(demo);
            shot("xmw-float", floatButton);
            floatButton.findViewById(R.id.xm_btn).performClick();
            XmwUserCenterActivity center = Host.open(demo, XmwUserCenterActivity.class);
            shot("xmw-user-center", center);
            ((ViewGroup) ((ViewGroup) center.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
            CommentActivity gifts = Host.open(center, CommentActivity.class);
            ListView giftList = (ListView) ((ViewGroup) gifts.findViewById(android.R.id.content)).getChildAt(0);
            await(() -> giftList.getCount() == 2);
            shot("xmw-gifts", gifts);
            giftList.performItemClick(null, 0, 0);
            GiftDetailActivity detail = Host.open(gifts, GiftDetailActivity.class);
            await(() -> ((ImageView) detail.findViewById(R.id.iv_game_icon)).getDrawable() != null);
            shot("xmw-gift-detail", detail);
            detail.findViewById(R.id.tv_get_code).performClick();
            await(() -> shadowOf(detail).peekNextStartedActivity() != null);
            System.out.println("[demo] xmw gift code " + shadowOf(detail).getNextStartedActivity().getStringExtra("code"));

            // the pay service's stand-in finds the order not paid
            demo.xmwPay("6", "S100");
            PayActivity pay = Host.open(demo, PayActivity.class);
            shot("xmw-pay", pay);
            pay.onBackPressed();
            awaitCall(call -> call.startsWith("xmw pay 99"));
        } finally {
            Host.closeAll();
            server.stop();
        }
    }
}
