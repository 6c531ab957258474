package com.rallabex.sdk.ui.activity;

import static com.rallabex.sdk.Host.await;
import static com.rallabex.sdk.Host.click;
import static com.rallabex.sdk.Host.page;
import static com.rallabex.sdk.Host.type;
import static com.rallabex.sdk.Host.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.sdk.GameTest;
import com.rallabex.sdk.Host;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.VisitorImpl;
import com.rallabex.sdk.base.utils.SpUtil;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WanApi;

@RunWith(RobolectricTestRunner.class)
public class WanLoginActivityTest extends GameTest {
    /** Starts the game, waits for its init and opens the login screen. */
    private WanLoginActivity startLogin() throws Exception {
        startGame();
        return openLogin();
    }

    private void awaitLogin(WanLoginActivity login, WanApi.Account account) throws Exception {
        await(() -> !demo.calls.isEmpty() && demo.calls.get(demo.calls.size() - 1).startsWith("login success " + account.uid + " "));
        assertTrue(login.isFinishing());
    }

    private void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void visitorLoginKeepsTheAccountClosesVisitorModeAndSavesTheAccountCard() throws Exception {
        WanLoginActivity login = startLogin();
        assertTrue(VisitorImpl.getInstance().isOpenVisitorMode());
        click(page(login), "wan_tv_theme_big_btn");
        await(() -> !api.accounts.isEmpty());
        WanApi.Account visitor = api.accounts.get(0);
        awaitLogin(login, visitor);
        assertTrue(visitor.visitor);
        assertEquals(Arrays.asList(visitor.username), HistoryAccountImpl.getInstance().getAccountList());
        assertEquals(visitor.password, SpUtil.get(visitor.username, ""));
        assertFalse(VisitorImpl.getInstance().isOpenVisitorMode());
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
        assertTrue(demo.calls.contains("login success " + visitor.uid + " " + LoginImpl.getInstance().getUserInfo().getSign()
                + " " + LoginImpl.getInstance().getUserInfo().getTstamp()));
    }

    @Test
    public void accountLoginStartsFromTheNewestHistoryAccount() throws Exception {
        WanApi.Account alice = api.addAccount("alice", "pass1234", "");
        HistoryAccountImpl.getInstance().addNewAccount("alice", "pass1234", "0");
        WanLoginActivity login = startLogin();
        View page = page(login);
        assertEquals("alice", ((EditText) view(view(page, "wan_view_account_input"), "wan_edit_common")).getText().toString());
        click(page, "wan_tv_theme_big_btn");
        awaitLogin(login, alice);
        assertEquals(1, LoginImpl.getInstance().getLoginType());
    }

    @Test
    public void phoneAndPasswordLogin() throws Exception {
        WanApi.Account phoneUser = api.addAccount("pu", "phonepw1", "13800000001");
        WanLoginActivity login = startLogin();
        click(page(login), "wan_tv_phone_login");
        View page = page(login);
        type(page, "wan_view_account_input", "13800000001");
        type(page, "wan_view_password_input", "phonepw1");
        click(page, "wan_tv_theme_big_btn");
        awaitLogin(login, phoneUser);
        assertEquals(Arrays.asList("13800000001"), HistoryAccountImpl.getInstance().getPhoneList());
    }

    @Test
    public void verificationCodeLoginRegistersThePhone() throws Exception {
        WanLoginActivity login = startLogin();
        click(page(login), "wan_tv_phone_login");
        click(page(login), "wan_tv_code_login");
        View page = page(login);
        type(page, "wan_view_account_input", "13700000003");
        click(page, "wan_tv_get_verification_code");
        await(() -> api.texts.containsKey("13700000003"));
        await(() -> ((TextView) view(page, "wan_tv_get_verification_code")).getText().toString().startsWith("重新发送("));
        type(page, "wan_view_verification_code_input", api.texts.get("13700000003"));
        click(page, "wan_tv_theme_big_btn");
        await(() -> api.account("13700000003") != null);
        awaitLogin(login, api.account("13700000003"));
    }

    @Test
    public void quickRegisterLogsTheNewAccountIn() throws Exception {
        WanLoginActivity login = startLogin();
        click(page(login), "wan_tv_register");
        View page = page(login);
        type(page, "wan_view_account_input", "bob2024");
        type(page, "wan_view_password_input", "bobpass1");
        click(page, "wan_tv_theme_big_btn");
        await(() -> api.account("bob2024") != null);
        awaitLogin(login, api.account("bob2024"));
        assertEquals("bobpass1", api.account("bob2024").password);
        assertEquals(Arrays.asList("bob2024"), HistoryAccountImpl.getInstance().getAccountList());
    }

