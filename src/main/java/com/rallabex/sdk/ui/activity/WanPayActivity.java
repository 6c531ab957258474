/*
 * Runs one payment from start to result. initData stops the timer and loads the pay info. If
 * anti-addiction is on and the user is not real-name verified, it first asks the server whether
 * verification is needed. The chain then runs through the amount-limit check, the pay-way list,
 * order creation and doPay, which dispatches on pay type to Alipay, PayPlugin, the Zwx helper or a
 * web dialog. Each callback starts the next step. currentPayType and zwxPayHelper are shared with
 * onActivityResult and onResume, which complete plugin and Zwx payments. Both paySuccess and
 * payFail finish the activity and start LoginImpl's enjoy and anti-addiction timers.
 */
package com.rallabex.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.PayWayList;
import com.rallabex.sdk.base.callback.AntiCallback;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.callback.RealNameCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.AntiAddictionImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.PayImpl;
import com.rallabex.sdk.base.manager.DialogManager;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.othersdk.AlipayHelper;
import com.rallabex.sdk.base.othersdk.ZwxPayHelper;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.dialog.PayListDialog;
import com.rallabex.sdk.ui.dialog.PayWebDialog;
import com.rallabex.sdk.ui.dialog.TipsDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>功能描述：支付Activity</p>
 */
public class WanPayActivity extends WanBaseActivity {
    /**
     * Set to this in initView. Every request, dialog and payment helper below uses it as its
     * context.
     */
    private Activity context;
    /**
     * Set in doPay before dispatch. onActivityResult and onResume read it to decide whether a
     * returning result belongs to their channel.
     */
    private String currentPayType;
    private PayInfo payInfo;
    /**
     * Created lazily in zwxPay and kept in a field so onResume can forward to the same instance.
     */
    private ZwxPayHelper zwxPayHelper;

    @Override
    public String setLayoutName() {
        // 设置支付页面布局
        return "wan_activity_commom";
    }

    @Override
    public void initView() {
        context = this;
    }

    @Override
    public void initData() {
        // 取消定时器
        TimerManager.getInstance().destroyTimer();
        // 获取支付信息
        payInfo = PayImpl.getInstance().getPayInfo();
        // The server real-name check runs only when anti-addiction is on and the user is not yet
        // verified. Otherwise the flow goes straight to the amount-limit check.
        final boolean isAnti = AntiAddictionImpl.getInstance().isOpenAntiAddiction();
        if (isAnti && !LoginImpl.getInstance().isRealName()) {
            LogUtil.i("not real-name.");
            checkRealNameStatus();
        } else {
            LogUtil.i("already real-name.");
            checkPayAmountLimit();
        }
    }

    @Override
    public void onBackPressed() {
        // payFail finishes the activity and reports the cancel before the default back handling
        // runs.
        payFail("取消支付");
        super.onBackPressed();
    }

