package com.rallabex.sdk.base.impl;

import static com.rallabex.sdk.Host.await;
import static com.rallabex.sdk.Host.click;
import static com.rallabex.sdk.Host.type;
import static com.rallabex.sdk.Host.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.rallabex.sdk.GameTest;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.dialog.PhoneBindingDialog;
import com.rallabex.sdk.ui.dialog.RealNameRegistrationDialog;
import com.rallabex.sdk.ui.dialog.TipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WanApi;

@RunWith(RobolectricTestRunner.class)
public class LoginCertificationImplTest extends GameTest {
    private static final String ADULT_ID = "110105199003071239";
    private static final String MINOR_ID = "110105201506010016";

    @Test
    public void payingUserWithoutAPhoneBindsOneThenEnters() throws Exception {
        WanApi.Account payer = api.addAccount("payer", "pass1234", "");
        payer.payUser = true;
        login(payer);
        View dialog = root(awaitDialog(PhoneBindingDialog.class));
        type(dialog, "wan_view_account_input", "13600000004");
        click(dialog, "wan_tv_get_verification_code");
        await(() -> api.texts.containsKey("13600000004"));
        await(() -> ((TextView) view(dialog, "wan_tv_get_verification_code")).getText().toString().startsWith("重新发送("));
        type(dialog, "wan_view_verification_code_input", api.texts.get("13600000004"));
        click(dialog, "wan_tv_theme_big_btn");
        awaitCall("login success " + payer.uid);
        assertEquals("13600000004", payer.phone);
        assertTrue(LoginImpl.getInstance().isBindPhone());
    }

    @Test
    public void payingUserMayBindLater() throws Exception {
        WanApi.Account payer = api.addAccount("payer", "pass1234", "");
        payer.payUser = true;
        login(payer);
        click(root(awaitDialog(PhoneBindingDialog.class)), "wan_tv_common_btn_left");
        awaitCall("login success " + payer.uid);
        assertFalse(LoginImpl.getInstance().isBindPhone());
    }

    @Test
    public void aVisitorEntersWithoutBeingAskedToRealName() throws Exception {
        api.game.antiAddiction = true;
        api.game.identifyAsk = 3;
        login(null);
        awaitCall("login success");
        assertFalse(ShadowDialog.getLatestDialog() instanceof RealNameRegistrationDialog);
    }

    @Test
    public void forcedRealNameRefusesABadIdCardThenAnAdultEnters() throws Exception {
        api.game.antiAddiction = true;
        api.game.identifyAsk = 3;
        WanApi.Account user = api.addAccount("user1", "pass1234", "");
        login(user);
        View dialog = root(awaitDialog(RealNameRegistrationDialog.class));
        assertEquals(View.GONE, view(dialog, "wan_tv_real_name_register_cancel").getVisibility());
        type(dialog, "wan_view_name_input", "张三");
        type(dialog, "wan_view_id_input", "110105199003071238");
        click(dialog, "wan_tv_real_name_register_confirm");
        assertEquals("请输入正确的身份证号码！", ShadowToast.getTextOfLatestToast());
        type(dialog, "wan_view_id_input", ADULT_ID);
        click(dialog, "wan_tv_real_name_register_confirm");
        awaitCall("login success " + user.uid);
        assertEquals(ADULT_ID, user.idCard);
        assertEquals("张三", user.trueName);
        assertTrue(LoginImpl.getInstance().isRealName());
    }

    @Test
    public void askedRealNameMayWait() throws Exception {
        api.game.antiAddiction = true;
        api.game.identifyAskFirst = "2";
        WanApi.Account user = api.addAccount("user1", "pass1234", "");
        login(user);
        click(root(awaitDialog(RealNameRegistrationDialog.class)), "wan_tv_real_name_register_cancel");
        awaitCall("login success " + user.uid);
        assertFalse(LoginImpl.getInstance().isRealName());
    }

    @Test
    public void aMinorInTheForbiddenTimeCannotEnter() throws Exception {
        api.game.antiAddiction = true;
        api.game.forbidTime = true;
        api.addAccount("kid", "pass1234", "").idCard = MINOR_ID;
        login(api.account("kid"));
        TipsDialog tips = awaitDialog(TipsDialog.class);
        assertEquals("根据防沉迷规定，未成年人当前时段不能进入游戏", ((TextView) view(root(tips), "wan_tv_tips_content")).getText().toString());
        click(root(tips), "wan_tv_tips_ok");
        assertEquals("login error 根据防沉迷规定，未成年人当前时段不能进入游戏", demo.calls.get(demo.calls.size() - 1));
    }

    @Test
    public void aMinorEntersAndTheHeartbeatForcesThemOffline() throws Exception {
        api.game.antiAddiction = true;
        api.game.forceOffline = true;
        WanApi.Account kid = api.addAccount("kid", "pass1234", "");
        kid.idCard = MINOR_ID;
        login(kid);
        awaitCall("login success " + kid.uid);
        await(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog && ShadowDialog.getLatestDialog().isShowing());
        View exit = root(ShadowDialog.getLatestDialog());
        assertEquals("防沉迷提醒", ((TextView) view(exit, "wan_tv_title")).getText().toString());
        assertEquals("您今日的游戏时长已满，请注意休息", ((TextView) view(exit, "wan_tv_tips_content")).getText().toString());
        click(exit, "wan_tv_tips_ok");
        assertEquals("logout", demo.calls.get(demo.calls.size() - 1));
    }

    @Test
    public void theExperienceHourEndsInTheRealNameDialog() throws Exception {
        api.game.antiAddiction = true;
        api.game.identifyAskFirst = "1";
        api.game.identifyAsk = 3;
        WanApi.Account user = api.addAccount("user1", "pass1234", "");
        SpUtil.put("time_minutes_" + user.uid, 59);
        login(user);
        awaitCall("login success " + user.uid);
        awaitDialog(RealNameRegistrationDialog.class);
        assertEquals(60, SpUtil.get("time_minutes_" + user.uid, -1));
    }
}
