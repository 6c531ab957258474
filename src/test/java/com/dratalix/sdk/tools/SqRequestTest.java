package com.dratalix.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dratalix.sdk.bean.GameInfo;
import com.dratalix.sdk.impl.LoginImpl;
import com.dratalix.sdk.inter.SqHttpCallBackListener;
import com.rallabex.sdk.base.othersdk.MdidHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SqRequestTest {
    private StandInServer server;
    private Activity activity;

    /** Records one request's callbacks; await() waits (10 s at most) for its answer on the main looper. */
    static class Answer implements SqHttpCallBackListener {
        boolean started;
        String data;
        String error;

        @Override
        public void onHttpStart(int requestCode) {
            started = true;
        }

        @Override
        public void onHttpSuccess(int requestCode, String data) {
            this.data = data;
        }

        @Override
        public void onHttpError(int requestCode, String msg) {
            error = msg;
        }

        Answer await() throws InterruptedException {
            assertTrue(started);
            for (int i = 0; i < 1000 && data == null && error == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }

        JSONObject json() throws Exception {
            assertNull(error);
            assertNotNull(data);
            return new JSONObject(data);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what the Sq init does before any request (the host's application started MdidHelper)
        SqSharedPreUtil.init(activity);
        SqSharedPreUtil.savePhoneInfo(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject init() throws Exception {
        Answer init = new Answer();
        SqRequest.init(activity, null, init);
        return init.await().json();
    }

    @Test
    public void initPostsTheDeviceWithItsOaid() throws Exception {
        JSONObject data = init();
        assertEquals(SqSharedPreUtil.getPhoneRandomId(activity), data.getString("randomId"));
        assertFalse(data.getString("oaid").isEmpty());
        assertEquals(MdidHelper.getOaid(), data.getString("oaid"));
    }

    @Test
    public void loginGivesTheUidThatPayAndRoleUploadCarry() throws Exception {
        init();
        Answer login = new Answer();
        LoginImpl.login(activity, "sub-42", login);
        String uid = login.await().json().getString("uid");
        assertEquals(uid, LoginImpl.getSqUid());

        Map<String, Object> order = new HashMap<>();
        order.put("amount", 6);
        Answer pay = new Answer();
        SqRequest.pay(activity, order, pay);
        JSONObject payData = pay.await().json();
        assertEquals(uid, payData.getString("userId"));
        assertEquals(6, payData.getInt("amount"));
        assertEquals("unpaid", payData.getString("status"));
        assertTrue(payData.getString("orderId").startsWith("SQ"));

        Answer noAmount = new Answer();
        SqRequest.pay(activity, null, noAmount);
        assertEquals("服务器返回失败：金额错误", noAmount.await().error);

        SqSharedPreUtil.saveUserInfo("{\"_id\":\"levelUp\",\"roleId\":\"r9\",\"roleLevel\":\"31\"}");
        Answer upload = new Answer();
        SqRequest.uploadInfo(activity, null, upload);
        JSONObject role = upload.await().json();
        assertEquals(uid, role.getString("userId"));
        assertEquals("sub-42", role.getString("sdkUserId"));
        assertEquals("r9", role.getString("roleId"));
        assertEquals(2, role.getInt("type"));
    }

    @Test
    public void otherKeyIsRefusedAndStoppedHostIsAnError() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("SQ_APP_KEY", "not-the-key");
        Answer signed = new Answer();
        SqRequest.init(activity, null, signed);
        assertEquals("服务器返回失败：签名错误", signed.await().error);

        server.stop();
        Answer unreachable = new Answer();
        SqRequest.init(activity, null, unreachable);
        assertEquals("IOException", unreachable.await().error);
    }

    @Test
    public void roleInfoComesBackAsSaved() throws Exception {
        SqSharedPreUtil.saveUserInfo("{\"_id\":\"createRole\",\"roleId\":\"r1\",\"roleName\":\"剑客\",\"roleLevel\":\"12\","
                + "\"zoneId\":\"3\",\"zoneName\":\"三区\",\"vip\":\"2\",\"balance\":\"100\","
                + "\"createTime\":\"1700000000123\",\"levelTime\":\"1700000500\"}");
        GameInfo info = SqSharedPreUtil.getUserInfo();
        assertEquals("createRole", info.type);
        assertEquals("剑客", info.roleName);
        assertEquals("1700000000", info.createTime);
        assertEquals("1700000500", info.levelTime);
        JSONObject full = new JSONObject(SqSharedPreUtil.getUserData(0));
        assertEquals(1, full.getInt("_id"));
        assertEquals("r1", full.getString("roleId"));
        assertEquals("100", full.getString("balance"));
        assertEquals("", full.getString("partyName"));
        JSONObject brief = new JSONObject(SqSharedPreUtil.getUserData(1));
        assertEquals(4, brief.length());
        assertEquals("三区", brief.getString("zoneName"));

        SqSharedPreUtil.saveUserInfo("{\"_id\":\"enterServer\"}");
        assertEquals(0, new JSONObject(SqSharedPreUtil.getUserData(0)).getInt("_id"));
    }
}
