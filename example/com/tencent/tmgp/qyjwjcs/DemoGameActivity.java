package com.tencent.tmgp.qyjwjcs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calribex.control.XmwMatrix;
import com.rallabex.inmome.MmGame;
import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.bean.User;
import com.rallabex.sdk.base.callback.ExitCallback;
import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.callback.UserCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Demo game: the host's part and no more. It calls MmGame the way a game does and prints each callback it gets.
 */
public class DemoGameActivity extends Activity {

    /** Every callback the game got, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    private void got(String call) {
        System.out.println("[demo] " + call);
        calls.add(call);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MmGame.getInstance().onCreate(this);
        MmGame.getInstance().setUserCallback(new UserCallback() {
            @Override
            public void onLoginSuccess(User user) {
                got("login success " + user.getUid() + " " + user.getSign() + " " + user.getTstamp());
            }

            @Override
            public void onLoginError(String msg) {
                got("login error " + msg);
            }

            @Override
            public void onLogout() {
                got("logout");
            }
        });
        MmGame.getInstance().init(this, new InitCallback() {
            @Override
            public void onSuccess() {
                got("init success");
            }

            @Override
            public void onError(String msg) {
                got("init error " + msg);
            }
        });
    }

    public void login() {
        MmGame.getInstance().login(this);
    }

    public void reportRole(String type, RoleInfo roleInfo) {
        MmGame.getInstance().setRoleInfo(this, type, roleInfo);
    }

    public void pay(PayInfo payInfo) {
        MmGame.getInstance().pay(this, payInfo, new PayCallback() {
            @Override
            public void onSuccess() {
                got("pay success");
            }

            @Override
            public void onError(String msg) {
                got("pay error " + msg);
            }
        });
    }

    public void logout() {
        MmGame.getInstance().logout(this);
    }

    public void exit() {
        MmGame.getInstance().exit(this, new ExitCallback() {
            @Override
            public void onExit() {
                got("exit");
                finish();
            }

            @Override
            public void onCancel() {
                got("exit cancel");
            }
        });
    }

    /** The xmw SDK: its start XmwMatrix opens its login screen. */
    public void xmwLogin() {
        XmwMatrix.getInstance().init(this, "10001", "7", (code, msg) -> got("xmw change user " + code + " " + msg));
        XmwMatrix.getInstance().invokeLogin(this, false, 1, (code, msg) -> got("xmw login " + code + " " + msg));
    }

    public void xmwPay(String amount, String serial) {
        XmwMatrix.getInstance().invokePay(this, amount, serial, (code, msg) -> got("xmw pay " + code + " " + msg));
    }

    @Override
    protected void onStart() {
        super.onStart();
        MmGame.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MmGame.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MmGame.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MmGame.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MmGame.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MmGame.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MmGame.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MmGame.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MmGame.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