    /**
     * 在支付之前查询当前用户是否需要实名，需要的话弹框进行实名
     */
    private void checkRealNameStatus() {
        LogUtil.i("checking should name be real..");
        // 检查当前用户是否要实名
        WanRequestHelper.checkRealNameStatusBeforePay(context, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // The loading view is shown in onHttpStart and dismissed in onHttpEnd. Every
                // request callback in this class follows the same pattern.
                showLoading("校验用户信息...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("checking success..");
                // identify_ask selects the branch in showRealNameResult. identify_msg is only
                // logged there.
                String identityAsk = JsonUtils.getStringValue(data, "identify_ask");
                String identityMsg = JsonUtils.getStringValue(data, "identify_msg");
                showRealNameResult(identityAsk, identityMsg);
            }

            @Override
            public void onHttpError(String msg) {
                // 检查支付实名状态出错也不影响支付的进行
                LogUtil.e("check pay real-name error:" + msg);
                // A failed check does not block payment. The flow moves on to the amount-limit
                // check as if no verification were needed.
                checkPayAmountLimit();
            }
        });
    }

    private void showRealNameResult(final String identityAsk, String msg) {
        // Only "1" skips the dialog. "3" opens it in forced mode. Any other value, for example "2"
        // or a missing key, opens it unforced.
        if ("1".equals(identityAsk)) {
            LogUtil.i("no need real-name.");
            // 无需弹框实名, 接着请求金额限制
            checkPayAmountLimit();
        } else {
            LogUtil.i(identityAsk + ", should real-name : " + msg);
            boolean forceNameAuthentication = "3".equals(identityAsk);
            DialogManager.getInstance().payRealNameDialog(context,
                    forceNameAuthentication, new RealNameCallback() {
                        @Override
                        public void realNameSucc() {
                            // 弹框实名成功,校验防沉迷
                            getUserAnitInfo();
                        }

                        @Override
                        public void realNameCancel() {
                            // 弹框实名取消, 取消支付
                            payFail("取消实名");
                        }
                    });
        }
    }

    /**
     * Runs after a successful real-name dialog. If the server says the user may not enter the
     * game, the tip's OK button ends the payment and logs out. Otherwise the amount-limit check
     * follows.
     */
    public void getUserAnitInfo() {
        AntiAddictionImpl.getInstance().getUserAnitInfo(context, new AntiCallback() {
            @Override
            public void onSuccess(boolean isEnterGame,
                    boolean isAntiSwitchOn, String msg) {
                if (!isEnterGame) {
                    TipsDialog.getInstance(context, msg, new DialogClickCallBack() {
                        @Override
                        public void onOk() {
                            // 先通知支付失败再注销，不再重启注销将清除的计时
                            finish();
                            // Calls PayImpl directly rather than payFail, so the enjoy and
                            // anti-addiction timers are not started before logout.
                            PayImpl.getInstance().payFail(msg);
                            LoginImpl.getInstance().logout();
                        }
                    });
                } else {
                    // 接着请求金额限制
                    checkPayAmountLimit();
                }
            }

            @Override
            public void onError(String msg) {
                LogUtil.i("请求账号是否成年出错" + msg);
                // A failed anti-addiction query ends the payment with the server message.
                payFail(msg);
            }
        });
    }

    /**
     * 校验用户支付金额限制
     */
    private void checkPayAmountLimit() {
        LogUtil.i("checking pay amount limit...");
        // The success payload is ignored; any success moves on to payStart.
        WanRequestHelper.checkPayAmountLimit(context, payInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("checking Success.");
                payStart();
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("checking error:" + msg);
                // payFail runs only when the user presses OK, so the activity stays open while the
                // tip is visible.
                TipsDialog.getInstance(context, msg, new DialogClickCallBack() {
                    @Override
                    public void onOk() {
                        payFail(msg);
                    }
                });
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("校验用户信息...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }
        });
    }

    /**
     * 获取支付方式列表并开始支付
     */
    private void payStart() {
        LogUtil.i("Start paying... ");
        LogUtil.i("get payList... ");
        WanRequestHelper.getPayList(context, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("请求支付中心...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("get payList success.");
                // The response is parsed into PayWayList for the dialog. The same raw response is
                // then passed whole to the notice dialog.
                PayWayList payWayObj = JsonUtils.jsonToClass(data, PayWayList.class);
                List<PayWayList.PayWay> payWayList = payWayObj.getPay_list();
                showPayView(payWayList);
                DialogManager.getInstance().showNoticeDialog(context, data);
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.i("get payList error: " + msg);
                payFail("get payList error: " + msg);
            }
        });
    }

    private void showPayView(List<PayWayList.PayWay> payWayList) {
        LogUtil.i("show payList... ");
        final PayListDialog dialog = PayListDialog.getInstance(context, payInfo, payWayList);
        dialog.setOnPayWaySelectListener(new PayListDialog.OnPayWaySelectListener() {
            @Override
            public void onSelect(int position, PayWayList.PayWay payWay) {
                // 按所选支付方式下单
                getOrder(payWay);
                // The order request is already started when the list dialog is dismissed.
                // Dismissing the list does not end the payment; only onCancel does.
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                payFail("pay cancel.");
            }
        });
    }

    private void getOrder(final PayWayList.PayWay payWay) {
        LogUtil.i("pick pay way: " + payWay.getPay_type());
        LogUtil.i("getting order... ");
        // On success, the raw order response and the chosen way go to doPay, which reads its
        // channel-specific keys from that response.
        WanRequestHelper.getOrder(context, payInfo, payWay, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在下单...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("get order success. ");
                doPay(data, payWay);
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.i("get order error: " + msg);
                payFail(msg);
            }
        });
    }

    /**
     * @param data 下单返回数据
     */
    private void doPay(String data, PayWayList.PayWay payWay) {
        // order
        String orderId = JsonUtils.getStringValue(data, "order_id");
        LogUtil.i("orderId: " + orderId);
        // 根据不同的支付类型，调用不同的渠道支付方式
        String payType = payWay.getPay_type();
        // Recorded before dispatch so that results arriving later through onActivityResult or
        // onResume can be matched to this channel.
        currentPayType = payType;
        LogUtil.i("do " + payType + " pay.");
        // For example, "yeepay" reads yeepay_url and opens a web dialog with no extra parameters.
        // "wxgfpay" and "unionpay" each pass a one-entry map. An unknown type ends the payment
        // through payFail.
        switch (payType) {
            case "alipay":
                aliPay(data);
                break;
            case "wxgfpay":
                String officialUrl = JsonUtils.getStringValue(data, "wxgfurl");
                String officialDoMainUrl = JsonUtils.getStringValue(data, "domainurl");
                Map<String, Object> officialParams = new HashMap<>(1);
                officialParams.put("officialDoMainUrl", officialDoMainUrl);
                showWebPay(officialUrl, payWay, officialParams);
                break;
            case "wftpay":
            // Both types share wftPay, which fills the request differently for each.
            case "xcxpay"://微信小程序支付
                wftPay(data, payType);
                break;
            case "yeepay": // 易宝支付   根据url加载页面进行操作
                String yeePayUrl = JsonUtils.getStringValue(data, "yeepay_url");
                showWebPay(yeePayUrl, payWay, null);
                break;
            case "zwxpay":
                zwxPay(data);
                break;
            case "chinapay": // 通过加载请求地址的页面支付
                String chinaPayUrl = JsonUtils.getStringValue(data,"pay_url");
                showWebPay(chinaPayUrl,payWay,null);
                break;
            case "chalipay":
                // Uses the same pay_url key and web dialog as chinapay.
                String chalipayUrl = JsonUtils.getStringValue(data,"pay_url");
                showWebPay(chalipayUrl,payWay,null);
                break;
            case "unionpay": // 银联支付
                String unionPayUrl = JsonUtils.getStringValue(data, "unionpay_url");
                String unionPayData = JsonUtils.getStringValue(data, "unionpay_params");
                Map<String, Object> unionPayParams = new HashMap<>(1);
                unionPayParams.put("unionPayData", unionPayData);
                showWebPay(unionPayUrl, payWay, unionPayParams);
                break;
            case "xzfpay":
                String xzfPayUrl = JsonUtils.getStringValue(data, "xzfurl");
                showWebPay(xzfPayUrl, payWay, null);
                break;
            default:
                payFail("unknown pay type: " + payType);
                break;
        }
    }

    private void aliPay(String data) {
        // Both values come straight from the order response and are handed to AlipayHelper, whose
        // callback reports the result.
        String info = JsonUtils.getStringValue(data, "alipay_content");
        String sign = JsonUtils.getStringValue(data, "alipay_sign");
        AlipayHelper.pay(context, info, sign, new PayCallback() {
            @Override
            public void onSuccess() {
                paySuccess();
            }

            @Override
            public void onError(String msg) {
                payFail(msg);
            }
        });
    }

    private void wftPay(String data, String payType) {
        RequestMsg msg = new RequestMsg();
        if (payType.equals("wftpay")) {
            String orderId = JsonUtils.getStringValue(data, "order_id");
            String tokenId = JsonUtils.getStringValue(data, "wft_token_id");
            // The amount is turned into a String and parsed back as a double, so a value whose
            // String form is not numeric throws NumberFormatException here.
            msg.setMoney(Double.parseDouble(String.valueOf(payInfo.getAmount())));
            msg.setTokenId(tokenId);
            msg.setOutTradeNo(orderId);
            msg.setTradeType(MainApplication.PAY_WX_WAP);
        } else if (payType.equals("xcxpay")) { //微信小程序支付
            String tokenId = JsonUtils.getStringValue(data, "xcx_token_id");
            String appId = JsonUtils.getStringValue(data, "xcx_app_id");
            String minProgramId = JsonUtils.getStringValue(data, "xcx_min_program_id");
            // The mini-program type is always 0 here.
            int minProgramType = 0;
            msg.setTokenId(tokenId);
            msg.setAppId(appId);
            msg.setMiniProgramId(minProgramId);
            msg.setMiniProgramType(minProgramType);
            msg.setTradeType(MainApplication.PAY_MINI_PROGRAM);
        }
        // This call takes no callback. Its result comes back through onActivityResult, matched by
        // currentPayType.
        PayPlugin.unifiedH5Pay(context, msg);
    }

    private void zwxPay(String data) {
        String prepayId = JsonUtils.getStringValue(data, "zwx_prepay_id");
        String prepayUrl = JsonUtils.getStringValue(data, "zwx_prepay_url");
        // Reuses the helper across payments within this activity so onResume reaches the instance
        // that started the payment.
        if (zwxPayHelper == null) {
            zwxPayHelper = ZwxPayHelper.getInstance();
        }
        zwxPayHelper.pay(context, prepayId, prepayUrl, new PayCallback() {
            @Override
            public void onSuccess() {
                paySuccess();
            }

            @Override
            public void onError(String msg) {
                payFail(msg);
            }
        });
    }

    /**
     * <p>功能描述：打开支付界面</p>
     *
     * @param paramsMap: 部分渠道需要传入特殊参数都放这里，不需传null
     */
    private void showWebPay(String url, PayWayList.PayWay payWay, Map<String, Object> paramsMap) {
        // paramsMap is null for channels with no extra parameters. The dialog's callback decides
        // success or failure.
        PayWebDialog.getInstance(context, payWay, url, paramsMap, new PayCallback() {
            @Override
            public void onSuccess() {
                paySuccess();
            }

            @Override
            public void onError(String msg) {
                payFail(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only PayPlugin results are handled; for other pay types the result is ignored. Missing
        // extras count as failure. A resultCode of "success", in any case, counts as success. Any
        // other code, possibly null, is passed to payFail as the message.
        if ("wftpay".equals(currentPayType) || "xcxpay".equals(currentPayType)) {
            if (data == null || data.getExtras() == null) {
                payFail("getExtas data is null...");
                return;
            }
            //支付结果码
            String respCode = data.getExtras().getString("resultCode");
            if (!TextUtils.isEmpty(respCode) && "success".equalsIgnoreCase(respCode)) {
                paySuccess();
            } else {
                payFail(respCode);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //返回刷新
        if (!TextUtils.isEmpty(currentPayType) && currentPayType.equals("zwxpay") && zwxPayHelper != null) {
            zwxPayHelper.onResume();
        }
    }

    /**
     * <p>功能描述：支付成功</p>
     */
    private void paySuccess() {
        // Reports success first, then starts both LoginImpl timers, then closes the activity.
        PayImpl.getInstance().paySuccess();
        // 开始计时
        LoginImpl.getInstance().startEnjoyTimer();
        LoginImpl.getInstance().antiTimerStart();
        finish();
    }

    private void payFail(String msg) {
        // Finishes before reporting the failure, then starts both LoginImpl timers, the same way
        // paySuccess does.
        finish();
        PayImpl.getInstance().payFail(msg);
        // 开始计时
        LoginImpl.getInstance().startEnjoyTimer();
        LoginImpl.getInstance().antiTimerStart();
    }
}
