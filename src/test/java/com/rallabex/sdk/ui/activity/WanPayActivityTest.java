package com.rallabex.sdk.ui.activity;

import static com.rallabex.sdk.Host.await;
import static com.rallabex.sdk.Host.click;
import static com.rallabex.sdk.Host.type;
import static com.rallabex.sdk.Host.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.AppLog;
import com.rallabex.sdk.Host;
import com.rallabex.sdk.base.http.Api;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.dialog.PayListDialog;
import com.rallabex.sdk.ui.dialog.RealNameRegistrationDialog;
import com.rallabex.sdk.ui.dialog.TipsDialog;
import com.swiftfintech.pay.activity.UnifiedPay;
import com.tencent.tmgp.qyjwjcs.R;
import com.tencent.tmgp.qyjwjcs.wxapi.WXEntryActivity;
import com.zwxpay.sdk.ZwxPay;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;
import standin.WanApi;

@RunWith(RobolectricTestRunner.class)
public class WanPayActivityTest extends PayTestBase {
    private static final String MINOR_ID = "110105201506010016";
    /** The experience minutes of the first account the server registers. */
    private static final String MINUTES = "time_minutes_100001";

    @Test
    public void aPayListsTheWaysThenAnAlipayOrderAnswersUnpaid() throws Exception {
        WanApi.Account user = login(ADULT_ID);
        pay(payInfo(6));
        View list = root(awaitDialog(PayListDialog.class));
        assertEquals("¥ 6 元", text(list, "wan_tv_pay_amount"));
        assertEquals("60钻石", text(list, "wan_tv_pay_decs"));
        GridView grid = view(list, "wan_gv_pay_way");
        assertEquals(10, grid.getCount());
        View alipay = grid.getAdapter().getView(0, null, grid);
        assertEquals("支付宝", text(alipay, "tv_item_pay_way_name"));
        assertEquals(R.mipmap.wan_pay_icon_alipay, shadowOf(view(alipay, "img_item_pay_way_icon").getBackground()).getCreatedFromResId());
        // a result that comes back before a way is chosen is not a pay's
        shadowOf(payScreen.get()).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(payScreen.get().isFinishing());
        View unionpay = grid.getAdapter().getView(8, null, grid);
        assertEquals("银联支付", text(unionpay, "tv_item_pay_way_name"));
        assertEquals(R.mipmap.wan_pay_icon_ylpay, shadowOf(view(unionpay, "img_item_pay_way_icon").getBackground()).getCreatedFromResId());
        JSONObject order = choose(user, "alipay");
        awaitCall("pay error");
        assertEquals("pay error 支付宝支付失败：用户中途取消", lastCall());
        assertEquals(6, order.getInt("money"));
        assertEquals("G6", order.getString("extra_info"));
        assertEquals("战士", order.getString("role_name"));
        assertTrue(payScreen.get().isFinishing());
    }

    @Test
    public void aPaidAlipayOrderSucceedsAndReportsThePurchasedMoney() throws Exception {
        api.game.reportPercent = 50;
        PayTask.setPaidForTest(true);
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("wan_sdk_type", "jrtt");
        metaData.putString("wan_jrtt_app_id", "tt-1");
        app.onCreate();
        WanApi.Account user = login(ADULT_ID);
        pay(payInfo(8));
        choose(user, "alipay");
        awaitCall("pay success");
        await(() -> AppLog.events().contains("purchase null null null 1 null null true 4"));
    }

    @Test
    public void aPayIsRefusedWithoutInfoTooSoonAfterAnotherOrLoggedOut() throws Exception {
        login(ADULT_ID);
        demo.pay(null);
        assertEquals("pay error pay error : 支付参数为空", lastCall());
        pay(payInfo(6));
        demo.pay(payInfo(6));
        assertEquals("pay error 支付请求过于频繁，请稍微再试！", lastCall());
        demo.logout();
        demo.pay(payInfo(6));
        assertEquals("pay error 未登录", lastCall());
    }

    /** What the pay screen asked of the swiftfintech plug-in (the game's start of the pay screen is listed first). */
    private Intent plugInRequest() throws Exception {
        ShadowActivity screen = shadowOf(payScreen.get());
        await(() -> screen.peekNextStartedActivityForResult() != null
                && screen.peekNextStartedActivityForResult().intent.hasExtra("requestMsg"));
        return screen.getNextStartedActivityForResult().intent;
    }

    /** The plug-in's screen, finished, answers the pay screen. */
    private void answer(Intent request, UnifiedPay plugIn) {
        shadowOf(payScreen.get()).receiveResult(request, shadowOf(plugIn).getResultCode(), shadowOf(plugIn).getResultIntent());
    }

    @Test
    public void theWftPlugInAnswersUnpaidInOnActivityResult() throws Exception {
        JSONObject order = payBy("wftpay");
        Intent request = plugInRequest();
        assertEquals("pay.weixin.wappay " + order.getString("wft_token_id") + " " + order.getString("order_id") + " 6.0 null null 0",
                String.valueOf(request.getSerializableExtra("requestMsg")));
        UnifiedPay plugIn = Host.track(Robolectric.buildActivity(UnifiedPay.class, request)).setup().get();
        answer(request, plugIn);
        awaitCall("pay error");
        assertEquals("pay error fail", lastCall());
    }

