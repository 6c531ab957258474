/*
 * Shows an agreement web page in a dialog and reports the user's choice through
 * DialogClickCallBack. The constructor inflates the layout, wires both buttons, registers the web
 * view with WebHelper, loads the given URL and shows the dialog, so getInstance both builds and
 * displays it. A button tap fires one callback and then dismisses.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.web.WebHelper;

/**
 * 弹出显示协议网页的界面
 */
public class AgreementDialog extends BaseDialog  implements View.OnClickListener {
    private DialogClickCallBack dialogClickCallBack;

    //视图控件
    private TextView tvRefused;
    private TextView tvAccept;

    private WebView webView;

    public static AgreementDialog getInstance(Activity activity, String url, DialogClickCallBack dialogClickCallBack) {
        return new AgreementDialog(activity, dialogClickCallBack,url);
    }

    public AgreementDialog(Activity context, DialogClickCallBack dialogClickCallBack,String url) {
        super(context);
        setTitle(null);
        setCancelable(true);
        // The back key may close the dialog, but a tap outside it may not.
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("wan_diglog_agreement"));
        this.dialogClickCallBack = dialogClickCallBack;
        //初始化界面
        TextView tvTitle = getViewByName("wan_tv_title");
        ImageView imgLogo = getViewByName("wan_img_logo");
        tvRefused = getViewByName("wan_tv_common_btn_left");
        tvAccept = getViewByName("wan_tv_theme_big_btn");

        webView = getViewByName("wan_dialog_agreement_webview");

        tvRefused.setOnClickListener(this);
        tvAccept.setOnClickListener(this);
        //注册WebHelper
        WebHelper.init(context,webView);
        LogUtil.i(url);
        webView.loadUrl(url);


        // show is called with no check on the activity's state, so the activity passed in must
        // still be running.
        show();
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the refuse button counts as acceptance. onCancel receives this
        // dialog, and dismiss runs after either callback returns.
        if(v == tvRefused){
            dialogClickCallBack.onCancel(this);
        }else{
            dialogClickCallBack.onOk();
        }
        dismiss();
    }
}