    @Test
    public void passwordGetBackResetsAndReturnsToPhoneLoginFilledIn() throws Exception {
        WanApi.Account carol = api.addAccount("carol", "oldpass1", "13900000002");
        WanLoginActivity login = startLogin();
        click(page(login), "wan_tv_phone_login");
        click(page(login), "wan_tv_forget_password");
        View page = page(login);
        type(page, "wan_view_account_input", "13900000002");
        click(page, "wan_tv_get_verification_code");
        awaitToast("验证码发送成功，请注意查收！");
        type(page, "wan_view_verification_code_input", api.texts.get("13900000002"));
        // a new password that breaks the rules is not sent
        type(page, "wan_view_password_input", "short");
        click(page, "wan_tv_theme_big_btn");
        assertEquals("请输入6-20位字母数字的密码！", ShadowToast.getTextOfLatestToast());
        type(page, "wan_view_password_input", "newpass2");
        click(page, "wan_tv_theme_big_btn");
        awaitToast("密码重置成功，请重新登录");
        assertEquals("newpass2", carol.password);

        View phonePage = page(login);
        assertEquals("newpass2", ((EditText) view(view(phonePage, "wan_view_password_input"), "wan_edit_common")).getText().toString());
        click(phonePage, "wan_tv_theme_big_btn");
        awaitLogin(login, carol);
    }

    @Test
    public void autoLoginUsesTheRememberedTokenOnTheNextStart() throws Exception {
        WanApi.Account alice = api.addAccount("alice", "pass1234", "");
        HistoryAccountImpl.getInstance().addNewAccount("alice", "pass1234", "0");
        WanLoginActivity login = startLogin();
        click(page(login), "wan_tv_theme_big_btn");
        awaitLogin(login, alice);

        Host.closeAll();
        // the next start: the SDK sends no request to a URL it used less than 4 whole seconds ago (wall clock)
        Thread.sleep(4000);
        WanLoginActivity autoLogin = startLogin();
        assertTrue(((TextView) view(page(autoLogin), "wan_tv_tips_content")).getText().toString().startsWith("alice"));
        awaitLogin(autoLogin, alice);
    }

    @Test
    public void anUnknownRememberTokenAsksToLoginAgain() throws Exception {
        api.addAccount("alice", "pass1234", "");
        HistoryAccountImpl.getInstance().addNewAccount("alice", "pass1234", "0");
        LoginImpl.getInstance().setUserToken("expired-token");
        WanLoginActivity login = startLogin();
        awaitToast("自动登录失败：token invaild");
        assertNotNullView(view(page(login), "wan_view_account_input"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(demo.calls.contains("logout"));
        assertTrue(login.isFinishing());
    }

    private static void assertNotNullView(View view) {
        assertTrue(view != null && view.isShown());
    }

    @Test
    public void backCancelsAndASecondLoginWhileLoadingDoesNothing() throws Exception {
        WanLoginActivity login = startLogin();
        demo.login();
        assertNull(shadowOf(demo).getNextStartedActivity());
        login.onBackPressed();
        assertEquals("login error 取消登录", demo.calls.get(demo.calls.size() - 1));
    }

    @Test
    public void refusedInputIsNotSentAndTheServersMessageIsShown() throws Exception {
        api.addAccount("alice", "pass1234", "");
        WanLoginActivity login = startLogin();
        click(page(login), "wan_tv_register");
        View register = page(login);
        type(register, "wan_view_account_input", "ab");
        type(register, "wan_view_password_input", "goodpass1");
        click(register, "wan_tv_theme_big_btn");
        assertEquals("请输入3-18位字母数字的用户名！", ShadowToast.getTextOfLatestToast());
        type(register, "wan_view_account_input", "abc");
        type(register, "wan_view_password_input", "short");
        click(register, "wan_tv_theme_big_btn");
        assertEquals("请输入6-20位字母数字的密码！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, api.accounts.size());

        click(register, "wan_img_logo");
        click(page(login), "wan_tv_account_login");
        View account = page(login);
        type(account, "wan_view_account_input", "alice");
        type(account, "wan_view_password_input", "wrongpw1");
        click(account, "wan_tv_theme_big_btn");
        awaitToast("密码错误");
        assertFalse(login.isFinishing());

        click(account, "wan_tv_phone_login");
        View phone = page(login);
        type(phone, "wan_view_account_input", "12912345678");
        type(phone, "wan_view_password_input", "pass1234");
        click(phone, "wan_tv_theme_big_btn");
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyKeepsNewestFirstAndTakesOverAnOlderSdksAccounts() throws Exception {
        demo = Host.startGame().get();
        HistoryAccountImpl history = HistoryAccountImpl.getInstance();
        history.addNewAccount("a1", "pw1", "0");
        history.addNewAccount("b2", "pw2", "0");
        history.addNewAccount("a1", "", "0");
        history.addNewPhone("13800000009", "pw3", "0");
        assertEquals(Arrays.asList("a1", "b2"), history.getAccountList());
        assertEquals("pw1", history.getAccountPwd());
        assertEquals(Arrays.asList("13800000009"), history.getPhoneList());
        history.clearTopAccount();
        assertEquals(Arrays.asList("b2"), history.getAccountList());

        // an older SDK's accounts, found on the first start of this one
        List<HashMap<String, String>> old = new ArrayList<>();
        HashMap<String, String> oldAccount = new HashMap<>();
        oldAccount.put("username", "old1");
        oldAccount.put("userpass", "oldpw1");
        old.add(oldAccount);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(old);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("fqgame_sdk_info", Context.MODE_PRIVATE).edit()
                .putString("userlist", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        SpUtil.put("wan_find_history_account", null);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(Arrays.asList("old1", "b2"), history.getAccountList());
        assertEquals("oldpw1", SpUtil.get("old1", ""));
    }
}