    @Test
    public void aMiniProgramPayReturnsThroughWXEntryPaid() throws Exception {
        UnifiedPay.setPaidForTest(true);
        JSONObject order = payBy("xcxpay");
        Intent request = plugInRequest();
        assertTrue(String.valueOf(request.getSerializableExtra("requestMsg")).startsWith("pay.weixin.miniprogram "
                + order.getString("xcx_token_id") + " null 0.0 " + order.getString("xcx_app_id") + " " + order.getString("xcx_min_program_id")));
        UnifiedPay plugIn = Host.track(Robolectric.buildActivity(UnifiedPay.class, request)).setup().get();
        assertFalse(plugIn.isFinishing());
        // WeChat comes back from the mini program into the game's WXEntryActivity
        Host.track(Robolectric.buildActivity(WXEntryActivity.class)).setup();
        assertTrue(plugIn.isFinishing());
        answer(request, plugIn);
        awaitCall("pay success");
    }

    @Test
    public void aZwxPayIsPaidWhenThePlayerComesBack() throws Exception {
        ZwxPay.setPaidForTest(true);
        JSONObject order = payBy("zwxpay");
        await(() -> shadowOf(payScreen.get()).peekNextStartedActivity() != null);
        assertEquals(order.getString("zwx_prepay_url"), shadowOf(payScreen.get()).getNextStartedActivity().getDataString());
        payScreen.pause().stop();
        assertFalse(demo.calls.contains("pay success"));
        payScreen.restart().start().resume();
        awaitCall("pay success");
    }

    @Test
    public void aBackPressWhileTheZwxPageIsAwayCancelsAndTheTimersGoOn() throws Exception {
        api.game.antiAddiction = true;
        SpUtil.put(MINUTES, 5);
        WanApi.Account user = login("");
        await(() -> (int) SpUtil.get(MINUTES, 0) == 6);
        pay(payInfo(6));
        choose(user, "zwxpay");
        await(() -> shadowOf(payScreen.get()).peekNextStartedActivity() != null);
        payScreen.get().onBackPressed();
        assertEquals("pay error 取消支付", lastCall());
        await(() -> (int) SpUtil.get(MINUTES, 0) == 7);
    }

    @Test
    public void theLimitRefusesAnAmountOfAPlayerNotKnownAsAdult() throws Exception {
        api.game.antiAddiction = true;
        login("");
        pay(payInfo(60));
        View tips = root(awaitDialog(TipsDialog.class));
        assertEquals("根据防沉迷规定，未成年人单笔充值不能超过50元", text(tips, "wan_tv_tips_content"));
        click(tips, "wan_tv_tips_ok");
        assertEquals("pay error 根据防沉迷规定，未成年人单笔充值不能超过50元", lastCall());
    }

    /** A player not real-named (and not asked at login) pays: the pay real-name dialog, asked so, shows. */
    private View payRealNameDialog(int ask, int amount) throws Exception {
        api.game.antiAddiction = true;
        api.game.identifyAskFirst = "1";
        api.game.identifyAsk = ask;
        login("");
        pay(payInfo(amount));
        return root(awaitDialog(RealNameRegistrationDialog.class));
    }

    private static void realName(View dialog, String name, String idCard) {
        type(dialog, "wan_view_name_input", name);
        type(dialog, "wan_view_id_input", idCard);
        click(dialog, "wan_tv_real_name_register_confirm");
    }

    @Test
    public void closingThePayRealNameDialogCancelsThePay() throws Exception {
        View dialog = payRealNameDialog(3, 6);
        assertEquals(View.GONE, view(dialog, "wan_tv_real_name_register_cancel").getVisibility());
        click(dialog, "wan_tv_right");
        assertEquals("pay error 取消实名", lastCall());
    }

    @Test
    public void anAdultRealNamedOnPayGetsTheListAndMayLeaveIt() throws Exception {
        realName(payRealNameDialog(2, 60), "张三", ADULT_ID);
        View list = root(awaitDialog(PayListDialog.class));
        assertEquals(ADULT_ID, api.account("user1").idCard);
        click(list, "wan_img_logo");
        assertEquals("pay error pay cancel.", lastCall());
        assertTrue(payScreen.get().isFinishing());
    }

    @Test
    public void aMinorRealNamedOnPayInTheForbiddenTimeIsLoggedOut() throws Exception {
        api.game.forbidTime = true;
        realName(payRealNameDialog(2, 6), "李四", MINOR_ID);
        View tips = root(awaitDialog(TipsDialog.class));
        assertEquals("根据防沉迷规定，未成年人当前时段不能进入游戏", text(tips, "wan_tv_tips_content"));
        // status reports from here on reach this route, the request guard of the last one cleared
        List<String> reports = new CopyOnWriteArrayList<>();
        server.route("/fcm/loginheart", request -> {
            reports.add(request.body);
            return StandInServer.Answer.json(200, "{\"errno\":0}");
        });
        SpUtil.put(Api.URL_SDK_UPDATE_STATUS, null);
        click(tips, "wan_tv_tips_ok");
        assertEquals(Arrays.asList("pay error 根据防沉迷规定，未成年人当前时段不能进入游戏", "logout"),
                demo.calls.subList(demo.calls.size() - 2, demo.calls.size()));
        assertTrue(payScreen.get().isFinishing());
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Collections.emptyList(), reports);
    }
}
