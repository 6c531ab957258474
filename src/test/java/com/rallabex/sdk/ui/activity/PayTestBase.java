package com.rallabex.sdk.ui.activity;

import static com.rallabex.sdk.Host.await;
import static com.rallabex.sdk.Host.view;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.rallabex.sdk.GameTest;
import com.rallabex.sdk.Host;
import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.PayWayList;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.ui.dialog.PayListDialog;
import com.swiftfintech.pay.activity.UnifiedPay;
import com.zwxpay.sdk.ZwxPay;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.WanApi;

/** The pay tests' common part: an account logged in to the demo game, its pay screen. */
public abstract class PayTestBase extends GameTest {
    static final String ADULT_ID = "110105199003071239";
    ActivityController<WanPayActivity> payScreen;

    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
        UnifiedPay.setPaidForTest(false);
        ZwxPay.setPaidForTest(false);
    }

    /** Starts the game and logs a new account (with this id card, "" for none) in from the login history. */
    WanApi.Account login(String idCard) throws Exception {
        WanApi.Account account = api.addAccount("user1", "pass1234", "");
        account.idCard = idCard;
        login(account);
        awaitCall("login success");
        return account;
    }

    static PayInfo payInfo(int amount) {
        RoleInfo role = new RoleInfo();
        role.setRoleName("战士");
        role.setZoneId("s1");
        PayInfo info = new PayInfo();
        info.setAmount(amount);
        info.setDesc(amount * 10 + "钻石");
        info.setOrderId("G" + amount);
        info.setRoleInfo(role);
        return info;
    }

    /** The game pays: its pay screen opens. */
    void pay(PayInfo info) {
        demo.pay(info);
        payScreen = Host.track(Robolectric.buildActivity(WanPayActivity.class, shadowOf(demo).getNextStartedActivity())).setup();
    }

    /** Picks the way of this type in the pay list; answers the order the server placed for it. */
    JSONObject choose(WanApi.Account account, String type) throws Exception {
        GridView grid = view(root(awaitDialog(PayListDialog.class)), "wan_gv_pay_way");
        for (int i = 0; i < grid.getCount(); i++) {
            if (((PayWayList.PayWay) grid.getItemAtPosition(i)).getPay_type().equals(type)) {
                grid.performItemClick(null, i, i);
            }
        }
        await(() -> !account.orders.isEmpty());
        return account.orders.get(0);
    }

    /** An adult pays 6 by the way of this type: the order placed. */
    JSONObject payBy(String type) throws Exception {
        WanApi.Account user = login(ADULT_ID);
        pay(payInfo(6));
        return choose(user, type);
    }
}
