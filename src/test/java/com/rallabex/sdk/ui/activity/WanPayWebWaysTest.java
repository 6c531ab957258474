package com.rallabex.sdk.ui.activity;

import static com.rallabex.sdk.Host.click;
import static com.rallabex.sdk.Host.view;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.webkit.WebView;

import com.rallabex.sdk.ui.dialog.PayWebDialog;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** The ways paid on a web page: each opens the order's page in PayWebDialog and ends as the page (or its back arrow) says. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = WanPayWebWaysTest.PostingWebView.class)
public class WanPayWebWaysTest extends PayTestBase {

    /** A WebView that also keeps what it posted. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            loadUrl(url);
            posted = new String(postData);
        }
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> ways() {
        return Arrays.asList(new Object[][]{
                {"wxgfpay", "wxgfurl", "paySuccess", "pay success"},
                {"yeepay", "yeepay_url", "payFail", "pay error 余额不足"},
                {"chinapay", "pay_url", "closeFloatWindow", "pay error 取消支付"},
                {"chalipay", "pay_url", null, "pay error 取消支付"},
                {"unionpay", "unionpay_url", "payFail", "pay error 余额不足"},
                {"xzfpay", "xzfurl", "paySuccess", "pay success"},
        });
    }

    private final String way;
    private final String urlField;
    private final String action;
    private final String result;

    public WanPayWebWaysTest(String way, String urlField, String action, String result) {
        this.way = way;
        this.urlField = urlField;
        this.action = action;
        this.result = result;
    }

    @Test
    public void theOrdersPageEndsThePay() throws Exception {
        JSONObject order = payBy(way);
        View dialog = root(awaitDialog(PayWebDialog.class));
        assertEquals(api.game.payWays.get(way), text(dialog, "wan_tv_title"));
        PostingWebView page = Shadow.extract(view(dialog, "wan_web_content"));
        assertEquals(order.getString(urlField), page.getLastLoadedUrl());
        if (way.equals("wxgfpay")) {
            assertEquals(order.getString("domainurl"), page.getLastAdditionalHttpHeaders().get("Referer"));
        } else if (way.equals("unionpay")) {
            assertEquals(order.getString("unionpay_params"), page.posted);
        }
        if (action == null) {
            click(dialog, "wan_img_logo");
        } else {
            ((PayWebDialog.PayJs) page.getJavascriptInterface("wanSdk")).H5GameMutually(action, "{\"msg\":\"余额不足\"}");
        }
        awaitCall("pay ");
        assertEquals(result, lastCall());
    }
}
