package com.rallabex.sdk;

import static com.rallabex.sdk.Host.await;
import static com.rallabex.sdk.Host.click;
import static com.rallabex.sdk.Host.page;
import static com.rallabex.sdk.Host.view;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.rallabex.sdk.base.http.WanRequest;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.ui.activity.WanLoginActivity;
import com.tencent.tmgp.qyjwjcs.DemoGameActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.WanApi;

/** The rallabex tests' common part: the stand-in server, the demo game, a login from its login screen. */
public abstract class GameTest {
    protected StandInServer server;
    protected WanApi api;
    protected DemoGameActivity demo;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        api = WanApi.current();
    }

    @After
    public void stopAll() throws InterruptedException {
        Host.settle(WanRequest.class);
        Host.closeAll();
        server.stop();
    }

    /** Starts the game and waits for its init. */
    protected void startGame() throws Exception {
        demo = Host.startGame().get();
        await(() -> demo.calls.contains("init success"));
    }

    /** The game's login opens the login screen. */
    protected WanLoginActivity openLogin() {
        demo.login();
        return Host.open(demo, WanLoginActivity.class);
    }

    /** Starts the game and logs the account in from the login history (the visitor page when null). */
    protected WanLoginActivity login(WanApi.Account account) throws Exception {
        if (account != null) {
            HistoryAccountImpl.getInstance().addNewAccount(account.username, account.password, "0");
        }
        startGame();
        WanLoginActivity login = openLogin();
        click(page(login), "wan_tv_theme_big_btn");
        return login;
    }

    protected void awaitCall(String prefix) throws Exception {
        await(() -> demo.calls.stream().anyMatch(call -> call.startsWith(prefix)));
    }

    protected String lastCall() {
        return demo.calls.get(demo.calls.size() - 1);
    }

    protected static <T extends Dialog> T awaitDialog(Class<T> type) throws Exception {
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    protected static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    protected static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }
}
